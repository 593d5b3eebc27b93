/*
 * Shows a full-width dropdown popup listing three payer options (transferor pays, transferee pays,
 * default order), drawn by an inner RecyclerView adapter over TransferPayBean items. show sizes
 * the window below a vertical offset and fades and slides the list in. Every dismissal goes
 * through the overridden dismiss, which plays the reverse animation and only closes the window
 * when it ends. Tapping an item makes it the single selected bean, reports it to the listener,
 * refreshes the list and dismisses. Tapping the area outside the list also dismisses, and reset
 * restores the default selection without calling the listener.
 */
package com.ralriren.investment.old.android.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralriren.investment.old.android.R;
import com.ralriren.investment.old.android.common.SimpleAnimatorListener;
import com.ralriren.investment.old.android.utils.GeneralInfoHelper;
import com.ralriren.investment.old.android.widget.recycler.BaseRecyclerAdapter;
import com.ralriren.investment.old.android.widget.recycler.RecyclerItemClickListener;

import java.util.ArrayList;
import java.util.List;

// 转让支付方弹窗

public class TransferPayPopupWindow extends PopupWindow implements View.OnClickListener, RecyclerItemClickListener.OnItemClickListener {
    // 转让方支付
    public static final String TRANSFER_PAY_OWNER = "1";
    // 受让方支付
    public static final String TRANSFER_PAY_IN = "2";
    // 默认
    public static final String TRANSFER_PAY_DEFAULT = "0";

    private View mContentView;
    private RecyclerView mRecyclerView;
    private TransferPayAdapter mTransferPayAdapter;

    // 选择支付方的回调
    private OnTransferPaySelectedListener mOnTransferPaySelectedListener;

    public interface OnTransferPaySelectedListener {
        void onTransferPaySelected(TransferPayBean transferPay);
    }

    /**
     * The listener may be null; onItemClick checks it before calling.
     */
    public TransferPayPopupWindow(Context context, OnTransferPaySelectedListener onTransferPaySelectedListener) {
        super(context);
        mOnTransferPaySelectedListener = onTransferPaySelectedListener;
        init(context);
    }

    private void init(Context context) {
        mContentView = LayoutInflater.from(context).inflate(R.layout.popup_window_transfer_pay, null, false);
        // Clicks on the content view, outside the list rows, reach onClick and dismiss the popup.
        mContentView.setOnClickListener(this);

        mRecyclerView = (RecyclerView) mContentView.findViewById(R.id.recycler_view);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));

        List<TransferPayBean> datas = new ArrayList<>();
        datas.add(new TransferPayBean(TRANSFER_PAY_OWNER, "转让方支付", false));
        datas.add(new TransferPayBean(TRANSFER_PAY_IN, "受让方支付", false));
        // The default option starts selected, the same state reset restores.
        datas.add(new TransferPayBean(TRANSFER_PAY_DEFAULT, "默认排序", true));
        mTransferPayAdapter = new TransferPayAdapter(datas);
        mRecyclerView.setAdapter(mTransferPayAdapter);
        // Row taps are routed to onItemClick with the row position.
        mRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(context, this));

        setContentView(mContentView);
        // Style 0 turns off the window's own animation, so only the animators in showOrDismiss
        // run.
        setAnimationStyle(0);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setOutsideTouchable(true);
        setFocusable(true);
    }

    public void show(int offsetY) {
        // The window fills the available height below offsetY, e.g. available 1800 and offsetY 300
        // gives a height of 1500.
        setHeight(GeneralInfoHelper.getAvailableHeight() - offsetY);
        showAtLocation(mContentView, Gravity.NO_GRAVITY, 0, offsetY);
        // The slide starts one list-height above its resting place; before the list has been laid
        // out getHeight returns 0, so on that show only the fade is visible.
        showOrDismiss(true, 0f, 1f, -mRecyclerView.getHeight(), 0f);
    }

    @Override
    public void dismiss() {
        // Every dismissal path, whether a backdrop tap, an item tap or an external call, plays the
        // hide animation first; the window really closes in the end listener.
        showOrDismiss(false, 1f, 0f, 0f, -mRecyclerView.getHeight());
    }

    private void showOrDismiss(boolean isShow, float fromAlpha, float toAlpha, float fromTranslationY, float toTranslationY) {
        ObjectAnimator aAlpha = ObjectAnimator.ofFloat(mContentView, "alpha", fromAlpha, toAlpha);
        ObjectAnimator aTranslationY = ObjectAnimator.ofFloat(mRecyclerView, "translationY", fromTranslationY, toTranslationY);
        // Pivot at the top edge.
        mRecyclerView.setPivotY(0);

        final AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(300L).playTogether(aAlpha, aTranslationY);

        if (!isShow) {
            // Only the hide animation closes the window. The listener removes itself, then calls
            // PopupWindow's dismiss directly, because calling this class's dismiss would start the
            // hide animation again.
            animatorSet.addListener(new SimpleAnimatorListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    animatorSet.removeListener(this);
                    TransferPayPopupWindow.super.dismiss();
                }
            });
        }

        animatorSet.start();
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }

    @Override
    public void onItemClick(View view, int position) {
        List<TransferPayBean> datas = mTransferPayAdapter.getData();
        int size = datas.size();
        for (int i = 0; i < size; i++) {
            TransferPayBean bean = datas.get(i);
            // Only the tapped position ends up selected, and the listener is called once for that
            // bean.
            bean.selected = position == i;
            if (bean.selected && mOnTransferPaySelectedListener != null) {
                mOnTransferPaySelectedListener.onTransferPaySelected(bean);
            }
        }
        mTransferPayAdapter.notifyDataSetChanged();
        dismiss();
    }

    public void reset() {
        // 重置
        List<TransferPayBean> datas = mTransferPayAdapter.getData();
        int size = datas.size();
        for (int i = 0; i < size; i++) {
            TransferPayBean bean = datas.get(i);
            // Selects only the bean whose key is TRANSFER_PAY_DEFAULT; the listener is not told.
            bean.selected = bean.key.equals(TRANSFER_PAY_DEFAULT);
        }
        mTransferPayAdapter.notifyDataSetChanged();
    }

    private class TransferPayAdapter extends BaseRecyclerAdapter<TransferPayBean> {

        public TransferPayAdapter(List<TransferPayBean> datas) {
            super(datas);
        }

        @Override
        public int getLayoutId(int viewType) {
            return R.layout.item_transfer_pay;
        }

        @Override
        protected void bindData(BaseViewHolder holder, int position, int itemViewType) {
            TransferPayBean bean = getData().get(position);
            // INVISIBLE rather than GONE keeps the marker's space, so titles stay aligned whether
            // or not the row is selected.
            holder.getView(R.id.item_img).setVisibility(bean.selected ? View.VISIBLE : View.INVISIBLE);
            holder.getView(R.id.item_tv).setSelected(bean.selected);
            ((TextView) holder.getView(R.id.item_tv)).setText(bean.title);
        }
    }

    /**
     * key holds one of the three TRANSFER_PAY_ constants, title is the displayed text, and
     * selected drives the marker.
     */
    public static class TransferPayBean {
        public String key;
        public String title;
        public boolean selected;

        public TransferPayBean(String key, String title, boolean selected) {
            this.key = key;
            this.title = title;
            this.selected = selected;
        }
    }
}
