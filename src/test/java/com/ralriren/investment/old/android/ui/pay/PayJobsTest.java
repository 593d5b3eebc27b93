/*
 * Runs the account-tab payment flows, which are recharge, withdrawal, transfer-recharge cards,
 * opening the custody account and managing the bank card, under Robolectric against the stub
 * server. Amounts in server state are in cents, so 1234567 is shown as 12,345.67. Most tests sign
 * in 13800000001, whose pay account is "10001". The others set up 13800000002 before signing it
 * in. Each bank step is played by bankPage, which loads the server's bank page for the web
 * screen's URL with an answer added to it, then hands the page's hxCallback argument straight to
 * the app's JsCommunication bridge. Results between screens are passed by hand through
 * receiveResult, and settle() follows each click that reaches the server.
 */
package com.ralriren.investment.old.android.ui.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.support.design.widget.TabLayout;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralriren.investment.old.android.R;
import com.ralriren.investment.old.android.StubServerTestBase;
import com.ralriren.investment.old.android.ui.main.MainActivity;
import com.ralriren.investment.old.android.ui.passport.TestSessions;
import com.ralriren.investment.old.android.ui.web.JsCommunication;
import com.ralriren.investment.old.android.widget.ClearableEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The pay jobs from the account tab: recharge, withdraw, transfer cards, open account, bank card. */
@RunWith(RobolectricTestRunner.class)
public class PayJobsTest extends StubServerTestBase {

    @Test
    public void rechargeThroughTheBankPageShowsTheResultAndTheNewBalance() throws Exception {
        MainActivity main = accountTab();
        // 12,345.67 is the starting balance of 1234567 cents, shown with grouping and two
        // decimals.
        assertTrue(texts(main).contains("12,345.67"));
        main.findViewById(R.id.recharge).performClick();
        settle();
        Activity recharge = next(main);
        assertTrue(texts(recharge).toString(), texts(recharge).contains("招商银行"));
        type(recharge, R.id.recharge_amount, "200.50");
        recharge.findViewById(R.id.recharge_immediately).performClick();
        settle();
        Activity web = next(recharge);
        // "submit=ok" has the server's bank page report success. The bridge call then opens the
        // result screen.
        bankPage(web, "submit=ok");
        Activity result = next(web);
        assertTrue(texts(result).toString(), texts(result).contains("充值成功"));
        // 200.50 entered becomes 20050 cents, so the balance goes from 1234567 to 1254617, which
        // the main page shows as 12,546.17 once it resumes.
        assertEquals(1234567 + 20050, user().getJSONObject("account").getLongValue("balance"));
        JSONObject record = (JSONObject) last(server.getState().data().getJSONObject("payAccounts").getJSONObject("10001").getJSONArray("statement"));
        assertEquals("充值", record.getString("businessType"));
        assertEquals(20050, record.getLongValue("inAmount"));
        result.findViewById(R.id.result_major).performClick();
        settle();
        assertTrue(result.isFinishing());
        // The result screen's main button finishes it and starts a new recharge screen.
        assertEquals(RechargeActivity.class.getName(), shadowOf(result).getNextStartedActivity().getComponent().getClassName());
        // Pausing and resuming the main page is what lets it show the balance the server now
        // holds.
        backTo(main);
        assertTrue(texts(main).contains("12,546.17"));
    }

    @Test
    public void withdrawFreezesTheAmountUntilTheBankPaysItOut() throws Exception {
        MainActivity main = accountTab();
        main.findViewById(R.id.withdrawal).performClick();
        settle();
        Activity withdraw = next(main);
        // The withdrawal screen shows the balance, the bound bank and a fee of 2.00 yuan.
        assertTrue(texts(withdraw).toString(), texts(withdraw).containsAll(Arrays.asList("12,345.67", "招商银行", "2.00元")));
        type(withdraw, R.id.amount, "100");
        // With a 2.00 fee, 100 entered leaves 98.00 to arrive.
        assertTrue(texts(withdraw).contains("98.00元"));
        withdraw.findViewById(R.id.confirm_cash_withdrawal).performClick();
        settle();
        Activity web = next(withdraw);
        assertEquals(1234567 - 10000, account().getLongValue("balance"));
        // Before the bank page is answered, 10000 cents move from the balance into frozen, and
        // frozen starts at 20000. Paying out releases them, so frozen is back to 20000 and the
        // balance stays at 1224567, shown as 12,245.67.
        assertEquals(20000 + 10000, account().getLongValue("frozen"));
        bankPage(web, "submit=ok");
        assertEquals(20000, account().getLongValue("frozen"));
        backTo(main);
        assertTrue(texts(main).contains("12,245.67"));
    }

    @Test
    public void withdrawMoreThanTheBalanceIsRefusedOnTheScreen() throws Exception {
        MainActivity main = accountTab();
        main.findViewById(R.id.withdrawal).performClick();
        settle();
        Activity withdraw = next(main);
        type(withdraw, R.id.amount, "20000");
        // 20000 yuan is 2000000 cents, above the 1234567 available. The screen warns as soon as
        // the amount is typed, and confirming shows the same text in a dialog.
        assertTrue(texts(withdraw).contains("取现金额超过可用金额"));
        withdraw.findViewById(R.id.confirm_cash_withdrawal).performClick();
        settle();
        assertEquals("取现金额超过可用金额", dialogMessage());
        type(withdraw, R.id.amount, "2.5");
        // 2.5 yuan minus the 2.00 fee leaves 0.50, below the 1 yuan that must arrive.
        assertTrue(texts(withdraw).contains("实际到账金额需大于等于1元"));
        // No screen was started, and the balance is untouched, so both refusals stayed on the
        // screen.
        assertEquals(null, shadowOf(withdraw).getNextStartedActivity());
        assertEquals(1234567, account().getLongValue("balance"));
    }

    @Test
    public void rechargeBelowTheMinimumOrAboveTheCardLimitIsRefusedAndAFailedBankPageShowsTheFailure() throws Exception {
        Activity recharge = recharge(accountTab());
        type(recharge, R.id.recharge_amount, "99");
        recharge.findViewById(R.id.recharge_immediately).performClick();
        // These limits are checked without settle(): 99 falls below the 100 yuan minimum and 50001
        // is above 50000.
        assertEquals("单次充值金额至少为100元", ShadowToast.getTextOfLatestToast());
        type(recharge, R.id.recharge_amount, "50001");
        recharge.findViewById(R.id.recharge_immediately).performClick();
        assertEquals("单次充值金额最多为50000元", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(recharge).getNextStartedActivity());
        type(recharge, R.id.recharge_amount, "100");
        recharge.findViewById(R.id.recharge_immediately).performClick();
        settle();
        Activity web = next(recharge);
        // "submit=fail" has the bank page report a failure. The result screen shows it with the
        // bank's reason and a visible banner, and the balance does not change.
        bankPage(web, "submit=fail");
        Activity result = next(web);
        assertTrue(texts(result).toString(), texts(result).containsAll(Arrays.asList("充值失败", "银行处理失败")));
        assertEquals(View.VISIBLE, result.findViewById(R.id.banner).getVisibility());
        assertEquals(1234567, account().getLongValue("balance"));
    }

    @Test
    public void transferRechargeShowsThePayeeCopiesItAndDescribesTheTransfer() throws Exception {
        Activity recharge = recharge(accountTab());
        recharge.findViewById(R.id.transfer_recharge_box).performClick();
        Activity transfer = next(recharge);
        assertTrue(texts(transfer).toString(), texts(transfer).containsAll(Arrays.asList(
                "示例平台资金存管专户", "1050 0000 0000 0888", "示例银行北京分行营业部", "建设银行", "工商银行", "1/2")));
        ViewGroup accounts = transfer.findViewById(R.id.account_layout);
        // Row 2 of the account layout is the account number. Copying puts it on the clipboard
        // without the spaces that the screen shows every four digits.
        accounts.getChildAt(2).findViewById(R.id.copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) transfer.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("1050000000000888", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // The banner opens the screen that explains transfer recharge.
        transfer.findViewById(R.id.banner).performClick();
        Activity description = next(transfer);
        assertTrue(texts(description).toString(), texts(description).containsAll(Arrays.asList(
                "从已添加的银行卡向存管专户转账，资金将充值到您的账户", "请使用已添加的银行卡转账，他人卡转账将原路退回")));
    }

    @Test
    public void deleteATransferCardAndAddAnotherOne() throws Exception {
        Activity recharge = recharge(accountTab());
        recharge.findViewById(R.id.transfer_recharge_box).performClick();
        Activity transfer = next(recharge);
        ViewGroup cards = transfer.findViewById(R.id.cards);
        // The card list starts with two cards ("1/2"). Deleting the first and confirming leaves
        // one on the server and "1/1" on screen.
        cards.findViewById(R.id.delete).performClick();
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        settle();
        assertEquals(1, transferCards().size());
        assertTrue(texts(transfer).contains("1/1"));

        View add = null;
        // The add entry is the child with no delete button. If there are several such children the
        // loop keeps the last one, and if there is none, add stays null.
        for (int i = 0; i < cards.getChildCount(); i++) {
            if (cards.getChildAt(i).findViewById(R.id.delete) == null) {
                add = cards.getChildAt(i);
            }
        }
        add.performClick();
        Intent bindIntent = shadowOf(transfer).getNextStartedActivity();
        Activity bind = open(bindIntent);
        assertTrue(texts(bind).contains("仅支持本人名下的借记卡"));
        bind.findViewById(R.id.next).performClick();
        // Going on without choosing a bank shows a dialog that asks for one.
        assertEquals("选择开户银行", dialogMessage());
        bind.findViewById(R.id.bank_layout).performClick();
        Intent banksIntent = shadowOf(bind).getNextStartedActivity();
        Activity banks = open(banksIntent);
        RecyclerView list = banks.findViewById(R.id.list);
        // The list must be measured and laid out before it has any child rows to read or click.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertTrue(texts(banks).toString(), texts(banks).containsAll(Arrays.asList("招商银行", "工商银行", "建设银行")));
        // The first row is the bank the rest of the test expects, code "CMB", shown as 招商银行.
        list.getChildAt(0).performClick();
        shadowOf(bind).receiveResult(banksIntent, shadowOf(banks).getResultCode(), shadowOf(banks).getResultIntent());
        type(bind, R.id.card_no, "6225880000004444");
        bind.findViewById(R.id.next).performClick();
        settle();
        assertEquals(Activity.RESULT_OK, shadowOf(bind).getResultCode());
        // The card list refreshes only after the bind result is handed back to it. The new card
        // then appears second, masked as 6225 **** **** 4444.
        shadowOf(transfer).receiveResult(bindIntent, Activity.RESULT_OK, null);
        settle();
        assertEquals("CMB", transferCards().getJSONObject(1).getString("bankCode"));
        assertTrue(texts(transfer).toString(), texts(transfer).containsAll(Arrays.asList("招商银行", "6225 **** **** 4444", "1/2")));
    }

    @Test
    public void openTheCustodyAccountAfterCorrectingTheIdNumber() throws Exception {
        // 13800000002 starts without a custody account, so the account tab offers real-name
        // authentication.
        TestSessions.signIn(server, "13800000002");
        MainActivity main = startApp();
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(2).select();
        settle();
        main.findViewById(R.id.real_name_authentication).performClick();
        Activity open = next(main);
        type(open, R.id.real_name, "李四");
        type(open, R.id.id_number, "110105198503071231");
        open.findViewById(R.id.sure_open_account).performClick();
        settle();
        // The two ID numbers differ only in their last digit. The first is refused with a dialog
        // and starts no bank page.
        assertEquals("信息有误。请检查姓名或身份证号是否输入错误", dialogMessage());
        assertEquals(null, shadowOf(open).getNextStartedActivity());
        type(open, R.id.id_number, "110105198503071230");
        open.findViewById(R.id.sure_open_account).performClick();
        settle();
        Intent webIntent = shadowOf(open).getNextStartedActivity();
        Activity web = open(webIntent);
        bankPage(web, "submit=ok");
        // The bank page's result reaches the open-account screen only through this call. The
        // screen then toasts success and finishes, and the server records openStatus 1 and the
        // real name.
        shadowOf(open).receiveResult(webIntent, shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());
        settle();
        assertEquals("开户成功", ShadowToast.getTextOfLatestToast());
        assertTrue(open.isFinishing());
        JSONObject user = server.getState().userByMobile("13800000002");
        assertEquals(1, user.getJSONObject("hx").getIntValue("openStatus"));
        assertEquals("李四", user.getString("realName"));
    }

    @Test
    public void rechargeAsksToOpenTheAccountThenToBindACardThenOpens() throws Exception {
        JSONObject user = server.getState().userByMobile("13800000002");
        // Real name and "id5" are put on the server user before sign-in, so the open-account
        // screen starts with the ID number already filled in.
        user.put("realName", "李四");
        user.put("id5", "110105198503071230");
        TestSessions.signIn(server, "13800000002");
        MainActivity main = startApp();
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(2).select();
        settle();
        main.findViewById(R.id.recharge).performClick();
        settle();
        // With no custody account, recharge shows a dialog fragment tagged "open_account_dialog"
        // instead of starting a screen.
        DialogFragment prompt = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("open_account_dialog");
        prompt.getView().findViewById(R.id.open_account).performClick();
        settle();
        Activity open = next(main);
        assertEquals("110105198503071230", ((ClearableEditText) open.findViewById(R.id.id_number)).getText().toString());
        open.findViewById(R.id.sure_open_account).performClick();
        settle();
        Intent webIntent = shadowOf(open).getNextStartedActivity();
        Activity web = open(webIntent);
        bankPage(web, "submit=ok");
        shadowOf(open).receiveResult(webIntent, shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());
        settle();

        main.findViewById(R.id.recharge).performClick();
        settle();
        // With the account open but no card bound, recharge asks for a card. Confirming starts the
        // bank's binding page from the main page itself.
        assertEquals("请先绑定银行卡！", dialogMessage());
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        settle();
        webIntent = shadowOf(main).getNextStartedActivity();
        web = open(webIntent);
        // The extra parameters set the card the bank page reports. The server stores
        // 6225880000009999 as the account, and recharge then shows 建设银行 with **** 9999.
        bankPage(web, "submit=ok&cardNo=6225880000009999&bankCode=CCB");
        shadowOf(main).receiveResult(webIntent, shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());
        settle();
        assertEquals("绑卡成功", ShadowToast.getTextOfLatestToast());
        assertEquals("6225880000009999", user.getJSONObject("hx").getString("account"));

        main.findViewById(R.id.recharge).performClick();
        settle();
        Activity recharge = next(main);
        assertTrue(texts(recharge).toString(), texts(recharge).containsAll(Arrays.asList("建设银行", "**** 9999")));
    }

    @Test
    public void viewTheCustodyCardAndChangeItsReservedPhone() throws Exception {
        Activity info = myBankInfo(accountTab());
        assertTrue(texts(info).toString(), texts(info).containsAll(Arrays.asList("招商银行", "存管银行卡用于充值和取现，更换预留手机号需在银行页面验证")));
        // The reserved phone is shown with the middle five digits hidden: 13800000001 becomes
        // 138*****001.
        assertTrue(texts(info).toString(), texts(info).contains("银行预留手机号138*****001"));
        // Unbinding is disabled for this user with a balance of 1234567, while the emptied user in
        // the next test finds it enabled.
        assertFalse(info.findViewById(R.id.unbind_card).isEnabled());
        info.findViewById(R.id.change_mobile_tv).performClick();
        settle();
        Intent webIntent = shadowOf(info).getNextStartedActivity();
        Activity web = open(webIntent);
        // "mobile=" sets the new reserved phone that the bank page reports. The server stores it,
        // and the card page shows 139*****009 after the result is handed back.
        bankPage(web, "submit=ok&mobile=13900000009");
        shadowOf(info).receiveResult(webIntent, shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());
        settle();
        assertEquals("更换银行预留手机号成功", ShadowToast.getTextOfLatestToast());
        assertEquals("13900000009", user().getJSONObject("hx").getString("mobile"));
        assertTrue(texts(info).toString(), texts(info).contains("银行预留手机号139*****009"));
    }

    @Test
    public void unbindTheCustodyCardOfAnEmptyAccount() throws Exception {
        JSONObject user = server.getState().userByMobile("13800000002");
        user.put("realName", "李四");
        user.put("id5", "110105198503071230");
        // Marks the custody account as open and bound to a card, leaving the user's own balance
        // unchanged.
        user.getJSONObject("hx").putAll(JSONObject.parseObject(
                "{\"openStatus\":1,\"binded\":1,\"account\":\"6225880000009999\",\"mobile\":\"13800000002\"}"));
        TestSessions.signIn(server, "13800000002");
        MainActivity main = startApp();
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(2).select();
        settle();
        Activity security = next(clickText(main, "安全中心"));
        security.findViewById(R.id.bank_card_layout).performClick();
        Intent infoIntent = shadowOf(security).getNextStartedActivity();
        Activity info = open(infoIntent);
        assertTrue(info.findViewById(R.id.unbind_card).isEnabled());
        info.findViewById(R.id.unbind_card).performClick();
        settle();
        Intent webIntent = shadowOf(info).getNextStartedActivity();
        Activity web = open(webIntent);
        bankPage(web, "submit=ok");
        shadowOf(info).receiveResult(webIntent, shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());
        // The card page finishes as soon as it gets the bank's result. The success toast comes
        // only after its result is passed on to the security screen.
        assertTrue(info.isFinishing());
        shadowOf(security).receiveResult(infoIntent, shadowOf(info).getResultCode(), shadowOf(info).getResultIntent());
        settle();
        assertEquals("解绑成功", ShadowToast.getTextOfLatestToast());
        assertEquals(0, user.getJSONObject("hx").getIntValue("binded"));
    }

    @Test
    public void unbindRefusedOnceMoneyHasArrivedClosesTheCardPage() throws Exception {
        JSONObject user = server.getState().userByMobile("13800000002");
        user.put("realName", "李四");
        user.put("id5", "110105198503071230");
        user.getJSONObject("hx").putAll(JSONObject.parseObject(
                "{\"openStatus\":1,\"binded\":1,\"account\":\"6225880000009999\",\"mobile\":\"13800000002\"}"));
        TestSessions.signIn(server, "13800000002");
        MainActivity main = startApp();
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(2).select();
        settle();
        Activity info = myBankInfo(main);
        // Money arrives after the card page is open, so the refusal depends on the balance at the
        // time of the click, not when the page was shown.
        user.getJSONObject("account").put("balance", 10000);
        info.findViewById(R.id.unbind_card).performClick();
        settle();
        assertEquals("账户中尚有资金，暂不能解绑银行卡", ShadowToast.getTextOfLatestToast());
        // Being refused both shows a toast and closes the card page. The card stays bound on the
        // server.
        assertTrue(info.isFinishing());
        assertEquals(1, user.getJSONObject("hx").getIntValue("binded"));
    }

    private Activity myBankInfo(MainActivity main) throws Exception {
        Activity security = next(clickText(main, "安全中心"));
        security.findViewById(R.id.bank_card_layout).performClick();
        return next(security);
    }

    /** Taps the list row that shows the text. */
    private static Activity clickText(Activity activity, String text) throws Exception {
        // Depth-first search for a view whose whole text equals the given text. Returns the first
        // match, or null if none, and a null then fails in the loop below.
        View row = find(activity.getWindow().getDecorView(), text);
        // Climbs to the list's direct child, so the touch lands on the row that holds the text and
        // not on one of its inner views.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        RecyclerView list = (RecyclerView) row.getParent();
        long now = SystemClock.uptimeMillis();
        // A DOWN/UP pair 50 ms apart, 5 px inside the row's top-left corner. The row's left and
        // top are already in the list's coordinates.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, row.getLeft() + 5, row.getTop() + 5, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, row.getLeft() + 5, row.getTop() + 5, 0));
        settle();
        return activity;
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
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

    private Activity recharge(MainActivity main) throws Exception {
        main.findViewById(R.id.recharge).performClick();
        settle();
        return next(main);
    }

    private static Object last(JSONArray list) {
        // Throws on an empty array. The caller reads the newest statement record, which is the
        // last one appended.
        return list.get(list.size() - 1);
    }

    private JSONObject account() {
        return user().getJSONObject("account");
    }

    private JSONArray transferCards() {
        // The transfer cards of pay account "10001", in the order they are shown on screen.
        return server.getState().data().getJSONObject("payAccounts").getJSONObject("10001").getJSONArray("transferCards");
    }

    private static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static void clickDialogButton(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
    }

    private MainActivity accountTab() throws Exception {
        signIn();
        MainActivity main = startApp();
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(2).select();
        settle();
        return main;
    }

    /** The user comes back to the screen. */
    private static void backTo(Activity activity) throws Exception {
        // Pausing and then resuming runs the screen's onResume again, as when the user returns to
        // it.
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(activity);
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(activity);
        settle();
    }

    private JSONObject user() {
        return server.getState().userByMobile("13800000001");
    }

    private static void type(Activity activity, int id, String text) {
        ((ClearableEditText) activity.findViewById(id)).getInputEditText().setText(text);
    }

    /** The user answers the bank's page; the page calls the app's bridge with the result. */
    private static void bankPage(Activity web, String answer) throws Exception {
        // Adds the answer with "&", so the web screen's "url" extra must already carry a query
        // string.
        String url = web.getIntent().getStringExtra("url") + "&" + answer;
        String html;
        try (InputStream in = new URL(url).openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // The greedy group captures everything between the first "hxCallback('" and the last "')"
        // on one line, which is the string the page would pass to the bridge.
        Matcher call = Pattern.compile("hxCallback\\('(.*)'\\)").matcher(html);
        assertTrue(html, call.find());
        WebView view = web.findViewById(R.id.web_view);
        ((JsCommunication) shadowOf(view).getJavascriptInterface("JsCommunication")).hxCallback(call.group(1));
        settle();
    }
}
