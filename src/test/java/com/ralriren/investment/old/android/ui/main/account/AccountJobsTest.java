/*
 * Drives the account tab of the main screen for a signed-in user against the stub server: its
 * feature rows, the asset header, the recharge and withdrawal buttons, and log out. accountTab()
 * starts the app and selects the third tab; account() and chart() find the MyAccountFragment and
 * its current child fragment, which holds the header. clickRow() hands a row to the fragment's own
 * item handler. The user's server record is edited between taps to change the path a button takes,
 * and results are read from started intents, the latest dialog and the fragment manager.
 */
package com.ralriren.investment.old.android.ui.main.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ralriren.investment.old.android.R;
import com.ralriren.investment.old.android.StubServerTestBase;
import com.ralriren.investment.old.android.entity.user.User;
import com.ralriren.investment.old.android.ui.main.MainActivity;
import com.ralriren.investment.old.android.ui.pay.CashWithdrawalActivity;
import com.ralriren.investment.old.android.ui.pay.RechargeActivity;
import com.ralriren.investment.old.android.ui.web.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The account tab: its rows, asset header, money buttons and log out. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest extends StubServerTestBase {

    @Test
    public void featureRowsFromTheServerOpenTheirScreens() throws Exception {
        signIn();
        MainActivity main = accountTab();
        // The rows come from the server, and each title must appear somewhere on the screen.
        assertTrue(texts(main).containsAll(Arrays.asList("我的资产", "我的出借", "资金记录", "回款日历", "我的福利",
                "积分商城", "签到领积分", "安全中心", "消息中心", "帮助中心")));

        clickRow(main, "我的出借");
        Intent investments = shadowOf(main).getNextStartedActivity();
        assertEquals("com.ralriren.investment.old.android.ui.investment.MyInvestmentActivity",
                investments.getComponent().getClassName());
        clickRow(main, "帮助中心");
        Intent help = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), help.getComponent().getClassName());
        assertEquals("https://m.lender.example/#/helpCenter", help.getStringExtra("url"));
        assertEquals("帮助中心", help.getStringExtra("title"));
        // A group header leads nowhere.
        clickRow(main, "服务");
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void assetHeaderShowsTheAccountAndTheEyeHidesTheAmounts() throws Exception {
        signIn();
        MainActivity main = accountTab();
        // Two seconds of clock time let timed updates of the header finish before the amounts are
        // read.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        View header = chart(main).getView();
        assertEquals("12,345.67", text(header, R.id.available_amount));
        assertEquals("27,545.67", text(header, R.id.total));
        assertEquals("595.00", text(header, R.id.already_earn));
        assertEquals("897.50", text(header, R.id.expect));
        assertEquals("4个卡券可用", text(header, R.id.benefit_desc));
        assertEquals("1,280狐狸积分可用", text(header, R.id.points));
        assertEquals(View.VISIBLE, header.findViewById(R.id.tv_go_sign).getVisibility());

        // The first eye tap masks all four amounts; the second brings them back once the clock has
        // moved on again.
        header.findViewById(R.id.eye).performClick();
        for (int id : new int[]{R.id.available_amount, R.id.total, R.id.already_earn, R.id.expect}) {
            assertEquals("****", text(header, id));
        }
        header.findViewById(R.id.eye).performClick();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals("12,345.67", text(header, R.id.available_amount));
        assertEquals("27,545.67", text(header, R.id.total));
    }

    @Test
    public void rechargeAndWithdrawGoOnOnlyWithAnOpenAccountAndABoundCard() throws Exception {
        signIn();
        MainActivity main = accountTab();
        View header = chart(main).getView();
        // With the account open and a card bound, both buttons start their screens.
        header.findViewById(R.id.recharge).performClick();
        settle();
        assertEquals(RechargeActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        header.findViewById(R.id.withdrawal).performClick();
        settle();
        assertEquals(CashWithdrawalActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // No card bound: the user is asked to bind one first.
        server.getState().userByMobile("13800000001").getJSONObject("hx").put("binded", 0);
        header.findViewById(R.id.recharge).performClick();
        settle();
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals("请先绑定银行卡！", ((TextView) alert().findViewById(android.R.id.message)).getText().toString());

        // No custody account: the user is asked to open one first.
        server.getState().userByMobile("13800000001").getJSONObject("hx").put("openStatus", 0);
        header.findViewById(R.id.withdrawal).performClick();
        settle();
        assertNull(shadowOf(main).getNextStartedActivity());
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("open_account_dialog"));
    }

    @Test
    public void logOutAfterTheConfirmationEndsTheSessionAndGoesHome() throws Exception {
        signIn();
        MainActivity main = accountTab();
        main.findViewById(R.id.logout).performClick();
        // The negative button keeps the session and starts nothing.
        alert().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle();
        assertTrue(User.isLogin());
        assertNull(shadowOf(main).getNextStartedActivity());

        main.findViewById(R.id.logout).performClick();
        // The positive button ends the session and restarts MainActivity on the main tab.
        alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertFalse(User.isLogin());
        Intent home = shadowOf(main).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("main", home.getStringExtra("tab_code"));
    }

    // ---------------------------------------------------------------- helpers

    private MainActivity accountTab() throws Exception {
        MainActivity main = startApp();
        TabLayout tabs = main.findViewById(R.id.tabs);
        ((View) tabs.getTabAt(2).getCustomView().getParent()).performClick();
        settle();
        assertEquals(2, tabs.getSelectedTabPosition());
        return main;
    }

    private static MyAccountFragment account(MainActivity main) {
        // Returns the first MyAccountFragment among main's fragments, or fails the test.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MyAccountFragment) {
                return (MyAccountFragment) fragment;
            }
        }
        throw new AssertionError("no account tab");
    }

    private static Fragment chart(MainActivity main) {
        Fragment chart = (Fragment) account(main).getCurrentFragment();
        // Fails, naming what was found, unless the account tab's current child is the
        // ChartFragment.
        assertTrue(String.valueOf(chart), chart instanceof ChartFragment);
        return chart;
    }

    /** The dialog on screen last. */
    private static AlertDialog alert() {
        // The cast fails if the latest dialog is not a support AlertDialog.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Taps the row of the feature list that shows the title. */
    private static void clickRow(MainActivity main, String title) throws Exception {
        // Only rows the RecyclerView has laid out as children are searched; a match is passed to
        // onItemClick with its adapter position instead of a touch, and pending work then settles.
        RecyclerView rows = account(main).getView().findViewById(R.id.recycler_view);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            List<String> texts = new ArrayList<>();
            collect(row, texts);
            if (texts.contains(title)) {
                account(main).onItemClick(row, rows.getChildAdapterPosition(row));
                settle();
                return;
            }
        }
        throw new AssertionError("no row " + title);
    }

    /**
     * Depth-first, in child order; the exact text of every TextView is collected, whatever its
     * visibility.
     */
    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collect(((android.view.ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
