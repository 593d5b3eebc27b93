/*
 * Feeds a ListView with investment bid rows. The list owner fills mMainList through clearData and
 * addBids, and getView builds each row from the matching MainCategoryBid, inflating a new row or
 * reusing a recycled one through a cached view holder. Row taps reach onItemClick when this
 * adapter is registered as the list's item listener; it removes the header offset first. Taps on a
 * row's progress ring go through a listener set for each row. Both open the bid's detail page in
 * WebViewActivity, and the resources, pixel sizes and transfer badge drawable read in the
 * constructor are shared by all rows.
 */
package com.ralriren.investment.old.android.ui.main.financing;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.hack.Hack;
import com.ralriren.investment.old.android.R;
import com.ralriren.investment.old.android.entity.MainCategoryBid;
import com.ralriren.investment.old.android.ui.invest.InvestActivity;
import com.ralriren.investment.old.android.ui.main.MainAdapter;
import com.ralriren.investment.old.android.ui.web.WebViewActivity;
import com.ralriren.investment.old.android.utils.BusinessHelper;
import com.ralriren.investment.old.android.utils.UiHelper;
import com.ralriren.investment.old.android.widget.SectorRing;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class FinancingAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
    /**
     * Bids in display order; an index here equals the list position minus the ListView's header
     * count.
     */
    private List<MainCategoryBid> mMainList;
    private FragmentActivity mActivity;
    private ListView mListView;
    /**
     * Built once in the constructor and set as the background of every visible transfer badge.
     */
    private Drawable mTransferIconDrawable;
    private LayoutInflater mInflater;
    private Resources mResources;

    /**
     * Dimension resources converted to whole pixels once, so getView does no lookups; they are
     * applied later with COMPLEX_UNIT_PX.
     */
    private int mProgressBigTextSize;
    private int mProgressSmallTextSize;
    private int mTagLeftMargin;
    private int mFeatureIconHeight;

    public FinancingAdapter(ListView listView) {
        mMainList = new ArrayList<>();
        mListView = listView;
        // The ListView's context must be a FragmentActivity, or this cast throws
        // ClassCastException.
        mActivity = (FragmentActivity) listView.getContext();
        mResources = mActivity.getResources();

        mProgressBigTextSize = mResources.getDimensionPixelOffset(R.dimen.dimen_15_dip);
        mProgressSmallTextSize = mResources.getDimensionPixelOffset(R.dimen.dimen_12_dip);
        mTagLeftMargin = mResources.getDimensionPixelOffset(R.dimen.dimen_5_dip);
        mFeatureIconHeight = mResources.getDimensionPixelOffset(R.dimen.dimen_17_dip);

        mInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mTransferIconDrawable =
                UiHelper.getBorderLayerDrawable(mResources.getColor(R.color.transfer_icon),
                        mResources.getColor(android.R.color.white),
                        UiHelper.dp2px(1, mResources.getDisplayMetrics()),
                        UiHelper.dp2px(1, mResources.getDisplayMetrics()));

        // On API levels below 21 the Hack class is referenced so that it gets loaded; any
        // Throwable is swallowed so construction still finishes.
        if (Build.VERSION.SDK_INT < 21) {
            try {
                //加载兼容包
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    @Override
    public int getCount() {
        return mMainList.size();
    }

    @Override
    public Object getItem(int i) {
        return mMainList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is simply the position, so ids are not stable across clearData and addBids.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        MainCategoryBid mainCategoryBid = mMainList.get(i);

        return setupBidLayout(mainCategoryBid, view);
    }

    /**
     * Every view property that depends on the bid is set on both branches of each condition, so a
     * recycled row never keeps the previous bid's visibility, colours or text.
     */
    private View setupBidLayout(MainCategoryBid mainCategoryBid, View view) {
        BidViewHolder holder;
        if (view == null) {
            // Inflating against mListView with attachToRoot false gives the row the list's layout
            // params without adding it to the list.
            view = mInflater.inflate(R.layout.item_common_financing_bid, mListView, false);
            holder = new BidViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (BidViewHolder) view.getTag();
        }

        holder.divider.setVisibility(View.GONE);

        holder.titleView.setText(mainCategoryBid.getTitle());

        // The available amount shows only when it is zero or more and the bid has realStatus 11 or
        // one of the two listed status texts. A negative amount hides the line whatever the
        // status.
        if (mainCategoryBid.getCanBidAmount() >= 0
                && (mainCategoryBid.getRealStatus() == 11
                || mainCategoryBid.getStatusText().equals("预")
                || mainCategoryBid.getStatusText().equals("抢"))) {
            holder.tvCanInvest.setVisibility(View.VISIBLE);

            String investAmount = BusinessHelper.formatAmountCent2Yuan(mainCategoryBid.getCanBidAmount());
            SpannableString ss = SpannableString.valueOf("可投" + investAmount + "元");
            // The colour span skips the two-character prefix and stops before the trailing
            // character. For example, an amount string of length 6 is coloured from index 2 to
            // index 8.
            ss.setSpan(new ForegroundColorSpan(mResources.getColor(R.color.second_text)), 2, 2 + investAmount.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.tvCanInvest.setText(ss);
        } else {
            holder.tvCanInvest.setVisibility(View.GONE);

        }
        holder.aprTitleView.setText(mainCategoryBid.getInterestType());
        holder.aprView.setText (BusinessHelper.formatAmountCent2Yuan(mainCategoryBid.getInterestRate()) + "%");

        // A transfer bid shows the transfer badge and always hides the raised-rate label.
        // Otherwise the label appears only when the raise is non-zero.
        if (mainCategoryBid.getIsTransfer() == 1) {
            holder.transferView.setVisibility(View.VISIBLE);
            holder.transferView.setBackgroundDrawable(mTransferIconDrawable);
            holder.raiseInterestRateView.setVisibility(View.GONE);
        } else {
            holder.transferView.setVisibility(View.GONE);
            holder.raiseInterestRateView.setVisibility(mainCategoryBid.getRaiseInterestRate() == 0 ? View.GONE
                    : View.VISIBLE);
            // The text is set even when the label is hidden, which has no visible effect.
            holder.raiseInterestRateView.setText(
                    "+" + BusinessHelper.formatAmountCent2Yuan(mainCategoryBid.getRaiseInterestRate()) + "%");
        }

        holder.periodsView.setText(mainCategoryBid.getPeriods());
        holder.repayModeView.setText(mainCategoryBid.getRepayMode());
        // A one-character status text uses the larger size, and longer texts use the smaller one.
        holder.progressTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mainCategoryBid.getStatusText().length() == 1 ?
                mProgressBigTextSize : mProgressSmallTextSize);
        holder.progressTextView.setText(mainCategoryBid.getStatusText());

        int status = mainCategoryBid.getStatus();

        // The listener is set before the clickable state below, because setting a click listener
        // makes the view clickable. Reversing the order would leave every ring clickable.
        holder.progressView.setOnClickListener(new View.OnClickListener() {
            {
                if (Build.VERSION.SDK_INT < 21) {
                    try {
                        //加载兼容包
                        System.out.println(Hack.class);
                    } catch (Throwable e) {
                    }
                }
            }

            @Override
            public void onClick(View v) {
                onTenderItemClick(mainCategoryBid);
                MobclickAgent.onEvent(mActivity, "bidlist");
            }
        });

        // Only status 1 gets a clickable, orange ring whose sweep comes from the bid's percent.
        // Any other status gets a non-clickable ring with zero progress and the finished colours.
        if (status == 1) {
            holder.progressView.setClickable(true);

            holder.progressView.setRingColor(mResources.getColor(R.color.second_orange));
            holder.progressView.setImageDrawable(mResources.getDrawable(R.drawable.snatch_button_selector));
            holder.progressTextView.setTextColor(mResources.getColor(R.color.second_orange));
            holder.progressView.setProgress(BusinessHelper.tenThousandth2Degree(
                    mainCategoryBid.getPercent()));

        } else {
            holder.progressView.setClickable(false);

            int progressTxtColor = mResources.getColor(R.color.tender_progress_finish_text);
            holder.progressView.setRingColor(mResources.getColor(R.color.tender_circle_progress_finish));
            holder.progressView.setImageDrawable(mResources.getDrawable(R.drawable.snatch_button_default));
            holder.progressView.setProgress(0.0F);
            holder.progressTextView.setTextColor(progressTxtColor);
        }

        resetTagLayout(holder.tagLayout, mainCategoryBid);

        return view;
    }

    private void resetTagLayout(LinearLayout tagLayout, MainCategoryBid mainCategoryBid) {
        // Tag badges are built by MainAdapter's shared routine from the bid's icon styles.
        MainAdapter.resetTagLayout(tagLayout, mainCategoryBid.getIconStyles(), mActivity);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int headerCount = mListView.getHeaderViewsCount();

        // Positions of header rows, and positions past the bids such as footers, are ignored. For
        // example, with 2 headers, positions 0 and 1 return, position 2 maps to index 0, and
        // position 2 + size returns.
        if (position <= headerCount - 1 || position - headerCount >= mMainList.size()) {
            return;
        }

        MainCategoryBid mainCategoryBid = mMainList.get(position - headerCount);

        onTenderItemClick(mainCategoryBid);
    }

    private void onTenderItemClick(MainCategoryBid mainCategoryBid) {
        // The detail page is opened with needToRefresh set to true.
        new WebViewActivity.Builder(mActivity, mainCategoryBid.getDetailUrl()).needToRefresh(true).buildAndShow();
    }

    /**
     * Starts InvestActivity with the bid's id, product type, account type and transfer flag.
     * isDeposit is 1 only when the product type equals "dqb".
     */
    private void snatch(MainCategoryBid mainCategoryBid) {
        Intent intentLocal = new Intent();
        ComponentName componentName = new ComponentName(mActivity, InvestActivity.class);
        intentLocal.putExtra("bid", mainCategoryBid.getId());
        intentLocal.putExtra("bidType", mainCategoryBid.getProductType());
        intentLocal.putExtra("accountType", mainCategoryBid.getAccountType());
        intentLocal.putExtra("isTransfer", mainCategoryBid.getIsTransfer());
        intentLocal.putExtra("isDeposit", "dqb".equals(mainCategoryBid.getProductType()) ? 1 : 0);
        intentLocal.setComponent(componentName);
        mActivity.startActivity(intentLocal);
    }

    public void clearData() {
        // This does not notify the list; the redraw happens when addBids calls
        // notifyDataSetChanged.
        mMainList.clear();
    }

    public void addBids(List<MainCategoryBid> orderOfBids) {
        // Appends to any bids already held, so call clearData first to replace the list instead of
        // extending it.
        mMainList.addAll(orderOfBids);
        notifyDataSetChanged();
    }

    /**
     * Caches the child views looked up once per inflated row and is stored as the row's tag, so
     * rebinding a recycled row needs no findViewById calls.
     */
    private static class BidViewHolder {
        private TextView titleView;
        private TextView tvCanInvest;
        private TextView aprTitleView;
        private TextView aprView;
        private TextView raiseInterestRateView;
        private TextView periodsView;
        private TextView repayModeView;
        private TextView transferView;
        private TextView progressTextView;
        private SectorRing progressView;
        private LinearLayout tagLayout;
        private View divider;

        BidViewHolder(View view) {
            tagLayout = (LinearLayout) view.findViewById(R.id.tag_layout);
            titleView = (TextView) view.findViewById(R.id.title);
            tvCanInvest = (TextView) view.findViewById(R.id.tv_can_invest);
            aprTitleView = (TextView) view.findViewById(R.id.apr_title);
            aprView = (TextView) view.findViewById(R.id.apr);
            raiseInterestRateView = (TextView) view.findViewById(R.id.raise_interest_rate);
            transferView = (TextView) view.findViewById(R.id.transfer);
            periodsView = (TextView) view.findViewById(R.id.periods);
            repayModeView = (TextView) view.findViewById(R.id.repayment_mode);
            progressTextView = (TextView) view.findViewById(R.id.progress_text);
            progressView = (SectorRing) view.findViewById(R.id.progress);
            divider = view.findViewById(R.id.divider);

            // On API levels below 21 the Hack class is referenced once for each holder created,
            // and any Throwable is ignored.
            if (Build.VERSION.SDK_INT < 21) {
                try {
                    //加载兼容包
                    System.out.println(Hack.class);
                } catch (Throwable e) {
                }
            }
        }
    }
}
