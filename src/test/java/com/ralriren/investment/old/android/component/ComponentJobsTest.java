/*
 * Robolectric tests that start the app through StubServerTestBase.startApp and then drive popups,
 * share panels, push messages, WeChat answers, HTML app links, QR codes, screenshots, shortcuts,
 * sensors and page tips. They do this by calling the app's receivers, JS bridge and managers
 * directly, then reading the results from Robolectric shadows and from the server's state. Several
 * tests seed the server state or sign in before startApp, because the start reads them. After each
 * step they call settle or idleUntil so that requests answer and posted work runs. Views are found
 * by fragment tag or id through the helpers channels, channel, showing and list.
 */
package com.ralriren.investment.old.android.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.os.FileObserver;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.text.Spanned;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.ralriren.investment.old.android.R;
import com.ralriren.investment.old.android.StubServerTestBase;
import com.ralriren.investment.old.android.TestSydApp;
import com.ralriren.investment.old.android.SydApp;
import com.ralriren.investment.old.android.WBShareActivity;
import com.ralriren.investment.old.android.component.html.AppURLSpan;
import com.ralriren.investment.old.android.component.html.AppHtmlParser;
import com.ralriren.investment.old.android.component.popup.PopupEntity;
import com.ralriren.investment.old.android.component.popup.PopupManager;
import com.ralriren.investment.old.android.component.screenshot.QrCodeUtil;
import com.ralriren.investment.old.android.component.screenshot.ResultActivity;
import com.ralriren.investment.old.android.component.screenshot.ScreenshotObserver;
import com.ralriren.investment.old.android.component.lock.LifecycleUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ralriren.investment.old.android.entity.Banner;
import com.ralriren.investment.old.android.entity.PrizeDialogEntity;
import com.ralriren.investment.old.android.receiver.JPushReceiver;
import com.ralriren.investment.old.android.ui.points.PointsMainActivity;
import com.ralriren.investment.old.android.widget.dialog.PopupDialogFragment;
import com.ralriren.investment.old.android.widget.dialog.PrizeDialogFragment;
import com.ralriren.investment.old.android.ui.CalendarActivity;
import com.ralriren.investment.old.android.ui.common.SettingsActivity;
import com.ralriren.investment.old.android.ui.passport.LoginActivity;
import com.ralriren.investment.old.android.utils.ShortcutsHelper;
import com.ralriren.investment.old.android.ui.main.MainActivity;
import com.ralriren.investment.old.android.ui.main.account.MyAccountFragment;
import com.ralriren.investment.old.android.ui.money.MoneyDetailActivity;
import com.ralriren.investment.old.android.ui.web.JsCommunication;
import com.ralriren.investment.old.android.ui.web.WebViewActivity;
import com.ralriren.investment.old.android.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import cn.jpush.android.api.JPushInterface;
import com.ralriren.investment.old.android.common.SpHelper;
import com.ralriren.investment.old.android.utils.BusinessHelper;
import com.ralriren.investment.old.android.utils.GeneralInfoHelper;
import com.ralriren.investment.old.android.utils.Md5Util;
import com.ralriren.investment.old.android.widget.dialog.BirthdayDialogFragment;
import com.ralriren.investment.old.android.widget.dialog.IntroduceTipDialog;
import android.support.v4.app.Fragment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

/** Popups and dialogs, share, push, the WeChat entry, app links in HTML and the QR code. */
@RunWith(RobolectricTestRunner.class)
public class ComponentJobsTest extends StubServerTestBase {

    /**
     * Runs under TestSydApp.SignedIn, so the session exists before the start and the start's own
     * requests raise the agreement dialog.
     */
    @Test
    @Config(application = TestSydApp.SignedIn.class)
    public void theStartsAgreementPopupAgreesWithTheBankAndPopupsKeepToTheirPages() throws Exception {
        // the signed-in user's pending depository agreement pops up from the app's start
        MainActivity main = startApp();
        // Dialogs are looked up by the tag they were shown with; a missing tag gives null, which
        // the next line rejects.
        DialogFragment bank = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("BankDepositDialogFragment");
        assertNotNull(bank);
        bank.getView().findViewById(R.id.agree).performClick();
        // Lets the agree request reach the server before its state is read.
        settle();
        // Status 1 on agreement 6 is what agreeing records on the server.
        assertEquals(1, server.getState().userByMobile("13800000001").getJSONObject("agreements")
                .getJSONObject("6").getIntValue("status"));
        Intent sign = shadowOf(main).getNextStartedActivity();
        assertTrue(sign.getStringExtra("url").startsWith("https://bank.partner.example/agreement/sign?type=6"));

        // the notification popup shows only on the account page
        PopupManager popups = PopupManager.getManager();
        // Priority 10, no payload; the entry waits in the shared queue until a popupNext call
        // shows it.
        popups.addPopup(new PopupEntity("open_notification", 10, null));
        popups.popupNext(main);
        settle();
        // Without a page name the notification popup is not shown. The same queued entry then
        // shows once the account fragment's class name is given, so the first call did not drop
        // it.
        assertNull(main.getSupportFragmentManager().findFragmentByTag("OpenNotificationDialogFragment"));
        popups.popupNext(main, MyAccountFragment.class.getName());
        settle();
        DialogFragment notify = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("OpenNotificationDialogFragment");
        notify.getView().findViewById(R.id.major).performClick();
        // The dialog's major button opens the system app-details settings.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
    }

    @Test
    public void sharingAPageCopiesTheLinkTellsThePageAndNeedsTheChannelsApps() throws Exception {
        // This test has no sign-in; the information disclosure entry on main opens a
        // WebViewActivity.
        MainActivity main = startApp();
        main.findViewById(R.id.information_disclosure).performClick();
        WebViewActivity web = next(main);
        WebView view = web.findViewById(R.id.web_view);
        // The bridge object the page would call is taken from the shadow WebView under the name it
        // was added with; calling it directly plays the page's JavaScript call.
        JsCommunication js = (JsCommunication) shadowOf(view).getJavascriptInterface("JsCommunication");
        String page = "{\"title\":\"信息披露\",\"description\":\"平台信息\",\"url\":\"https://m.lender.example/#/sydIntro\"}";
        js.showShareDialog(page);
        settle();
        ViewGroup channels = channels(web);
        // Seven channels for a page share, each laid out inside the panel: a positive width and a
        // right edge within the list's width.
        assertEquals(7, channels.getChildCount());
        for (int i = 0; i < channels.getChildCount(); i++) {
            View shown = channels.getChildAt(i);
            assertTrue("channel " + i + " lies off the panel", shown.getWidth() > 0 && shown.getRight() <= channels.getWidth());
        }
        channel(channels, "微信好友").performClick();
        // No WeChat package is installed in the shadow package manager, so the channel only
        // toasts.
        assertEquals("您尚未安装微信，请先安装微信", ShadowToast.getTextOfLatestToast());
        channel(channels, "复制链接").performClick();
        settle();
        assertEquals("https://m.lender.example/#/sydIntro", ((ClipboardManager) web.getSystemService(Context.CLIPBOARD_SERVICE))
                .getPrimaryClip().getItemAt(0).getText().toString());
        // After a copy the page is told through a javascript: URL naming the channel.
        assertEquals("javascript:shareSuccByApp('copy_link')", shadowOf(view).getLastLoadedUrl());

        // a page share has no attachment: the mail goes out without one
        js.showShareDialog(page);
        settle();
        channel(channels(web), "客服邮箱").performClick();
        // The mail channel starts a chooser intent.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(web).getNextStartedActivity().getAction());

        // with the Weibo app a link share needs its thumbnail; the Weibo screen hands the text on
        PackageInfo weiboApp = new PackageInfo();
        weiboApp.packageName = "com.sina.weibo";
        weiboApp.applicationInfo = new ApplicationInfo();
        weiboApp.applicationInfo.packageName = "com.sina.weibo";
        // Registers a package record under the Weibo package name, so the app finds the Weibo app
        // installed.
        shadowOf(web.getPackageManager()).installPackage(weiboApp);
        js.showShareDialog(page);
        settle();
        channels = channels(web);
        channel(channels, "新浪微博").performClick();
        assertEquals("缩略图下载错误", ShadowToast.getTextOfLatestToast());
        // The Weibo tap does not tell the page; the last callback is still the mail channel's.
        assertEquals("javascript:shareSuccByApp('email')", shadowOf(view).getLastLoadedUrl());
        // The Weibo screen is opened by hand with the share object the web screen holds.
        WBShareActivity weibo = open(new Intent(web, WBShareActivity.class).putExtra("share", web.getShare()));
        Intent send = shadowOf(weibo).getNextStartedActivityForResult().intent;
        assertEquals("com.sina.weibo", send.getPackage());
        // The text sent to the Weibo package is title, description and url joined by single
        // spaces.
        assertEquals("信息披露 平台信息 https://m.lender.example/#/sydIntro", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** The channel list of the share panel that the screen shows. */
    private static ViewGroup channels(FragmentActivity screen) {
        // Throws a NullPointerException when no share panel is showing, since the tag lookup then
        // gives null.
        return ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("share_pop_window"))
                .getView().findViewById(R.id.share_list);
    }

    /**
     * Matches each channel row by the text of its R.id.text child and returns the first match; a
     * missing name fails the test.
     */
    private static View channel(ViewGroup channels, String name) {
        for (int i = 0; i < channels.getChildCount(); i++) {
            if (name.equals(((TextView) channels.getChildAt(i).findViewById(R.id.text)).getText().toString())) {
                return channels.getChildAt(i);
            }
        }
        throw new AssertionError("no channel " + name);
    }

    @Test
    public void aPushShowsANotificationWhoseTapOpensItsScreenOverMain() throws Exception {
        // Signs in before the start, since the message below needs a login to open its screen.
        signIn();
        MainActivity main = startApp();
        // The message names its screen by class name and asks for a login through needToLogin 1.
        Intent message = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).putExtra(JPushInterface.EXTRA_MESSAGE,
                "{\"id\":7,\"title\":\"回款到账\",\"message\":\"本期回款已到账\",\"className\":\"" + MoneyDetailActivity.class.getName() + "\",\"needToLogin\":1}");
        // The receiver is called directly with main as its context instead of through a broadcast.
        new JPushReceiver().onReceive(main, message);
        NotificationManager manager = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("回款到账", shadowOf(shown).getContentTitle().toString());

        // The notification's content intent carries a saved intent; handing it back to the
        // receiver plays the user's tap.
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        new JPushReceiver().onReceive(main, tap);
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(MoneyDetailActivity.class.getName(), opened.getComponent().getClassName());
        // The tap starts both the message's screen and MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // a JPush notification's tap names its screen by type
        new JPushReceiver().onReceive(main, new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED)
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"type\":\"3\"}"));
        // Here the screen comes from the extra's type field; type "3" leads to
        // MoneyDetailActivity.
        assertEquals(MoneyDetailActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // a push that needs a newer version becomes the upgrade notice, whose tap opens the settings
        new JPushReceiver().onReceive(main, new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).putExtra(JPushInterface.EXTRA_MESSAGE,
                "{\"id\":8,\"version\":\"9.0.0\"}"));
        // The upgrade notice is read back by notification id 0, not by the message's id 8.
        new JPushReceiver().onReceive(main, shadowOf(shadowOf(manager).getNotification(0).contentIntent).getSavedIntent());
        assertEquals(SettingsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // with push turned off nothing shows
        android.preference.PreferenceManager.getDefaultSharedPreferences(main).edit().putBoolean("msg_push", false).apply();
        new JPushReceiver().onReceive(main, message);
        // The two are the first message's notification and the upgrade notice; the repeated
        // message adds none.
        assertEquals(2, shadowOf(manager).getAllNotifications().size());
    }

    @Test
    public void weChatAnswersAreToldAndAppLinksAndQrCodesWork() throws Exception {
        MainActivity main = startApp();
        // The entry screen is built on its own, with an empty intent, after the app's start.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, new Intent()).setup().get();
        SendMessageToWX.Resp ok = new SendMessageToWX.Resp();
        ok.errCode = BaseResp.ErrCode.ERR_OK;
        entry.onResp(ok);
        // Each answer code toasts its own string resource: success for ERR_OK, cancel for
        // ERR_USER_CANCEL.
        assertEquals(main.getString(R.string.errcode_success), ShadowToast.getTextOfLatestToast());
        SendMessageToWX.Resp cancel = new SendMessageToWX.Resp();
        cancel.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        entry.onResp(cancel);
        assertEquals(main.getString(R.string.errcode_cancel), ShadowToast.getTextOfLatestToast());

        // The custom app_a tag becomes a single AppURLSpan over its inner text, with href as the
        // target.
        Spanned text = AppHtmlParser.fromHtml("详见<app_a href=\"https://m.lender.example/#/help\" title=\"帮助\">帮助中心</app_a>");
        AppURLSpan[] links = text.getSpans(0, text.length(), AppURLSpan.class);
        assertEquals(1, links.length);
        assertEquals("帮助中心", text.subSequence(text.getSpanStart(links[0]), text.getSpanEnd(links[0])).toString());
        TextView view = new TextView(main);
        links[0].onClick(view);
        // The click starts its page from the application context, so the started intent is read
        // from the application's shadow, not from main's.
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("https://m.lender.example/#/help", page.getStringExtra("url"));

        // Requested size 300 gives a 300-pixel-wide bitmap.
        Bitmap code = QrCodeUtil.createCode("https://m.lender.example/download", 300);
        assertEquals(300, code.getWidth());
        // Passes if either pixel pair differs (corner versus centre, or corner versus a point near
        // it), so a blank one-colour bitmap fails.
        assertTrue(code.getPixel(0, 0) != code.getPixel(150, 150) || code.getPixel(20, 20) != code.getPixel(0, 0));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aScreenshotBecomesAFeedbackImageWithAQrCodeToShare() throws Exception {
        // The LifecycleUtil instance is static and outlives an earlier test's application in this
        // class loader; clearing it lets init bind to this test's application.
        ReflectionHelpers.setStaticField(LifecycleUtil.class, "sInstance", null);
        LifecycleUtil.init(RuntimeEnvironment.getApplication());
        // The observer's folder is read from its static field and made before anything is written
        // into it.
        File dir = ReflectionHelpers.getStaticField(ScreenshotObserver.class, "DIRECTORY_SCREENSHOT");
        dir.mkdirs();
        signIn();
        MainActivity main = startApp();
        // nothing in the code starts the observer (see the report): the screen shown listens
        ScreenshotObserver.startWatching(main);
        // the system saves a screenshot while the main screen is shown
        File shot = new File(dir, "Screenshot_20240301.png");
        try (OutputStream out = new FileOutputStream(shot)) {
            // A blank 320 by 480 PNG is enough; the height is compared below.
            Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        FileObserver observer = ReflectionHelpers.getStaticField(ScreenshotObserver.class, "FILE_OBSERVER");
        // The static FileObserver is fed a CREATE event for the file by hand instead of waiting
        // for the file system to report it.
        observer.onEvent(FileObserver.CREATE, shot.getName());
        settle();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(ResultActivity.class.getName(), started.getComponent().getClassName());
        final ResultActivity result = open(started);
        // the picture with its QR footer shrinks on screen (the host draws no frames: its end is
        // reported as the renderer would), then the share panel opens
        final ImageView image = result.findViewById(R.id.screenshot);
        // The shrink animation is set only once the feedback image is in the view, so waiting for
        // it also waits for the composed bitmap.
        idleUntil(() -> image.getAnimation() != null);
        Bitmap feedback = ((BitmapDrawable) image.getDrawable()).getBitmap();
        // Taller than the 480-pixel shot because the QR footer is added below it.
        assertTrue(feedback.getHeight() > 480);
        Animation shrink = image.getAnimation();
        ((Animation.AnimationListener) ReflectionHelpers.getField(shrink, "mListener")).onAnimationEnd(shrink);
        settle();
        ViewGroup channels = channels(result);
        assertEquals(6, channels.getChildCount()); // a file has no link to copy
        // The composed image is also saved under SydApp.PIC_DIR_PATH with the screenshot_qr_
        // prefix.
        assertTrue(new File(SydApp.PIC_DIR_PATH).list((d, name) -> name.startsWith("screenshot_qr_")).length > 0);
        channel(channels, "QQ").performClick();
        assertEquals("您尚未安装QQ，请先安装QQ", ShadowToast.getTextOfLatestToast());
        // Releases the watch started above, since the observer is static and would outlive this
        // test.
        ScreenshotObserver.stopWatching();
    }

    @Test
    public void shortcutsFollowTheLoginAndAShakeReachesThePage() throws Exception {
        MainActivity main = startApp();
        ShortcutManager shortcuts = main.getSystemService(ShortcutManager.class);
        // Signed out, there are three dynamic shortcuts, and each one opens LoginActivity.
        assertEquals(3, shortcuts.getDynamicShortcuts().size());
        for (ShortcutInfo shortcut : shortcuts.getDynamicShortcuts()) {
            assertEquals(LoginActivity.class.getName(), shortcut.getIntent().getComponent().getClassName());
        }
        signIn();
        // After the sign-in, rebuilding still gives three shortcuts, and one of them now opens
        // CalendarActivity.
        ShortcutsHelper.addAllShortcuts(); // as the app's next start does
        assertEquals(3, shortcuts.getDynamicShortcuts().size());
        // The OR keeps true once any shortcut matches.
        boolean calendar = false;
        for (ShortcutInfo shortcut : shortcuts.getDynamicShortcuts()) {
            calendar |= CalendarActivity.class.getName().equals(shortcut.getIntent().getComponent().getClassName());
        }
        assertTrue(calendar);

        main.findViewById(R.id.information_disclosure).performClick();
        WebViewActivity web = next(main);
        WebView view = web.findViewById(R.id.web_view);
        JsCommunication js = (JsCommunication) shadowOf(view).getJavascriptInterface("JsCommunication");
        // a device without an accelerometer says so to the page
        assertFalse(js.isSupportAccelerometerSensor());
        SensorManager sensors = (SensorManager) web.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        assertTrue(js.isSupportAccelerometerSensor());
        assertTrue(js.registerAccelerometerSensor());
        // A reading of (0, 0, g) has a magnitude of one gravity, as a phone lying still would
        // give; the page's URL stays the last one it loaded.
        SensorEvent still = SensorEventBuilder.newBuilder().setSensor(accelerometer)
                .setValues(new float[]{0, 0, SensorManager.GRAVITY_EARTH}).build();
        shadowOf(sensors).sendSensorEventToListeners(still);
        settle();
        assertEquals("https://m.lender.example/#/sydIntro", shadowOf(view).getLastLoadedUrl());
        // 3 g along x is three times the still reading's magnitude and counts as a shake, which
        // calls onShake in the page.
        SensorEvent shake = SensorEventBuilder.newBuilder().setSensor(accelerometer)
                .setValues(new float[]{3 * SensorManager.GRAVITY_EARTH, 0, 0}).build();
        shadowOf(sensors).sendSensorEventToListeners(shake);
        settle();
        assertEquals("javascript:onShake()", shadowOf(view).getLastLoadedUrl());
        // Unregisters the listener that the bridge registered above.
        js.unregisterAccelerometerSensor();
    }

    @Test
    public void prizePopupListsThePrizesAndOpensWhereTheyLead() throws Exception {
        signIn();
        MainActivity main = startApp();
        PopupManager popups = PopupManager.getManager();
        // Two prizes: points of type 4, then a red envelope of type 1.
        String json = "{\"title\":\"恭喜获得\",\"buttonText\":\"知道了\",\"items\":["
                + "{\"type\":4,\"name\":\"狐狸积分\",\"value\":100,\"valueUnit\":\"分\"},"
                + "{\"type\":1,\"name\":\"红包\",\"value\":50,\"valueUnit\":\"元\"}]}";
        // Each round queues a fresh prize popup. Row 0 is the header, so position 2 taps the red
        // envelope in the first round and position 1 taps the points in the second.
        for (int position : new int[]{2, 1}) {
            popups.addPopup(new PopupEntity("prize", 90, JSON.parseObject(json, PrizeDialogEntity.class)));
            popups.popupNext(main);
            settle();
            PrizeDialogFragment prize = (PrizeDialogFragment) main.getSupportFragmentManager().findFragmentByTag("PrizeDialogFragment");
            List<String> shown = new ArrayList<>();
            collectTexts(prize.getView(), shown);
            // The points name shows with a newline after each character but the last.
            assertTrue(shown.toString(), shown.containsAll(Arrays.asList("恭喜获得", "狐\n狸\n积\n分", "100")));
            // Adapter items are the header plus one per prize: 3 - 1 = 2.
            assertEquals(2, list(prize).getAdapter().getItemCount() - 1);
            // the header and both prizes fit the list's height
            assertEquals(3, list(prize).getChildCount());
            // All three rows are laid out, and the last ends within the list's height, so nothing
            // needs scrolling.
            assertTrue(list(prize).getChildAt(2).getBottom() <= list(prize).getHeight());
            // onItemClick is called directly with the list and the position, as a row tap would
            // pass them.
            prize.onItemClick(list(prize), position);
            settle();
            // Any prize tap closes the dialog before the next round adds a new one.
            assertNull(main.getSupportFragmentManager().findFragmentByTag("PrizeDialogFragment"));
        }
        // the red envelope names no screen; the points lead to the points home
        assertEquals("跳转路径错误！", ShadowToast.getTextOfLatestToast());
        assertEquals(PointsMainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    private static RecyclerView list(PrizeDialogFragment prize) {
        return prize.getView().findViewById(R.id.recycler_view);
    }

    /**
     * Unlike StubServerTestBase.texts, this keeps hidden and empty TextViews and starts from the
     * dialog's own view.
     */
    private static void collectTexts(View view, List<String> texts) {
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    @Test
    public void adPopupOpensItsBannersPageAndCloses() throws Exception {
        MainActivity main = startApp();
        PopupManager popups = PopupManager.getManager();
        // Two banners parsed with fastjson; both urls share the prefix checked below.
        ArrayList<Banner> banners = new ArrayList<>(JSON.parseArray("["
                + "{\"picture\":\"https://img.lender.example/ad/spring.png\",\"elementId\":\"ad1\",\"url\":\"https://events.lender.example/static/spring/\"},"
                + "{\"picture\":\"https://img.lender.example/ad/summer.png\",\"elementId\":\"ad2\",\"url\":\"https://events.lender.example/static/summer/\"}]", Banner.class));
        popups.addPopup(new PopupEntity("ad", 20, banners));
        popups.popupNext(main);
        settle();
        DialogFragment ad = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("AdDialogFragment");
        ViewPager pager = ad.getView().findViewById(R.id.banner_dialog_viewpager);
        // The first child of the ViewPager holds a banner; either banner's url passes the prefix
        // check, whichever page that child shows.
        ViewGroup page = (ViewGroup) pager.getChildAt(0);
        page.getChildAt(0).performClick();
        Intent web = shadowOf(main).getNextStartedActivity();
        assertTrue(web.getStringExtra("url").startsWith("https://events.lender.example/static/"));
        // The close button removes the dialog by the next settle.
        ad.getView().findViewById(R.id.close).performClick();
        settle();
        assertNull(main.getSupportFragmentManager().findFragmentByTag("AdDialogFragment"));
    }

    @Test
    public void theBirthdayGreetingShowsTheServersLinesAndClosesAfterItsExplosion() throws Exception {
        // The birthday is set on the server before the sign-in and the start, so the start's data
        // carries today's date.
        server.getState().userByMobile("13800000001").put("birthday", today());
        signIn();
        MainActivity main = startApp();
        // The greeting comes from the start's requests, so the test waits until its fragment is
        // added.
        idleUntil(() -> main.getSupportFragmentManager().findFragmentByTag("BirthdayDialogFragment") != null);
        BirthdayDialogFragment greeting = (BirthdayDialogFragment) main.getSupportFragmentManager()
                .findFragmentByTag("BirthdayDialogFragment");
        View view = greeting.getView();
        assertEquals("生日快乐", ((TextView) view.findViewById(R.id.title)).getText().toString());
        assertEquals(today(), ((TextView) view.findViewById(R.id.date)).getText().toString());
        // The message from the server starts with two full-width spaces.
        assertEquals("　　亲爱的用户今天是您的生日示例平台祝您生日快乐，万事如意",
                ((TextView) view.findViewById(R.id.message)).getText().toString());
        // the spring ends on the looper clock, then the bursts fly on the explode view's timer
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        // isExplodeEnd is private, so it is read by reflection; the greeting is closed only after
        // it turns true.
        idleUntil(() -> ReflectionHelpers.<Boolean>getField(greeting, "isExplodeEnd"));
        view.findViewById(R.id.close).performClick();
        // Advances the looper clock for the close animation before checking that the fragment is
        // removed.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        settle();
        assertFalse(greeting.isAdded());
    }

    @Test
    public void theStartsBirthdayPrizeAndAdShowOneAtATimeAndNoneIsLost() throws Exception {
        // The birthday, a prize alert and the advertise switch in the config are all set before
        // the start, so the start raises all three popups.
        JSONObject user = server.getState().userByMobile("13800000001");
        user.put("birthday", today());
        user.getJSONArray("prizeAlerts").add(JSON.parseObject("{\"type\":4,\"name\":\"狐狸积分\",\"value\":100,\"valueUnit\":\"分\"}"));
        server.getState().data().getJSONObject("config").getJSONObject("advertise").put("show", 1);
        signIn();
        MainActivity main = startApp();
        List<String> shown = new ArrayList<>();
        // Three rounds: each round waits for a popup, checks that only one is showing, records its
        // type key and closes it.
        for (int i = 0; i < 3; i++) {
            idleUntil(() -> !showing(main).isEmpty());
            settle();
            List<PopupDialogFragment> popups = showing(main);
            assertEquals(shown + " then " + popups, 1, popups.size());
            PopupDialogFragment popup = popups.get(0);
            shown.add(popup.getTypeKey());
            // each closes by its button (the greeting's after its explosion)
            ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
            // Only the birthday greeting waits for its explosion; for the other popups the
            // condition holds at once.
            idleUntil(() -> !(popup instanceof BirthdayDialogFragment) || ReflectionHelpers.<Boolean>getField(popup, "isExplodeEnd"));
            popup.getView().findViewById(R.id.close).performClick();
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            settle();
        }
        assertTrue(showing(main).isEmpty());
        // the first to arrive shows first, then the others by priority
        List<String> byPriority = Arrays.asList("birthday", "prize", "ad");
        assertTrue(shown.toString(), shown.containsAll(byPriority));
        // The first one may be any of the three, but the second must come before the third in the
        // list above. For example, the order ad, birthday, prize passes, and ad, prize, birthday
        // fails.
        assertTrue(shown.toString(), byPriority.indexOf(shown.get(1)) < byPriority.indexOf(shown.get(2)));
    }

    /**
     * Collects only the popup fragments that report isShowing, not every popup fragment that is
     * still added.
     */
    private static List<PopupDialogFragment> showing(MainActivity main) {
        List<PopupDialogFragment> popups = new ArrayList<>();
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof PopupDialogFragment && ((PopupDialogFragment) fragment).isShowing()) {
                popups.add((PopupDialogFragment) fragment);
            }
        }
        return popups;
    }

    /**
     * Formats as two-digit month, a dash and a two-digit day in GMT+8, with the US locale for
     * ASCII digits, so the birthday matches the date text the greeting shows.
     */
    private static String today() {
        java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("MM-dd", java.util.Locale.US);
        format.setTimeZone(java.util.TimeZone.getTimeZone("GMT+8"));
        return format.format(new java.util.Date());
    }

    @Test
    public void thePushAliasIsTheHashedIdAndAFailedBindIsTriedThreeTimes() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // a process has one app: a result an earlier test's app never got is not awaited
        ReflectionHelpers.setStaticField(com.ralriren.investment.old.android.receiver.JPushMessageReceiver.class, "sOnResultBack", true);
        signIn();
        startApp();
        // the next start binds the signed-in user, as SydApp.bindPush does
        BusinessHelper.bindJpush(app, "T_" + SpHelper.getUserId());
        settle();
        // The alias JPush holds is the MD5 hex of that same "T_" string, not the raw id.
        String user = Md5Util.md5Hex("T_" + SpHelper.getUserId());
        assertEquals(user, boundAlias());
        // A successful bind sets user_bind_jpush in the default preferences.
        assertTrue(android.preference.PreferenceManager.getDefaultSharedPreferences(app).getBoolean("user_bind_jpush", false));

        // a device not yet registered refuses the alias: the app asks three times, then gives up
        ReflectionHelpers.setStaticField(JPushInterface.class, "sRegistrationId", null);
        // Alias results broadcast so far are counted, so only this bind's three attempts are
        // measured.
        int before = aliasResults(app);
        BusinessHelper.bindJpush(app, "T_" + GeneralInfoHelper.getDeviceId());
        settle();
        // Each attempt at the refused alias ends in one result broadcast: three in all, and none
        // after that.
        assertEquals(3, aliasResults(app) - before);
        // The failed device-id bind leaves the user's alias in place.
        assertEquals(user, boundAlias());
        // Initializes JPush again after its registration id was cleared above.
        JPushInterface.init(app);
        settle();
    }

    private static String boundAlias() {
        return ReflectionHelpers.getStaticField(JPushInterface.class, "sAlias");
    }

    /**
     * Counts every result broadcast the application has sent, since the start; callers compare two
     * counts.
     */
    private static int aliasResults(android.app.Application app) {
        int count = 0;
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            count += cn.jpush.android.service.JPushMessageReceiver.ACTION_RECEIVE_MESSAGE.equals(intent.getAction()) ? 1 : 0;
        }
        return count;
    }

    @Test
    public void aPagesTipsOpenOneDialogEachThatItsButtonCloses() throws Exception {
        MainActivity main = startApp();
        main.findViewById(R.id.information_disclosure).performClick();
        WebViewActivity web = next(main);
        JsCommunication js = (JsCommunication) shadowOf((WebView) web.findViewById(R.id.web_view))
                .getJavascriptInterface("JsCommunication");
        // An empty argument opens no dialog; only the two JSON tips below do.
        js.tipsAlert("");
        js.tipsAlert("{\"title\":\"什么是年化\",\"content\":\"一年的收益率\"}");
        js.tipsAlert("{\"title\":\"手续费\",\"content\":\"转让时收取\"}");
        settle();
        List<IntroduceTipDialog> tips = new ArrayList<>();
        for (Fragment fragment : web.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof IntroduceTipDialog) {
                tips.add((IntroduceTipDialog) fragment);
            }
        }
        // One IntroduceTipDialog per valid tip, in the order the tips were sent.
        assertEquals(2, tips.size());
        assertEquals("什么是年化", ((TextView) tips.get(0).getView().findViewById(R.id.title)).getText().toString());
        assertEquals("转让时收取", ((TextView) tips.get(1).getView().findViewById(R.id.message)).getText().toString());
        for (IntroduceTipDialog tip : tips) {
            // Each dialog's known button closes that dialog only.
            tip.getView().findViewById(R.id.known).performClick();
        }
        settle();
        // Neither dialog is still added once the looper has run.
        assertFalse(tips.get(0).isAdded() || tips.get(1).isAdded());
    }
}
