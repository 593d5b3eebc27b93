package com.ralriren.investment.old.android.ui.invest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ralriren.investment.old.android.R;
import com.ralriren.investment.old.android.StubServerTestBase;
import com.ralriren.investment.old.android.ui.main.MainActivity;
import com.ralriren.investment.old.android.ui.web.JsCommunication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class InvestJobsTest extends StubServerTestBase {

    @Test
    public void investInACommonBidWithTheBestBenefit() throws Exception {
        InvestActivity invest = investActivity(1002, "sbd", 2);
        assertTrue(texts(invest).containsAll(Arrays.asList("认购", "稳盈12个月", "120,000.00", "12,345.67元", "使用1%加息券")));
        type(invest, "6000");
        // At 6000 yuan the script picks the 50 yuan red envelope; the income is the server's.
        assertEquals("使用50元红包", text(invest, R.id.selected_benefit));
        assertEquals("648.00元", text(invest, R.id.interest));
        submit(invest);
        InvestResultActivity result = next(invest);
        System.out.println("RESULT " + texts(result));
        assertTrue(texts(result).containsAll(Arrays.asList("出借成功", "已出借6,000.00元，支付5,950.00元", "将获赠60积分", "满标放款", "到期回款", "返回首页", "认购项目详情")));

        JSONObject user = server.getState().userById(10001);
        assertEquals(1234567 - 595000, user.getJSONObject("account").getLongValue("balance"));
        JSONObject added = user.getJSONArray("investments").getJSONObject(2);
        assertEquals(1002, added.getLongValue("bidId"));
        assertEquals(600000, added.getLongValue("principal"));
        assertTrue(user.getJSONArray("coupons").getJSONObject(0).getBooleanValue("used"));
        assertEquals(12000000 - 600000, server.getState().data().getJSONArray("bids").getJSONObject(1).getLongValue("remainingAmounts"));
    }

    /** From the app's start: the invest tab's bid opens its detail page, whose button calls doBid. */
    private InvestActivity investActivity(long bidId, String type, int accountType) throws Exception {
        signIn();
        MainActivity main = startApp();
        click(main, "稳盈12个月");
        Activity web = next(main);
        bid(web, bidId, type, accountType);
        return next(web);
    }

    private static void type(Activity activity, String amount) throws Exception {
        ((EditText) activity.findViewById(R.id.amount)).setText(amount);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        settle();
    }

    private static void submit(InvestActivity invest) throws Exception {
        invest.findViewById(R.id.agree_protocol).performClick();
        invest.findViewById(R.id.agree_protocol_and_submit_tender).performClick();
        settle();
        settle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The detail page's button: the page calls the app's doBid. */
    private static void bid(Activity web, long bidId, String type, int accountType) {
        js(web).doBid("{\"bidId\":\"" + bidId + "\",\"bidType\":\"" + type + "\",\"accountType\":" + accountType + "}");
    }

    /** The app's bridge that the page's script calls. */
    private static JsCommunication js(Activity web) {
        WebView view = find(web.getWindow().getDecorView(), WebView.class);
        return (JsCommunication) shadowOf(view).getJavascriptInterface("JsCommunication");
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View withText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks the text's nearest clickable view, as a tap on it does. */
    private static void click(Activity activity, String text) throws Exception {
        View view = withText(activity.getWindow().getDecorView(), text);
        assertNotNull("no " + text + " on " + activity, view);
        while (!view.isClickable() && view.getParent() instanceof View) {
            if (view.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) view.getParent();
                int position = list.getPositionForView(view);
                list.performItemClick(view, position, list.getItemIdAtPosition(position));
                settle();
                return;
            }
            view = (View) view.getParent();
        }
        view.performClick();
        settle();
    }
}
