/*
 * Drives the invest flow under Robolectric against a test server and checks both the screens and
 * the server's state. Each flow signs in, opens a bid's web page, calls the page bridge's doBid to
 * reach InvestActivity, types an amount, submits, and then follows the next screens. Money in the
 * server's state is kept in hundredths of a yuan, so 595000 is the 5,950.00 yuan shown. That state
 * is live and shared within a test: some tests edit it before acting (adding a card, lowering a
 * bid's remaining amount) and all read the user and bids back after the request. The helpers at
 * the bottom wrap typing, submitting and the bridge call, and the order type, submit, next is what
 * every flow relies on.
 */
package com.ralriren.investment.old.android.ui.invest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ralriren.investment.old.android.R;
import com.ralriren.investment.old.android.StubServerTestBase;
import com.ralriren.investment.old.android.common.AppHelper;
import com.ralriren.investment.old.android.entity.Benefit;
import com.ralriren.investment.old.android.ui.investment.MyInvestmentActivity;
import com.ralriren.investment.old.android.ui.main.MainActivity;
import com.ralriren.investment.old.android.ui.pay.RechargeActivity;
import com.ralriren.investment.old.android.ui.web.JsCommunication;
import com.ralriren.investment.old.android.ui.web.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class InvestJobsTest extends StubServerTestBase {

    @Test
    public void investInACommonBidWithTheBestBenefit() throws Exception {
        // Bid 1002 sits at index 1 of the server's bids; its 120,000.00 yuan left is the 12000000
        // hundredths checked further down.
        InvestActivity invest = investActivity("稳盈12个月", 1002, "sbd");
        assertTrue(texts(invest).containsAll(Arrays.asList("认购", "稳盈12个月", "120,000.00", "12,345.67元", "使用1%加息券",
                "我已阅读并同意《出借协议》", "立即出借")));
        type(invest, "6000");
        // At 6000 yuan the rules script picks the 50 yuan red envelope; the income is the server's.
        assertEquals("使用50元红包", text(invest, R.id.selected_benefit));
        assertEquals("648.00元", text(invest, R.id.interest));
        submit(invest);
        InvestResultActivity result = next(invest);
        assertTrue(texts(result).containsAll(Arrays.asList("出借成功", "已出借6,000.00元，支付5,950.00元", "将获赠60积分",
                "满标放款", "到期回款", "返回首页", "认购项目详情")));

        JSONObject user = user();
        // The user paid 6,000 less the 50 yuan envelope: 12,345.67 - 5,950.00 leaves the 6,395.67
        // that the home screen shows below.
        assertEquals(1234567 - 595000, user.getJSONObject("account").getLongValue("balance"));
        // The user starts with four investments (the refused-amounts test checks that count), so
        // the new one lands at index 4.
        JSONObject added = user.getJSONArray("investments").getJSONObject(4);
        assertEquals(1002, added.getLongValue("bidId"));
        assertEquals(600000, added.getLongValue("principal"));
        // The envelope is the user's first coupon, and the server has now marked it used.
        assertTrue(user.getJSONArray("coupons").getJSONObject(0).getBooleanValue("used"));
        // 120,000.00 yuan less the 6,000.00 invested, both in hundredths.
        assertEquals(12000000 - 600000, bid(1).getLongValue("remainingAmounts"));
        // The result's details: the new investment among the user's investments being bid.
        result.findViewById(R.id.second_button).performClick();
        MyInvestmentActivity records = next(result);
        assertTrue(texts(records).containsAll(Arrays.asList("稳盈12个月", "投标中", "6,000.00", "共1笔出借")));
        // Back home: the account shows the balance left.
        result.findViewById(R.id.first_button).performClick();
        MainActivity main = next(result);
        assertTrue(texts(main).contains("6,395.67"));
        // The statement lists the investment with what it paid.
        tap(main, "资金记录");
        Activity statement = next(main);
        // The statement shows investTime cut to its first 16 characters, the date with hours and
        // minutes; the shown texts are passed as the message so a failure prints them.
        assertTrue(texts(statement).toString(), texts(statement).containsAll(Arrays.asList("出借", "-5,950.00", "余额：6,395.67",
                added.getString("investTime").substring(0, 16))));
    }

    @Test
    @Config(qualifiers = "w360dp-h1200dp")
    public void anInterestCouponsIncomeIsTheOneShown() throws Exception {
        signIn();
        MainActivity main = startApp();
        // The bid is on the invest tab, under 散标.
        ((View) ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(1).getCustomView().getParent()).performClick();
        settle();
        tap(main, "散标");
        tap(main, "稳盈3个月");
        Activity web = next(main);
        bid(web, 1004, "sbd");
        InvestActivity invest = next(web);
        type(invest, "2345");
        // Below the red envelope's 5,000 yuan: the 1% coupon, larger than the bid's 0.5% raise.
        assertEquals("使用1%加息券", text(invest, R.id.selected_benefit));
        // The base income and the coupon's extra are shown apart; the records screen later shows
        // their sum, 46.90 + 5.86 = 52.76.
        assertEquals("46.90元", text(invest, R.id.interest));
        assertEquals("5.86元", text(invest, R.id.additional_rate_interest));
        submit(invest);
        InvestResultActivity result = next(invest);
        result.findViewById(R.id.second_button).performClick();
        MyInvestmentActivity records = next(result);
        assertTrue(texts(records).toString(), texts(records).contains("52.76"));
    }

    /** A bid that is gone when its invest screen asks for it takes no amount. */
    @Test
    public void aBidThatIsGoneTakesNoAmount() throws Exception {
        InvestActivity invest = investActivity("稳盈12个月", 9999, "sbd");
        // Bid 9999 is not in the server's bids, so the amount field stays disabled.
        assertFalse(invest.findViewById(R.id.amount).isEnabled());
    }

    /** The countdown before a bid opens reads in hours, also a month ahead. */
    @Test
    public void theCountdownReadsInHours() {
        // Thirty days is 2,592,000,000 ms, which is past Integer.MAX_VALUE, so the 30L keeps the
        // product a long; 30 × 24 gives the 720 hours.
        assertEquals("720时00分00秒", AppHelper.formatTimeToHMS(30L * 24 * 60 * 60 * 1000));
    }

    @Test
    public void investInTheNewbieBidUpToItsLimit() throws Exception {
        // The newbie bid is index 0 of the bids, with 3500000 hundredths (35,000 yuan) left.
        InvestActivity invest = investActivity("新手专享30天", 1001, "xsb");
        // The newbie limit of 10,000 yuan caps what is left of 35,000 yuan; no benefits here.
        assertTrue(texts(invest).containsAll(Arrays.asList("参与新手专享", "10,000.00", "确认加入新手专享", "如持有28天预计收益")));
        assertEquals(View.GONE, invest.findViewById(R.id.benefits_layout).getVisibility());
        type(invest, "5000");
        assertEquals("38.35元", text(invest, R.id.interest));
        submit(invest);
        InvestResultActivity result = next(invest);
        assertTrue(texts(result).containsAll(Arrays.asList("出借成功", "查看详情", "发现账户还有1个红包", "共计50元")));
        assertEquals(1234567 - 500000, user().getJSONObject("account").getLongValue("balance"));
        assertEquals(3500000 - 500000, bid(0).getLongValue("remainingAmounts"));
        // The investment keeps the income shown (28 days held), not the bid's term with its raise.
        assertEquals(3835, user().getJSONArray("investments").getJSONObject(4).getLongValue("interest"));
    }

    @Test
    public void buyATransferredClaim() throws Exception {
        // The transferred claim is bid index 4, reached with type zrb.
        InvestActivity invest = investActivity("转让-稳盈12个月", 1005, "zrb");
        // Advancing the looper a second lets work posted with a delay run before the locked field
        // is read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        settle();
        // The whole claim is locked into the field; the buyer pays the principal and the accrued
        // interest, the seller the fee.
        assertEquals("3000.00", text(invest, R.id.amount));
        assertFalse(invest.findViewById(R.id.amount).isEnabled());
        assertEquals("7.91元", text(invest, R.id.transfer_interest));
        assertEquals("已由转让方支付   15.00元", text(invest, R.id.transfer_fee));
        // 3,000.00 + 7.91 = 3,007.91, which is the 300791 taken from the balance below; the 15.00
        // fee is not part of it.
        assertEquals("3,007.91元", text(invest, R.id.predict_invest));
        submit(invest);
        InvestResultActivity result = next(invest);
        assertTrue(texts(result).containsAll(Arrays.asList("已出借3,000.00元，支付3,007.91元", "开始计息")));
        assertEquals(1234567 - 300791, user().getJSONObject("account").getLongValue("balance"));
        // The whole claim was bought, so nothing of the bid remains.
        assertEquals(0, bid(4).getLongValue("remainingAmounts"));
    }

    @Test
    public void subscribeToADeposit() throws Exception {
        signIn();
        MainActivity main = startApp();
        // The deposit's page, opened by a link.
        new WebViewActivity.Builder(main, "https://m.lender.example/#/dqb/3001").buildAndShow();
        Activity web = next(main);
        bid(web, 3001, "dqb");
        InvestActivity invest = next(web);
        assertTrue(texts(invest).containsAll(Arrays.asList("定期宝90天", "800,000.00")));
        // A deposit shows no take-all button.
        assertEquals(View.GONE, invest.findViewById(R.id.all).getVisibility());
        type(invest, "1000");
        assertEquals("17.50元", text(invest, R.id.interest));
        submit(invest);
        next(invest);
        // Index 4 again: the new investment follows the user's four.
        JSONObject added = user().getJSONArray("investments").getJSONObject(4);
        assertEquals(3001, added.getLongValue("bidId"));
        // The full 1,000.00 yuan is taken, with nothing deducted.
        assertEquals(1234567 - 100000, user().getJSONObject("account").getLongValue("balance"));
    }

    @Test
    public void notEnoughBalanceRechargesTheShortfall() throws Exception {
        InvestActivity invest = investActivity("稳盈12个月", 1002, "sbd");
        type(invest, "20000");
        submit(invest);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // 20,000 less the 50 yuan envelope is 19,950.00; less the 12,345.67 balance that leaves
        // 7,604.33, passed on as 760433 hundredths.
        assertEquals("预计支付金额19,950.00元，当前账户可用余额不足，还需7,604.33元，请充值",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // The recharge is read from the shadow as the next started intent, not launched.
        Intent recharge = shadowOf(invest).getNextStartedActivity();
        assertEquals(RechargeActivity.class.getName(), recharge.getComponent().getClassName());
        assertEquals(760433, recharge.getLongExtra("recharge_amount", 0));
        // Nothing was paid, so the balance is untouched.
        assertEquals(1234567, user().getJSONObject("account").getLongValue("balance"));
    }

    @Test
    public void chooseAPointsDoublingCard() throws Exception {
        JSONObject card = new JSONObject();
        card.put("id", 7);
        card.put("times", 2);
        card.put("used", false);
        card.put("expireTime", "2030-12-31");
        // The card object itself goes into the server's bonuses at index 0, so when the server
        // marks it used, that shows on this reference at the end.
        server.getState().userById(10001).getJSONArray("bonuses").add(0, card);
        InvestActivity invest = investActivity("稳盈12个月", 1002, "sbd");
        type(invest, "3000");
        invest.findViewById(R.id.benefits_layout).performClick();
        Intent started = shadowOf(invest).getNextStartedActivity();
        BenefitSelectionActivity selection = open(started);
        List<String> shown = texts(selection);
        assertTrue(shown.containsAll(Arrays.asList("积分加倍卡", "使用条件：单笔出借满5,000.00元可用", "使用条件：出借任意金额可用")));
        // The user turns to the cards' page, where "not used" comes first, then the card.
        tap(selection, "积分加倍卡");
        ViewPager pager = selection.findViewById(R.id.pager);
        assertEquals(0, pager.getCurrentItem());
        ListView cards = null;
        // Each pager page holds a list; the cards' list is the one whose last item is a bonus,
        // since its first item is the "not used" entry. If no page matches, cards stays null and
        // the click below throws.
        for (int i = 0; i < pager.getChildCount(); i++) {
            ListView list = find(pager.getChildAt(i), ListView.class);
            if (((Benefit) list.getAdapter().getItem(list.getCount() - 1)).getType() == Benefit.TYPE_BONUS) {
                cards = list;
            }
        }
        // Position 1 is the card, just after "not used" at 0.
        cards.performItemClick(cards.getChildAt(1), 1, 1);
        // Robolectric does not deliver a finished activity's result on its own, so the selection's
        // code and intent are handed to the invest screen here.
        shadowOf(invest).receiveResult(started, shadowOf(selection).getResultCode(), shadowOf(selection).getResultIntent());
        settle();
        // The same settle, idle, settle sequence used after typing lets the update that follows
        // the choice land.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        settle();
        assertEquals("使用积分加倍卡 积分×2倍", text(invest, R.id.selected_benefit));
        assertEquals("预计获赠积分", text(invest, R.id.additional_rate_title));
        // 6,000 yuan earned 60 points above, so 3,000 earns 30; the card doubles that to 60.
        assertEquals("60", text(invest, R.id.additional_rate_interest));
        submit(invest);
        InvestResultActivity result = next(invest);
        assertTrue(texts(result).contains("将获赠60积分"));
        assertTrue(card.getBooleanValue("used"));
        assertEquals(1234567 - 300000, user().getJSONObject("account").getLongValue("balance"));
        // The 60 points are added to the user's 1280.
        assertEquals(1280 + 60, user().getJSONObject("points").getLongValue("score"));
    }

    @Test
    public void wrongAmountsAndAChangedBidAreRefused() throws Exception {
        InvestActivity invest = investActivity("稳盈12个月", 1002, "sbd");
        // The field is still empty.
        invest.findViewById(R.id.agree_protocol_and_submit_tender).performClick();
        assertEquals("请输入金额", ShadowToast.getTextOfLatestToast());
        type(invest, "50");
        invest.findViewById(R.id.agree_protocol_and_submit_tender).performClick();
        // The agreement is not ticked yet, so the protocol tip shows before any amount check.
        assertEquals(invest.getString(R.string.protocol_tip), ShadowToast.getTextOfLatestToast());
        // submit ticks the agreement and it stays ticked, so the later attempts press only the
        // button.
        submit(invest);
        assertEquals("出借金额不能低于起投金额100.00元", ShadowToast.getTextOfLatestToast());
        type(invest, "100.5");
        invest.findViewById(R.id.agree_protocol_and_submit_tender).performClick();
        settle();
        assertEquals("出借金额须为整数元", ShadowToast.getTextOfLatestToast());
        // 50 yuan would be left, below the minimum: the script offers to take all of it.
        type(invest, "119950");
        invest.findViewById(R.id.agree_protocol_and_submit_tender).performClick();
        settle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("出借后项目剩余金额50.00元低于起投金额，建议出借全部剩余120000.00元",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // Accepting puts the whole 120000 into the field.
        assertEquals("120000", text(invest, R.id.amount));
        // Others bought all but 1,000 yuan meanwhile: the server refuses and keeps the balance.
        bid(1).put("remainingAmounts", 100000);
        type(invest, "2000");
        invest.findViewById(R.id.agree_protocol_and_submit_tender).performClick();
        settle();
        assertEquals("出借金额超过项目可投金额", ShadowToast.getTextOfLatestToast());
        assertEquals(1234567, user().getJSONObject("account").getLongValue("balance"));
        // Still only the four investments the user started with.
        assertEquals(4, user().getJSONArray("investments").size());
    }

    @Test
    public void aSoldOutBidClosesTheForm() throws Exception {
        signIn();
        MainActivity main = startApp();
        tap(main, "稳盈12个月");
        Activity web = next(main);
        // Bid 1003 is served as sold out, so the invest screen finishes itself instead of taking
        // an amount.
        bid(web, 1003, "sbd");
        InvestActivity invest = next(web);
        assertTrue(invest.isFinishing());
        assertEquals("项目状态发生变化，请刷新", ShadowToast.getTextOfLatestToast());
    }

    /** From the app's start: the invest tab's bid opens its detail page, whose button calls doBid. */
    private InvestActivity investActivity(String title, long bidId, String type) throws Exception {
        signIn();
        MainActivity main = startApp();
        tap(main, title);
        Activity web = next(main);
        bid(web, bidId, type);
        return next(web);
    }

    private JSONObject user() {
        // The signed-in user 10001 as the live object in the server's state, so a read after a
        // request sees what that request changed.
        return server.getState().userById(10001);
    }

    private JSONObject bid(int index) {
        // Looks up by position in the bids array, not by bid id: index 1 is bid 1002, for example.
        return server.getState().data().getJSONArray("bids").getJSONObject(index);
    }

    private static void type(Activity activity, String amount) throws Exception {
        ((EditText) activity.findViewById(R.id.amount)).setText(amount);
        // Advancing the main looper a second lets work that the text change posts with a delay run
        // before the checks.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        settle();
    }

    private static void submit(InvestActivity invest) throws Exception {
        // Ticks the agreement first, since without it the button only shows the protocol tip; the
        // two settles let the request and what its answer posts finish before next looks for a
        // screen.
        invest.findViewById(R.id.agree_protocol).performClick();
        invest.findViewById(R.id.agree_protocol_and_submit_tender).performClick();
        settle();
        settle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The detail page's button: the page calls the app's doBid. */
    private static void bid(Activity web, long bidId, String type) {
        // bidId is sent as a string; for example 1002 with sbd gives
        // {"bidId":"1002","bidType":"sbd","accountType":2}.
        js(web).doBid("{\"bidId\":\"" + bidId + "\",\"bidType\":\"" + type + "\",\"accountType\":2}");
    }

    /** The app's bridge that the page's script calls. */
    private static JsCommunication js(Activity web) {
        WebView view = find(web.getWindow().getDecorView(), WebView.class);
        // Reads the object registered on the WebView under that name from its shadow, so tests
        // call it directly instead of through a script.
        return (JsCommunication) shadowOf(view).getJavascriptInterface("JsCommunication");
    }
}
