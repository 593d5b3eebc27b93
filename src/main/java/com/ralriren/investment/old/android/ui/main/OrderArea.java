/*
 * Drives the sort and fee-payer filter bar above a tender list. Four sort buttons and a
 * popup-backed payer selector all report to this single click listener, and each accepted choice
 * calls ILoadingTenders.refreshList with the host's page start and a sort string. mBy records
 * which column is active and mOption its direction. mOrderedMap holds each column's current and
 * next direction, so a repeat click on the active column flips it, and button colors and arrows
 * are redrawn from that map after each change. refresh() restores the initial directions and
 * returns to the default order.
 */
package com.ralriren.investment.old.android.ui.main;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.hack.Hack;
import com.ralriren.investment.old.android.R;
import com.ralriren.investment.old.android.widget.TransferPayPopupWindow;

import java.util.HashMap;
import java.util.Map;

public class OrderArea implements View.OnClickListener,PopupWindow.OnDismissListener,TransferPayPopupWindow.OnTransferPaySelectedListener {
    private Context mContext;
    private Resources mResources;
    /**
     * Host that supplies the page start and reloads the tender list; every sort or payer change
     * ends in a call to it.
     */
    private ILoadingTenders mLoadingTenders;

    private View mOrderLayout;
    private View mMainAprOrderedLayout;
    public TextView mMainAprOrderedTextView;
    private ImageView mMainAprOrderedImageView;
    private View mMainPeriodOrderedLayout;
    private TextView mMainPeriodOrderedTextView;
    private ImageView mMainPeriodOrderedImageView;
    private View mMainAmountOrderedLayout;
    private TextView mMainAmountOrderedTextView;
    private ImageView mMainAmountOrderedImageView;
    private View mMainDefaultOrderedLayout;
    private TextView mMainDefaultOrderedTextView;
    private View mMainPayLayout;
    private TextView mMainPayTextView;
    private ImageView mMainPayImageView;

    /**
     * These four codes serve as direction values stored in mOrderedMap and mOption, and, through
     * onClick, also as the mBy column codes: 0 default, 1 apr, 2 period, 3 amount.
     */
    private static final int ORDER_STATUS_DEFAULT = 0, ORDER_STATUS_SELECTED = 1, ORDER_STATUS_ASC = 2, ORDER_STATUS_DESC = 3;
    /**
     * For each column, the plain key holds the direction currently applied and drawn, and the
     * _next key holds the direction a repeat click on that column switches to.
     */
    private Map<String, Integer> mOrderedMap = new HashMap<String, Integer>();

    /**
     * Active sort column code, read by getOrderBy and by the get*OrderedStatus methods; it starts
     * at 0, the default order.
     */
    private int mBy;
    /**
     * Direction of the active column; getOrderBy only distinguishes ORDER_STATUS_ASC from every
     * other value.
     */
    private int mOption;
    private TransferPayPopupWindow mTransferPayPopupWindow;
    /**
     * Current payer choice from the popup, or null when none; it is set back to null whenever the
     * default order button is applied.
     */
    public TransferPayPopupWindow.TransferPayBean mTransferPayBean;

    public OrderArea(Context context, ILoadingTenders loadingTenders, View view) {
        // Initial directions: apr and period start descending and flip to ascending, while amount
        // starts ascending and flips to descending; refresh() writes the same values.
        mOrderedMap.put("apr", ORDER_STATUS_DESC);
        mOrderedMap.put("apr_next", ORDER_STATUS_ASC);
        mOrderedMap.put("period", ORDER_STATUS_DESC);
        mOrderedMap.put("period_next", ORDER_STATUS_ASC);
        mOrderedMap.put("amount", ORDER_STATUS_ASC);
        mOrderedMap.put("amount_next", ORDER_STATUS_DESC);
        mOrderedMap.put("default", ORDER_STATUS_SELECTED);
        mOrderedMap.put("default_next", ORDER_STATUS_DEFAULT);

        mContext = context;
        // Resources are kept for the colors and drawables fetched on every redraw.
        mResources = mContext.getResources();
        mLoadingTenders = loadingTenders;

        mOrderLayout = view.findViewById(R.id.order_layout);

        mMainAprOrderedLayout = view.findViewById(R.id.main_apr_ordered_layout);
        mMainAprOrderedTextView = (TextView) view.findViewById(R.id.main_apr_ordered_text);
        mMainAprOrderedImageView = (ImageView) view.findViewById(R.id.main_apr_ordered_arrow);

        mMainPeriodOrderedLayout = view.findViewById(R.id.main_period_ordered_layout);
        mMainPeriodOrderedTextView = (TextView) view.findViewById(R.id.main_period_ordered_text);
        mMainPeriodOrderedImageView = (ImageView) view.findViewById(R.id.main_period_ordered_arrow);

        mMainAmountOrderedLayout = view.findViewById(R.id.main_amount_ordered_layout);
        mMainAmountOrderedTextView = (TextView) view.findViewById(R.id.main_amount_ordered_text);
        mMainAmountOrderedImageView = (ImageView) view.findViewById(R.id.main_amount_ordered_arrow);

        mMainDefaultOrderedLayout = view.findViewById(R.id.main_default_ordered);
        // The default button layout is itself the TextView, so this cast requires that view to be
        // a TextView.
        mMainDefaultOrderedTextView = (TextView) mMainDefaultOrderedLayout;

        mMainPayLayout = view.findViewById(R.id.main_pay_layout);
        mMainPayTextView = (TextView) view.findViewById(R.id.main_pay_text);
        mMainPayImageView = (ImageView) view.findViewById(R.id.main_pay_arrow);

        // All five buttons share onClick, which branches on the view id.
        mMainAprOrderedLayout.setOnClickListener(this);
        mMainPeriodOrderedLayout.setOnClickListener(this);
        mMainAmountOrderedLayout.setOnClickListener(this);
        mMainDefaultOrderedLayout.setOnClickListener(this);
        mMainPayLayout.setOnClickListener(this);

        // The Hack class is referenced only below Lollipop, and any Throwable raised there is
        // caught so construction still completes.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Combines column and direction into the sort string. For example, mBy 2 with mOption ASC
     * gives PERIODASC, mBy 1 with DESC or any other non-ASC value gives RATEDESC, and a column
     * code outside 0 to 3 gives an empty string.
     */
    public String getOrderBy() {
        return mBy == 0 ? "DEFAULT" : mBy == 1 ? (mOption == ORDER_STATUS_ASC ? "RATEASC" : "RATEDESC")
                : mBy == 2 ? (mOption == ORDER_STATUS_ASC ? "PERIODASC" : "PERIODDESC") :
                mBy == 3 ? (mOption == ORDER_STATUS_ASC ? "AMOUNTASC" : "AMOUNTDESC") : "";
    }

    /**
     * Enables or disables all five buttons together, including the payer selector.
     */
    public void enableOrderButtons(boolean enable) {
        mMainAprOrderedLayout.setEnabled(enable);
        mMainPeriodOrderedLayout.setEnabled(enable);
        mMainAmountOrderedLayout.setEnabled(enable);
        mMainDefaultOrderedLayout.setEnabled(enable);
        mMainPayLayout.setEnabled(enable);
    }

    /**
     * Returns the direction to apply for a clicked column; the default button and any unknown id
     * get 0, ORDER_STATUS_DEFAULT.
     */
    private int getOrderedStatus(int id) {
        int option = 0;
        switch (id) {
            case R.id.main_apr_ordered_layout:
                option = getAprOrderedStatus();
                break;
            case R.id.main_period_ordered_layout:
                option = getPeriodOrderedStatus();
                break;
            case R.id.main_amount_ordered_layout:
                option = getAmountOrderedStatus();
                break;
        }
        return option;
    }

    /**
     * If amount is already the active column, this advances to the stored next direction and flips
     * next. Otherwise it re-applies the last amount direction without changing anything. Traced
     * from construction: a first click yields ASC, a second DESC with next becoming ASC, and a
     * third ASC again.
     */
    private int getAmountOrderedStatus() {
        int option;
        if (mBy == 3) {
            option = mOrderedMap.get("amount_next");
            mOrderedMap.put("amount", option);
            // A DEFAULT next value is followed by DESC, the same as after ASC.
            if (option == ORDER_STATUS_DEFAULT) {
                mOrderedMap.put("amount_next", ORDER_STATUS_DESC);
            } else if (option == ORDER_STATUS_DESC) {
                mOrderedMap.put("amount_next", ORDER_STATUS_ASC);
            } else if (option == ORDER_STATUS_ASC) {
                mOrderedMap.put("amount_next", ORDER_STATUS_DESC);
            }
        } else {
            option = mOrderedMap.get("amount");
        }
        return option;
    }

    /**
     * Same toggle as amount, using the period keys and column code 2. Traced from construction: a
     * first click yields DESC, a second ASC, and a third DESC.
     */
    private int getPeriodOrderedStatus() {
        int option;
        if (mBy == 2) {
            option = mOrderedMap.get("period_next");
            mOrderedMap.put("period", option);
            if (option == ORDER_STATUS_DEFAULT) {
                mOrderedMap.put("period_next", ORDER_STATUS_DESC);
            } else if (option == ORDER_STATUS_DESC) {
                mOrderedMap.put("period_next", ORDER_STATUS_ASC);
            } else if (option == ORDER_STATUS_ASC) {
                mOrderedMap.put("period_next", ORDER_STATUS_DESC);
            }
        } else {
            option = mOrderedMap.get("period");
        }
        return option;
    }

    /**
     * Same toggle using the apr keys and column code 1; like period, it opens with DESC.
     */
    private int getAprOrderedStatus() {
        int option;
        if (mBy == 1) {
            option = mOrderedMap.get("apr_next");
            mOrderedMap.put("apr", option);
            if (option == ORDER_STATUS_DEFAULT) {
                mOrderedMap.put("apr_next", ORDER_STATUS_DESC);
            } else if (option == ORDER_STATUS_DESC) {
                mOrderedMap.put("apr_next", ORDER_STATUS_ASC);
            } else if (option == ORDER_STATUS_ASC) {
                mOrderedMap.put("apr_next", ORDER_STATUS_DESC);
            }
        } else {
            option = mOrderedMap.get("apr");
        }
        return option;
    }

    /**
     * Colors the clicked button's text main_blue and the others third_text, then redraws the
     * arrows from mOrderedMap. It must therefore run after getOrderedStatus has stored the new
     * direction.
     */
    private void setOrderedButtonStatus(int id, int status) {
        int outer = mResources.getColor(R.color.third_text);
        int inner = mResources.getColor(R.color.main_blue);
        int innerImage = mResources.getColor(android.R.color.white);
        switch (id) {
            case R.id.main_apr_ordered_layout:
                setAprOrderedButtonStatus(status, outer, inner, innerImage);
                break;
            case R.id.main_period_ordered_layout:
                setPeriodOrderedButtonStatus(status, outer, inner, innerImage);

                break;
            case R.id.main_amount_ordered_layout:
                setAmountOrderedButtonStatus(status, outer, inner, innerImage);
                break;
            case R.id.main_default_ordered:
                setDefaultOrderedButtonStatus(outer, inner, innerImage);
                break;
        }
    }

    /**
     * Changes only the column code; mOption and the button visuals are left as they are.
     */
    public void setBy(int by) {
        mBy = by;
    }


    /**
     * Highlights amount and draws its arrow from the stored amount direction, while the apr and
     * period arrows go to the unselected image.
     */
    private void setAmountOrderedButtonStatus(int status, int outer, int inner, int innerImage) {
        mMainDefaultOrderedTextView.setTextColor(outer);
        mMainAprOrderedTextView.setTextColor(outer);
        mMainPeriodOrderedTextView.setTextColor(outer);
        mMainAmountOrderedTextView.setTextColor(inner);

        setAprOrderedDrawable(mOrderedMap.get("apr"), false);
        setPeriodOrderedDrawable(mOrderedMap.get("period"), false);
        setAmountOrderedDrawable(mOrderedMap.get("amount"), true);
    }


    /**
     * Highlights period and draws its arrow from the stored period direction; the other arrows are
     * shown unselected.
     */
    private void setPeriodOrderedButtonStatus(int status, int outer, int inner, int innerImage) {
        mMainDefaultOrderedTextView.setTextColor(outer);
        mMainAprOrderedTextView.setTextColor(outer);
        mMainPeriodOrderedTextView.setTextColor(inner);
        mMainAmountOrderedTextView.setTextColor(outer);

        setAprOrderedDrawable(mOrderedMap.get("apr"), false);
        setPeriodOrderedDrawable(mOrderedMap.get("period"), true);
        setAmountOrderedDrawable(mOrderedMap.get("amount"), false);
    }


    /**
     * Highlights apr and draws its arrow from the stored apr direction; the other arrows are shown
     * unselected.
     */
    private void setAprOrderedButtonStatus(int status, int outer, int inner, int innerImage) {
        mMainDefaultOrderedTextView.setTextColor(outer);
        mMainAprOrderedTextView.setTextColor(inner);
        mMainPeriodOrderedTextView.setTextColor(outer);
        mMainAmountOrderedTextView.setTextColor(outer);

        setAprOrderedDrawable(mOrderedMap.get("apr"), true);
        setPeriodOrderedDrawable(mOrderedMap.get("period"), false);
        setAmountOrderedDrawable(mOrderedMap.get("amount"), false);
    }

    /**
     * Choosing the default order also clears the payer filter: the label returns to its initial
     * text, the arrow turns gray, mTransferPayBean becomes null, and the popup is reset if it has
     * been created.
     */
    private void setDefaultOrderedButtonStatus(int outer, int inner, int innerImage) {
        mMainDefaultOrderedTextView.setTextColor(inner);
        mMainAprOrderedTextView.setTextColor(outer);
        mMainPeriodOrderedTextView.setTextColor(outer);
        mMainAmountOrderedTextView.setTextColor(outer);

        mMainPayTextView.setSelected(false);
        mMainPayTextView.setText("手续费支付方");
        mMainPayImageView.setImageResource(R.drawable.arrow_gray_small_selector);
        mTransferPayBean = null;
        if (mTransferPayPopupWindow != null) {
            mTransferPayPopupWindow.reset();
        }

        setAprOrderedDrawable(mOrderedMap.get("apr"), false);
        setPeriodOrderedDrawable(mOrderedMap.get("period"), false);
        setAmountOrderedDrawable(mOrderedMap.get("amount"), false);
    }

    private void setAprOrderedDrawable(int status, boolean isSelect) {
        setViewOrderedDrawable(mMainAprOrderedImageView, status, isSelect);
    }

    private void setPeriodOrderedDrawable(int status, boolean isSelect) {
        setViewOrderedDrawable(mMainPeriodOrderedImageView, status, isSelect);
    }

    private void setAmountOrderedDrawable(int status, boolean isSelect) {
        setViewOrderedDrawable(mMainAmountOrderedImageView, status, isSelect);
    }

    /**
     * A selected column shows an up arrow for ASC and a down arrow for any other status, including
     * DEFAULT; an unselected column shows the neutral arrow.
     */
    private void setViewOrderedDrawable(ImageView imageView, int status, boolean isSelect) {
        if (isSelect) {
            if (status == ORDER_STATUS_ASC) {
                imageView.setImageDrawable(mResources.getDrawable(R.drawable.ordered_arrow_selected_up));
            } else {
                imageView.setImageDrawable(mResources.getDrawable(R.drawable.ordered_arrow_selected_down));
            }
        } else {
            imageView.setImageDrawable(mResources.getDrawable(R.drawable.ordered_arrow_unselected));
        }
    }

    /**
     * Only visibility changes here; mBy is untouched, so a hidden column can remain the active
     * sort.
     */
    public void setAprOrderVisibility(int visibility) {
        mMainAprOrderedLayout.setVisibility(visibility);
    }

    public void setPeriodOrderVisibility(int visibility) {
        mMainPeriodOrderedLayout.setVisibility(visibility);
    }

    public void setAmountOrderVisibility(int visibility) {
        mMainAmountOrderedLayout.setVisibility(visibility);
    }

    public void setDefaultOrderVisibility(int visibility) {
        mMainDefaultOrderedLayout.setVisibility(visibility);
    }

    public void setPayOrderVisiblity(int visiblity) {
        mMainPayLayout.setVisibility(visiblity);
    }

    /**
     * Redraws the bar as if the default order were active, without touching mBy, mOption,
     * mOrderedMap or the payer selection.
     */
    public void resetOrderLayout() {
        int outer = mResources.getColor(R.color.third_text);
        int inner = mResources.getColor(R.color.main_blue);

        mMainAprOrderedTextView.setTextColor(outer);
        mMainPeriodOrderedTextView.setTextColor(outer);
        mMainAmountOrderedTextView.setTextColor(outer);
        mMainDefaultOrderedTextView.setTextColor(inner);

        mMainAprOrderedImageView.setImageDrawable(mResources.getDrawable(R.drawable.ordered_arrow_unselected));
        mMainPeriodOrderedImageView.setImageDrawable(mResources.getDrawable(R.drawable.ordered_arrow_unselected));
        mMainAmountOrderedImageView.setImageDrawable(mResources.getDrawable(R.drawable.ordered_arrow_unselected));

    }


    public void setVisibility(int visibility) {
        mOrderLayout.setVisibility(visibility);
    }
    /**
     * Popup y position, computed on the first payer click and reused for as long as it is nonzero.
     */
    private int mOffsetY;
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Each sort button passes its column code through the status constants: apr 1, period 2,
        // amount 3, default 0.
        switch (id) {
            case R.id.main_apr_ordered_layout:
                refreshListBySelectedOrder(id,ORDER_STATUS_SELECTED);
                break;

            case R.id.main_period_ordered_layout:
                refreshListBySelectedOrder(id,ORDER_STATUS_ASC);
                break;
            case R.id.main_amount_ordered_layout:
                refreshListBySelectedOrder(id,ORDER_STATUS_DESC);
                break;
            case R.id.main_default_ordered:
                refreshListBySelectedOrder(id,ORDER_STATUS_DEFAULT);
                break;
            case R.id.main_pay_layout:
                // The popup is created on first use, with this object as both its selection
                // listener and its dismiss listener.
                if (mTransferPayPopupWindow == null) {
                    mTransferPayPopupWindow = new TransferPayPopupWindow(mContext,this);
                    mTransferPayPopupWindow.setOnDismissListener(this);
                }
                // The arrow stays selected until onDismiss clears it.
                mMainPayImageView.setSelected(true);

                // For example, a layout whose top is at screen y 300 and whose height is 40 gives
                // an offset of 342, just below the bar.
                if(mOffsetY == 0) {
                    int[] mapWindowLocation  = new int[2];
                    mMainPayLayout.getLocationOnScreen(mapWindowLocation);
                    mOffsetY = mapWindowLocation[1]+mMainPayLayout.getHeight()+2;
                }

                mTransferPayPopupWindow.show(mOffsetY);
                break;
        }
    }

    /**
     * Order matters here. getOrderedStatus compares against the previous mBy to decide whether to
     * flip, so setBy has to come after it. The list is then reloaded from the host's current page
     * start.
     */
    private void refreshListBySelectedOrder(final int id,final int by) {
        mOption = getOrderedStatus(id);
        setOrderedButtonStatus(id, mOption);

        setBy(by);
        mLoadingTenders.refreshList(mLoadingTenders.getPageStart(), getOrderBy());
    }
    @Override
    public void onTransferPaySelected(TransferPayPopupWindow.TransferPayBean transferPayBean) {
        // The call is ignored when nothing is chosen yet and the new key is "0", or when the new
        // choice equals the current one by TransferPayBean.equals, so repeating a selection does
        // not reload the list.
        if (mTransferPayBean == null && transferPayBean.key.equals("0")
                || (mTransferPayBean != null && mTransferPayBean.equals(transferPayBean))) {
            return;
        }
        mTransferPayBean = transferPayBean;

        // Key "0" restores the unfiltered look; any other key shows the bean's title with a blue
        // arrow.
        if (transferPayBean.key.equals("0")) {
            mMainPayTextView.setText("手续费支付方");
            mMainPayImageView.setImageResource(R.drawable.arrow_gray_small_selector);
            mMainPayTextView.setSelected(false);
        } else {
            mMainPayTextView.setText(transferPayBean.title);
            mMainPayImageView.setImageResource(R.drawable.arrow_blue_small_selector);
            mMainPayTextView.setSelected(true);
        }

        // The default button text is grayed on any accepted payer change; mBy is not changed, so
        // the sort string sent below is the same as before.
        mMainDefaultOrderedTextView.setTextColor(mResources.getColor(R.color.third_text));

        // refreshList receives only the page start and the sort string; the payer choice is
        // reachable through the public mTransferPayBean.
        mLoadingTenders.refreshList(mLoadingTenders.getPageStart(), getOrderBy());
    }

    @Override
    public void onDismiss() {
        mMainPayImageView.setSelected(false);
    }


    /**
     * Restores the construction-time directions, then applies the default order, which also clears
     * the payer choice and reloads with DEFAULT.
     */
    public void refresh() {
        mOrderedMap.put("apr", ORDER_STATUS_DESC);
        mOrderedMap.put("apr_next", ORDER_STATUS_ASC);
        mOrderedMap.put("period", ORDER_STATUS_DESC);
        mOrderedMap.put("period_next", ORDER_STATUS_ASC);
        mOrderedMap.put("amount", ORDER_STATUS_ASC);
        mOrderedMap.put("amount_next", ORDER_STATUS_DESC);
        mOrderedMap.put("default", ORDER_STATUS_SELECTED);
        mOrderedMap.put("default_next", ORDER_STATUS_DEFAULT);

        refreshListBySelectedOrder(R.id.main_default_ordered,ORDER_STATUS_DEFAULT);
    }




    /**
     * Host callback: it reports the page start to reload from and reloads the list for a sort
     * string such as DEFAULT or AMOUNTDESC.
     */
    public interface ILoadingTenders {
        public void refreshList(int pageStart,String sort);
        public int getPageStart();
    }
}
