/*
 * Shows one month page of the calendar pager. newInstance packs the position, month and type into
 * arguments, and onCreate unpacks them and picks the drawing manager by type. onCreateView
 * inflates the CalendarView, hands it the parent BaseCalendarFragment's handler and fills it with
 * that fragment's cached month data. A broadcast receiver, registered when the view is built and
 * unregistered in onDestroyView, lets other screens refresh the data or the selection, but only
 * pages whose type matches the broadcast react. onCreateView and onClick run their bodies through
 * FragmentAspectj and ViewOnClickListenerAspectj, so the real view-building work sits in
 * onCreateViewImpl.
 */
package com.ralriren.investment.old.android.ui.calendar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hack.Hack;
import com.sensorsdata.analytics.android.runtime.FragmentAspectj;
import com.sensorsdata.analytics.android.runtime.ViewOnClickListenerAspectj;
import com.ralriren.investment.old.android.R;
import com.ralriren.investment.old.android.ui.CalendarActivity;
import com.ralriren.investment.old.android.ui.CommonFragment;
import com.ralriren.investment.old.android.ui.calendar.entity.CalendarDay;
import com.ralriren.investment.old.android.utils.SimpleCalendar;
import com.ralriren.investment.old.android.widget.CalendarView;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class CalendarFragment extends CommonFragment implements View.OnClickListener {

    private static final String TAG = CalendarFragment.class.getSimpleName();
    /**
     * Broadcast action that makes each matching page reload its month list from the parent
     * fragment's cache.
     */
    public static final String ACTION_REFRESH_DATA = "com.ralriren.investment.old.android.refresh_cal_data";
    //刷新选中天数的颜色
    public static final String ACTION_REFRESH_SELECTED = "com.ralriren.investment.old.android.refresh_selected";
    //清除选中天数的颜色
    public static final String ACTION_CANCEL_SELECTED = "com.ralriren.investment.old.android.cancel_selected";

    /**
     * Static join point descriptors, built once in the static initializer and reused by every
     * onCreateView and onClick call.
     */
    private static JoinPoint.StaticPart sOnCreateViewPart;
    private static JoinPoint.StaticPart sOnClickPart;

    static {
        initJoinPoints();
    }

    private int mPosition;
    private SimpleCalendar mSimpleCalendar;
    private String mType;
    private CalendarActivity mActivity;
    private BaseCalendarFragment mBaseCalendarFragment;
    private CalendarView mCalendarView;
    // 绘制器管理对象
    private MonthViewManager mMonthViewManager;

    /**
     * Describes the signatures of onCreateView and onClick (modifiers, declaring type, parameter
     * types and names, return type) so the analytics aspects receive join points that match those
     * methods.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("CalendarFragment.java", CalendarFragment.class);
        sOnCreateViewPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onCreateView",
                "com.ralriren.investment.old.android.ui.calendar.CalendarFragment",
                "android.view.LayoutInflater:android.view.ViewGroup:android.os.Bundle",
                "inflater:container:savedInstanceState", "", "android.view.View"), 65);
        sOnClickPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick",
                "com.ralriren.investment.old.android.ui.calendar.CalendarFragment", "android.view.View", "v", "",
                "void"), 86);
    }

    public CalendarFragment() {
        if (Build.VERSION.SDK_INT < 21) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * Arguments go in a Bundle rather than in fields so they survive the fragment being recreated;
     * the keys "position", "date" and "type" must match the ones read back in onCreate.
     */
    public static CalendarFragment newInstance(int position, SimpleCalendar simpleCalendar, String type) {
        CalendarFragment calendarFragment = new CalendarFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        bundle.putParcelable("date", simpleCalendar);
        bundle.putString("type", type);
        calendarFragment.setArguments(bundle);
        return calendarFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These casts require the host activity to be a CalendarActivity and the parent fragment a
        // BaseCalendarFragment; any other host throws ClassCastException here.
        mActivity = (CalendarActivity)getActivity();
        mBaseCalendarFragment = (BaseCalendarFragment)getParentFragment();
        Bundle bundle = getArguments();
        mPosition = bundle.getInt("position");
        mSimpleCalendar = bundle.getParcelable("date");
        mType = bundle.getString("type");
        // Only the exact string "unreceived" selects the unreceived drawer; any other value,
        // including a missing one, falls back to the received drawer.
        if ("unreceived".equals(mType)) {
            mMonthViewManager = new MonthViewUnreceivedManager(getContext());
        } else {
            mMonthViewManager = new MonthViewReceivedManager(getContext());
        }
    }

    /**
     * The receiver registered here is paired with the unregister in onDestroyView, so its lifetime
     * follows the view. The handler and position are set before the data, and refreshMonthData
     * runs last because it needs mCalendarView to be assigned.
     */
    static final View onCreateViewImpl(CalendarFragment fragment, LayoutInflater inflater, ViewGroup container,
                                       Bundle savedInstanceState, JoinPoint point) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_REFRESH_DATA);
        intentFilter.addAction(ACTION_REFRESH_SELECTED);
        intentFilter.addAction(ACTION_CANCEL_SELECTED);
        fragment.mActivity.registerReceiver(fragment.mReceiver, intentFilter);
        fragment.mCalendarView = (CalendarView)inflater.inflate(R.layout.fragment_calendar, container, false);
        fragment.mCalendarView.setHandler(fragment.mBaseCalendarFragment.getHandler());
        fragment.mCalendarView.setPosition(fragment.mPosition);
        fragment.mCalendarView.setShowDate(fragment.mSimpleCalendar);
        fragment.refreshMonthData();
        return fragment.mCalendarView;
    }

    // 经 FragmentAspectj 切面执行 onCreateViewImpl
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        try {
            JoinPoint point = Factory.makeJP(sOnCreateViewPart, this, this,
                    new Object[]{inflater, container, savedInstanceState});
            FragmentAspectj aspectj = FragmentAspectj.aspectOf();
            Object[] state = {this, inflater, container, savedInstanceState, point};
            // The aspect decides when to invoke the closure; the closure unpacks its state array
            // and calls onCreateViewImpl, and the View that method builds is returned from here.
            return (View) aspectj.fragmentOnCreateViewMethod(new CalendarFragmentOnCreateViewClosure(state)
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // Lets any Throwable from the aspect, checked or not, escape unchanged without being
            // wrapped or declared.
            throw rethrow(throwable);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The receiver is removed with the view rather than with the fragment, which mirrors where
        // onCreateViewImpl registers it.
        mActivity.unregisterReceiver(mReceiver);
    }

    @Override
    public void onClick(View v) {
        try {
            JoinPoint point = Factory.makeJP(sOnClickPart, this, this, v);
            try {
                // No view ids are handled; the finally block still reports every click to the
                // analytics aspect, even if the switch throws.
                switch (v.getId()) {

                }
            } finally {
                ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(point);
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Looks up the parent's cached day list under this page's month key; when nothing is cached
     * yet, the view keeps whatever list it already has.
     */
    private void refreshMonthData() {
        SimpleCalendar simpleCalendar = mSimpleCalendar;
        String key = simpleCalendar.toMonth();
        List<CalendarDay> calendarDayList = mBaseCalendarFragment.getMonthData(key);
        if (calendarDayList != null) {
            mCalendarView.setDaySummaryList(calendarDayList, mMonthViewManager);
        }
    }

    /**
     * A null day clears the selection; invalidate forces a redraw, so the drawing manager sees the
     * new selected day.
     */
    private void refreshSelected(SimpleCalendar selectedDay) {
        mCalendarView.setSelectedDay(selectedDay);
        mCalendarView.invalidate();
    }

    // 接受日历数据变化的广播通知
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        {
            if (Build.VERSION.SDK_INT < 21) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Every broadcast carries a "type" extra; pages of the other type ignore it, and a
            // missing extra also fails the equals check and is ignored.
            String currType = intent.getStringExtra("type");
            // 非当前类型的请求
            if (!mType.equals(currType)) {
                return;
            }
            // The filter admits only these three actions. REFRESH_SELECTED reads the chosen day
            // from the "day" extra, and CANCEL_SELECTED passes null to clear the selection.
            if (action.equals(ACTION_REFRESH_DATA)) {
                refreshMonthData();
            }
            else if (action.equals(ACTION_REFRESH_SELECTED)) {
                SimpleCalendar simpleCalendar = intent.getParcelableExtra("day");
                refreshSelected(simpleCalendar);
            }
            else if (action.equals(ACTION_CANCEL_SELECTED)) {
                refreshSelected(null);
            }
        }
    };

    @Override
    protected String getLogTag() {
        return TAG;
    }

    // 以非受检方式重新抛出任意异常
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
