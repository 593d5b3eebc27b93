/*
 * A popup dialog listing the prizes of a PrizeDialogEntity passed in the arguments under "entity".
 * onCreateView, routed through FragmentAspectj, first checks whether the current time lies inside
 * a fixed holiday window and picks a themed or plain layout. That flag, mIsNationalDay, later
 * selects the header, the item layout and several dimensions. onViewCreated reads the entity, and
 * initView sizes the list so the dialog fits the screen and wires the buttons and item taps. Every
 * button dismisses the dialog; tapping a prize opens the points screen or the prize's configured
 * target, then dismisses.
 */
package com.ralriren.investment.old.android.widget.dialog;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.hack.Hack;
import com.sensorsdata.analytics.android.runtime.FragmentAspectj;
import com.sensorsdata.analytics.android.runtime.ViewOnClickListenerAspectj;
import com.ralriren.investment.old.android.R;
import com.ralriren.investment.old.android.common.AppHelper;
import com.ralriren.investment.old.android.entity.Prize;
import com.ralriren.investment.old.android.entity.PrizeDialogEntity;
import com.ralriren.investment.old.android.ui.points.PointsMainActivity;
import com.ralriren.investment.old.android.utils.BusinessHelper;
import com.ralriren.investment.old.android.utils.GeneralInfoHelper;
import com.ralriren.investment.old.android.utils.ToastBuilder;
import com.ralriren.investment.old.android.widget.recycler.BaseRecyclerAdapter;
import com.ralriren.investment.old.android.widget.recycler.RecyclerItemClickListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class PrizeDialogFragment extends PopupDialogFragment implements
        View.OnClickListener, RecyclerItemClickListener.OnItemClickListener {

    public static final String TYPE = "prize";
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    private static JoinPoint.StaticPart ajc$tjp_1 = null;
    private static final String TAG = PrizeDialogFragment.class.getSimpleName();
    /**
     * 国庆节红皮尺寸显示的时间区间
     */
    private static final String NATIONAL_DAY_MIN = "2018-09-05 00:00:00";
    /**
     * isNationalDay parses both bounds as GMT+8 time. The window is open at both ends, so a moment
     * equal to either bound counts as outside.
     */
    private static final String NATIONAL_DAY_MAX = "2018-10-20 00:00:00";

    /**
     * Stays null until onViewCreated; initView and onItemClick rely on it being set.
     */
    private PrizeDialogEntity mEntity;
    /**
     * Created in initView. onItemClick reads prizes from its data, offset by the header.
     */
    private RecyclerViewAdapter mAdapter;
    /**
     * 国庆节样式标记
     */
    private boolean mIsNationalDay = false;

    static {
        ajc$preClinit();
    }

    // Join point descriptions for the analytics aspects
    private static void ajc$preClinit() {
        Factory factory = new Factory("PrizeDialogFragment.java", PrizeDialogFragment.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onCreateView",
                        "com.ralriren.investment.old.android.widget.dialog.PrizeDialogFragment",
                        "android.view.LayoutInflater:android.view.ViewGroup:android.os.Bundle",
                        "inflater:container:savedInstanceState", "", "android.view.View"), 65);
        ajc$tjp_1 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick",
                        "com.ralriren.investment.old.android.widget.dialog.PrizeDialogFragment",
                        "android.view.View", "v", "", "void"), 204);
    }

    public PrizeDialogFragment() {
        // Loads the Hack class on pre-Lollipop devices
        if (Build.VERSION.SDK_INT < 21) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * Puts the entity into the arguments so it survives recreation; onViewCreated reads it back
     * under the same key.
     */
    public static PrizeDialogFragment newInstance(PrizeDialogEntity entity) {
        Bundle args = new Bundle();
        args.putParcelable("entity", entity);
        PrizeDialogFragment fragment = new PrizeDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Sets mIsNationalDay before inflating. initView and the adapter read the flag later, so this
     * must run first.
     */
    static final View onCreateView_aroundBody0(PrizeDialogFragment ajc$this, LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState, JoinPoint point) {
        ajc$this.mIsNationalDay = ajc$this.isNationalDay();
        return inflater.inflate(ajc$this.mIsNationalDay ? R.layout.dialog_prize_national_day : R.layout.dialog_prize, container, false);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        try {
            JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this,
                    new Object[]{inflater, container, savedInstanceState});
            FragmentAspectj aspectj = FragmentAspectj.aspectOf();
            Object[] os = {this, inflater, container, savedInstanceState, point};
            return (View) aspectj.fragmentOnCreateViewMethod(new PrizeDialogFragment$AjcClosure1(os)
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * 是否为国庆节期间
     */
    private boolean isNationalDay() {
        boolean isND = false;
        // The zone is set to GMT+8 so the bound strings mean that local time whatever the device's
        // zone.
        SimpleDateFormat sdf = AppHelper.getSdf("yyyy-MM-dd HH:mm:ss");
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        Calendar min = Calendar.getInstance();
        Calendar max = Calendar.getInstance();
        try {
            min.setTime(sdf.parse(NATIONAL_DAY_MIN));
            max.setTime(sdf.parse(NATIONAL_DAY_MAX));
        } catch (ParseException e) {
            Log.w(TAG, "时间转化错误:min:" + NATIONAL_DAY_MIN + "max:" + NATIONAL_DAY_MAX);
            // If either bound fails to parse, a warning is logged and false is returned, so the
            // plain layout is used.
            return isND;
        }
        Calendar nowCal = Calendar.getInstance();
        // Calendar comparison uses instants, and after and before are strict.
        if (nowCal.after(min) && nowCal.before(max)) {
            isND = true;
        }
        return isND;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Requires the arguments set by newInstance. A fragment made with the bare constructor has
        // no arguments bundle.
        mEntity = getArguments().getParcelable("entity");
        initView(view);
    }

    private void initView(View view) {
        // 设置标题和按钮文本
        ((TextView) view.findViewById(R.id.ok)).setText(mEntity.getButtonText());
        ((TextView) view.findViewById(R.id.title)).setText(mEntity.getTitle());
        // The list size drives the height below, so the entity must supply a non-null list.
        List<Prize> list = mEntity.getItems();

        /**
         * 根据奖品显示数量设置当前 dialog RecyclerView 的高度
         */

        Resources resources = activity.getResources();
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        // 屏幕可用内容宽和高
        int statusBarHeight = GeneralInfoHelper.getStatusBarHeight();
        // Taking the minimum and maximum of the display size makes the result independent of
        // orientation. The long side minus the status bar becomes the usable height.
        int width = Math.min(point.x, point.y);
        int height = Math.max(point.x, point.y) - statusBarHeight;
        // 弹窗marginBottom的距离
        int marginHeight = resources.getDimensionPixelSize(R.dimen.dimen_15_dip);
        // 弹窗按钮的高度
        int buttonHeight = resources.getDimensionPixelSize(R.dimen.dimen_56_dip);
        // 去掉弹窗标题红色背景的header高度，弹窗高度除去标题高度,recyclerview距离上端距离和按钮高度还有recyclerview底部距离
        int recyclerViewTopHeight = resources.getDimensionPixelSize(this.mIsNationalDay ? R.dimen.dimen_128_dip : R.dimen.dimen_95_dip);
        int recyclerViewTopMargin = resources.getDimensionPixelSize(R.dimen.dimen_22_dip);
        int recyclerViewBottomMargin = resources.getDimensionPixelSize(this.mIsNationalDay ? R.dimen.dimen_24_dip : R.dimen.dimen_27_dip);
        // Sums every fixed part of the dialog except the list area: the header above the list, the
        // list's bottom margin, the outer bottom margin and the button.
        int dialogTopHeight = recyclerViewTopHeight + recyclerViewBottomMargin + marginHeight + buttonHeight;
        //弹窗距离上下的距离
        int dialogInWindowTopBottom = resources.getDimensionPixelSize(R.dimen.dimen_30_dip) * 2;
        // The room left for items after removing the outer margins at both ends, the fixed parts
        // and the list's top margin.
        int maxHeight = height - dialogInWindowTopBottom - dialogTopHeight - recyclerViewTopMargin;
        int singleItemHeight = resources.getDimensionPixelSize(R.dimen.dimen_62_dip);
        // Example: with maxHeight 400 px and items of 62 px, integer division gives maxCount 6.
        // Eight prizes exceed it, so the list takes the full 400 px plus the top margin and
        // scrolls. Three prizes take 186 px plus the top margin.
        int maxCount = maxHeight / singleItemHeight;
        int resultHeight = recyclerViewTopMargin + (list.size() > maxCount ? maxHeight : (singleItemHeight * list.size()));
        // 设置 dialog 重新居中
        centerLayout(dialogTopHeight + resultHeight);
        // 初始化 RecyclerView
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        // 设置 item 个数和对应高度
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) recyclerView.getLayoutParams();
        // resultHeight already includes the top margin, and the same total recentres the dialog.
        // This cast needs the RecyclerView's parent to be a FrameLayout.
        lp.height = resultHeight;
        recyclerView.setLayoutParams(lp);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // Uses the entity's own list, so adapter data indexes line up with the prizes.
        mAdapter = new RecyclerViewAdapter(list, mIsNationalDay);
        LayoutInflater mInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // 设置 headView
        View headView = mInflater.inflate(
                mIsNationalDay ? R.layout.item_header_prize_card_national_day : R.layout.item_header_prize_card,
                recyclerView,
                false
        );
        // The header takes adapter position 0, which is why onItemClick subtracts one.
        mAdapter.setHeaderView(headView);
        recyclerView.setAdapter(mAdapter);
        // Taps reach onItemClick with the adapter position, header included.
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(activity, this));
        // The close and ok buttons share onClick, which dismisses whichever was tapped.
        view.findViewById(R.id.close).setOnClickListener(this);
        view.findViewById(R.id.ok).setOnClickListener(this);
    }

    @Override
    public String getTypeKey() {
        return TYPE;
    }

    @Override
    public void onClick(View view) {
        try {
            // Tracking runs in finally, so the click is reported even if dismiss throws.
            JoinPoint point = Factory.makeJP(ajc$tjp_1, this, this, view);
            try {
                dismiss();
            } finally {
                ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(point);
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // 0 为 headView
        if (position != 0) {
            // Position 1 maps to prize 0, and so on.
            Prize prize = mAdapter.getData().get(position - 1);
            // Type 4 always opens the points screen and ignores any configured target. Every other
            // type needs a target and shows an error toast when it has none.
            if (prize.getType() == 4) {
                // 跳转到积分
                activity.startActivity(new Intent(activity, PointsMainActivity.class));
            } else {
                if (prize.getAppSkipUrlConfiguration() == null) {
                    new ToastBuilder("跳转路径错误！").show();
                } else {
                    AppHelper.startActivity(activity, prize.getAppSkipUrlConfiguration());
                }
            }
            // The dialog closes after any prize tap, even when no target could be opened.
            dismiss();
        }
    }

    /**
     * Lets any Throwable leave a method that declares none; it never returns normally.
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }


    /**
     * 弹层专用 Adapter
     */
    private static class RecyclerViewAdapter extends BaseRecyclerAdapter<Prize> {
        /**
         * 国庆节样式标记
         */
        private boolean isNationalDay;

        /**
         * Keeps the holiday flag so every item uses the matching layout.
         */
        private RecyclerViewAdapter(List<Prize> list, boolean isNationalDay) {
            super(list);
            this.isNationalDay = isNationalDay;
            // Loads the Hack class on pre-Lollipop devices
            if (Build.VERSION.SDK_INT < 21) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }

        @Override
        public int getLayoutId(int viewType) {
            // One layout for every view type, chosen by the flag; the header view set in initView
            // is not affected.
            return isNationalDay ? R.layout.item_prize_national_day_card : R.layout.item_prize_card;
        }

        @Override
        protected void bindData(BaseViewHolder holder, int position, int itemType) {
            Prize model = getData().get(position);
            // Both item layout variants must provide these five ids, or the casts and setText
            // calls fail.
            TextView name = (TextView) holder.getView(R.id.name);
            TextView value = (TextView) holder.getView(R.id.value);
            TextView unit = (TextView) holder.getView(R.id.unit);
            TextView property = (TextView) holder.getView(R.id.property);
            TextView validity = (TextView) holder.getView(R.id.validity);
            // The name is shown one character per line.
            name.setText(join(model.getName()));
            value.setText(BusinessHelper.removeUnnecessary0(model.getValue()));
            unit.setText(model.getValueUnit());
            property.setText(model.getUsageDesc());
            validity.setText(model.getExpireText());
        }

        /**
         * Adds a newline after every character except the last, so "abc" becomes "a\nb\nc". An
         * empty name gives an empty string, and a null name throws.
         */
        private String join(String expression) {
            char[] re = expression.toCharArray();
            String rs = "";
            for (int i = 0; i < re.length; i++) {
                if (i == re.length - 1) {
                    rs = rs + re[i];
                } else {
                    rs = rs + re[i] + '\n';
                }
            }
            return rs;
        }
    }

}
