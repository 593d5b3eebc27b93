package com.ralriren.investment.old.android.ui.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.webkit.WebView;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.ralriren.investment.old.android.R;
import com.ralriren.investment.old.android.StubServerTestBase;
import com.ralriren.investment.old.android.ui.main.MainActivity;
import com.ralriren.investment.old.android.ui.web.JsCommunication;
import com.ralriren.investment.old.android.widget.ClearableEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowInstrumentation;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The pay jobs from the account tab: recharge, withdraw, transfer cards, open account, bank card. */
@RunWith(RobolectricTestRunner.class)
public class PayJobsTest extends StubServerTestBase {

    @Test
    public void rechargeThroughTheBankPageShowsTheResultAndTheNewBalance() throws Exception {
        MainActivity main = accountTab();
        assertTrue(texts(main).contains("12,345.67"));
        main.findViewById(R.id.recharge).performClick();
        settle();
        Activity recharge = next(main);
        assertTrue(texts(recharge).toString(), texts(recharge).contains("招商银行"));
        type(recharge, R.id.recharge_amount, "200.50");
        recharge.findViewById(R.id.recharge_immediately).performClick();
        settle();
        Activity web = next(recharge);
        bankPage(web, "submit=ok");
        Activity result = next(web);
        assertTrue(texts(result).toString(), texts(result).contains("Top-up succeeded"));
        assertEquals(1234567 + 20050, user().getJSONObject("account").getLongValue("balance"));
        backTo(main);
        settle();
        System.out.println("TEXTS " + texts(main));
        assertTrue(texts(main).contains("12,546.17"));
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
        String url = web.getIntent().getStringExtra("url") + "&" + answer;
        String html;
        try (InputStream in = new URL(url).openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        Matcher call = Pattern.compile("hxCallback\\('(.*)'\\)").matcher(html);
        assertTrue(html, call.find());
        WebView view = web.findViewById(R.id.web_view);
        ((JsCommunication) shadowOf(view).getJavascriptInterface("JsCommunication")).hxCallback(call.group(1));
        settle();
    }
}
