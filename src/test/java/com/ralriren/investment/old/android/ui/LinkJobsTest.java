/*
 * Tests how the app handles links under Robolectric against the stub server. Most tests open a
 * bid's web page from the invest list and feed links to that page's JavaScript bridge; one builds
 * the push screen with a payload instead. follow turns one link into the intent that
 * FromWebActivity starts after it finishes itself. Each assertion then checks which screen the
 * link routes to and which extras it carries. bidPage must run first, because the bridge lives in
 * the bid page's WebView.
 */
package com.ralriren.investment.old.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.ralriren.investment.old.android.StubServerTestBase;
import com.ralriren.investment.old.android.ui.common.SettingsActivity;
import com.ralriren.investment.old.android.ui.investment.InvestmentDetailActivity;
import com.ralriren.investment.old.android.ui.main.MainActivity;
import com.ralriren.investment.old.android.ui.passport.LoginActivity;
import com.ralriren.investment.old.android.ui.web.JsCommunication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

/** Links of the app's pages (FromWebActivity) and pushes (HuaweiPushActivity). */
@RunWith(RobolectricTestRunner.class)
public class LinkJobsTest extends StubServerTestBase {

    @Test
    public void aPageLinkOpensItsScreenWithItsParameters() throws Exception {
        // Signing in first lets the later needLogin=true link reach its detail screen instead of
        // the login screen.
        signIn();
        Activity web = bidPage(startApp());
        Intent target = follow(web, "https://m.lender.example/account?tabCode=account&tabSubCode=chart&from=page");
        assertEquals(MainActivity.class.getName(), target.getComponent().getClassName());
        assertEquals("account", target.getStringExtra("tab_code"));
        assertEquals("chart", target.getStringExtra("tab_sub_code"));
        // Every query parameter also travels in the url_param map, so from=page is read back from
        // there, next to the named extras.
        assertEquals("page", ((HashMap<?, ?>) target.getSerializableExtra("url_param")).get("from"));
        target = follow(web, "https://m.lender.example/investDetailItem?needLogin=true&bidId=1002&bidType=sbd");
        assertEquals(InvestmentDetailActivity.class.getName(), target.getComponent().getClassName());
        assertEquals("1002", ((HashMap<?, ?>) target.getSerializableExtra("url_param")).get("bidId"));
    }

    @Test
    public void loginVersionAndUnknownPathGates() throws Exception {
        // There is no signIn here, so the first gate sees a signed-out session.
        Activity web = bidPage(startApp());
        // Signed out: a link that needs the login goes to the login instead.
        assertEquals(LoginActivity.class.getName(),
                follow(web, "https://m.lender.example/investDetailList?needLogin=true").getComponent().getClassName());
        // A page for a later version asks for the upgrade.
        assertEquals(SettingsActivity.class.getName(),
                follow(web, "https://m.lender.example/bidsInSet?bidId=2001&version=9.0.0").getComponent().getClassName());
        // The test only requires a non-empty toast, not any particular wording.
        assertTrue(ShadowToast.getTextOfLatestToast().length() > 0);
        // An unknown path opens nothing.
        assertNull(follow(web, "https://m.lender.example/nowhere"));
    }

    @Test
    public void aPushWithoutATargetOpensTheMainScreen() throws Exception {
        startApp();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HuaweiPushActivity.class);
        // The payload is a JSON object with a title and no link, set as the intent's data.
        intent.setData(Uri.parse("{\"title\":\"提醒\"}"));
        HuaweiPushActivity push = Robolectric.buildActivity(HuaweiPushActivity.class, intent).setup().get();
        // With no target, the push screen finishes at once and its only started activity is the
        // main screen.
        assertTrue(push.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(push).getNextStartedActivity().getComponent().getClassName());
    }

    /** The page calls the app's bridge with a link; the app opens it through FromWebActivity. */
    private static Intent follow(Activity web, String link) throws Exception {
        // The bridge object is read through the WebView's shadow, under the name the page calls it
        // by.
        WebView view = find(web.getWindow().getDecorView(), WebView.class);
        JsCommunication js = (JsCommunication) shadowOf(view).getJavascriptInterface("JsCommunication");
        // The link is pasted into the JSON unescaped, so links passed here must not contain double
        // quotes or backslashes.
        js.gotoFromWebActivity("{\"url\":\"" + link + "\"}");
        FromWebActivity from = next(web);
        assertTrue(from.isFinishing());
        // This is null when the link opened nothing.
        return shadowOf(from).getNextStartedActivity();
    }

    /** The invest tab's first open bid opens its page. */
    private static Activity bidPage(MainActivity main) throws Exception {
        // The title text sits deep inside the row. Climbing to the AdapterView's direct child
        // gives the view that getPositionForView can map to a position.
        View row = withText(main.getWindow().getDecorView(), "稳盈12个月");
        while (!(row.getParent() instanceof AdapterView)) {
            row = (View) row.getParent();
        }
        AdapterView<?> bids = (AdapterView<?>) row.getParent();
        int position = bids.getPositionForView(row);
        // Passing the adapter's own position and id makes the call act like a real tap on the row.
        bids.performItemClick(row, position, bids.getItemIdAtPosition(position));
        return next(main);
    }
}
