/*
 * Shows a swipeable month calendar in a list header, with a paged list of items below it. A
 * subclass supplies the data URL, the month list through setMonthList and the per-day summaries
 * through setDayInMonth. Page changes and calendar taps arrive as mHandler messages. These select
 * a month or a day, set mListDisplayControl and call fetchInvestmentData with the matching date
 * range. A response fills mItemList only if it still matches mListDisplayControl, and a bottom
 * pull loads the next page. The pager's CalendarFragment pages are told about changes by
 * broadcasts tagged with mType and can read day data through getMonthData. A top pull or the error
 * layout clears all state through refreshAll and asks the subclass to refreshMonth.
 */
package com.ralriren.investment.old.android.ui.calendar;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.TypeReference;
import com.hack.Hack;
import com.sensorsdata.analytics.android.runtime.AdapterViewOnItemClickListenerAspectj;
import com.sensorsdata.analytics.android.runtime.FragmentAspectj;
import com.sensorsdata.analytics.android.runtime.ViewOnClickListenerAspectj;
import com.ralriren.investment.old.android.R;
import com.ralriren.investment.old.android.common.AppHelper;
import com.ralriren.investment.old.android.net.HttpResult;
import com.ralriren.investment.old.android.net.RequestHelper;
import com.ralriren.investment.old.android.net.SimpleCallback;
import com.ralriren.investment.old.android.ui.CommonFragment;
import com.ralriren.investment.old.android.ui.calendar.entity.CalendarDay;
import com.ralriren.investment.old.android.ui.calendar.entity.CalendarMonth;
import com.ralriren.investment.old.android.ui.calendar.entity.DayItem;
import com.ralriren.investment.old.android.ui.investment.DepositMoneyDetailActivity;
import com.ralriren.investment.old.android.ui.investment.InvestmentDetailActivity;
import com.ralriren.investment.old.android.utils.SimpleCalendar;
import com.ralriren.investment.old.android.utils.UiHelper;
import com.ralriren.investment.old.android.widget.CalendarView;
import com.ralriren.investment.old.android.widget.refresh.MultiSwipeRefreshLayout;
import com.ralriren.investment.old.android.widget.refresh.SwipeRefreshLayout;
import com.ralriren.investment.old.android.widget.refresh.SwipeRefreshLayoutDirection;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

public abstract class BaseCalendarFragment extends CommonFragment implements View.OnClickListener, AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Months shown as pager pages, in pager order; selectMonth marks exactly one as selected, and
     * findMonthPosition relies on that flag.
     */
    private List<CalendarMonth> mMonthList = new ArrayList<>();
    /**
     * Day summaries per month; a non-null list, even an empty one, means the month has been
     * loaded, which selectMonth and resetInitCal test before asking for more.
     */
    private Map<String, List<CalendarDay>> mDayMap = new HashMap<>();
    protected Calendar mTodayCal = Calendar.getInstance(Locale.getDefault());
    private int mCurYear;
    private int mArrowWidth, mArrowHeight;
    private String mType;
    /**
     * Holds a month key in month mode or a full date in day mode; isNeedRefreshList tells the two
     * apart by how many hyphen parts it has. The two request fields remember the last requested
     * range so a bottom pull can ask for its next page.
     */
    private String mListDisplayControl = AppHelper.getSdf("yyyy-MM").format(mTodayCal.getTime()), mCurrentRequestFirstDay, mCurrentRequestLastDay;//当前月份
    private Resources mResources;
    private ViewPager mPager;
    private View mArrowLeft, mArrowRight, mArrowDown;
    private TextView mCalendarTitleView;
    private DayAdapter mDayAdapter;
    protected ViewGroup mAmountDetailLayout;
    /**
     * -1 means no page chosen yet; setMonthList then picks the first month that is not before
     * today.
     */
    private int mCurSelectPage = -1;
    private MainPagerAdapter mMainPagerAdapter;
    private ListView mListView;
    private LayoutInflater mInflater;
    protected MultiSwipeRefreshLayout mSwipeRefreshLayout;
    private FrameLayout mMainLayout;
    protected TextView mTotalAmountTextView;
    private View mRootView;
    private SimpleCalendar mBegin, mEnd;
    /**
     * Makes sure the first automatic refresh runs once, whether onViewCreated or
     * setUserVisibleHint is first to see both a view and visibility.
     */
    private boolean isInit;


    /**
     * Endpoint queried with beginDate, endDate and pageno parameters.
     */
    protected abstract String getInvestmentDataUrl();

    /**
     * Message codes for mHandler; getHandler exposes the handler so other objects can post them
     * with a CalendarView.Point or SimpleCalendar in obj.
     */
    public static final int MSG_DISMISS = 0;
    public static final int MSG_SHOW = 1;
    public static final int MSG_SELECT_DAY = 2;
    public static final int MSG_CANCEL_DAY = 3;
    public static final int MSG_MONTH_MODE = 4;
    public static final int MSG_DAY_MODE = 5;
    public static final int MSG_SCROLL_VP = 6;
    /**
     * resetInitCal reaches at most INTERVAL_MONTH / 2 = 3 months ahead of the chosen month.
     */
    private static final int INTERVAL_MONTH = 6;// 向前/向后的月份数
    /**
     * Also used as the pager's offscreen page limit, and PAGE_START is the first page number for
     * list requests.
     */
    private static final int CACHE_SIZE = 1;
    private static final int PAGE_START = CACHE_SIZE;
    private Handler mHandler = new Handler() {
        {
            if (Build.VERSION.SDK_INT < 21) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {
                }
            }
        }

        @Override
        public void handleMessage(Message msg) {
            // MSG_SHOW attaches the cached summary to the tapped point and then re-queues it as
            // MSG_DAY_MODE. That switches the list to that single day, sets paging back to 1 and
            // enables the pull gesture.
            switch (msg.what) {
                case MSG_SELECT_DAY:
                    SimpleCalendar cal = (SimpleCalendar) msg.obj;
                    selectDay(cal);
                    break;
                case MSG_CANCEL_DAY:
                    Intent cancelIntent = new Intent("com.ralriren.investment.old.android.cancel_selected");
                    sendBroadcast(cancelIntent);
                    break;
                case MSG_SHOW:
                    CalendarView.Point showPoint = (CalendarView.Point) msg.obj;
                    CalendarDay dayItem = getCalendarDayViewData(showPoint.getCal());
                    showPoint.setCalendarDay(dayItem);
                    Message hideMsg = this.obtainMessage(MSG_DAY_MODE, showPoint);
                    this.sendMessage(hideMsg);

                    break;

                case MSG_MONTH_MODE:
                    selectMonth(msg.arg1);
                    break;
                case MSG_DAY_MODE:
                    CalendarView.Point dayPoint = (CalendarView.Point) msg.obj;
                    setDayMode(dayPoint.getCal());
                    enableDisableSwipeRefresh(true);
                    resetNextPageNo();
                    fetchOneDayData(dayPoint.getCal().toDate(), PAGE_START);
                    break;
                case MSG_SCROLL_VP:
                    // A negative page index is ignored.
                    if (msg.arg1 >= 0) {
                        mPager.setCurrentItem(msg.arg1);
                    }
                    break;
            }
        }
    };
    /**
     * Rows shown by DayAdapter; mPageCount is the page total from the last accepted response and
     * mNextPageNo the page a bottom pull will request next.
     */
    private List<DayItem.Item> mItemList = new ArrayList<>();
    private int mPageCount;
    private int mNextPageNo = 1;

    private static final String TAG = BaseCalendarFragment.class.getSimpleName();

    /**
     * Method signatures handed to the analytics aspects; they are built once in the static
     * initializer so each call only has to make a join point.
     */
    private static JoinPoint.StaticPart onCreateViewStaticPart;
    private static JoinPoint.StaticPart setUserVisibleHintStaticPart;
    private static JoinPoint.StaticPart onItemClickStaticPart;
    private static JoinPoint.StaticPart onClickStaticPart;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("BaseCalendarFragment.java", BaseCalendarFragment.class);
        onCreateViewStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onCreateView",
                        "com.ralriren.investment.old.android.ui.calendar.BaseCalendarFragment",
                        "android.view.LayoutInflater:android.view.ViewGroup:android.os.Bundle",
                        "inflater:container:savedInstanceState", "", "android.view.View"), 182);
        setUserVisibleHintStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "setUserVisibleHint",
                        "com.ralriren.investment.old.android.ui.calendar.BaseCalendarFragment", "boolean", "isVisibleToUser",
                        "", "void"), 256);
        onItemClickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onItemClick",
                        "com.ralriren.investment.old.android.ui.calendar.BaseCalendarFragment",
                        "android.widget.AdapterView:android.view.View:int:long", "parent:view:position:id", "", "void"), 712);
        onClickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick",
                        "com.ralriren.investment.old.android.ui.calendar.BaseCalendarFragment", "android.view.View", "v", "",
                        "void"), 753);
    }


    /**
     * 选择年月
     *
     * @param position
     */
    private void selectMonth(int position) {
        // Positions outside mMonthList are ignored, which covers a MSG_MONTH_MODE that arrives
        // before any months are set.
        if (position < 0 || position >= mMonthList.size()) {
            return;
        }
        // Clears every flag first so findMonthPosition finds only this month.
        for (CalendarMonth calendarMonth : mMonthList) {
            calendarMonth.setIsSelected(false);
        }
        CalendarMonth calendarMonth = mMonthList.get(position);
        calendarMonth.setIsSelected(true);
        int year = calendarMonth.getFirst().getYear();
        mCalendarTitleView.setText(year + "年" + calendarMonth.getMonthTitle());

        SimpleCalendar cal = calendarMonth.getFirst();
        // Works on a clone so the month's own first day is not moved; for a 30-day month, first
        // ends up on day 1 and end on day 30.
        cal = cal.clone();
        int daysInMonth = SimpleCalendar.getMonthDays(cal.getYear(), cal.getMonth());
        cal.setDay(1);
        SimpleCalendar first = cal.clone();
        cal.setDay(daysInMonth);
        SimpleCalendar end = cal.clone();
        String key = first.toMonth();
        List<CalendarDay> dataInMonth = mDayMap.get(key);
        // When this month's days are not loaded, resetInitCal picks a window around it that stops
        // short of loaded months, and the subclass is asked to load that window.
        if (dataInMonth == null) {
            resetInitCal(first);
            refreshDayInMonth(mBegin, mEnd);
        }
        String firstDay = first.toDate();
        String lastDay = end.toDate();
        updateListTitle(calendarMonth);
        enableDisableSwipeRefresh(true);
        // Month mode is set before the request so that isNeedRefreshList accepts this month's
        // response and drops any late response for a day or another month.
        setMonthMode(first);
        resetNextPageNo();
        fetchInvestmentData(firstDay, lastDay, mNextPageNo);
    }

    private void setListRequestParams(String firstDay, String lastDay, int pageNo) {
        mCurrentRequestFirstDay = firstDay;
        mCurrentRequestLastDay = lastDay;
    }

    /**
     * Acts only if the day's month is loaded: broadcasts the day and passes its summary to
     * updateListTitle, or null when no summary has that day of month.
     */
    private void selectDay(SimpleCalendar day) {
        String key = day.toMonth();
        List<CalendarDay> daySummaryList = mDayMap.get(key);
        if (daySummaryList != null) {
            Intent selectedIntent = new Intent("com.ralriren.investment.old.android.refresh_selected");
            selectedIntent.putExtra("day", day);
            sendBroadcast(selectedIntent);

            CalendarDay curDaySummary = null;
            for (CalendarDay daySummary : daySummaryList) {
                if (daySummary.getDayInMonth().equals(String.valueOf(day.getDay()))) {
                    curDaySummary = daySummary;
                    break;
                }
            }
            updateListTitle(curDaySummary);

        }
    }

    public BaseCalendarFragment() {
        // references the hotfix Hack class on pre-Lollipop devices
        if (Build.VERSION.SDK_INT < 21) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Matches the day number as text (day 5 gives "5") against getDayInMonth; returns null when
     * the month is not loaded or has no entry for that day.
     */
    private CalendarDay getCalendarDayViewData(SimpleCalendar day) {
        String dayOfMonth = String.valueOf(day.getDay());
        String monthKey = day.toMonth();
        List<CalendarDay> monthData = mDayMap.get(monthKey);
        if (monthData != null) {
            for (CalendarDay dayItem : monthData) {
                if (dayOfMonth.equals(dayItem.getDayInMonth())) {
                    return dayItem;
                }
            }

        }
        return null;
    }

    private void setMonthMode(SimpleCalendar cal) {
        mListDisplayControl = cal.toMonth();
    }

    private void setDayMode(SimpleCalendar cal) {
        mListDisplayControl = cal.toDate();
    }


    public Handler getHandler() {
        return mHandler;
    }

    /**
     * Keeps only the arrow view from the inflated popup layout and reads the arrow size in pixels.
     */
    private void initPopupWindow() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popUpView = inflater.inflate(R.layout.popup_window_calendar, null, false);
        mArrowDown = popUpView.findViewById(R.id.arrow_down);
        mArrowWidth = mResources.getDimensionPixelOffset(R.dimen.dimen_7_dip);
        mArrowHeight = mResources.getDimensionPixelOffset(R.dimen.dimen_3_dip);
    }


    /**
     * Needs an arguments bundle; its "type" string is attached to every broadcast this fragment
     * sends.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mResources = getResources();
        Bundle bundle = getArguments();
        mType = bundle.getString("type");
    }

    /**
     * Body of onCreateView, run by OnCreateViewClosure when the aspect proceeds; it also keeps the
     * root view in mRootView.
     */
    static final View onCreateViewAroundBody(BaseCalendarFragment fragment, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, JoinPoint point) {
        fragment.mRootView = inflater.inflate(R.layout.fragment_base_calendar, container, false);
        return fragment.mRootView;
    }

    /**
     * Hands the view creation to the fragment aspect as a closure, and the returned view is
     * whatever that advice returns. Any throwable is rethrown unchanged through rethrow.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        try {
            JoinPoint point = Factory.makeJP(onCreateViewStaticPart, this, this,
                    new Object[]{inflater, container, savedInstanceState});
            FragmentAspectj aspectj = FragmentAspectj.aspectOf();
            Object[] state = {this, inflater, container, savedInstanceState, point};
            return (View) aspectj.fragmentOnCreateViewMethod(new OnCreateViewClosure(state)
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Uses mInflater and mResources, so it relies on onAttach having run. The arrows, title, pager
     * and totals sit in a list header, so the calendar scrolls with the list.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        mCurYear = mTodayCal.get(Calendar.YEAR);
        mMainLayout = (FrameLayout) view.findViewById(R.id.main_layout);
        mListView = (ListView) view.findViewById(R.id.list);
        View header = mInflater.inflate(R.layout.header_calendar, mListView, false);
        mArrowLeft = header.findViewById(R.id.arrow_left);
        mArrowLeft.setOnClickListener(this);
        mArrowRight = header.findViewById(R.id.arrow_right);
        mArrowRight.setOnClickListener(this);
        header.findViewById(R.id.calendar_month_title_layout).setOnClickListener(this);
        mCalendarTitleView = (TextView) header.findViewById(R.id.calendar_title);
        FragmentManager fm = getChildFragmentManager();
        mMainPagerAdapter = new MainPagerAdapter(fm);
        mPager = (ViewPager) header.findViewById(R.id.pager);
        mPager.setAdapter(mMainPagerAdapter);
        mPager.setOffscreenPageLimit(CACHE_SIZE);

        // Rows are added through the ListView header before setAdapter, as the header-wrapping
        // adapter needs.
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            {
                if (Build.VERSION.SDK_INT < 21) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {
                    }
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // A pending dismiss is dropped while the pager moves.
                mHandler.removeMessages(MSG_DISMISS);
                Log.e(TAG, "onPageScrolled");

            }

            @Override
            public void onPageSelected(int position) {
                Log.e(TAG, "onPageSelected");
                // Records the page, updates the arrows, then queues a day-cancel broadcast ahead
                // of the month selection so pages clear their day mark before the new month loads.
                mCurSelectPage = position;
                refreshArrow();
                mHandler.sendMessage(mHandler.obtainMessage(MSG_CANCEL_DAY));


                mHandler.sendMessage(mHandler.obtainMessage(MSG_MONTH_MODE, position, 0));

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                Log.e(TAG, "" + state);
                // Pull-to-refresh is only enabled while the pager is idle, so a horizontal page
                // swipe does not also start a refresh.
                enableDisableSwipeRefresh(state == ViewPager.SCROLL_STATE_IDLE);
            }
        });
        initPopupWindow();
        mTotalAmountTextView = (TextView) header.findViewById(R.id.total_amount);
        mAmountDetailLayout = (ViewGroup) header.findViewById(R.id.amount_detail);
        mListView.addHeaderView(header);
        mDayAdapter = new DayAdapter();
        mListView.setAdapter(mDayAdapter);
        mListView.setOnItemClickListener(this);
        UiHelper.showRatingAppDialog(getContext());
        // When the fragment is not yet visible, setUserVisibleHint starts the first refresh later.
        if (getUserVisibleHint() && !isInit) {
            initSwipeRefresh(view);
        }
    }

    /**
     * Hides the left arrow on the first page and the right one on the last; with a single month
     * both are hidden.
     */
    private void refreshArrow() {
        mArrowLeft.setVisibility(View.VISIBLE);
        mArrowRight.setVisibility(View.VISIBLE);

        if (mCurSelectPage == 0) {
            mArrowLeft.setVisibility(View.GONE);
        }
        if (mCurSelectPage == mMonthList.size() - 1) {
            mArrowRight.setVisibility(View.GONE);
        }
    }

    /**
     * getView is null before onCreateView, in which case onViewCreated starts the refresh. The
     * aspect call sits in finally so it runs even when the body throws.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        try {
            JoinPoint point = Factory.makeJP(setUserVisibleHintStaticPart, this, this, Conversions.booleanObject(isVisibleToUser));
            try {
                super.setUserVisibleHint(isVisibleToUser);
                if (getView() != null && isVisibleToUser && !isInit) {
                    initSwipeRefresh(getView());
                }
            } finally {
                FragmentAspectj.aspectOf().setUserVisibleHintMethod(point);
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Sets up the pull layout and posts a first top refresh, which goes through refreshAll to the
     * subclass's refreshMonth. Posting lets the layout attach before the spinner starts.
     * fetchInvestmentData uses mSwipeRefreshLayout directly, so this must run before any fetch.
     */
    private void initSwipeRefresh(View view) {
        if (!isInit) {
            isInit = true;
            mSwipeRefreshLayout = ((MultiSwipeRefreshLayout) view.findViewById(R.id.swipe_refresh));
            mSwipeRefreshLayout.setColorSchemeResources(R.color.swipe_color_1, R.color.swipe_color_2, R.color.swipe_color_3, R.color.swipe_color_4);
            mSwipeRefreshLayout.setSwipeableChildren(R.id.list);
            mSwipeRefreshLayout.setDirection(SwipeRefreshLayoutDirection.TOP);
            mSwipeRefreshLayout.setOnRefreshListener(this);
            mSwipeRefreshLayout.post(new Runnable() {
                {
                    if (Build.VERSION.SDK_INT < 21) {
                        try {
                            System.out.println(Hack.class);
                        } catch (Throwable e) {
                        }
                    }
                }

                @Override
                public void run() {
                    mSwipeRefreshLayout.startRefreshing();
                    onRefresh(SwipeRefreshLayoutDirection.TOP);
                }
            });
        }
    }

    protected void enableDisableSwipeRefresh(boolean enable) {
        Log.e(TAG, "enableDisableSwipeRefresh:" + enable);
        // mSwipeRefreshLayout stays null until initSwipeRefresh, and page-scroll callbacks can
        // arrive before that.
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setEnabled(enable);
        }
    }

    /**
     * A top pull reloads everything; any other direction asks for mNextPageNo of the range last
     * requested.
     */
    @Override
    public void onRefresh(SwipeRefreshLayoutDirection direction) {
        if (direction == SwipeRefreshLayoutDirection.TOP) {
            refreshAll();
        } else {
            fetchInvestmentData(mCurrentRequestFirstDay, mCurrentRequestLastDay, mNextPageNo);
        }
    }


    /**
     * Appends the months after fullMonth fills gaps, so callers are expected to clear first
     * (refreshAll does). Example: today in month 5 (Calendar.MONTH is 0-based, hence +1) of this
     * year selects the first month with a later year or month 5 or later of this year. If every
     * month is earlier, page 0 is used.
     */
    protected void setMonthList(List<CalendarMonth> monthList) {
        fullMonth(monthList);
        mMonthList.addAll(monthList);
        mMainPagerAdapter.notifyDataSetChanged();
        int length = monthList.size();
        if (mCurSelectPage == -1) {
            for (int i = 0; i < length; i++) {
                SimpleCalendar cal = monthList.get(i).getFirst();
                int year = cal.getYear();
                int month = cal.getMonth();
                if (year > mCurYear || (mCurYear == year && month >= mTodayCal.get(Calendar.MONTH) + 1)) {
                    mCurSelectPage = i;
                    break;
                }
            }
        }
        if (mCurSelectPage == -1) {
            mCurSelectPage = 0;
        }
        refreshArrow();
        mPager.setCurrentItem(mCurSelectPage);
        // Sent explicitly because setting the current page to the page already shown does not fire
        // onPageSelected.
        mHandler.sendMessage(mHandler.obtainMessage(MSG_MONTH_MODE, mCurSelectPage, mCurSelectPage));
    }

    /**
     * Expects months in ascending order and inserts a placeholder holding only a month string for
     * each missing month. Example: first month, then the fourth, becomes four months. The second
     * is inserted at index 1 and the third at index 2, and the loop reaches the fourth without
     * inserting.
     */
    private void fullMonth(List<CalendarMonth> monthList) {
        if (monthList == null) return;
        if (monthList.size() <= 1) return;
        CalendarMonth endMonth = monthList.get(monthList.size() - 1);
        CalendarMonth startMonth = monthList.get(0);
        SimpleCalendar preCalendar = startMonth.getFirst().clone();
        int i = 1;
        while (i < monthList.size()) {
            if (SimpleCalendar.isSameMonth(preCalendar, endMonth.getFirst())) {
                break;
            }
            CalendarMonth curMonth = monthList.get(i);
            SimpleCalendar.addMonth(preCalendar, 1);
            if (!SimpleCalendar.isSameMonth(preCalendar, curMonth.getFirst())) {
                CalendarMonth month = new CalendarMonth();
                month.setMonthStr(preCalendar.toMonth());
                monthList.add(i, month);
            }
            i++;
        }
    }


    /**
     * Empty lists are made for every month in the range first, so months with no days still count
     * as loaded. Each day must fall inside first..end, since it is appended to its own month's
     * list. The final broadcast tells pages to redraw.
     */
    protected void setDayInMonth(SimpleCalendar first, SimpleCalendar end, List<CalendarDay> data) {
        initMonthDataMap(first, end);
        for (int i = 0; i < data.size(); i++) {
            final CalendarDay calendarDay = data.get(i);
            String key = calendarDay.getDay().toMonth();
            List<CalendarDay> calendarDays = mDayMap.get(key);
            calendarDays.add(calendarDay);
        }
        sendBroadcast(new Intent("com.ralriren.investment.old.android.refresh_cal_data"));
    }





    protected void showLoadErrorLayout() {
        // getContext is null once the fragment is detached.
        if (getContext() != null) {
            UiHelper.showLoadErrorLayout(getContext(), mMainLayout, true, this, 0);
        }
    }

    /**
     * Sets mBegin and mEnd for refreshDayInMonth. Example with nothing loaded: end is p+3 and
     * begin is 3 - 5 = -2, six months from p-2 to p+3. If p+2 is already loaded, end becomes p+1
     * and begin p-4. If p-3 is loaded, begin moves up to p-2.
     */
    private void resetInitCal(SimpleCalendar p) {
        int start = INTERVAL_MONTH / 2;
        boolean isHasBegin;
        boolean isEnd = false;
        int endSpreadMonth = start;
        for (int i = 0; i <= endSpreadMonth; i++) {
            SimpleCalendar cal = p.clone();
            SimpleCalendar.addMonth(cal, i);
            List<CalendarDay> monthCalendarList = mDayMap.get(cal.toMonth());
            if (monthCalendarList != null) {
                isEnd = true;
                endSpreadMonth = i - 1;
                break;
            }
        }
        if (!isEnd) {
            endSpreadMonth = start;
        }
        int beginSpreadMonth = endSpreadMonth - 5;
        SimpleCalendar cal = p.clone();
        SimpleCalendar.addMonth(cal, endSpreadMonth);
        mEnd = cal;
        isHasBegin = false;
        for (int i = -1; i >= beginSpreadMonth; i--) {
            SimpleCalendar cal2 = p.clone();
            SimpleCalendar.addMonth(cal2, i);
            List<CalendarDay> monthCalendarList = mDayMap.get(cal2.toMonth());
            if (monthCalendarList != null) {
                isHasBegin = true;
                beginSpreadMonth = i + 1;
                break;
            }
        }
        if (!isHasBegin) {
            beginSpreadMonth = beginSpreadMonth;
        }
        cal = p.clone();
        SimpleCalendar.addMonth(cal, beginSpreadMonth);
        mBegin = cal;
    }

    private void initMonthDataMap(SimpleCalendar first, SimpleCalendar end) {
        int startYear = first.getYear();
        int endYear = end.getYear();
        int startMonth = first.getMonth();
        int endMonth = end.getMonth();
        // Walks year by year, clipping the first and last years to the given months. Example:
        // month 11 of year Y to month 2 of Y+1 yields keys for months 11 and 12 of Y and 1 and 2
        // of Y+1.
        for (int year = startYear; year <= endYear; year++) {
            int maxMonth = 12;
            int minMonth = 1;
            if (year == endYear) {
                maxMonth = endMonth;
            }
            if (year == startYear) {
                minMonth = startMonth;
            }
            for (int month = minMonth; month <= maxMonth; month++) {
                // These keys are later read through toMonth(), so both must produce the same
                // year-hyphen-two-digit-month text.
                String key = year + "-" + (month >= 10 ? String.valueOf(month) : "0" + month);
                List<CalendarDay> monthDayList = mDayMap.get(key);
                if (monthDayList == null) {
                    mDayMap.put(key, new ArrayList<CalendarDay>());
                }
            }
        }
    }


    protected boolean isFinishing() {
        return getActivity() == null || getActivity().isFinishing();
    }

    /**
     * Does nothing once the activity is gone; the added "type" lets receivers tell which calendar
     * sent the broadcast.
     */
    private void sendBroadcast(Intent intent) {
        if (isFinishing()) {
            return;
        }
        intent.putExtra("type", mType);
        getActivity().sendBroadcast(intent);
    }

    /**
     * Lets calendar pages read a month's summaries; returns null when that month is not loaded.
     */
    List<CalendarDay> getMonthData(String key) {
        return mDayMap.get(key);
    }

    private void fetchInvestmentData(final String firstDay, final String lastDay, final int pageNo) {
        setListRequestParams(firstDay, lastDay, pageNo);
        Log.e(TAG, "" + mSwipeRefreshLayout.isEnabled(), new Throwable());
        // The first page enables pulling from both ends, so a bottom pull can load more.
        if (pageNo == 1) {
            mSwipeRefreshLayout.setDirection(SwipeRefreshLayoutDirection.BOTH);
        }
        Map<String, String> params = new HashMap<>();
        params.put("beginDate", firstDay);
        params.put("endDate", lastDay);
        params.put("pageno", String.valueOf(pageNo));
        RequestHelper
                .getRequest(getInvestmentDataUrl(), new TypeReference<HttpResult<DayItem>>() {
                    {
                        if (Build.VERSION.SDK_INT < 21) {
                            try {
                                System.out.println(Hack.class);
                            } catch (Throwable e) {
                            }
                        }
                    }
                }, new SimpleCallback<HttpResult<DayItem>>() {
                    {
                        if (Build.VERSION.SDK_INT < 21) {
                            try {
                                System.out.println(Hack.class);
                            } catch (Throwable e) {
                            }
                        }
                    }

                    /***
                     * 当用户切换月份或者选择某一天后判断是否需要刷新列表数据
                     *
                     * @param firstDay
                     * @param lastDay
                     * @return
                     */
                    private boolean isNeedRefreshList(String firstDay, String lastDay) {
                        // Day mode accepts only a one-day request for exactly that date. Month
                        // mode rejects one-day requests and accepts a range whose first day has
                        // the same year and month. Any other stored value accepts everything.
                        String[] dayArray = mListDisplayControl.split("-");
                        if (dayArray.length == 3) {//按天筛选列表
                            if (firstDay.equals(lastDay) && firstDay.equals(mListDisplayControl)) {// 比较请求的天数据是否跟当前天一致
                                return true;
                            }
                            return false;
                        }
                        if (dayArray.length == 2) {//按月筛选列表
                            if (firstDay.equals(lastDay)) {//请求天数据
                                return false;
                            }
                            String[] requestDayArray = firstDay.split("-");
                            for (int i = 0; i < dayArray.length; i++) {
                                if (!dayArray[i].equals(requestDayArray[i])) {
                                    return false;
                                }
                            }
                            return true;
                        }
                        return true;
                    }


                    @Override
                    public void onResponseSuccessful(HttpResult<DayItem> response) {
                        // The spinner is stopped even when the response is then dropped as stale.
                        mSwipeRefreshLayout.finishRefreshing();

                        if (response.getErrorCode() == 0) {
                            DayItem dayItem = response.getData();
                            if (!isNeedRefreshList(firstDay, lastDay)) {
                                return;
                            }
                            mPageCount = dayItem.getPagecount();
                            // Once the last page has arrived, only a top pull remains.
                            if (pageNo >= mPageCount) {
                                mSwipeRefreshLayout.setDirection(SwipeRefreshLayoutDirection.TOP);
                            }
                            // Page 1 replaces the rows instead of appending.
                            if (pageNo == PAGE_START) {
                                mItemList.clear();
                                resetNextPageNo();
                            }
                            List<DayItem.Item> resultList = dayItem.getItem();
                            // An empty page leaves mNextPageNo unchanged, so the next bottom pull
                            // asks for the same page again.
                            if (!resultList.isEmpty()) {
                                mNextPageNo++;
                                mItemList.addAll(dayItem.getItem());
                            }
                        } else {
                            // On an error code the rows and paging are reset before the message is
                            // shown.
                            mItemList = new ArrayList<>();
                            mNextPageNo = 1;
                            toastErrorMessage();
                        }
                        mDayAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onServerError() {
                        mSwipeRefreshLayout.finishRefreshing();
                    }
                }).addParameters(params).enqueue();
    }

    /**
     * A single day is requested as a range whose first and last day are the same, which is what
     * day mode in isNeedRefreshList expects.
     */
    private void fetchOneDayData(String firstDay, int pageNo) {
        fetchInvestmentData(firstDay, firstDay, pageNo);
    }

    /**
     * Product type 0 opens the investment detail, 1 the deposit detail, and other types do
     * nothing. The click aspect is notified in finally.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            JoinPoint point = Factory.makeJP(onItemClickStaticPart, this, this,
                    new Object[]{parent, view, Conversions.intObject(position), Conversions.longObject(id)});
            try {
                DayItem.Item item = (DayItem.Item) parent.getAdapter().getItem(position);
                // The header row has no item.
                if (item == null) {
                    return;
                }
                if (item.getProductType() == 0) {
                    gotoDetail(item.getBidId(), item.getRequestType());
                } else if (item.getProductType() == 1) {
                    gotoDepositMoneyDetail(item.getBidId(), item.getRequestType());
                }
            } finally {
                AdapterViewOnItemClickListenerAspectj.aspectOf().onItemClickAOP(point);
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    private void gotoDetail(long bid, String bidType) {
        Intent intent = new Intent(getContext(), InvestmentDetailActivity.class);
        intent.putExtra("bid", bid);
        intent.putExtra("bidType", bidType);
        startActivity(intent);
    }

    private void gotoDepositMoneyDetail(long bid, String bidType) {
        Intent intent = new Intent(getContext(), DepositMoneyDetailActivity.class);
        intent.putExtra("bid", bid);
        intent.putExtra("bidType", bidType);
        startActivity(intent);
    }

    /**
     * Drops months, day summaries, rows, paging and the request range, and notifies both adapters
     * before refreshMonth so no page or row shows old data while the subclass reloads.
     */
    private void refreshAll() {
        mNextPageNo = 1;
        mPageCount = 0;
        mCurrentRequestFirstDay = null;
        mCurrentRequestLastDay = null;
        mBegin = null;
        mEnd = null;
        mMonthList.clear();
        mItemList = new ArrayList<>();
        mDayMap = new HashMap<>();
        mMainPagerAdapter.notifyDataSetChanged();
        mDayAdapter.notifyDataSetChanged();
        refreshMonth();
    }

    protected abstract void refreshMonth();

    @Override
    public void onClick(View v) {
        try {
            JoinPoint point = Factory.makeJP(onClickStaticPart, this, this, v);
            try {
                switch (v.getId()) {
                    // The error layout acts as a retry button: it reloads everything and hides
                    // itself.
                    case R.id.load_error_layout: {
                        refreshAll();
                        UiHelper.showLoadErrorLayout(getContext(), mMainLayout, false, this);
                        break;
                    }
                    // The arrows move the pager by one from the selected month; onPageSelected
                    // then selects and loads the new month.
                    case R.id.arrow_left:
                        if (mMonthList == null || mMonthList.isEmpty()) {
                            return;
                        }
                        int monthPosition = findMonthPosition();
                        if (monthPosition > 0) {
                            mPager.setCurrentItem(monthPosition - 1);
                        }
                        break;
                    case R.id.arrow_right:
                        if (mMonthList == null || mMonthList.isEmpty()) {
                            return;
                        }
                        int monthPosition2 = findMonthPosition();
                        if (monthPosition2 < mMonthList.size() - 1) {
                            mPager.setCurrentItem(monthPosition2 + 1);
                        }
                        break;
                    case R.id.calendar_month_title_layout:
                        showTimeDialog();
                        break;
                }
            } finally {
                ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(point);
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Falls back to 0 when no month is selected.
     */
    private int findMonthPosition() {
        for (int i = 0; i < mMonthList.size(); i++) {
            if (mMonthList.get(i).isSelected()) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Falls back to 0, the first page, when no month matches.
     */
    private int findMonthPosition(int year, int month) {
        for (int i = 0; i < mMonthList.size(); i++) {
            SimpleCalendar firstDay = mMonthList.get(i).getFirst();
            if (firstDay.getYear() == year && firstDay.getMonth() == month) {
                return i;
            }
        }
        return 0;
    }

    @Override
    protected String getLogTag() {
        return TAG;
    }

    private void resetNextPageNo() {
        mNextPageNo = 1;
    }

    // rethrows the advice's throwable unchecked, without wrapping it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Builds one CalendarFragment per month, starting at day 1 of the year and month parsed from
     * getMonthStr. POSITION_NONE makes the pager rebuild every page on notifyDataSetChanged, so
     * pages follow a replaced month list.
     */
    private class MainPagerAdapter extends FragmentPagerAdapter {

        public MainPagerAdapter(FragmentManager fm) {
            super(fm);
            if (Build.VERSION.SDK_INT < 21) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {
                }
            }
        }

        @Override
        public Fragment getItem(int position) {
            CalendarMonth month = mMonthList.get(position);
            String[] date = month.getMonthStr().split("-");
            SimpleCalendar cal = new SimpleCalendar(Integer.parseInt(date[0]), Integer.parseInt(date[1]), 1);
            return CalendarFragment.newInstance(position, cal, mType);
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            return mMonthList.size();
        }
    }

    /**
     * Limits the month picker to the first and last months in mMonthList and opens it on the
     * selected month. The chosen year and month are mapped back to a pager page.
     */
    private void showTimeDialog() {
        int position = findMonthPosition();
        if (position > mMonthList.size() - 1) {
            return;
        }
        CalendarMonth calendarMonth = mMonthList.get(findMonthPosition());
        MonthYearPickerDialogBuilder builder = new MonthYearPickerDialogBuilder(getActivity());
        Calendar calendar = Calendar.getInstance();
        CalendarMonth calendarMonthFirst = mMonthList.get(0);
        calendar.set(Calendar.YEAR, calendarMonthFirst.getFirst().getYear());
        // Calendar.MONTH is 0-based while SimpleCalendar months count from 1, hence the -1; day 1
        // set here stays for the later sets.
        calendar.set(Calendar.MONTH, calendarMonthFirst.getFirst().getMonth() - 1);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        builder.setMinDate(calendar.getTimeInMillis());

        CalendarMonth calendarMonthLast = mMonthList.get(mMonthList.size() - 1);
        calendar.set(Calendar.YEAR, calendarMonthLast.getFirst().getYear());
        calendar.set(Calendar.MONTH, calendarMonthLast.getFirst().getMonth() - 1);
        builder.setMaxValue(calendar.getTimeInMillis());

        calendar.set(Calendar.YEAR, calendarMonth.getFirst().getYear());
        calendar.set(Calendar.MONTH, calendarMonth.getFirst().getMonth() - 1);
        builder.setShowValue(calendar.getTimeInMillis());
        builder.setPositiveButton("确定", new MonthYearPickerDialogBuilder.OnDateSetListener() {
            {
                if (Build.VERSION.SDK_INT < 21) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {
                    }
                }
            }

            @Override
            public void onDateSet(int year, int month) {
                mPager.setCurrentItem(findMonthPosition(year, month));
            }
        });
        builder.setNegativeButton("取消", null);
        builder.show();

    }


    /**
     * Positions here are relative to mItemList; the ListView's header wrapper shifts them past the
     * calendar header.
     */
    private class DayAdapter extends BaseAdapter {

        private DayAdapter() {
            if (Build.VERSION.SDK_INT < 21) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {
                }
            }
        }

        @Override
        public int getCount() {
            return mItemList.size();
        }

        @Override
        public Object getItem(int position) {
            return mItemList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses rows through the ViewHolder in the view's tag. Each bound row sets the transfer
         * marker and, for delay values 0 to 2, the label, so recycled rows do not keep old state
         * for those cases.
         */
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            if (view == null) {
                view = mInflater.inflate(R.layout.item_calendar_day, mListView, false);
                holder = new ViewHolder();
                holder.titleTextView = (TextView) view.findViewById(R.id.title);
                holder.dateTextView = (TextView) view.findViewById(R.id.date);
                holder.statusTextView = (TextView) view.findViewById(R.id.status);
                holder.amountTextView = (TextView) view.findViewById(R.id.amount);
                holder.descTextView = (TextView) view.findViewById(R.id.desc);
                holder.iconTextView = (TextView) view.findViewById(R.id.icon);

                holder.transferView = view.findViewById(R.id.zhuan);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            DayItem.Item item = mItemList.get(i);
            holder.titleTextView.setText(item.getTitle());
            holder.dateTextView.setText(item.getDate());
            holder.statusTextView.setText(item.getAmountStatus());

            holder.amountTextView.setText(item.getAmount());
            holder.descTextView.setText(item.getAmountDesc());
            if (item.getIsTransfer() == 1) {
                holder.transferView.setVisibility(View.VISIBLE);
            } else {
                holder.transferView.setVisibility(View.GONE);
            }
            // Delay value 0 hides the label, 1 shows "逾期" on orange and 2 shows "提前" on blue.
            if (item.getIsDelay() == 0) {
                holder.iconTextView.setVisibility(View.GONE);
            } else if (item.getIsDelay() == 1) {
                holder.iconTextView.setVisibility(View.VISIBLE);
                holder.iconTextView.setText("逾期");
                holder.iconTextView.setBackground(UiHelper.getShapeDrawable(mResources.getColor(R.color.orange_default), getResources().getDimensionPixelOffset(R.dimen.dimen_2_dip)));
            } else if (item.getIsDelay() == 2) {
                holder.iconTextView.setVisibility(View.VISIBLE);
                holder.iconTextView.setText("提前");
                holder.iconTextView.setBackground(UiHelper.getShapeDrawable(mResources.getColor(R.color.main_blue), getResources().getDimensionPixelOffset(R.dimen.dimen_2_dip)));
            }
            return view;
        }
    }

    private static class ViewHolder {
        private TextView titleTextView, dateTextView, statusTextView, amountTextView;
        private TextView descTextView, iconTextView;
        private View transferView;

        private ViewHolder() {
            if (Build.VERSION.SDK_INT < 21) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {
                }
            }
        }
    }

    /**
     * Called from selectMonth with the window that resetInitCal computed.
     */
    protected abstract void refreshDayInMonth(SimpleCalendar begin, SimpleCalendar end);

    /**
     * Receives the selected day's summary, which may be null when the day has none.
     */
    protected abstract void updateListTitle(CalendarDay curDaySummary);

    protected abstract void updateListTitle(CalendarMonth month);
}
