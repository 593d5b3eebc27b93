/*
 * Drives the money screens reached from the account tab (assets, fund statement and frozen
 * withdrawals) against the server state from StubServerTestBase. accountTab signs in, starts the
 * app and selects the account tab; the tests then read screen texts and compare them with the
 * server's account through account(), where amounts are kept in hundredths, so 12,345.67 is
 * 1234567. list measures and lays out a fragment's list so that its rows exist before texts or
 * find read them. clickText taps RecyclerView rows with synthetic touches, and bankPage runs the
 * bank page's answer back into the app's JavaScript bridge.
 */
package com.ralriren.investment.old.android.ui.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralriren.investment.old.android.R;
import com.ralriren.investment.old.android.StubServerTestBase;
import com.ralriren.investment.old.android.ui.main.MainActivity;
import com.ralriren.investment.old.android.ui.web.JsCommunication;
import com.ralriren.investment.old.android.widget.ClearableEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The money jobs from the account tab: assets, statement, frozen funds. */
@RunWith(RobolectricTestRunner.class)
public class MoneyJobsTest extends StubServerTestBase {

    @Test
    public void myAssetsShowTheCapitalByPartAndChartTheEarnings() throws Exception {
        MainActivity main = accountTab();
        main.findViewById(R.id.total_layout).performClick();
        Activity money = next(main);
        assertTrue(texts(money).toString(), texts(money).containsAll(Arrays.asList(
                "27,545.67", "15,000.00", "200.00", "12,345.67", "595.00", "897.50")));
        // Bar heights must keep the ratio of earned to expected earnings: with an expected bar of
        // 300 px the earned bar is 300 × 595 / 897.5 ≈ 198.9, within 1 px.
        int earned = money.findViewById(R.id.all_gain_amount_bar).getLayoutParams().height;
        int expected = money.findViewById(R.id.will_gain_interest_bar).getLayoutParams().height;
        assertTrue(earned + " / " + expected, expected > 0 && Math.abs(earned - expected * 595 / 897.5) <= 1);
        // The labels under the bars, not over them.
        assertTrue(money.findViewById(R.id.all_gain_amount_layout).getTop() >= money.findViewById(R.id.x_axis).getBottom());
        // The tip opens a DialogFragment whose texts tipTexts reads.
        money.findViewById(R.id.all_gain_amount_tip_layout).performClick();
        settle();
        assertTrue(tipTexts(money).toString(), tipTexts(money).contains("已到账的出借收益共595.00元"));
        money.findViewById(R.id.recharge).performClick();
        settle();
        assertEquals("com.ralriren.investment.old.android.ui.pay.RechargeActivity",
                shadowOf(money).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theStatementListsAWithdrawalByMonthAndExplainsTheBalance() throws Exception {
        MainActivity main = accountTab();
        main.findViewById(R.id.withdrawal).performClick();
        settle();
        Activity withdraw = next(main);
        ((ClearableEditText) withdraw.findViewById(R.id.amount)).getInputEditText().setText("100");
        withdraw.findViewById(R.id.confirm_cash_withdrawal).performClick();
        settle();
        // clickText returns the account activity, so next picks up the statement screen it
        // started.
        Activity statement = next(clickText(main, "资金记录"));
        // Called for its layout step only, so the statement rows are built before texts reads
        // them.
        list(statement, MoneyDetailFragment.class);
        List<String> texts = texts(statement);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList(
                "取现申请", "-100.00", "余额：12,245.67", "充值", "+12,545.67", "出借", "-10,000.00", "稳盈12个月")));
        // Newer entries come first, so the withdrawal is listed above the earlier recharge.
        assertTrue(texts.toString(), texts.indexOf("-100.00") < texts.indexOf("+12,545.67"));
        shadowOf(statement).clickMenuItem(R.id.action_tip);
        settle();
        assertTrue(tipTexts(statement).toString(), tipTexts(statement).contains("余额为该笔资金变动后的账户可用余额"));
    }

    @Test
    public void continueAPendingWithdrawalOnTheBankPage() throws Exception {
        MainActivity main = accountTab();
        main.findViewById(R.id.withdrawal).performClick();
        settle();
        Activity withdraw = next(main);
        // The announcement link on the withdrawal screen opens the frozen records.
        withdraw.findViewById(R.id.announcement).performClick();
        Activity records = next(withdraw);
        View list = frozenList(records);
        assertTrue(texts(records).toString(), texts(records).containsAll(Arrays.asList("取现冻结", "200.00元", "继续取现", "撤销取现")));
        find(list, "继续取现").performClick();
        settle();
        Intent webIntent = shadowOf(records).getNextStartedActivity();
        // open starts the bank web activity from the intent the records screen fired.
        Activity web = open(webIntent);
        bankPage(web, "submit=ok");
        // The web activity's result is handed back to the records screen as if it had finished.
        shadowOf(records).receiveResult(webIntent, shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());
        settle();
        // Frozen drops to 0 and the balance stays at 1234567 (12,345.67), since the frozen 200.00
        // leaves the account.
        assertEquals(0, account().getLongValue("frozen"));
        assertEquals(1234567, account().getLongValue("balance"));
        assertEquals(null, find(frozenList(records), "继续取现"));
    }

    @Test
    public void cancelAnAbandonedWithdrawalGivesTheMoneyBack() throws Exception {
        MainActivity main = accountTab();
        main.findViewById(R.id.withdrawal).performClick();
        settle();
        Activity withdraw = next(main);
        ((ClearableEditText) withdraw.findViewById(R.id.amount)).getInputEditText().setText("300");
        withdraw.findViewById(R.id.confirm_cash_withdrawal).performClick();
        settle();
        // The bank page is taken from the queue and never completed, so the 300.00 stays frozen.
        shadowOf(withdraw).getNextStartedActivity();
        Activity records = next(clickText(main, "资金记录"));
        ((ViewPager) records.findViewById(R.id.pager)).setCurrentItem(1);
        settle();
        View list = frozenList(records);
        assertTrue(texts(records).toString(), texts(records).containsAll(Arrays.asList("300.00元", "200.00元")));
        // find returns the first visible match in depth-first order; the dialog text shows that it
        // belongs to the 300.00 record.
        find(list, "撤销取现").performClick();
        assertEquals("撤销后冻结的300.00元将回到可用余额", dialogMessage());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("撤销取现成功\n资金已回到您的示例平台账户", ShadowToast.getTextOfLatestToast());
        assertEquals(1234567, account().getLongValue("balance"));
        // After the cancel only the older 200.00 (20000) is still frozen, and the 300.00 is back
        // in the balance.
        assertEquals(20000, account().getLongValue("frozen"));
        assertEquals(null, find(frozenList(records), "300.00元"));
        // The cancel is also written as the last entry of the pay account's statement.
        JSONArray statement = server.getState().data().getJSONObject("payAccounts").getJSONObject("10001").getJSONArray("statement");
        assertEquals("撤销取现", statement.getJSONObject(statement.size() - 1).getString("businessType"));
    }

    @Test
    public void cancellingAWithdrawalTheBankHasPaidOutShowsWhy() throws Exception {
        MainActivity main = accountTab();
        Activity records = next(clickText(main, "资金记录"));
        ((ViewPager) records.findViewById(R.id.pager)).setCurrentItem(1);
        settle();
        View list = frozenList(records);
        // With the withdrawals cleared on the server, the cancel request fails and the dialog
        // gives the reason; the balance does not change.
        server.getState().data().getJSONObject("payAccounts").getJSONObject("10001").getJSONArray("withdrawals").clear();
        find(list, "撤销取现").performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("该笔取现已处理，无法撤销", dialogMessage());
        assertEquals(1234567, account().getLongValue("balance"));
    }

    private MainActivity accountTab() throws Exception {
        signIn();
        MainActivity main = startApp();
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(2).select();
        settle();
        return main;
    }

    private JSONObject account() {
        return server.getState().userByMobile("13800000001").getJSONObject("account");
    }

    private static View frozenList(Activity records) {
        return list(records, MoneyFreezeRecordFragment.class);
    }

    /** The list of the tab, laid out whole. */
    private static View list(Activity records, Class<? extends Fragment> tab) {
        // Takes the first fragment of the given class; an exact 1080 × 4000 measure and layout
        // makes the list create its rows.
        for (Fragment fragment : ((android.support.v4.app.FragmentActivity) records).getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(fragment)) {
                View list = fragment.getView().findViewById(R.id.list);
                list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
                list.layout(0, 0, 1080, 4000);
                return list;
            }
        }
        throw new AssertionError("no tab " + tab);
    }

    /** The texts of the tip dialog shown over the screen. */
    private static List<String> tipTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        for (Fragment fragment : ((android.support.v4.app.FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            // Only dialog fragments that currently have a dialog are read, which leaves out the
            // screen's own fragments.
            if (fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() != null) {
                collect(((DialogFragment) fragment).getDialog().getWindow().getDecorView(), texts);
            }
        }
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // Collects texts depth-first, in the order the views sit in the tree.
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // android.R.id.message is the platform's message view in an alert dialog.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** Taps the list row that shows the text. */
    private static Activity clickText(Activity activity, String text) throws Exception {
        View row = find(activity.getWindow().getDecorView(), text);
        // Climbs from the matched text to the child of the RecyclerView that holds it, since that
        // child is the row.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        RecyclerView list = (RecyclerView) row.getParent();
        long now = SystemClock.uptimeMillis();
        // A down and an up 50 ms apart, 5 px inside the row's top-left corner, reach the
        // RecyclerView as a tap on that row.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, row.getLeft() + 5, row.getTop() + 5, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, row.getLeft() + 5, row.getTop() + 5, 0));
        settle();
        return activity;
    }

    private static View find(View view, String text) {
        // Matches only visible TextViews with exactly this text and returns the first one in
        // depth-first order, or null.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The user answers the bank's page; the page calls the app's bridge with the result. */
    private static void bankPage(Activity web, String answer) throws Exception {
        String html;
        // The answer is appended with "&", so the page URL in the intent's url extra must already
        // carry a query string.
        try (InputStream in = new URL(web.getIntent().getStringExtra("url") + "&" + answer).openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // The greedy group takes everything between the first hxCallback(' and the last ') on the
        // line, and it goes unchanged to the bridge's hxCallback.
        Matcher call = Pattern.compile("hxCallback\\('(.*)'\\)").matcher(html);
        assertTrue(html, call.find());
        WebView view = web.findViewById(R.id.web_view);
        ((JsCommunication) shadowOf(view).getJavascriptInterface("JsCommunication")).hxCallback(call.group(1));
        settle();
    }
}
