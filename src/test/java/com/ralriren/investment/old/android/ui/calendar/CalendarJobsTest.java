/*
 * Exercises the repayment calendar against the stub server's repay plans. It covers the to-receive
 * and received tabs, moving between months by arrows and picker, day taps, opening a repayment's
 * detail, retrying after a failed load, and the home-screen widget with its configure screen.
 * openCalendar signs in, switches to the account tab, taps the calendar row and waits for the
 * first tab's list to fill. The helpers find each tab's fragment, list and labels and tap inside
 * its MonthView. Expected titles and the widget plan's month are worked out from NOW.
 */
package com.ralriren.investment.old.android.ui.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.ralriren.investment.old.android.R;
import com.ralriren.investment.old.android.StubServerTestBase;
import com.ralriren.investment.old.android.ui.CalendarActivity;
import com.ralriren.investment.old.android.ui.calendar.entity.DayItem;
import com.ralriren.investment.old.android.ui.investment.DepositMoneyDetailActivity;
import com.ralriren.investment.old.android.ui.investment.InvestmentDetailActivity;
import com.ralriren.investment.old.android.ui.main.MainActivity;
import com.ralriren.investment.old.android.utils.BusinessHelper;
import com.ralriren.investment.old.android.utils.SimpleCalendar;
import com.ralriren.investment.old.android.widget.MonthView;

import android.appwidget.AppWidgetManager;
import android.widget.RemoteViews;

import com.alibaba.fastjson.JSONObject;
import com.ralriren.investment.old.android.component.widget.CalendarCheckActivity;
import com.ralriren.investment.old.android.component.widget.CalendarWidgetProvider;
import com.ralriren.investment.old.android.ui.passport.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowToast;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.YearMonth;

/** The repayment calendar from the account tab's calendar row. */
@RunWith(RobolectricTestRunner.class)
public class CalendarJobsTest extends StubServerTestBase {

    /**
     * This is the current month, taken once when the class loads. Titles and the widget plan's
     * month offset are computed from it.
     */
    private static final YearMonth NOW = YearMonth.now();

    /** Signed in, the app started; the account tab's "回款日历" row opens the calendar. */
    private CalendarActivity openCalendar() throws Exception {
        signIn();
        MainActivity main = startApp();
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(2).select();
        settle();
        return calendarRow(main);
    }

    private CalendarActivity calendarRow(MainActivity main) throws Exception {
        tapRow(main.findViewById(R.id.recycler_view), "回款日历");
        CalendarActivity calendar = next(main);
        // The list's header is the calendar itself, so a count above the header count means at
        // least one repayment row has loaded.
        idleUntil(() -> list(calendar, 0).getCount() > list(calendar, 0).getHeaderViewsCount());
        return calendar;
    }

    /** A tap on the list's row that shows the text. */
    private static void tapRow(View recycler, String text) throws Exception {
        // Only children currently attached to the recycler are scanned, so the wanted row must
        // already be laid out.
        ViewGroup list = (ViewGroup) recycler;
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // A row matches only if its subtree holds a TextView and one TextView's text equals
            // the wanted text exactly.
            if (find(row, TextView.class) != null && hasText(row, text)) {
                // This calls the one-argument tapRow overload, not this method.
                tapRow(row);
                settle();
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    private static boolean hasText(View view, String text) {
        // contentEquals compares against the CharSequence from getText directly and requires an
        // exact match.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        // The instanceof check in the loop condition stops the loop at once for leaf views, so
        // only groups are searched further.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    private static boolean clickText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            // Walks up from the matching text through its parents, clicking each until one handles
            // the click. performClick returns true only when an OnClickListener ran, so a label
            // without a listener passes the click to its container.
            for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
                if (v.performClick()) {
                    return true;
                }
            }
        }
        // The search goes depth first and stops at the first match that some ancestor handled.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (clickText(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    private static BaseCalendarFragment tab(CalendarActivity calendar, int index) {
        for (Fragment f : calendar.getSupportFragmentManager().getFragments()) {
            // Index 0 selects the to-receive fragment and any other index selects the received
            // one, whatever order the manager lists them in.
            if (index == 0 ? f instanceof UnreceivedCalendarFragment : f instanceof ReceivedCalendarFragment) {
                return (BaseCalendarFragment) f;
            }
        }
        throw new AssertionError("no tab " + index);
    }

    private static ListView list(CalendarActivity calendar, int tab) {
        return (ListView) tab(calendar, tab).getView().findViewById(R.id.list);
    }

    private static String text(CalendarActivity calendar, int tab, int id) {
        return ((TextView) tab(calendar, tab).getView().findViewById(id)).getText().toString();
    }

    private static DayItem.Item item(ListView list, int index) {
        // Positions before the header count belong to the calendar header, so item 0 is the first
        // repayment row.
        return (DayItem.Item) list.getItemAtPosition(list.getHeaderViewsCount() + index);
    }

    private static int items(ListView list) {
        // Zero means only the header is shown, as in an empty month.
        return list.getCount() - list.getHeaderViewsCount();
    }

    private static String yuan(long cents) {
        // Amounts are given in cents and formatted by the app's own helper, so the expectations
        // match the screen's formatting.
        return BusinessHelper.formatAmountCent2Yuan(cents);
    }

    private static String title(YearMonth month) {
        // Builds the header title from a four-digit year and a zero-padded month; for example,
        // year Y and month 3 give "Y年03月".
        return String.format("%d年%02d月", month.getYear(), month.getMonthValue());
    }

    /** Taps the day's cell on the month page shown. */
    private static void tapDay(CalendarActivity calendar, int tab, SimpleCalendar day) throws Exception {
        MonthView month = null;
        // Each month page is a child fragment of the tab. Only the page whose MonthView position
        // equals the pager's current item is the one on screen.
        for (Fragment page : tab(calendar, tab).getChildFragmentManager().getFragments()) {
            if (page instanceof CalendarFragment && page.getView() != null) {
                MonthView candidate = find(page.getView(), MonthView.class);
                int shown = ((android.support.v4.view.ViewPager) tab(calendar, tab).getView().findViewById(R.id.pager)).getCurrentItem();
                if (candidate.mPosition == shown) {
                    month = candidate;
                }
            }
        }
        // If no attached page matches the pager's current item, month stays null and this line
        // throws.
        com.ralriren.investment.old.android.widget.CalendarView.Point point = month.getDayCoordinate(day);
        int[] origin = new int[2];
        month.getLocationOnScreen(origin);
        // Subtracting the view's on-screen origin makes the cell position local to the MonthView,
        // and adding half the cell size aims at its centre. For example, a cell at x 300 with
        // width 100 and origin 0 gives x 350.
        float x = point.getX() - origin[0] + point.getWidth() / 2f;
        float y = point.getY() - origin[1] + point.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // Both events share one down time and the same point, and the up comes 50 ms later, so
        // they form a single short tap.
        month.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        month.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        settle();
    }

    @Test
    public void toReceiveTabShowsTheMonthAndTheTappedDay() throws Exception {
        CalendarActivity calendar = openCalendar();
        ListView list = list(calendar, 0);
        assertEquals(title(NOW), text(calendar, 0, R.id.calendar_title));
        // this month: an overdue transfer on the 1st, a loan and a deposit on the 28th
        assertEquals("当月待收回款" + yuan(54000 + 92333 + 101500) + "元", text(calendar, 0, R.id.total_amount));
        assertEquals(3, items(list));
        assertEquals("转让-稳盈12个月", item(list, 0).getTitle());
        assertEquals(1, item(list, 0).getIsDelay());
        assertTrue(texts(calendar).contains(yuan(54000)));
        // the calendar above the list is its header: a tap on it opens no repayment
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertNull(shadowOf(calendar).getNextStartedActivity());

        tapDay(calendar, 0, new SimpleCalendar(NOW.getYear(), NOW.getMonthValue(), 28));
        // The day tap reloads the list for that day only, so the test waits for the two repayments
        // due on the 28th.
        idleUntil(() -> items(list) == 2);
        // The day total is 92333 + 101500 = 193833 cents, and the label switches from the month
        // wording to the day wording.
        assertEquals("当日待收回款" + yuan(92333 + 101500) + "元", text(calendar, 0, R.id.total_amount));
        assertEquals(2, items(list));
    }

    @Test
    public void receivedTabShowsWhatCameInLastMonth() throws Exception {
        CalendarActivity calendar = openCalendar();
        clickText(calendar.findViewById(R.id.indicator), "已收回款");
        settle();
        // The second tab's fragment view exists only after the switch, so the test waits for both
        // the view and a filled-in title.
        idleUntil(() -> tab(calendar, 1).getView() != null && text(calendar, 1, R.id.calendar_title).length() > 0);
        // this month nothing came in yet; the left arrow goes to last month
        assertEquals(title(NOW), text(calendar, 1, R.id.calendar_title));
        assertEquals(0, items(list(calendar, 1)));
        // The left arrow moves one month back, to the month that holds the two received
        // repayments.
        tab(calendar, 1).getView().findViewById(R.id.arrow_left).performClick();
        ListView list = list(calendar, 1);
        idleUntil(() -> items(list) == 2);
        assertEquals(title(NOW.minusMonths(1)), text(calendar, 1, R.id.calendar_title));
        assertEquals(2, items(list));
        assertEquals("定期宝3个月", item(list, 0).getTitle());
        assertEquals(2, item(list, 0).getIsDelay());
        assertEquals("已收", item(list, 1).getAmountStatus());
    }

    @Test
    public void arrowsAndThePickerMoveBetweenMonthsAndAnItemOpensItsDetail() throws Exception {
        CalendarActivity calendar = openCalendar();
        ListView list = list(calendar, 0);
        View root = tab(calendar, 0).getView();
        // the first month has no left arrow
        assertEquals(View.GONE, root.findViewById(R.id.arrow_left).getVisibility());

        root.findViewById(R.id.arrow_right).performClick();
        // Next month holds only the 92333-cent repayment.
        idleUntil(() -> items(list) == 1);
        assertEquals(title(NOW.plusMonths(1)), text(calendar, 0, R.id.calendar_title));
        assertEquals("当月待收回款" + yuan(92333) + "元", text(calendar, 0, R.id.total_amount));

        // the month between two repayments is there, and empty
        root.findViewById(R.id.arrow_right).performClick();
        // Two months ahead lies between repayments; it is still shown, with no rows and a zero
        // total.
        idleUntil(() -> items(list) == 0);
        assertEquals("当月待收回款0.00元", text(calendar, 0, R.id.total_amount));

        root.findViewById(R.id.calendar_month_title_layout).performClick();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        NumberPicker months = (NumberPicker) picker.findViewById(R.id.month);
        // The month picker's lowest value is the current month, so confirming returns to NOW and
        // its three items.
        months.setValue(months.getMinValue());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> items(list) == 3);
        assertEquals(title(NOW), text(calendar, 0, R.id.calendar_title));

        // Header count plus 1 is the second repayment, the loan. The view passed is just the first
        // child; only the position picks the item.
        list.performItemClick(list.getChildAt(0), list.getHeaderViewsCount() + 1, 0);
        Intent loan = shadowOf(calendar).getNextStartedActivity();
        assertEquals(InvestmentDetailActivity.class.getName(), loan.getComponent().getClassName());
        assertEquals(1002L, loan.getLongExtra("bid", 0));
        assertEquals("sbd", loan.getStringExtra("bidType"));
        // Header count plus 2 is the deposit, which opens the deposit detail screen instead.
        list.performItemClick(list.getChildAt(0), list.getHeaderViewsCount() + 2, 0);
        Intent deposit = shadowOf(calendar).getNextStartedActivity();
        assertEquals(DepositMoneyDetailActivity.class.getName(), deposit.getComponent().getClassName());
        assertEquals(3001L, deposit.getLongExtra("bid", 0));
    }

    @Test
    public void aFailedLoadOffersARetryThatLoadsTheCalendar() throws Exception {
        signIn();
        MainActivity main = startApp();
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(2).select();
        settle();
        // Maintenance is switched on before the row is tapped, so the calendar's first load fails.
        server.getState().setMaintenance("系统维护中");
        tapRow(main.findViewById(R.id.recycler_view), "回款日历");
        CalendarActivity calendar = next(main);
        View retry = tab(calendar, 0).getView().findViewById(R.id.load_error_layout);
        assertEquals("加载失败，点击重试", ((TextView) retry).getText().toString());
        // The maintenance notice is started from the application rather than the calendar, and it
        // carries the server's message.
        Intent downtime = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("系统维护中", downtime.getStringExtra("message"));

        server.getState().setMaintenance(null);
        retry.performClick();
        ListView list = list(calendar, 0);
        idleUntil(() -> items(list) == 3);
        // After the reload, the error layout is gone from the tab's view, so the lookup finds
        // nothing.
        assertEquals(null, tab(calendar, 0).getView().findViewById(R.id.load_error_layout));
        assertEquals(3, items(list));
    }

    /** The launcher's part as widget host: partial updates reach the placed widget's view too. */
    @Implements(AppWidgetManager.class)
    public static class HostShadow extends ShadowAppWidgetManager {
        /**
         * Reapplying the RemoteViews onto the view the shadow keeps for this id lets the tests see
         * partial updates through getViewFor.
         */
        @Implementation
        protected void partiallyUpdateAppWidget(int appWidgetId, RemoteViews views) {
            views.reapply(RuntimeEnvironment.getApplication(), getViewFor(appWidgetId));
        }
    }

    private static String shown(View widget, int id) {
        return ((TextView) widget.findViewById(id)).getText().toString();
    }

    @Test
    @Config(shadows = HostShadow.class)
    public void theWidgetShowsTheWeekAndItsTapsOpenTheCalendar() throws Exception {
        signIn();
        startApp();
        // a repayment comes due in two days
        java.time.LocalDate due = java.time.LocalDate.now().plusDays(2);
        JSONObject plan = new JSONObject();
        plan.put("bidId", 1002);
        plan.put("title", "稳盈12个月");
        // The plan's month is an offset from NOW: 0 when the due day falls in this month, 1 when
        // two days ahead crosses into the next. For example, from the 30th of a 30-day month, the
        // due day is the 2nd, so month is 1 and day is 2.
        plan.put("month", (int) java.time.temporal.ChronoUnit.MONTHS.between(NOW, YearMonth.from(due)));
        plan.put("day", due.getDayOfMonth());
        // Principal 10000 plus interest 500 gives the 10500 that the eye later shows.
        plan.put("principal", 10000);
        plan.put("interest", 500);
        plan.put("status", "due");
        // The plan is added to the test user's repay plans before the widget first loads.
        server.getState().userByMobile("13800000001").getJSONArray("repayPlans").add(plan);

        // the launcher places the widget and opens its configure screen
        ShadowAppWidgetManager host = shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));
        int id = host.createWidget(CalendarWidgetProvider.class, R.layout.app_widget_calendar);
        Intent configure = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        CalendarCheckActivity check = Robolectric.buildActivity(CalendarCheckActivity.class, configure).setup().get();
        assertTrue(check.isFinishing());
        // A signed-in user passes the configure screen, which returns RESULT_OK with the same
        // widget id.
        assertEquals(Activity.RESULT_OK, shadowOf(check).getResultCode());
        assertEquals(id, shadowOf(check).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
        View widget = host.getViewFor(id);
        // The widget loads asynchronously; once the third day's dot appears, the plan has been
        // drawn.
        idleUntil(() -> widget.findViewById(R.id.dot_3).getVisibility() == View.VISIBLE);

        assertEquals(String.valueOf(java.time.LocalDate.now().getDayOfMonth()), shown(widget, R.id.day_of_week_1_date));
        assertEquals(String.valueOf(due.getDayOfMonth()), shown(widget, R.id.day_of_week_3_date));
        assertEquals(View.VISIBLE, widget.findViewById(R.id.dot_3).getVisibility());
        assertEquals(View.GONE, widget.findViewById(R.id.dot_2).getVisibility());
        assertEquals(View.GONE, widget.findViewById(R.id.launch).getVisibility());
        // The amount stays masked until the eye action arrives.
        assertEquals("****", shown(widget, R.id.expected_amount));

        // the eye shows the seven days' sum; a tap on a day opens the app at the calendar
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(RuntimeEnvironment.getApplication(), CalendarWidgetProvider.class)
                .setAction("huli.investment.appwidget.action.EYE"));
        settle();
        assertEquals(yuan(10500) + "元", shown(widget, R.id.expected_amount));
        // the repayment grows; the refresh button shows the new sum
        plan.put("principal", 20000);
        widget.findViewById(R.id.refresh).performClick();
        idleUntil(() -> shown(widget, R.id.expected_amount).equals(yuan(20500) + "元"));
        assertEquals(yuan(20500) + "元", shown(widget, R.id.expected_amount));
        // Tapping the third day, which holds the repayment, launches the app.
        widget.findViewById(R.id.date_layout_3).performClick();
        // the app opens at the calendar, over its main screen
        Intent calendar = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CalendarActivity.class.getName(), calendar.getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        CalendarActivity opened = open(calendar);
        idleUntil(() -> items(list(opened, 0)) > 0);
        assertEquals(title(NOW), text(opened, 0, R.id.calendar_title));
    }

    @Test
    @Config(shadows = HostShadow.class)
    public void signedOutTheWidgetAsksForALoginAndItsCheckScreenRefuses() throws Exception {
        // There is no signIn, so both the widget and its configure screen see a signed-out user.
        startApp();
        ShadowAppWidgetManager host = shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));
        int id = host.createWidget(CalendarWidgetProvider.class, R.layout.app_widget_calendar);
        settle();
        View widget = host.getViewFor(id);
        assertEquals(View.VISIBLE, widget.findViewById(R.id.login_layout).getVisibility());
        assertEquals(View.GONE, widget.findViewById(R.id.refresh).getVisibility());

        Intent configure = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        ActivityController<CalendarCheckActivity> check = Robolectric.buildActivity(CalendarCheckActivity.class, configure).setup();
        // The configure screen asks for a login by starting LoginActivity for a result.
        org.robolectric.shadows.ShadowActivity.IntentForResult login = shadowOf(check.get()).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        // the user backs out of the login
        shadowOf(check.get()).receiveResult(login.intent, Activity.RESULT_CANCELED, null);
        assertEquals("未登录用户无法使用", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(check.get()).getResultCode());
        assertTrue(check.get().isFinishing());
    }
}
