/*
 * Runs a home-screen widget that shows the seven days starting today, marks each day with a
 * positive amount, and shows a header with the user's name and a seven-day total that can be
 * masked. The date-change, init and refresh broadcasts, and onUpdate, rebuild the shared static
 * colors and sDates window. If the user is logged out, every widget is redrawn from stored
 * preferences; otherwise per-day amounts are requested from the server. The reply is aligned to
 * the seven cells and pushed as partial updates. The eye button flips a stored flag and re-renders
 * only the amount. sDates must be filled by setDates before resetWidget, updateDateState or
 * processData run, since each indexes it directly.
 */
package com.ralriren.investment.old.android.component.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.alibaba.fastjson.TypeReference;
import com.hack.Hack;
import com.ralriren.investment.old.android.R;
import com.ralriren.investment.old.android.common.AppHelper;
import com.ralriren.investment.old.android.common.SpHelper;
import com.ralriren.investment.old.android.entity.user.User;
import com.ralriren.investment.old.android.net.HttpResult;
import com.ralriren.investment.old.android.net.RequestHelper;
import com.ralriren.investment.old.android.net.SimpleCallback;
import com.ralriren.investment.old.android.ui.CalendarActivity;
import com.ralriren.investment.old.android.ui.calendar.entity.DaySummary;
import com.ralriren.investment.old.android.ui.main.MainActivity;
import com.ralriren.investment.old.android.ui.passport.LoginActivity;
import com.ralriren.investment.old.android.utils.BusinessHelper;
import com.ralriren.investment.old.android.utils.SimpleCalendar;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Implementation of App Widget functionality.
 *
 */
public class CalendarWidgetProvider extends AppWidgetProvider {

    /**
     * These actions route clicks from this widget's own pending intents back into onReceive.
     * ACTION_UPDATE_CALENDAR is public so other code can broadcast a refresh.
     */
    static final String ACTION_EYE = "huli.investment.appwidget.action.EYE";
    static final String ACTION_INIT = "huli.investment.appwidget.action.INIT";
    public static final String ACTION_UPDATE_CALENDAR = "huli.investment.appwidget.action.UPDATE_CALENDAR";
    private static final String TAG = CalendarWidgetProvider.class.getSimpleName();
    /**
     * Indexed by Calendar.DAY_OF_WEEK minus one, so Sunday (1) maps to index 0 and Saturday (7) to
     * index 6.
     */
    private static final String[] DAY_OF_WEEK_TITLE = {"日", "一", "二", "三", "四", "五", "六"};
    /**
     * This table and the three below are parallel view-id tables: index j in each names a view of
     * cell j, which always shows sDates[j].
     */
    private static final int[] DAY_OF_WEEK_INDEX = {
            R.id.day_of_week_1_title,
            R.id.day_of_week_2_title,
            R.id.day_of_week_3_title,
            R.id.day_of_week_4_title,
            R.id.day_of_week_5_title,
            R.id.day_of_week_6_title,
            R.id.day_of_week_7_title
    };
    private static final int[] DATE_INDEX = {
            R.id.day_of_week_1_date,
            R.id.day_of_week_2_date,
            R.id.day_of_week_3_date,
            R.id.day_of_week_4_date,
            R.id.day_of_week_5_date,
            R.id.day_of_week_6_date,
            R.id.day_of_week_7_date
    };
    private static final int[] DATE_LAYOUT_INDEX = {
            R.id.date_layout_1,
            R.id.date_layout_2,
            R.id.date_layout_3,
            R.id.date_layout_4,
            R.id.date_layout_5,
            R.id.date_layout_6,
            R.id.date_layout_7
    };
    private static final int[] DOT_INDEX = {
            R.id.dot_1,
            R.id.dot_2,
            R.id.dot_3,
            R.id.dot_4,
            R.id.dot_5,
            R.id.dot_6,
            R.id.dot_7
    };
    /**
     * Filled by initColors before each redraw; they stay 0 until the first refresh broadcast or
     * onUpdate.
     */
    private static @ColorInt int sNormalColor;
    private static @ColorInt int sInvestColor;
    private static final int NUM_CELLS = 7;

    //REQUEST_CODE
    private static final int REQUEST_MAIN = 1;
    private static final int REQUEST_REFRESH = 2;
    private static final int REQUEST_EYE = 3;
    private static final int REQUEST_CALENDAR = 4;

    /**
     * Shared by all widget instances and rebuilt on every refresh, so a date change moves every
     * cell forward.
     */
    private static SimpleCalendar[] sDates;

    private enum DayState {
        /**
         * getDayState picks one of these from the current hour, and getHeaderBg maps it to a
         * header drawable.
         */
        DAY, DUSK, NIGHT;

        /**
         * The same guarded class reference as the provider constructor; any Throwable is swallowed
         * so the enum constants still initialise.
         */
        DayState() {
            // Loads Hack on pre-Lollipop devices
            if (Build.VERSION.SDK_INT < 21) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {
                }
            }
        }
    }

    public CalendarWidgetProvider() {
        // Loads Hack on pre-Lollipop devices
        if (Build.VERSION.SDK_INT < 21) {
            try {
                // Swallowing the Throwable lets the provider be constructed even if the class
                // reference fails.
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    private static RemoteViews makeRemoteViews(Context context) {
        return new RemoteViews(context.getPackageName(), R.layout.app_widget_calendar);
    }

    /**
     * Replaces the whole array in one assignment under the class lock, so a concurrent setDates
     * call never sees a half-built window.
     */
    private static synchronized void setDates() {
        sDates = makeCalendars();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // super dispatches the standard widget broadcasts to onUpdate, onEnabled and onDisabled;
        // the custom actions are handled below.
        super.onReceive(context, intent);
        String action = intent.getAction();
        // All three actions share the rebuild path. Only INIT also redraws at once from stored
        // values, so fresh dates appear even if the fetch is slow or fails.
        if (Intent.ACTION_DATE_CHANGED.equals(action) || ACTION_INIT.equals(action)
                || ACTION_UPDATE_CALENDAR.equals(action)) {
            initColors(context);
            setDates();
            if (ACTION_INIT.equals(action)) {
                resetWidget(context);
            }
            // The first and last cells bound the requested range, which covers the whole seven-day
            // window.
            fetchDayInMonthData(context, sDates[0], sDates[6]);
        } else if (ACTION_EYE.equals(action)) {
            eyeAction(context);
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Follows the same order as the INIT path: colors and dates first, because resetWidget
        // reads both.
        initColors(context);
        setDates();
        resetWidget(context);
        fetchDayInMonthData(context, sDates[0], sDates[6]);
    }

    /**
     * Only records an analytics event; widget state is built in onUpdate.
     */
    @Override
    public void onEnabled(Context context) {
        // Enter relevant functionality for when the first widget is created
        MobclickAgent.onEvent(context, "widget_calendar_enable");
    }

    @Override
    public void onDisabled(Context context) {
        // Enter relevant functionality for when the last widget is disabled
        MobclickAgent.onEvent(context, "widget_calendar_disable");
    }

    /**
     * Fully redraws every instance from preferences: the eye flag and the last saved seven-day
     * total in cents. It clears all dots and draws every date in the normal color until
     * updateDateState adds the marks. Because updateAppWidget replaces the whole view set, every
     * click handler is set again here.
     */
    private static void resetWidget(Context context) {
        SharedPreferences sp = SpHelper.getDefaultSharedPreferences();
        boolean opened = sp.getBoolean("widget_eye_opened", false);
        // The total is in cents and defaults to 0 until a successful fetch saves it.
        long amount = sp.getLong("widget_7_amount", 0);
        // There may be multiple widgets active, so update all of them
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        int[] appWidgetIds = getAppWidgetIds(context);
        final int N = appWidgetIds.length;
        // Perform this loop procedure for each App Widget that belongs to this provider
        User user = User.getInstance();
        for (int i = 0; i < N; i++) {
            int appWidgetId = appWidgetIds[i];
            RemoteViews views = makeRemoteViews(context);

            // The header background follows the time of day each time the widget is redrawn.
            views.setInt(R.id.header_layout, "setBackgroundResource", getHeaderBg(getDayState()));

            views.setOnClickPendingIntent(R.id.launch, makeLaunchPendingIntent(context));
            views.setOnClickPendingIntent(R.id.refresh, makeRefreshPendingIntent(context));

            views.setOnClickPendingIntent(R.id.eye, makeEyePendingIntent(context));
            views.setImageViewResource(R.id.eye,
                    opened
                            ? R.drawable.widget_password_visible
                            : R.drawable.widget_password_invisible);
            views.setTextViewText(R.id.expected_amount,
                    opened
                            ? BusinessHelper.formatAmountCent2Yuan(amount) + "元"
                            : "****");

            // The launch button stays hidden here; only updateDateState shows it, when the fetched
            // total is not positive.
            views.setViewVisibility(R.id.launch, View.GONE);

            if (User.isLogin()) {
                views.setViewVisibility(R.id.refresh, View.VISIBLE);
                views.setViewVisibility(R.id.expected_layout, View.VISIBLE);
                views.setViewVisibility(R.id.eye, View.VISIBLE);
                views.setViewVisibility(R.id.login_layout, View.GONE);

                // The name row is hidden when the real name is empty; otherwise it shows
                // User.getDisplayName.
                if (TextUtils.isEmpty(user.getRealName())) {
                    views.setViewVisibility(R.id.user_name, View.GONE);
                } else {
                    views.setViewVisibility(R.id.user_name, View.VISIBLE);
                    views.setTextViewText(R.id.user_name, User.getDisplayName());
                }
            } else {
                views.setViewVisibility(R.id.refresh, View.GONE);
                views.setViewVisibility(R.id.expected_layout, View.GONE);
                views.setViewVisibility(R.id.eye, View.GONE);
                views.setViewVisibility(R.id.login_layout, View.VISIBLE);
                // The login click is wired only for a logged-out user.
                views.setOnClickPendingIntent(R.id.login, makeLoginPendingIntent(context));
            }
            for (int j = 0; j < NUM_CELLS; j++) {
                // Cell 0 keeps the title from the layout. Other cells get a weekday title, e.g.
                // getDayOfWeek 3 gives index 2, which is "二".
                if (j != 0) {
                    views.setTextViewText(DAY_OF_WEEK_INDEX[j],
                            DAY_OF_WEEK_TITLE[sDates[j].getDayOfWeek() - 1]);
                }
                views.setViewVisibility(DOT_INDEX[j], View.GONE);
                views.setTextColor(DATE_INDEX[j], sNormalColor);
                views.setTextViewText(DATE_INDEX[j], String.valueOf(sDates[j].getDay()));
                if (User.isLogin()) {
                    views.setOnClickPendingIntent(DATE_LAYOUT_INDEX[j], makeCalendarPendingIntent(context));
                } else {
                    // Passing null removes a date click left over from an earlier logged-in
                    // render.
                    views.setOnClickPendingIntent(DATE_LAYOUT_INDEX[j], null);
                }
            }
            appWidgetManager.updateAppWidget(appWidgetId, views);
        }

    }

    /**
     * Inverts the stored eye flag and re-renders only the icon and amount with a partial update,
     * so the other views keep their state. The amount shown is the last saved total, not a new
     * fetch.
     */
    private static void eyeAction(Context context) {
        SharedPreferences sp = SpHelper.getDefaultSharedPreferences();
        boolean opened = sp.getBoolean("widget_eye_opened", false);
        opened = !opened;
        long amount = sp.getLong("widget_7_amount", 0);
        // There may be multiple widgets active, so update all of them
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        int[] appWidgetIds = getAppWidgetIds(context);
        final int N = appWidgetIds.length;
        // Perform this loop procedure for each App Widget that belongs to this provider
        for (int i = 0; i < N; i++) {
            int appWidgetId = appWidgetIds[i];
            RemoteViews views = makeRemoteViews(context);
            views.setImageViewResource(R.id.eye,
                    opened
                            ? R.drawable.widget_password_visible
                            : R.drawable.widget_password_invisible);
            views.setTextViewText(R.id.expected_amount,
                    opened
                            ? BusinessHelper.formatAmountCent2Yuan(amount) + "元"
                            : "****");
            appWidgetManager.partiallyUpdateAppWidget(appWidgetId, views);
        }
        // commit writes synchronously, so the next broadcast reads the new flag.
        sp.edit().putBoolean("widget_eye_opened", opened).commit();
    }

    /**
     * Applies a fetch result. dataList must hold NUM_CELLS entries in cell order, which
     * processData guarantees, and weeksSum is the total in cents. It uses partial updates, so
     * views it does not touch keep what resetWidget set.
     */
    private static void updateDateState(Context context, List<DaySummary> dataList, long weeksSum) {

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        int[] appWidgetIds = getAppWidgetIds(context);
        final int N = appWidgetIds.length;

        User user = User.getInstance();
        // Perform this loop procedure for each App Widget that belongs to this provider
        for (int i = 0; i < N; i++) {
            int appWidgetId = appWidgetIds[i];

            RemoteViews views = makeRemoteViews(context);

            views.setInt(R.id.header_layout, "setBackgroundResource", getHeaderBg(getDayState()));

            if (User.isLogin()) {
                views.setViewVisibility(R.id.refresh, View.VISIBLE);
                views.setViewVisibility(R.id.expected_layout, View.VISIBLE);
                views.setViewVisibility(R.id.eye, View.VISIBLE);
                views.setViewVisibility(R.id.login_layout, View.GONE);

                if (TextUtils.isEmpty(user.getRealName())) {
                    views.setViewVisibility(R.id.user_name, View.GONE);
                } else {
                    views.setViewVisibility(R.id.user_name, View.VISIBLE);
                    views.setTextViewText(R.id.user_name, User.getDisplayName());
                }
                // A zero total shows the launch button, e.g. when no day in the window has an
                // amount.
                if (weeksSum > 0) {
                    views.setViewVisibility(R.id.launch, View.GONE);
                } else {
                    views.setViewVisibility(R.id.launch, View.VISIBLE);
                }
                // The eye flag is read from preferences here, so a toggle made during the fetch is
                // respected.
                views.setTextViewText(R.id.expected_amount,
                        SpHelper.getDefaultSharedPreferences().getBoolean("widget_eye_opened", false)
                                ? BusinessHelper.formatAmountCent2Yuan(weeksSum) + "元"
                                : "****");

                for (int j = 0; j < NUM_CELLS; j++) {
                    DaySummary daySummary = dataList.get(j);
                    if (j != 0) {
                        views.setTextViewText(DAY_OF_WEEK_INDEX[j],
                                DAY_OF_WEEK_TITLE[sDates[j].getDayOfWeek() - 1]);
                    }
                    views.setTextViewText(DATE_INDEX[j], String.valueOf(sDates[j].getDay()));
                    // A positive amount gives a dot and the invest color. Filler entries from
                    // processData have amount 0 and stay plain.
                    if (daySummary.getAmount() > 0) {
                        views.setViewVisibility(DOT_INDEX[j], View.VISIBLE);
                        views.setTextColor(DATE_INDEX[j], sInvestColor);
                    } else {
                        views.setViewVisibility(DOT_INDEX[j], View.GONE);
                        views.setTextColor(DATE_INDEX[j], sNormalColor);
                    }
                    views.setOnClickPendingIntent(DATE_LAYOUT_INDEX[j], makeCalendarPendingIntent(context));
                }
            } else {
                // When the session ended before the reply arrived, date clicks are removed and the
                // login row is shown instead of the data.
                for (int j = 0; j < NUM_CELLS; j++) {
                    views.setOnClickPendingIntent(DATE_LAYOUT_INDEX[j], null);
                }
                views.setViewVisibility(R.id.refresh, View.GONE);
                views.setViewVisibility(R.id.expected_layout, View.GONE);
                views.setViewVisibility(R.id.login_layout, View.VISIBLE);
                views.setViewVisibility(R.id.eye, View.GONE);
                views.setViewVisibility(R.id.launch, View.GONE);
                views.setOnClickPendingIntent(R.id.login, makeLoginPendingIntent(context));
            }
            appWidgetManager.partiallyUpdateAppWidget(appWidgetId, views);
        }
        // Saved even when logged out. resetWidget and eyeAction show this value too.
        SpHelper.getDefaultSharedPreferences().edit().putLong("widget_7_amount", weeksSum).commit();
    }

    /**
     * Opens MainActivity; FLAG_ACTIVITY_CLEAR_TOP drops activities above an existing instance
     * instead of stacking a new one.
     */
    private static PendingIntent makeLaunchPendingIntent(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // FLAG_UPDATE_CURRENT reuses a matching PendingIntent and replaces its extras; the
        // separate request codes keep the launch, refresh, eye and calendar intents apart.
        return  PendingIntent.getActivity(context, REQUEST_MAIN, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private static PendingIntent makeRefreshPendingIntent(Context context) {
        // The intent targets this provider explicitly, so the broadcast reaches onReceive with
        // ACTION_UPDATE_CALENDAR.
        Intent intent = new Intent(context, CalendarWidgetProvider.class);
        intent.setAction(ACTION_UPDATE_CALENDAR);

        return PendingIntent.getBroadcast(context, REQUEST_REFRESH, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private static PendingIntent makeEyePendingIntent(Context context) {
        // Like the refresh intent, this is an explicit broadcast back to this provider, routed by
        // ACTION_EYE.
        Intent intent = new Intent(context, CalendarWidgetProvider.class);
        intent.setAction(ACTION_EYE);

        return PendingIntent.getBroadcast(context, REQUEST_EYE, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private static PendingIntent makeLoginPendingIntent(Context context) {
        // Opens LoginActivity from a logged-out widget.
        Intent intent = new Intent(context, LoginActivity.class);
        return PendingIntent.getActivity(context, REQUEST_MAIN, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * getActivities starts CalendarActivity on top of MainActivity, so pressing Back from the
     * calendar returns to the main screen. FLAG_ACTIVITY_NEW_TASK on the first intent is needed
     * because the start comes from outside an activity.
     */
    private static PendingIntent makeCalendarPendingIntent(Context context) {
        Intent mainIntent = new Intent(context, MainActivity.class);
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Intent calendarIntent = new Intent(context, CalendarActivity.class);

        return PendingIntent.getActivities(context, REQUEST_CALENDAR,
                new Intent[]{mainIntent, calendarIntent}, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * When the user is logged out, it redraws from stored state and makes no request. Otherwise it
     * shows the spinner and requests the amounts for the given range. The spinner is hidden again
     * on success and on server error.
     */
    private static void fetchDayInMonthData(final Context context,
                                            SimpleCalendar beginDate, SimpleCalendar endDate) {
        if (!User.isLogin()) {
            resetWidget(context);
            return;
        }
        showProgressBar(context, true);
        RequestHelper.getRequest("https://app.invest.example/app/bid/period_day_repay",
                new TypeReference<HttpResult<List<DaySummary>>>() {
                    {
                        if (Build.VERSION.SDK_INT < 21) {
                            try {
                                System.out.println(Hack.class);
                            } catch (Throwable e) {
                            }
                        }
                    }
                },
                new SimpleCallback<HttpResult<List<DaySummary>>>() {
                    {
                        if (Build.VERSION.SDK_INT < 21) {
                            try {
                                System.out.println(Hack.class);
                            } catch (Throwable e) {
                            }
                        }
                    }

                    @Override
                    public void onResponseSuccessful(HttpResult<List<DaySummary>> response) {
                        showProgressBar(context, false);
                        // A nonzero error code shows a toast and leaves the widget as it was last
                        // drawn.
                        if (response.getErrorCode() == 0) {
                            List<DaySummary> daySummaryList = response.getData();
                            // The sum covers every returned entry, e.g. entries of 100 and 250
                            // cents give 350. This value is displayed and saved as the seven-day
                            // total.
                            long weeksSum = 0;
                            for (DaySummary daySummary : daySummaryList) {
                                weeksSum += daySummary.getAmount();
                            }
                            List<DaySummary> newList = processData(daySummaryList);
                            updateDateState(context, newList, weeksSum);
                        } else {
                            toastErrorMessage();
                        }
                    }

                    @Override
                    protected void processErrorCode() {
                    }

                    @Override
                    public void onServerError() {
                        showProgressBar(context, false);
                    }

                }).addParameter("beginDate", beginDate.toDate())
                .addParameter("endDate", endDate.toDate()).enqueue();
    }


    /**
     * For each cell, it takes the first response entry whose dayInMonth parses to the cell's day
     * number; a cell with no match gets a new DaySummary with amount 0. The result therefore has
     * one entry per cell, in cell order. For example, with cells 30, 31, 1, … and one entry "1",
     * only the third cell gets data. A non-numeric dayInMonth makes parseInt throw
     * NumberFormatException.
     */
    private static List<DaySummary> processData(List<DaySummary> respons) {
        List<DaySummary> newList = new ArrayList<DaySummary>(NUM_CELLS);
        for (SimpleCalendar cell : sDates) {
            boolean find = false;
            for (DaySummary daySummary : respons) {
                int dayInMonth = Integer.parseInt(daySummary.getDayInMonth());
                if (cell.getDay() == dayInMonth) {
                    newList.add(daySummary);
                    find = true;
                    break;
                }
            }
            if (!find) {
                DaySummary daySummary = new DaySummary();
                daySummary.setAmount(0);
                newList.add(daySummary);
            }
        }
        return newList;
    }

    /**
     * Swaps the spinner and the refresh button on every instance with partial updates, so the
     * calendar views stay as they are.
     */
    private static void showProgressBar(Context context, boolean show) {
        // There may be multiple widgets active, so update all of them
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        int[] appWidgetIds = getAppWidgetIds(context);
        final int N = appWidgetIds.length;
        // Perform this loop procedure for each App Widget that belongs to this provider
        for (int i = 0; i < N; i++) {
            int appWidgetId = appWidgetIds[i];
            RemoteViews views = makeRemoteViews(context);
            if (show) {
                views.setViewVisibility(R.id.progress_bar, View.VISIBLE);
                views.setViewVisibility(R.id.refresh, View.GONE);
            } else {
                views.setViewVisibility(R.id.progress_bar, View.GONE);
                views.setViewVisibility(R.id.refresh, View.VISIBLE);
            }
            appWidgetManager.partiallyUpdateAppWidget(appWidgetId, views);
        }
    }

    /**
     * Returns the ids of every placed instance of this provider. The array is empty when none are
     * placed, so the update loops do nothing.
     */
    private static int[] getAppWidgetIds(Context context) {
        // There may be multiple widgets active, so update all of them
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        ComponentName thisWidget = new ComponentName(context, CalendarWidgetProvider.class.getName());
        return appWidgetManager.getAppWidgetIds(thisWidget);
    }

    @SuppressWarnings("deprecation")
    private static void initColors(Context context) {
        Resources resources = context.getResources();
        sNormalColor = resources.getColor(R.color.first_text);
        sInvestColor = resources.getColor(R.color.main_blue);
    }

    /**
     * Builds seven consecutive days starting today. A day past the month's length rolls into the
     * next month: with today the 29th of a 30-day month, i=2 gives 31 > 30, so day 1 of month+1.
     * The weekday adds i to today's DAY_OF_WEEK and wraps past 7: Friday (6) plus 3 gives 9, then
     * 2, which is Monday.
     */
    private static SimpleCalendar[] makeCalendars() {
        SimpleCalendar showDate = new SimpleCalendar();
        Calendar today = Calendar.getInstance(Locale.getDefault());
        int monthDay = today.get(Calendar.DATE);
        int currentMonthDays = SimpleCalendar.getMonthDays(showDate.getYear(), showDate.getMonth());
        SimpleCalendar[] dates = new SimpleCalendar[7];
        for (int i = 0; i < 7; i++) {
            int date = i + monthDay;
            SimpleCalendar calendar;
            if (date > currentMonthDays) {
                calendar = new SimpleCalendar(showDate.getYear(), showDate.getMonth() + 1,
                        date - currentMonthDays);
            } else {
                calendar = SimpleCalendar.modifyDayForObject(showDate,date);
            }
            int dayOfWeek = today.get(Calendar.DAY_OF_WEEK) + i;
            if (dayOfWeek > 7) {
                dayOfWeek = dayOfWeek - 7;
            }
            calendar.setDayOfWeek(dayOfWeek);
            dates[i] = calendar;
        }
        return dates;
    }


    /**
     * Any state other than DAY or DUSK falls through to the night background.
     */
    private static @DrawableRes int getHeaderBg(DayState dayState) {
        return dayState == DayState.DAY
                ? R.drawable.app_widget_calendar_header_day_bg
                : dayState == DayState.DUSK
                        ? R.drawable.app_widget_calendar_header_dusk_bg
                        : R.drawable.app_widget_calendar_header_night_bg;
    }

    /**
     * The hour comes from the "HH" pattern, 0 to 23; e.g. 19 gives DUSK, while 20 and 5 give
     * NIGHT.
     */
    private static DayState getDayState() {
        // 6:00~16:59 白天
        // 17:00~19:59 黄昏
        // 20:00~5:59 黑夜
        SimpleDateFormat sdf = AppHelper.getSdf("HH");
        int hour = Integer.parseInt(sdf.format(new Date()));
        return hour >= 6 && hour < 17
                ? DayState.DAY
                : hour >= 17 && hour < 20
                        ? DayState.DUSK
                        : DayState.NIGHT;
    }
}
