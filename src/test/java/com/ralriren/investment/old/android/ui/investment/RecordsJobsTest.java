/*
 * Walks the account tab's investment screens against a test server. It covers the records list and
 * its status spinner, an investment's detail with its repay plan and policy image, selling part of
 * a claim as a transfer, and quitting a deposit with an SMS code. Some tests add investments to
 * the user's server state or remove an agreement before signing in, and all of them read that same
 * live state after a request to see what the server did. The helpers at the bottom open screens by
 * tapping a row's text, and switch filters by spinner position or tab text, settling twice after
 * each switch.
 */
package com.ralriren.investment.old.android.ui.investment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import com.ralriren.investment.old.android.widget.ClearableEditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ralriren.investment.old.android.R;
import com.ralriren.investment.old.android.StubServerTestBase;
import com.ralriren.investment.old.android.common.SpHelper;
import com.ralriren.investment.old.android.ui.common.PhotoViewActivity;
import com.ralriren.investment.old.android.ui.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The user's investment records, from the account tab. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class RecordsJobsTest extends StubServerTestBase {

    @Test
    public void myInvestmentsByStatus() throws Exception {
        MyInvestmentActivity records = myInvestments();
        // The recovering tab first, with its summary.
        assertTrue(texts(records).containsAll(Arrays.asList("待收本金(元)", "10,000.00", "待收收益(元)", "810.00",
                "稳盈12个月", "回款中", "2024-03-02", "共1笔出借")));
        assertFalse(texts(records).contains("稳盈6个月"));
        // Position 0 lists all three investments, the settled one included.
        choose(records, 0);
        assertTrue(texts(records).containsAll(Arrays.asList("稳盈12个月", "稳盈6个月", "已结清", "共3笔出借")));
        choose(records, 1);
        // None of the seed's investments is being bid.
        assertTrue(texts(records).contains("暂无投标中的项目"));
    }

    @Test
    public void closeTheNewBidTip() throws Exception {
        JSONObject user = server.getState().userById(10001);
        // A user who has not answered the agreement yet: the tip's text is the seed's.
        user.getJSONObject("agreements").remove("7");
        // 500000 hundredths is 5,000 yuan in bid 1001; the status INVESTING places it under
        // spinner position 1.
        user.getJSONArray("investments").add(JSON.parseObject("{\"investId\":3,\"bidId\":1001,\"principal\":500000,"
                + "\"interest\":4166,\"receivedInterest\":0,\"status\":\"INVESTING\",\"investTime\":\"2024-05-01 10:00:00\"}"));
        MyInvestmentActivity records = myInvestments();
        choose(records, 1);
        assertTrue(texts(records).containsAll(Arrays.asList("新手专享30天", "投标中", "开通首单先购，新标上线优先出借")));
        records.findViewById(R.id.close).performClick();
        settle();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Closing the tip sets agreement 7's status to 1 on the server and the same 1 in the local
        // preference, then hides the tip while keeping its space (INVISIBLE, not GONE).
        assertEquals(1, user.getJSONObject("agreements").getJSONObject("7").getIntValue("status"));
        assertEquals(1, SpHelper.getDefaultSharedPreferences().getInt("new_bid_tip_status", 0));
        assertEquals(View.INVISIBLE, records.findViewById(R.id.new_bid_tip_layout).getVisibility());
    }

    @Test
    public void anInvestmentsDetailRepayPlanAndPolicy() throws Exception {
        InvestmentDetailActivity detail = detail();
        // 10,000 at 10.80% a year is 90.00 a month; three paid periods give the 270.00 received,
        // so period 4 is the current one.
        assertTrue(texts(detail).containsAll(Arrays.asList("稳盈12个月", "出借本金", "10,000.00元", "约定年化利率", "10.80%",
                "已收收益", "270.00元", "第4/12期", "待回款", "保险保单")));
        detail.findViewById(R.id.full_repay_details).performClick();
        RepayDetailsActivity plan = next(detail);
        ListView periods = plan.findViewById(R.id.list);
        // Headers and footers are subtracted so that only the twelve periods count.
        assertEquals(12, periods.getAdapter().getCount() - periods.getHeaderViewsCount() - periods.getFooterViewsCount());
        // It shows the periods from the current one on.
        assertTrue(texts(plan).containsAll(Arrays.asList("第12/12期", "2025-02-25", "待回款", "本金", "833.33元", "利息", "90.00元")));
        // The policy image comes from the server; the user saves it.
        detail.findViewById(R.id.insurance_policy).performClick();
        PhotoViewActivity photo = next(detail);
        // Waits for the save button to show before reading the screen.
        idleUntil(() -> photo.findViewById(R.id.save).getVisibility() == View.VISIBLE);
        assertTrue(texts(photo).contains("保险保单"));
        // The cache file is named by the MD5 of the image URL plus .jpg, so a non-empty file
        // proves the image was downloaded before save is pressed.
        File saved = new File(com.ralriren.investment.old.android.SydApp.PIC_DIR_PATH
                + com.ralriren.investment.old.android.utils.Md5Util.md5Hex(server.getUrl() + "/img/policy/1002.png") + ".jpg");
        assertTrue(saved.length() > 0);
        photo.findViewById(R.id.save).performClick();
        settle();
        assertEquals(photo.getString(R.string.save_successfully), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void transferAClaimAndFindItInTheTransferRecords() throws Exception {
        JSONObject user = server.getState().userById(10001);
        // The user bought a transferred claim before.
        user.getJSONArray("investments").add(JSON.parseObject("{\"investId\":5,\"bidId\":1005,\"principal\":300000,"
                + "\"interest\":11875,\"receivedInterest\":0,\"status\":\"RECOVERING\",\"investTime\":\"2024-05-01 10:00:00\"}"));
        signIn();
        MainActivity main = startApp();
        // openRow taps a row and returns the screen it started, so nesting it goes from the
        // account tab through the list to the detail.
        InvestmentDetailActivity detail = openRow(openRow(main, "我的出借"), "稳盈12个月");
        assertTrue(detail.findViewById(R.id.transfer).isEnabled());
        detail.findViewById(R.id.transfer).performClick();
        Intent started = shadowOf(detail).getNextStartedActivity();
        TransferActivity transfer = open(started);
        // 9 of 12 periods are left.
        assertTrue(texts(transfer).containsAll(Arrays.asList("7,500.00元", "22.50元", "37.50元", "7,485.00元")));
        transfer.findViewById(R.id.tv_transfer_in).performClick();
        // After the tap the payment is 7,500.00 + 22.50, without the 37.50.
        assertEquals("7,522.50元", ((TextView) transfer.findViewById(R.id.expected_payment)).getText().toString());
        transfer.findViewById(R.id.agree_protocol_and_transfer_tender).performClick();
        // The agreement is not ticked yet, so the tip shows and nothing is sent.
        assertEquals(transfer.getString(R.string.protocol_tip), ShadowToast.getTextOfLatestToast());
        transfer.findViewById(R.id.img_protocol).performClick();
        transfer.findViewById(R.id.agree_protocol_and_transfer_tender).performClick();
        settle();
        assertTrue(transfer.isFinishing());
        assertEquals(transfer.getString(R.string.toast_transfer_successfully), ShadowToast.getTextOfLatestToast());
        // RESULT_OK is handed to the detail here, since Robolectric does not deliver it.
        shadowOf(detail).receiveResult(started, Activity.RESULT_OK, null);
        assertEquals(detail.getString(R.string.transferring), ((TextView) detail.findViewById(R.id.transfer)).getText().toString());
        // The rest of the claim is on sale, the buyer paying the fee.
        JSONObject sale = server.getState().data().getJSONArray("bids").getJSONObject(7);
        assertEquals("转让-稳盈12个月", sale.getString("title"));
        assertEquals(750000, sale.getLongValue("remainingAmounts"));
        assertEquals("2", sale.getString("feePayType"));
        assertEquals("TRANSFERRING", user.getJSONArray("investments").getJSONObject(0).getString("status"));

        // The account tab's row opens the transfer records.
        TransferRecordsActivity records = openRow(main, "转让记录");
        assertTrue(texts(records).containsAll(Arrays.asList("转出项目", "购买转让", "转让-稳盈6个月", "转让-稳盈12个月", "7,522.50元", "转让本金", "7,500.00元")));
        choose(records, "购买转让");
        // 3,000.00 + 7.91 = 3,007.91 for the claim bought earlier.
        assertTrue(texts(records).containsAll(Arrays.asList("3,007.91元", "投标本金", "3,000.00元", "7.91元")));
    }

    @Test
    public void quitADepositEarlyWithAnSmsCode() throws Exception {
        JSONObject user = server.getState().userById(10001);
        signIn();
        MainActivity main = startApp();
        MyDepositMoneyActivity deposits = openRow(main, "我的定期宝");
        assertTrue(texts(deposits).containsAll(Arrays.asList("定期宝90天", "持有中", "5,000.00", "持有本金(元)")));
        assertFalse(texts(deposits).contains("稳盈12个月"));
        DepositMoneyDetailActivity detail = openRow(deposits, "定期宝90天");
        assertTrue(texts(detail).containsAll(Arrays.asList("加入金额", "5,000.00元", "7.00%", "提前退出")));
        detail.findViewById(R.id.quit).performClick();
        settle();
        Intent started = shadowOf(detail).getNextStartedActivity();
        DepositMoneyQuitActivity quit = open(started);
        // Held longer than its 90 days: all the interest, less 1% of the principal.
        assertTrue(texts(quit).containsAll(Arrays.asList("5,000.00元", "87.50元", "50.00元")));
        quit.findViewById(R.id.quit).performClick();
        // With no code entered, quitting is refused before anything is sent.
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        quit.findViewById(R.id.fetch_code).performClick();
        settle();
        // The code the server issued, read from its state under the user's phone number.
        String code = server.getState().data().getJSONObject("quitSmsCodes").getString("13800000001");
        ((ClearableEditText) quit.findViewById(R.id.auth_code)).setText(code.equals("000000") ? "111111" : "000000");
        quit.findViewById(R.id.quit).performClick();
        settle();
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        // The wrong code leaves the deposit, index 2 of the investments, still held.
        assertEquals("HOLDING", user.getJSONArray("investments").getJSONObject(2).getString("status"));
        ((ClearableEditText) quit.findViewById(R.id.auth_code)).setText(code);
        quit.findViewById(R.id.quit).performClick();
        settle();
        assertTrue(quit.isFinishing());
        shadowOf(detail).receiveResult(started, shadowOf(quit).getResultCode(), null);
        assertEquals("申请处理中", ((TextView) detail.findViewById(R.id.quit)).getText().toString());
        // Principal 500000 plus interest 8750 less the 5000 fee, all in hundredths, come back to
        // the balance.
        assertEquals(1234567 + 500000 + 8750 - 5000, user.getJSONObject("account").getLongValue("balance"));
        assertEquals("QUIT", user.getJSONArray("investments").getJSONObject(2).getString("status"));
        // 我的资产: the paid back deposit counts in the balance alone.
        main.findViewById(R.id.total_layout).performClick();
        assertTrue(texts(next(main)).containsAll(Arrays.asList("27,583.17", "10,000.00")));
    }

    /** From the app's start: the account tab's row "我的出借". */
    private MyInvestmentActivity myInvestments() throws Exception {
        signIn();
        MainActivity main = startApp();
        tap(main, "我的出借");
        return next(main);
    }

    /** The recovering investment's row in my investments. */
    private InvestmentDetailActivity detail() throws Exception {
        return openRow(myInvestments(), "稳盈12个月");
    }

    private static void choose(Activity list, int position) throws Exception {
        // Takes the first Spinner found in the screen's view tree.
        Spinner spinner = find(list.getWindow().getDecorView(), Spinner.class);
        spinner.setSelection(position);
        settle();
        settle();
    }

    private static void choose(Activity activity, String tab) throws Exception {
        tap(activity, tab);
        settle();
        settle();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Activity> T openRow(Activity list, String title) throws Exception {
        tap(list, title);
        return next(list);
    }
}
