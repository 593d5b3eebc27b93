/*
 * A full-screen dialog that shows a title and a single-choice list, slides its bottom box up on
 * open and back down before closing, and reports the chosen item through a callback. Callers set a
 * SelectItemData and a SelectItemDialogCallBack before the view is built. onCreateView hands its
 * arguments to FragmentAspectj, which runs createView through
 * SelectItemDialogFragmentCreateViewClosure. The adapter and view holder share
 * mCurrentSelectItemBean with the fragment: binding records the item already marked selected, and
 * a tap moves the mark, notifies the callback and dismisses. Both dismiss paths reverse the
 * opening animator and finish the real dismissal only when it ends.
 */
package com.ralriren.investment.old.android.widget.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.hack.Hack;
import com.sensorsdata.analytics.android.runtime.FragmentAspectj;
import com.sensorsdata.analytics.android.runtime.ViewOnClickListenerAspectj;
import com.ralriren.investment.old.android.R;
import com.ralriren.investment.old.android.utils.GeneralInfoHelper;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 描述：通用的选项列表框dialog, 选择完成后自动关闭dialog
 */
public class SelectItemDialogFragment extends FullScreenDialogFragment implements View.OnClickListener {
    /**
     * AspectJ join-point descriptors are built once in the static initializer. Each view creation
     * or click pairs one of them with its runtime arguments through Factory.makeJP.
     */
    private static JoinPoint.StaticPart onCreateViewStaticPart = null;
    private static JoinPoint.StaticPart onClickStaticPart = null;
    private static JoinPoint.StaticPart itemClickStaticPart = null;
    private SelectItemRecyclerAdapter mAdapter;
    private SelectItemData mSelectItemData;
    /**
     * The item currently marked selected. It is set while binding and when a tap moves the mark,
     * so a tap can clear the old mark without scanning the list.
     */
    private SelectItemBean mCurrentSelectItemBean;
    private SelectItemDialogCallBack mSelectItemDialogCallBack;
    /**
     * The sliding box. valueAnimator drives its translationY from the screen height, which puts it
     * off-screen below, down to 0.
     */
    View bottomView;

    /**
     * This is created only when the posted open animation runs. Both dismiss methods reverse it,
     * so they need that run to have happened first.
     */
    ValueAnimator valueAnimator;

    /**
     * Stops dismissAllowingStateLoss from acting again while the close animation plays. It is
     * reset to false each time the view is built.
     */
    private boolean mDismissing;

    static {
        initStaticParts();
    }

    private static void initStaticParts() {
        Factory factory = new Factory("SelectItemDialogFragment.java", SelectItemDialogFragment.class);
        onCreateViewStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onCreateView",
                "com.ralriren.investment.old.android.widget.dialog.SelectItemDialogFragment",
                "android.view.LayoutInflater:android.view.ViewGroup:android.os.Bundle",
                "inflater:container:savedInstanceState", "", "android.view.View"), 33);
        onClickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick",
                "com.ralriren.investment.old.android.widget.dialog.SelectItemDialogFragment", "android.view.View",
                "view", "", "void"), 100);
        Factory holderFactory = new Factory("SelectItemDialogFragment.java", SelectItemViewHolder.class);
        itemClickStaticPart = holderFactory.makeSJP("method-execution",
                holderFactory.makeMethodSig("1", "onClick",
                "com.ralriren.investment.old.android.widget.dialog.SelectItemDialogFragment$SelectItemViewHolder",
                "android.view.View", "view", "", "void"), 150);
    }

    /**
     * On SDK levels below 21 this prints the Hack class reference and swallows any error. The same
     * block recurs in every constructor and initializer here.
     */
    public SelectItemDialogFragment() {
        if (Build.VERSION.SDK_INT < 21) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * Builds the view that onCreateView returns and is reached only through the closure's run. It
     * wires tap handlers, sets up a vertical list with a custom divider, creates the adapter, sets
     * the title when data is present and schedules the open animation.
     */
    static final View createView(final SelectItemDialogFragment fragment, LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState, JoinPoint joinPoint) {
        View view = inflater.inflate(R.layout.dialog_fragment_select_item, container, false);
        // Taps on the root outside the box and on the close button both go to onClick, which
        // dismisses the dialog.
        view.findViewById(R.id.root_view).setOnClickListener(fragment);
        view.findViewById(R.id.dialog_close).setOnClickListener(fragment);
        TextView mTvTitle = (TextView) view.findViewById(R.id.dialog_title);
        RecyclerView mRecyclerView = (RecyclerView) view.findViewById(R.id.dialog_recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(fragment.getActivity(), LinearLayoutManager.VERTICAL, false));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(fragment.getActivity(), DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(fragment.getActivity().
                getResources().getDrawable(R.drawable.divider_dialog_frgment_select_item));
        mRecyclerView.addItemDecoration(dividerItemDecoration);
        fragment.mAdapter = fragment.new SelectItemRecyclerAdapter();
        mRecyclerView.setAdapter(fragment.mAdapter);
        // setSelectItemData must be called before the view is built for the title to show. Without
        // data the title keeps the layout's text and the list is empty.
        if (fragment.mSelectItemData != null) {
            mTvTitle.setText(fragment.mSelectItemData.title);
        }

        fragment.mDismissing = false;
        fragment.bottomView = view.findViewById(R.id.bottom_box);
        // A click listener makes the box consume its own taps, so a tap inside it does not fall
        // through to root_view and close the dialog. onClick ignores this id.
        fragment.bottomView.setOnClickListener(fragment);
        // Starts the box one screen height below its place, so it is hidden before the first
        // frame.
        fragment.bottomView.setTranslationY(GeneralInfoHelper.getScreenHeight());
        // Posting defers the animation until the view is attached and laid out.
        fragment.bottomView.post(new Runnable() {
            {
                if (Build.VERSION.SDK_INT < 21) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void run() {
                // Example: on a 1920-pixel screen the value falls from 1920 to 0 over 300 ms. Each
                // update writes it to translationY, sliding the box up into view.
                fragment.valueAnimator = ValueAnimator.ofInt(GeneralInfoHelper.getScreenHeight(), 0);
                fragment.valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    {
                        if (Build.VERSION.SDK_INT < 21) {
                            try {
                                System.out.println(Hack.class);
                            } catch (Throwable e) {}
                        }
                    }

                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int value = (int) animation.getAnimatedValue();
                        fragment.bottomView.setTranslationY(value);
                    }
                });
                fragment.valueAnimator.setDuration(300L);
                fragment.valueAnimator.start();
            }
        });

        return view;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        try {
            JoinPoint joinPoint = Factory.makeJP(onCreateViewStaticPart, this, this,
                    new Object[]{inflater, container, savedInstanceState});
            FragmentAspectj aspectj = FragmentAspectj.aspectOf();
            Object[] state = {this, inflater, container, savedInstanceState, joinPoint};
            return (View) aspectj.fragmentOnCreateViewMethod(new SelectItemDialogFragmentCreateViewClosure(state)
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    @Override
    public void dismiss() {
        // Plays the slide-up backwards, from 0 back to the screen height. The base dismiss is
        // called only once the reversed animation ends, so the box is seen leaving before the
        // dialog goes.
        valueAnimator.reverse();
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            {
                if (Build.VERSION.SDK_INT < 21) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                SelectItemDialogFragment.super.dismiss();
            }
        });
    }

    @Override
    public void dismissAllowingStateLoss() {
        // A second call while closing returns at once, so only one reversal and one base dismissal
        // are queued.
        if (mDismissing) {
            return;
        }
        mDismissing = true;
        valueAnimator.reverse();
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            {
                if (Build.VERSION.SDK_INT < 21) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                SelectItemDialogFragment.super.dismissAllowingStateLoss();
            }
        });
    }

    /**
     * The data is read when the view is built: the title in createView and the list through the
     * adapter. It should therefore be set before the dialog is shown.
     */
    public void setSelectItemData(SelectItemData mSelectItemData) {
        this.mSelectItemData = mSelectItemData;
    }

    public void setSelectItemDialogCallBack(SelectItemDialogCallBack selectItemDialogCallBack) {
        this.mSelectItemDialogCallBack = selectItemDialogCallBack;
    }

    /**
     * Only root_view and dialog_close dismiss; any other id, such as the bottom box, does nothing.
     * The finally block reports the click to ViewOnClickListenerAspectj even if dismissing throws.
     */
    @Override
    public void onClick(View v) {
        try {
            JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, v);
            try {
                switch (v.getId()) {
                    case R.id.root_view:
                    case R.id.dialog_close:
                        dismissAllowingStateLoss();
                        break;
                    default:
                        break;
                }
            } finally {
                ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(joinPoint);
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast to the type variable lets a checked Throwable leave without a throws
        // clause. The RuntimeException return type only lets callers write throw rethrow(t).
        throw (T) thrown;
    }

    /**
     * Reads the fragment's mSelectItemData on every bind, so changes to the list appear after a
     * notify.
     */
    private class SelectItemRecyclerAdapter extends RecyclerView.Adapter<SelectItemViewHolder> {

        private SelectItemRecyclerAdapter() {
            if (Build.VERSION.SDK_INT < 21) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }

        @Override
        public SelectItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new SelectItemViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.dialog_fragment_select_sub_item, parent, false));
        }

        @Override
        public void onBindViewHolder(SelectItemViewHolder holder, int position) {
            // RecyclerView binds only positions below getItemCount. That count is non-zero only
            // when the data and its list are non-null, so both can be read here without checks.
            SelectItemBean selectItemBean = mSelectItemData.itemBeanList.get(position);
            holder.selectItemBean = selectItemBean;
            holder.mTvName.setText(selectItemBean.value);
            // INVISIBLE rather than GONE keeps the check mark's space reserved in every row.
            holder.mImgCheck.setVisibility(selectItemBean.isSelected() ? View.VISIBLE : View.INVISIBLE);
            // Binding restores the current selection from the data, so a preselected item counts
            // as current before any tap.
            if (selectItemBean.isSelected()) {
                mCurrentSelectItemBean = selectItemBean;
            }
        }

        @Override
        public int getItemCount() {
            // Returns zero when either the data or its list is null.
            return mSelectItemData != null && mSelectItemData.itemBeanList != null ? mSelectItemData.itemBeanList.size() : 0;
        }
    }

    private class SelectItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView mTvName;
        private ImageView mImgCheck;
        /**
         * The item last bound to this row. Holders are reused, so it changes with each bind and is
         * null before the first one.
         */
        private SelectItemBean selectItemBean;

        public SelectItemViewHolder(View itemView) {
            super(itemView);
            mTvName = (TextView) itemView.findViewById(R.id.item_name);
            mImgCheck = (ImageView) itemView.findViewById(R.id.item_check);
            itemView.setOnClickListener(this);
            if (Build.VERSION.SDK_INT < 21) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }

        @Override
        public void onClick(View view) {
            try {
                JoinPoint joinPoint = Factory.makeJP(itemClickStaticPart, this, this, view);
                try {
                    // Tapping the item that is already current just closes the dialog without a
                    // callback. Otherwise, with items A (selected) and B, tapping B clears A,
                    // marks B, redraws the list, calls onItemSelect(B) and closes. The early
                    // return still passes through the finally block, so that click is reported
                    // too.
                    if (selectItemBean != null) {
                        if (mCurrentSelectItemBean != null) {
                            if (mCurrentSelectItemBean == selectItemBean) { //选择一样, 直接关闭
                                dismissAllowingStateLoss();
                                return;
                            } else {
                                mCurrentSelectItemBean.selected = false;
                            }
                        }
                        selectItemBean.selected = true;
                        mCurrentSelectItemBean = selectItemBean;
                        // Redraws every row so the check marks follow the moved flag.
                        mAdapter.notifyDataSetChanged();
                        if (mSelectItemDialogCallBack != null) {
                            mSelectItemDialogCallBack.onItemSelect(selectItemBean);
                        }
                        dismissAllowingStateLoss();
                    }
                } finally {
                    ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(joinPoint);
                }
            } catch (Throwable throwable) {
                throw rethrow(throwable);
            }
        }

        /**
         * The same unchecked-cast rethrow as the fragment's, placed in the holder for its own
         * onClick.
         */
        private <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * One option in the list. value is the text shown and selected drives the check mark; key is
     * only stored here, for callers to use.
     */
    public static class SelectItemBean {
        private String key;
        private String value;
        /**
         * The view holder writes this field directly when a tap moves the selection, so the
         * caller's beans reflect the choice.
         */
        private boolean selected;

        public SelectItemBean() {
            if (Build.VERSION.SDK_INT < 21) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }

    /**
     * Title and options for one dialog. The adapter reads itemBeanList in place, so the list order
     * is the display order.
     */
    public static class SelectItemData {
        private String title;
        private List<SelectItemBean> itemBeanList;

        public SelectItemData() {
            if (Build.VERSION.SDK_INT < 21) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public List<SelectItemBean> getItemBeanList() {
            return itemBeanList;
        }

        public void setItemBeanList(List<SelectItemBean> itemBeanList) {
            this.itemBeanList = itemBeanList;
        }

    }

    /**
     * Called once for a tap on any item other than the current one, before the dialog closes. It
     * is not called when the current item is tapped again or when no callback is set.
     */
    public interface SelectItemDialogCallBack {
        void onItemSelect(SelectItemBean selectItemBean);
    }
}
