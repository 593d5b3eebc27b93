/*
 * Robolectric tests drive the in-app web screen as a loaded page would. They open it from the home
 * tab's information disclosure entry, call the WebView's client callbacks and the JsCommunication
 * object registered on it, then check loaded URLs, cookies, toasts, dialogs, the clipboard and the
 * next started activity. Small helpers pull the web view, the bridge and the next started class
 * out of an Activity. signIn, startApp, next, open, settle and texts are inherited from
 * StubServerTestBase, and each test builds its own screens.
 */
package com.ralriren.investment.old.android.ui.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONObject;
import com.meldatra.android.sdk.update.DownloadDialogActivity;
import com.ralriren.investment.old.android.R;
import com.ralriren.investment.old.android.StubServerTestBase;
import com.ralriren.investment.old.android.common.SpHelper;
import com.ralriren.investment.old.android.entity.PersonAddress;
import com.ralriren.investment.old.android.ui.FromWebActivity;
import com.ralriren.investment.old.android.ui.invest.InvestActivity;
import com.ralriren.investment.old.android.ui.main.MainActivity;
import com.ralriren.investment.old.android.ui.passport.LoginActivity;
import com.ralriren.investment.old.android.ui.pay.OpenAccountActivity;
import com.ralriren.investment.old.android.ui.pay.RechargeResultActivity;
import com.ralriren.investment.old.android.ui.points.PointsMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The in-app web page and the JsCommunication bridge, called as a page does. */
@RunWith(RobolectricTestRunner.class)
public class WebJobsTest extends StubServerTestBase {

    /**
     * Written by openDisclosure with signIn's result; none of the shown tests read it.
     */
    private JSONObject session;

    /** The home tab's information disclosure entry, signed in. */
    private WebViewActivity openDisclosure() throws Exception {
        // Signing in comes before startApp, so the home screen and the web page it opens both
        // start signed in. The login cookies asserted later depend on this order.
        session = signIn();
        MainActivity main = startApp();
        main.findViewById(R.id.information_disclosure).performClick();
        // next(main) yields the activity the click started, and the method's return type makes it
        // a WebViewActivity.
        return next(main);
    }

    private static WebView webView(Activity web) {
        return web.findViewById(R.id.web_view);
    }

    private static JsCommunication bridge(Activity web) {
        // Looks up the object the screen added to its WebView under the name "JsCommunication".
        // Tests call its methods straight from Java on the test thread, exactly as the page's
        // script would.
        return (JsCommunication) shadowOf(webView(web)).getJavascriptInterface("JsCommunication");
    }

    private static String startedClass(Activity from) {
        // getNextStartedActivity removes the intent from the shadow's queue, so each call returns
        // the next one started. It throws a NullPointerException when nothing was started.
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void pageLoadsWithLoginCookiesFollowsLinksRetriesAndUploads() throws Exception {
        WebViewActivity web = openDisclosure();
        WebView view = webView(web);
        // The address is the disclosure page the home tab entry opens.
        assertEquals("https://m.lender.example/#/sydIntro", shadowOf(view).getLastLoadedUrl());
        String cookies = CookieManager.getInstance().getCookie("https://m.lender.example/#/sydIntro");
        assertTrue(cookies, cookies.contains("syd_login_status=TRUE"));
        // The auth cookie is "10001|" followed by the signed-in user's token. It is set for the
        // page's address before or while it loads.
        assertTrue(cookies, cookies.contains("syd_auth_verify=10001|" + com.ralriren.investment.old.android.entity.user.User.getInstance().getToken()));

        // a link in the page loads in the same view
        shadowOf(view).getWebViewClient().onPageStarted(view, "https://m.lender.example/#/sydIntro", null);
        // A link on the same site is handed back to the same WebView. The following onPageStarted
        // makes it the last loaded URL.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "https://m.lender.example/#/report");
        shadowOf(view).getWebViewClient().onPageStarted(view, "https://m.lender.example/#/report", null);
        assertEquals("https://m.lender.example/#/report", shadowOf(view).getLastLoadedUrl());
        // a link to what is no web page (a file on the phone) doesn't load in the view
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "file:///sdcard/page.html");
        // The file URL was not loaded, so the report page is still the last one.
        assertEquals("https://m.lender.example/#/report", shadowOf(view).getLastLoadedUrl());

        // a load error shows the retry layout; a tap reloads
        shadowOf(view).getWebViewClient().onReceivedError(view, -2, "offline", "https://m.lender.example/#/sydIntro");
        // After onReceivedError the retry layout becomes visible. Tapping it hides the layout
        // again while the page reloads.
        View error = web.findViewById(R.id.load_error_layout);
        assertEquals(View.VISIBLE, error.getVisibility());
        error.performClick();
        assertEquals(View.GONE, error.getVisibility());

        // the page asks for a file: a chooser opens and the picked file goes back to the page
        final Uri[][] picked = new Uri[1][];
        // The one-element array lets the anonymous callback hand its value out, because a captured
        // local must be effectively final.
        shadowOf(view).getWebChromeClient().onShowFileChooser(view, new ValueCallback<Uri[]>() {
            @Override
            public void onReceiveValue(Uri[] value) {
                picked[0] = value;
            }
        }, null);
        Intent chooser = shadowOf(web).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The fragment turns the returned intent's data URI into a one-element Uri array and
        // passes it to the page's callback.
        web.getWebViewFragment().onActivityResult(WebViewFragment.FILE_CHOOSER_RESULT_CODE, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/1")));
        assertEquals("content://media/external/images/1", picked[0][0].toString());
        // Back finishes the screen here, even though the view has loaded two pages.
        web.onBackPressed();
        assertTrue(web.isFinishing());
    }

    @Test
    public void aWrongLinkLoadsTheMainPage() throws Exception {
        Activity app = startApp();
        // A URL that can't be parsed as a link shows the toast and falls back to the site's root
        // page.
        WebViewActivity web = open(new Intent(app, WebViewActivity.class).putExtra("url", "not a link"));
        assertEquals("跳转链接错误！", ShadowToast.getTextOfLatestToast());
        assertEquals("https://m.lender.example/", shadowOf(webView(web)).getLastLoadedUrl());
        // This test never signs in, so the root address gets no cookie.
        assertEquals(null, CookieManager.getInstance().getCookie("https://m.lender.example/"));
    }

    @Test
    public void bridgeChangesTheScreenShareMenuClipboardAndTips() throws Exception {
        WebViewActivity web = openDisclosure();
        JsCommunication js = bridge(web);
        js.changeTitle("{\"title\":\"平台介绍\"}");
        assertEquals("平台介绍", ((Toolbar) web.findViewById(R.id.id_toolbar)).getTitle().toString());
        js.setRefreshEnable("{\"enable\":false}");
        assertFalse(web.findViewById(R.id.swipe_refresh).isEnabled());

        Toolbar toolbar = web.findViewById(R.id.id_toolbar);
        assertFalse(toolbar.getMenu().findItem(R.id.action_share).isVisible());
        // The share value is JSON text nested inside JSON, so its quotes are escaped twice. The
        // bridge must parse the outer object, then the inner string, to get the share title.
        js.showShareMenu("{\"show\":true,\"share\":\"{\\\"title\\\":\\\"平台介绍\\\",\\\"url\\\":\\\"https://m.lender.example/#/sydIntro\\\"}\"}");
        settle();
        assertTrue(toolbar.getMenu().findItem(R.id.action_share).isVisible());
        assertEquals("平台介绍", web.getShare().getTitle());

        js.setClipBoard("{\"content\":\"INVITE88\"}");
        assertEquals("INVITE88", ((ClipboardManager) web.getSystemService(Context.CLIPBOARD_SERVICE))
                .getPrimaryClip().getItemAt(0).getText().toString());

        js.tipsAlert("{\"title\":\"什么是年化\",\"content\":\"一年的收益率\"}");
        settle();
        // On failure, the message lists the screen's texts and the latest dialog to show what
        // appeared instead.
        assertTrue(String.join(",", texts(web)) + ShadowDialog.getLatestDialog(), ShadowDialog.getLatestDialog() != null);

        // A version equal to the app's own gives the no-update toast. A newer version with a URL
        // opens the download screen instead.
        js.showUpdateDialog("{\"version\":\"3.7.1\"}");
        assertEquals("您的应用版本为3.7.1，无需更新", ShadowToast.getTextOfLatestToast());
        js.showUpdateDialog("{\"version\":\"3.8.0\",\"url\":\"https://static.lender.example/apk/app-3.8.0.apk\"}");
        assertEquals(DownloadDialogActivity.class.getName(), startedClass(web));

        // Only the "status" key is accepted and stored through SpHelper. A payload carrying
        // "level" instead gets the callback-parameter toast.
        js.refreshRiskEstimateStatus("{\"status\":2}");
        assertEquals(2, SpHelper.getRiskStatus());
        js.refreshRiskEstimateStatus("{\"level\":2}");
        assertEquals("回调参数错误", ShadowToast.getTextOfLatestToast());
        js.openApp("{}");
        assertEquals("未指定要打开的应用", ShadowToast.getTextOfLatestToast());
        // Asking to open this app's own package ends in the api-error toast rather than a launch.
        js.openApp("{\"packageName\":\"" + web.getPackageName() + "\"}");
        assertEquals("api调用错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bridgeOpensTheAppsScreens() throws Exception {
        WebViewActivity web = openDisclosure();
        JsCommunication js = bridge(web);
        // The string bidId "1001" reaches InvestActivity as the long extra "bid", 1001.
        js.doBid("{\"bidId\":\"1001\",\"bidType\":\"xsb\",\"accountType\":1}");
        Intent invest = shadowOf(web).getNextStartedActivity();
        assertEquals(InvestActivity.class.getName(), invest.getComponent().getClassName());
        assertEquals(1001L, invest.getLongExtra("bid", 0));

        // "refresh":true becomes the NEED_TO_REFRESH extra of the new web screen, and the title is
        // passed through as "title".
        js.webview("{\"title\":\"活动\",\"webViewUrl\":\"https://events.lender.example/static/spring/\",\"refresh\":true}");
        Intent page = shadowOf(web).getNextStartedActivity();
        assertEquals("活动", page.getStringExtra("title"));
        assertTrue(page.getBooleanExtra(WebViewActivity.NEED_TO_REFRESH, false));

        js.gotoOpenAccount();
        assertEquals(OpenAccountActivity.class.getName(), startedClass(web));
        js.gotoPMHome();
        assertEquals(PointsMainActivity.class.getName(), startedClass(web));
        js.imageBrowser("{\"images\":[{\"url\":\"https://img.lender.example/a.png\",\"title\":\"合同\"}]}");
        assertEquals("https://img.lender.example/a.png", shadowOf(web).getNextStartedActivity().getStringExtra("url"));

        js.riskEstimate("{\"title\":\"风险评估\",\"content\":\"请先评估\",\"bidType\":\"sbd\",\"level\":0}");
        AlertDialog risk = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("立即评估", risk.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        // The positive button of the risk dialog opens a web page at the risk questionnaire
        // address.
        risk.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("https://events.example/static/risk/index.html", shadowOf(web).getNextStartedActivity().getStringExtra("url"));

        // the address list answers the page through bindAddress
        js.gotoAddressActivity("{\"id\":5,\"addressId\":\"3\"}");
        // The support library stores the starting fragment's index in the high 16 bits of the
        // request code. Masking with 0xffff leaves the code the fragment passed, which here
        // matches the payload's addressId, 3.
        assertEquals(3, shadowOf(web).getNextStartedActivityForResult().requestCode & 0xffff);
        PersonAddress address = new PersonAddress();
        address.setId(3);
        // The reply carries the chosen address and echoes the payload's id as a long extra.
        web.getWebViewFragment().onActivityResult(WebViewFragment.REQUEST_ADDRESS_LIST, Activity.RESULT_OK,
                new Intent().putExtra("address", address).putExtra("id", 5L));
        settle();
        // The page is called back as bindAddress(addressId, id), with both values quoted as
        // strings.
        assertEquals("javascript:bindAddress('3','5')", shadowOf(webView(web)).getLastLoadedUrl());

        // With isClose true, the web screen finishes right after starting FromWebActivity on the
        // app link.
        js.gotoFromWebActivity("{\"url\":\"syd://app/bidLogs?bidId=1001\",\"isClose\":true}");
        assertEquals(FromWebActivity.class.getName(), startedClass(web));
        assertTrue(web.isFinishing());
    }

    @Test
    public void bankCallbackShowsTheRechargeResultOrSaysItCantRead() throws Exception {
        WebViewActivity web = openDisclosure();
        // The desc field is percent-encoded, and the result screen is expected to receive it
        // decoded as its hint.
        bridge(web).hxCallback("{\"params\":{\"cmd\":\"recharge\",\"status\":1,\"desc\":\"%E5%85%85%E5%80%BC%E6%88%90%E5%8A%9F\"}}");
        Intent result = shadowOf(web).getNextStartedActivity();
        assertEquals(RechargeResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(100001, result.getIntExtra("ts", 0));
        assertEquals("充值成功", result.getStringExtra("hint"));
        // Besides opening the result screen, the web screen sets RESULT_OK with the command name
        // for whoever started it.
        assertEquals(Activity.RESULT_OK, shadowOf(web).getResultCode());
        assertEquals("recharge", shadowOf(web).getResultIntent().getStringExtra("cmd"));

        // A second web screen is opened directly with a URL, not through the home tab.
        WebViewActivity other = open(new Intent(web, WebViewActivity.class).putExtra("url", "https://m.lender.example/#/sydIntro"));
        // A payload that isn't JSON shows the parse-error toast and closes the screen.
        bridge(other).hxCallback("not json");
        assertEquals("解析数据异常", ShadowToast.getTextOfLatestToast());
        assertTrue(other.isFinishing());
    }

    @Test
    public void bidWhileLoggedOutAsksToLogIn() throws Exception {
        // No signIn here, so the home screen and the page start signed out.
        MainActivity main = startApp();
        main.findViewById(R.id.information_disclosure).performClick();
        WebViewActivity web = next(main);
        // Without a session, doBid asks for login for a result rather than opening InvestActivity.
        // The just_finish extra is set on the login intent.
        bridge(web).doBid("{\"bidId\":\"1001\",\"bidType\":\"xsb\"}");
        Intent login = shadowOf(web).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("just_finish", false));
    }
}
