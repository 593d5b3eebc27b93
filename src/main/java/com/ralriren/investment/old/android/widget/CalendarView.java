/*
 * Shows a month grid under a weekday header. The constructor inflates R.layout.calendar_view,
 * keeps the day_names header and the MonthView, then fills the header through setUpHeader. The
 * setters for shown date, position, selected day, day summaries and handler pass straight to the
 * MonthView. invalidate also invalidates the MonthView. The header order comes from
 * mFirstDayOfWeek, set to Monday in the constructor, and Saturday and Sunday get their own colour;
 * locale changes rebuild the internal Calendar objects but keep their time.
 */
package com.ralriren.investment.old.android.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.hack.Hack;
import com.ralriren.investment.old.android.R;
import com.ralriren.investment.old.android.ui.calendar.MonthViewManager;
import com.ralriren.investment.old.android.ui.calendar.entity.CalendarDay;
import com.ralriren.investment.old.android.utils.SimpleCalendar;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * A calendar like view allowing users to select a date.
 */
public class CalendarView extends FrameLayout {

    private static final String LOG_TAG = CalendarView.class.getSimpleName();

    private static final boolean DEFAULT_SHOW_WEEK_NUMBER = false;

    private static final long MILLIS_IN_DAY = 24L * 60L * 60L * 1000L;

    private static final long MILLIS_IN_WEEK = MILLIS_IN_DAY * 7;

    private static final int DAYS_PER_WEEK = 7;

    private static final int DEFAULT_DATE_TEXT_SIZE = 14;

    /**
     * Child 0 is the week number label; the children after it hold the day names in column order.
     */
    private final ViewGroup mDayNamesHeader;

    private MonthView mMonthView;
    private Context mContext;
    private Locale mCurrentLocale;
    private Resources mResources;
    private int mDateTextSize;
    private String[] mDayLabels;
    private int mWeekNumberColor;
    private int mWeekdayTitleColor;
    private int mWeekendTitleAfterColor;

    private Calendar mTempDate;
    private Calendar mFirstDayOfMonth;
    /**
     * Truncated to midnight of the current day in the constructor.
     */
    private Calendar mToday = Calendar.getInstance(Locale.getDefault());

    private OnDateChangeListener mOnDateChangeListener;
    private boolean mShowWeekNumber;
    private int mFirstDayOfWeek;
    private static final int SHOW_DAYS_PER_WEEK = 7;

    public void setShowDate(SimpleCalendar simpleCalendar) {
        mMonthView.setShowDate(simpleCalendar);
    }

    public void setPosition(int position) {
        mMonthView.setPosition(position);
    }

    /**
     * Listener called when the user selects a day in the calendar.
     */
    public interface OnDateChangeListener {
        /**
         * Called upon change of the selected day
         *
         * @param view The view associated with this listener.
         * @param year The year that was set.
         * @param month The month that was set [0-11].
         * @param dayOfMonth The day of the month that was set.
         */
        void onSelectedDayChange(CalendarView view, int year, int month, int dayOfMonth);
    }

    /**
     * Position and size of a day cell together with its date.
     */
    public static class Point {
        /**
         * Cell rectangle in pixels plus its date data; toString reports only x and y.
         */
        private int x, y, width, height;
        private SimpleCalendar cal;
        private int inMonth;
        private CalendarDay calendarDay;


        public Point() {
            // Reference Hack on pre-Lollipop runtimes
            if (Build.VERSION.SDK_INT < 21) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }


        /**
         * cal, inMonth and calendarDay keep their defaults until their setters run.
         */
        public Point(int x, int y, int width, int height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;

        }

        public int getX() {
            return x;
        }


        public void setX(int x) {
            this.x = x;
        }


        public int getY() {
            return y;
        }


        public void setY(int y) {
            this.y = y;
        }


        public int getWidth() {
            return width;
        }


        public void setWidth(int width) {
            this.width = width;
        }


        public int getHeight() {
            return height;
        }


        public void setHeight(int height) {
            this.height = height;
        }

        public SimpleCalendar getCal() {
            return cal;
        }

        public void setCal(SimpleCalendar cal) {
            this.cal = cal;
        }

        public int getInMonth() {
            return inMonth;
        }

        public void setInMonth(int inMonth) {
            this.inMonth = inMonth;
        }

        public CalendarDay getCalendarDay() {
            return calendarDay;
        }

        public void setCalendarDay(CalendarDay calendarDay) {
            this.calendarDay = calendarDay;
        }

        @Override
        public String toString() {
            return "x: " + this.x + " \ty: " + y;
        }
    }


    public CalendarView(Context context) {
        this(context, null);
        // Reference Hack on pre-Lollipop runtimes
        if (Build.VERSION.SDK_INT < 21) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public CalendarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CalendarView(Context context, AttributeSet attrs,
                        int defStyle) {
        super(context, attrs, 0);
        mContext = context;
        mResources = mContext.getResources();

        // Must run before mTempDate is used below, because setCurrentLocale creates mTempDate and
        // mFirstDayOfMonth.
        setCurrentLocale(Locale.getDefault());

        // Attributes are read by raw index into the CalendarView styleable, with
        // R.style.calendarViewStyle as the default, so that styleable's order decides which values
        // are read.
        TypedArray attributesArray = context.obtainStyledAttributes(
                attrs, R.styleable.CalendarView, 0, R.style.calendarViewStyle);
        mShowWeekNumber = attributesArray.getBoolean(1, DEFAULT_SHOW_WEEK_NUMBER);

        mShowWeekNumber = false;

        // Weeks start on Monday whatever the locale; setFirstDayOfWeek can change this later.
        mFirstDayOfWeek = java.util.Calendar.MONDAY;

        // Zeroing every time field makes mToday midnight of today in the default locale.
        mToday.set(Calendar.HOUR_OF_DAY, 0);
        mToday.set(Calendar.MINUTE, 0);
        mToday.set(Calendar.SECOND, 0);
        mToday.set(Calendar.MILLISECOND, 0);

        // Theme stuff...
        mWeekNumberColor = attributesArray.getColor(4, 0);
        mWeekdayTitleColor = mResources.getColor(R.color.third_text);
        mWeekendTitleAfterColor = mResources.getColor(R.color.first_yellow);

        updateDateTextSize();

        // The TypedArray is recycled after its last read and must not be touched afterwards.
        attributesArray.recycle();

        // Inflate the day-name header and month grid.
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent and then added as this FrameLayout's only child.
        View content = inflater.inflate(R.layout.calendar_view, null, false);
        this.addView(content);

        mDayNamesHeader = (ViewGroup) content.findViewById(R.id.day_names);
        if (!mShowWeekNumber) {
            mDayNamesHeader.getChildAt(0).setVisibility(View.GONE);
        } else {
            mDayNamesHeader.getChildAt(0).setVisibility(View.VISIBLE);
        }

        mMonthView = (MonthView) content.findViewById(R.id.month_view);

        // Must follow the lookup of mDayNamesHeader, since setUpHeader writes into its children.
        setUpHeader();

        mTempDate.setTimeInMillis(System.currentTimeMillis());

        invalidate();
    }

    @Override
    public void invalidate() {
        super.invalidate();
        mMonthView.invalidate();
    }

    public void setSelectedDay(SimpleCalendar simpleCalendar) {
        this.mMonthView.setSelectedDay(simpleCalendar);
    }

    public void setDaySummaryList(List<CalendarDay> daySummaryList, MonthViewManager manager) {
        this.mMonthView.setDaySummaryList(daySummaryList,manager);
        // Through the invalidate override, this also redraws the MonthView with the new summaries.
        invalidate();
    }

    public void setHandler(Handler h) {
        this.mMonthView.setHandler(h);
    }

    public int getWeekNumberColor() {
        return mWeekNumberColor;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // An equal locale returns early in setCurrentLocale, leaving the calendars untouched.
        setCurrentLocale(newConfig.locale);
    }

    @Override
    public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(event);
        event.setClassName(CalendarView.class.getName());
    }

    @Override
    public void
    onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        info.setClassName(CalendarView.class.getName());
    }

    /**
     * Sets whether to show the week number.
     *
     * @param showWeekNumber True to show the week number.
     */
    public void setShowWeekNumber(boolean showWeekNumber) {
        // The header is rebuilt only when the value really changes.
        if (mShowWeekNumber == showWeekNumber) {
            return;
        }
        mShowWeekNumber = showWeekNumber;
        setUpHeader();
    }

    /**
     * @return True if showing week number.
     *
     * @see #setShowWeekNumber(boolean)
     */
    public boolean getShowWeekNumber() {
        return mShowWeekNumber;
    }

    /**
     * Gets the first day of week.
     *
     * @return The first day of the week conforming to the
     *         {@link CalendarView} APIs.
     * @see Calendar#DAY_OF_WEEK
     */
    public int getFirstDayOfWeek() {
        return mFirstDayOfWeek;
    }

    /**
     * Sets the first day of week.
     *
     * @param firstDayOfWeek The first day of the week conforming to the
     *            {@link CalendarView} APIs.
     * @see Calendar#DAY_OF_WEEK
     */
    public void setFirstDayOfWeek(int firstDayOfWeek) {
        // The value must be a Calendar day constant from SUNDAY 1 to SATURDAY 7, because
        // setUpHeader uses it to index a seven-entry array.
        if (mFirstDayOfWeek == firstDayOfWeek) {
            return;
        }
        mFirstDayOfWeek = firstDayOfWeek;
        setUpHeader();
    }

    /**
     * Sets the listener to be notified upon selected date change.
     *
     * @param listener The listener to be notified.
     */
    public void setOnDateChangeListener(OnDateChangeListener listener) {
        mOnDateChangeListener = listener;
    }

    /**
     * Loads the text size for day labels from resources.
     */
    private void updateDateTextSize() {
        mDateTextSize = mResources.getDimensionPixelSize(R.dimen.dimen_12_dip);
    }


    private void setCurrentLocale(Locale locale) {
        // On the first call mCurrentLocale is null, so this test fails and both calendars are
        // created.
        if (locale.equals(mCurrentLocale)) {
            return;
        }
        mCurrentLocale = locale;

        mTempDate = getCalendarForLocale(mTempDate, locale);
        mFirstDayOfMonth = getCalendarForLocale(mFirstDayOfMonth, locale);
    }

    /**
     * The new locale's Calendar takes over the old instant, so the moment is kept while
     * locale-dependent rules such as the first weekday may change.
     */
    private Calendar getCalendarForLocale(Calendar oldCalendar, Locale locale) {
        if (oldCalendar == null) {
            return Calendar.getInstance(locale);
        } else {
            final long currentTimeMillis = oldCalendar.getTimeInMillis();
            Calendar newCalendar = Calendar.getInstance(locale);
            newCalendar.setTimeInMillis(currentTimeMillis);
            return newCalendar;
        }
    }

    private void setUpHeader() {
        // Indexed by Calendar day constant minus one: SUNDAY at 0 through SATURDAY at 6.
        String[] weekDay = new String[]{"日", "一", "二", "三", "四", "五", "六"};

        mDayLabels = new String[DAYS_PER_WEEK];
        for (int i = 0; i < DAYS_PER_WEEK; i++) {
            // Wraps values above 7: with Monday (2) first, column 6 gives 8, which wraps to 1,
            // Sunday.
            int value = i + mFirstDayOfWeek;
            if (value > DAYS_PER_WEEK) {
                value = value - DAYS_PER_WEEK;
            }
            mDayLabels[i] = weekDay[value - 1];
        }

        TextView label = (TextView) mDayNamesHeader.getChildAt(0);
        if (mShowWeekNumber) {
            label.setVisibility(View.VISIBLE);
        } else {
            label.setVisibility(View.GONE);
        }

        int childCount = mDayNamesHeader.getChildCount();
        // Skips child 0; column i uses child i + 1, and children beyond the seventh column are
        // hidden.
        for (int i = 0; i < childCount - 1; i++) {

            int value = i + mFirstDayOfWeek;

            int textColor = mWeekdayTitleColor;

            // value is not wrapped here, so the modulo finds Saturday (7) and Sunday (1 or 8);
            // with Monday first, columns 5 and 6 get mWeekendTitleAfterColor.
            if (value % DAYS_PER_WEEK == 0 || value % DAYS_PER_WEEK == 1) {
                textColor = mWeekendTitleAfterColor;
            }

            label = (TextView) mDayNamesHeader.getChildAt(i + 1);
            label.setTextColor(textColor);
            if (i < DAYS_PER_WEEK) {
                label.setText(mDayLabels[i]);
                label.setVisibility(View.VISIBLE);
            } else {
                label.setVisibility(View.GONE);
            }
        }
        mDayNamesHeader.invalidate();
    }


}
