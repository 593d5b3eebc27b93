/*
 * Drives the launcher, the guide, the main screen and its home tab under Robolectric against the
 * stub server that StubServerTestBase supplies, and checks what each user action shows or starts.
 * Tests change the server's state through config() or server.getState() before or between actions.
 * They then act through clicks, lifecycle calls and main-looper time, and read the outcome from
 * views, shared preferences, toasts, dialogs and the queue of started activities. started()
 * empties that queue, so a later find(started(), X) sees only activities started since the
 * previous call; tests that check several launches in a row rely on this.
 */
package com.ralriren.investment.old.android.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.ralriren.investment.old.android.R;
import com.ralriren.investment.old.android.StubServerTestBase;
import com.ralriren.investment.old.android.ui.common.GuideActivity;
import com.ralriren.investment.old.android.ui.common.LauncherActivity;
import com.ralriren.investment.old.android.ui.message.MessageAnnouncementActivity;
import com.ralriren.investment.old.android.ui.message.MessageCenterActivity;
import com.ralriren.investment.old.android.ui.passport.LoginActivity;
import com.ralriren.investment.old.android.ui.points.PointsMainActivity;
import com.ralriren.investment.old.android.ui.web.WebViewActivity;
import com.ralriren.investment.old.android.widget.TabInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Jobs of the start, the main screen and its home tab. */
@RunWith(RobolectricTestRunner.class)
public class MainJobsTest extends StubServerTestBase {

    private static final String APP = "com.ralriren.investment.old.android";

    @Test
    public void launcherCachesTheServerBannerAndShowsItOnTheNextLaunchWhereATapOpensItsTarget() throws Exception {
        // Each image key of the startup banner config points at the same bundled asset, so
        // whichever key the launcher reads, the image loads from the APK's assets.
        JSONObject banner = config().getJSONObject("startupImg");
        for (String key : new String[]{"image", "image13", "image16", "image166", "image177", "image2"}) {
            banner.put(key, "file:///android_asset/guide/guide_bg_2_1.png");
        }
        // The skip object's url is what a tap on the banner must open; the WebViewActivity url
        // extra is compared with it below.
        JSONObject skip = new JSONObject();
        skip.put("url", "https://events.lender.example/static/spring/");
        skip.put("title", "春季活动");
        banner.put("skip", skip);

        // First launch: guide pages, then main; the banner is kept for the next launch.
        startApp();
        // The cached string must contain the skip url's host, showing that the server's banner
        // config was saved for the next launch.
        String cached = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getString("key_new_splash_data_ext", "");
        assertTrue(cached, cached.contains("events.lender.example"));
        // Empties the queue of the first launch's activities, so the finds after the tap see only
        // what the tap started.
        started();

        // Next launch: the banner shows; a tap opens main with the banner's page above it.
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        View splash = launcher.findViewById(R.id.splash_image);
        // Picasso hands its results over in timed batches: the clock moves on while waiting.
        idleUntil(() -> {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            return splash.hasOnClickListeners();
        });
        assertTrue(splash.hasOnClickListeners());
        splash.performClick();
        List<Intent> intents = started();
        // Both the web page and MainActivity must come from the one tap; find checks that each is
        // present, not their order.
        Intent page = find(intents, WebViewActivity.class);
        assertEquals("https://events.lender.example/static/spring/", page.getStringExtra("url"));
        assertNotNull(find(intents, MainActivity.class));
        assertTrue(launcher.isFinishing());

        // Skip on a later launch goes straight to main: the guide was seen.
        launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        // Runs the launcher's pending work before the skip tap.
        settle();
        launcher.findViewById(R.id.skip).performClick();
        // The first launch already went through the guide, so skip now leads to MainActivity
        // rather than GuideActivity.
        assertNotNull(find(started(), MainActivity.class));
    }

    @Test
    public void guideShowsItsPagesOnTheFirstRunAndBackGoesToThePreviousOne() throws Exception {
        // With both storage permissions granted up front, the launcher does not stop at the system
        // permission request (compare the test for a refused permission), so it goes on to the
        // guide.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        settle();
        // Three seconds of main-looper time let any delayed start from the launcher run before
        // next() looks for the guide.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        GuideActivity guide = next(launcher);
        ViewPager pager = guide.findViewById(R.id.pager);
        assertEquals(2, pager.getAdapter().getCount());
        // Trace: next on page 0 moves to page 1; back on page 1 returns to page 0 instead of
        // finishing; then next goes to page 1 and next on that last page opens main.
        guide.findViewById(R.id.next).performClick();
        assertEquals(1, pager.getCurrentItem());
        guide.onBackPressed();
        assertEquals(0, pager.getCurrentItem());
        assertFalse(guide.isFinishing());
        guide.findViewById(R.id.next).performClick();
        guide.findViewById(R.id.next).performClick();
        assertNotNull(find(started(), MainActivity.class));
        assertTrue(guide.isFinishing());
    }

    @Test
    public void tabsSwitchAndTheAccountTabAsksForALogin() throws Exception {
        MainActivity main = startApp();
        ViewPager pager = main.findViewById(R.id.viewpager);
        TabLayout tabs = main.findViewById(R.id.tabs);
        assertEquals(0, pager.getCurrentItem());
        // Each tab shows its icon above its title, inside the bar.
        View item = tabs.getTabAt(0).getCustomView();
        View icon = item.findViewById(R.id.icon);
        // The icon must have height and sit fully above the title, and the tab item's bottom must
        // stay within its parent, so neither is clipped.
        assertTrue(icon.getHeight() > 0 && icon.getBottom() <= item.findViewById(R.id.title).getTop()
                && item.getBottom() <= ((View) item.getParent()).getHeight());

        clickTab(tabs, 1);
        assertEquals(1, pager.getCurrentItem());
        assertTrue(texts(main).contains("散标"));

        // Logged out, tapping the account tab starts LoginActivity, and both the tab strip and the
        // pager stay on tab 1, so the switch is refused, not shown.
        clickTab(tabs, 2);
        assertNotNull(find(started(), LoginActivity.class));
        assertEquals(1, tabs.getSelectedTabPosition());
        assertEquals(1, pager.getCurrentItem());

        clickTab(tabs, 0);
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void popupsAskedFromTheServerQueueBehindTheOneShowing() throws Exception {
        // Logged out: the server's ad popup only.
        config().getJSONObject("advertise").put("show", 1);
        MainActivity main = startApp();
        idleUntil(() -> !popups(main).isEmpty());
        assertEquals("[AdDialogFragment]", names(popups(main)));
        // Dismissing and settling leaves no popup, so the next check starts from an empty list.
        popups(main).get(0).dismiss();
        settle();

        // Logged in, back on the screen on the user's birthday: the greeting, and the agreement
        // status kept for the invest screens.
        JSONObject user = server.getState().userByMobile("13800000001");
        user.put("birthday", today());
        signIn();
        // Leaving and returning to the screen is what makes it fetch the popups again, now as a
        // logged-in user.
        resume(main);
        idleUntil(() -> !popups(main).isEmpty());
        assertEquals("[BirthdayDialogFragment]", names(popups(main)));
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getInt("new_bid_tip_status", 0));

        // A prize granted meanwhile waits for the greeting to close; it is announced once.
        JSONObject prize = new JSONObject();
        prize.put("name", "5元红包");
        user.getJSONArray("prizeAlerts").add(prize);
        resume(main);
        // The server empties prizeAlerts once it has handed them out, so the prize was fetched on
        // this resume, yet only the greeting shows: the prize waits in a queue.
        assertTrue(user.getJSONArray("prizeAlerts").isEmpty());
        assertEquals("[BirthdayDialogFragment]", names(popups(main)));
        // The close button is tapped after five seconds of clock time, and one more second passes
        // before waiting for the queued prize dialog.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        popups(main).get(0).getView().findViewById(R.id.close).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        idleUntil(() -> names(popups(main)).equals("[PrizeDialogFragment]"));
        assertEquals("[PrizeDialogFragment]", names(popups(main)));
    }

    @Test
    public void launcherWaitsForTheStoragePermissionAndEndsWhenTheUserRefusesIt() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        org.robolectric.android.controller.ActivityController<LauncherActivity> controller =
                Robolectric.buildActivity(LauncherActivity.class).setup();
        LauncherActivity launcher = controller.get();
        settle();
        // peek leaves the intent in the queue; the request is recognised by the system permission
        // action, not by a component.
        Intent request = shadowOf(launcher).peekNextStartedActivityForResult().intent;
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", request.getAction());

        // The user says no; the screen comes back and explains why it needs the permission.
        for (String permission : request.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")) {
            shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
        }
        controller.pause().resume();
        settle();
        // Four seconds of clock time let any timed launch run, so the loop below proves none
        // happened.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        // Only the system's permission request, no screen of the app.
        for (Intent intent : started()) {
            // The permission request intent has no component, while any screen of the app would
            // have one.
            assertNull(intent.toString(), intent.getComponent());
        }
        android.support.v7.app.AlertDialog hint = (android.support.v7.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(((android.widget.TextView) hint.findViewById(android.R.id.message)).getText().toString().startsWith("请授权"));
        // The negative button of the explanation dialog ends the launcher.
        hint.getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        settle();
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void aDialogPassedInByIntentShowsOnTheMainScreen() throws Exception {
        MainActivity main = startApp();
        Intent intent = new Intent(main, MainActivity.class);
        intent.putExtra("show_dialog", true);
        intent.putExtra("title", "提示");
        intent.putExtra("msg", "出借成功");
        // onNewIntent is called directly; the show_dialog flag makes main show an alert whose
        // message comes from the msg extra.
        main.onNewIntent(intent);
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("出借成功", ((android.widget.TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void backTwiceExits() throws Exception {
        MainActivity main = startApp();
        // The first back only shows the toast; no clock time passes before the second, which
        // finishes the screen.
        main.onBackPressed();
        assertFalse(main.isFinishing());
        assertEquals("再次点击将退出APP", ShadowToast.getTextOfLatestToast());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void homeFeedShowsTheServersBannersGuidesAnnouncementAndBids() throws Exception {
        MainActivity main = startApp();
        ListView list = main.findViewById(R.id.list);
        List<String> texts = new ArrayList<>();
        // Builds every adapter position, headers and footers included, with no view to recycle,
        // and gathers the exact text of every TextView in it.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            collectTexts(list.getAdapter().getView(i, null, list), texts);
        }
        for (String text : new String[]{"新手福利", "积分商城", "邀请好友", "信息披露", "关于系统升级维护的公告",
                "注册/登录", "新手首次出借专享 单人限额1万元", "12.00%", "立即体验", "优质项目", "稳健收益 期限灵活", "10.80%", "+0.50%", "满"}) {
            assertTrue(text + " in " + texts, texts.contains(text));
        }
        // The announcement and the new-user guide's button are given room.
        assertTrue(main.findViewById(R.id.announcement).getWidth() > 0);
        assertTrue(main.findViewById(R.id.tv_new_user_guide_option).getWidth() > 0);
        // The guide's bubble counts, the banners from the static list, the version in the footer.
        assertTrue(texts.contains("3"));
        // Rows between the headers and the footers: getCount() minus both counts must be 8.
        assertEquals(8, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        // The indicator's count of 3 matches the three banners of the static list.
        assertEquals(3, ((com.meldatra.android.sdk.widget.indicator.IndicatorView) home(main).getView().findViewById(R.id.indicator)).getCount());
        assertTrue(texts.contains("当前版本3.7.1"));

        // The membership ad is shown and opens its page.
        assertEquals(View.VISIBLE, main.findViewById(R.id.ad_layout).getVisibility());
        main.findViewById(R.id.ad_layout).performClick();
        assertEquals("https://m.lender.example/#/vip", find(started(), WebViewActivity.class).getStringExtra("url"));

        // A sold-out newbie bid stays on the card, disabled; a pull reloads the feed.
        server.getState().data().getJSONArray("bids").getJSONObject(0).put("remainingAmounts", 0);
        home(main).onRefresh(com.ralriren.investment.old.android.widget.refresh.SwipeRefreshLayoutDirection.TOP);
        settle();
        assertTrue(texts(main).contains("已售罄"));
        assertFalse(main.findViewById(R.id.new_bid_btn).isEnabled());

        // A pull during maintenance opens one downtime screen, whatever the number of requests.
        server.getState().setMaintenance("系统维护中");
        home(main).onRefresh(com.ralriren.investment.old.android.widget.refresh.SwipeRefreshLayoutDirection.TOP);
        settle();
        // Counts started screens whose class name ends in DowntimeActivity; exactly one must
        // appear though the refresh sends several requests.
        int downtime = 0;
        for (Intent intent : started()) {
            downtime += intent.getComponent().getClassName().endsWith("DowntimeActivity") ? 1 : 0;
        }
        assertEquals(1, downtime);
    }

    @Test
    public void homeOpensBidsBannersGuidesAndTheCategoryMoreOpensTheInvestTab() throws Exception {
        MainActivity main = startApp();
        ListView list = main.findViewById(R.id.list);
        ListAdapter adapter = list.getAdapter();

        main.findViewById(R.id.new_bid_btn).performClick();
        assertEquals("https://m.lender.example/#/bid/1001", find(started(), WebViewActivity.class).getStringExtra("url"));

        // row() gives the first position after the headers that shows the rate, and
        // performItemClick is given a freshly built view for that position.
        int bidRow = row(list, "10.80%");
        list.performItemClick(adapter.getView(bidRow, null, list), bidRow, adapter.getItemId(bidRow));
        assertEquals("https://m.lender.example/#/bid/1002", find(started(), WebViewActivity.class).getStringExtra("url"));

        main.findViewById(R.id.announcement_layout).performClick();
        Intent notice = find(started(), WebViewActivity.class);
        assertEquals("https://m.lender.example/#/notice/12", notice.getStringExtra("url"));
        assertEquals("公告详情", notice.getStringExtra("title"));

        // The first of the three banners (新手专享): the pager turns by itself, so it is the page
        // before, at or after the one shown; the user taps it once it shows.
        ViewPager banners = main.findViewById(R.id.banner_pager);
        // Moves to the multiple of 3 within one page of the current one, the first banner of the
        // looping pager; for example current 4 gives 5 - 5 % 3 = 3, current 2 gives 3 - 0 = 3, and
        // current 3 gives 4 - 1 = 3.
        banners.setCurrentItem(banners.getCurrentItem() + 1 - (banners.getCurrentItem() + 1) % 3, false);
        // Measuring and laying out at the pager's own size places its children for the new item,
        // so their left edges are current.
        banners.measure(View.MeasureSpec.makeMeasureSpec(banners.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(banners.getHeight(), View.MeasureSpec.EXACTLY));
        banners.layout(banners.getLeft(), banners.getTop(), banners.getRight(), banners.getBottom());
        for (int i = 0; i < banners.getChildCount(); i++) {
            // The child whose left edge equals the pager's scroll offset is the page on screen,
            // and only that one is tapped.
            if (banners.getChildAt(i).getLeft() == banners.getScrollX()) {
                banners.getChildAt(i).findViewById(R.id.img).performClick();
            }
        }
        assertEquals("https://m.lender.example/#/newbie", find(started(), WebViewActivity.class).getStringExtra("url"));

        // The points guide needs a login.
        ((View) textView(main, "积分商城").getParent()).findViewById(R.id.img).performClick();
        find(started(), LoginActivity.class);

        // "More" opens the invest tab; the 散标 category's banner opens it at that sub-category.
        adapter.getView(row(list, "优质项目"), null, list).findViewById(R.id.more).performClick();
        // The more button restarts MainActivity with a TabInfo extra whose code is invest.
        assertEquals("invest", ((TabInfo) find(started(), MainActivity.class).getParcelableExtra("selected_tab")).getCode());
        adapter.getView(row(list, "稳健收益 期限灵活"), null, list).findViewById(R.id.category_banner).performClick();
        Intent more = find(started(), MainActivity.class);
        // The category banner's intent is handed back to main through onNewIntent; both the main
        // pager and the invest tab's sub-pager must land on position 1.
        main.onNewIntent(more);
        settle();
        assertEquals(1, ((ViewPager) main.findViewById(R.id.viewpager)).getCurrentItem());
        ViewPager subPager = main.findViewById(R.id.pager);
        assertEquals(1, subPager.getCurrentItem());
    }

    @Test
    public void messageIconShowsTheUnreadDotAndOpensTheMessageCenter() throws Exception {
        signIn();
        MainActivity main = startApp();
        View icon = main.findViewById(R.id.top_bar_img_left);
        // Signed in with unread messages, the left icon's selected state is what shows the unread
        // dot.
        assertTrue(icon.isSelected());
        icon.performClick();
        find(started(), MessageCenterActivity.class);
        // The default is true, so the check fails unless the tap actually wrote false.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getBoolean("has_new_message", true));
    }

    @Test
    public void pointsIconNeedsALoginAndLoggedOutTheMessageIconOpensTheAnnouncements() throws Exception {
        MainActivity main = startApp();
        View messages = main.findViewById(R.id.top_bar_img_left);
        // Logged out there is no dot, and the same icon opens the announcements instead of the
        // message center.
        assertFalse(messages.isSelected());
        messages.performClick();
        find(started(), MessageAnnouncementActivity.class);

        main.findViewById(R.id.top_bar_img_right).performClick();
        find(started(), LoginActivity.class);
        signIn();
        main.findViewById(R.id.top_bar_img_right).performClick();
        find(started(), PointsMainActivity.class);
    }

    @Test
    public void footerOpensDisclosureAndRiskEducationAndCallsTheService() throws Exception {
        MainActivity main = startApp();
        ListView list = main.findViewById(R.id.list);
        // The last adapter position is the footer.
        View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        footer.findViewById(R.id.information_disclosure).performClick();
        assertEquals("https://m.lender.example/#/sydIntro", find(started(), WebViewActivity.class).getStringExtra("url"));
        footer.findViewById(R.id.risk_education).performClick();
        assertEquals("https://m.lender.example/#/aboutUs/risk-edu", find(started(), WebViewActivity.class).getStringExtra("url"));
        footer.findViewById(R.id.call_layout).performClick();
        List<Intent> intents = started();
        // Whether a dial intent starts depends on the test device reporting telephony; either the
        // toast or an ACTION_DIAL intent with a tel: uri is accepted.
        if (intents.isEmpty()) {
            assertEquals("电话功能不可用", ShadowToast.getTextOfLatestToast());
        } else {
            assertEquals(Intent.ACTION_DIAL, intents.get(0).getAction());
            assertTrue(intents.get(0).getData().toString().startsWith("tel:"));
        }
    }

    // ---------------------------------------------------------------- helpers

    private static String today() {
        // Month and day as two digits each in GMT+8; Locale.US keeps the digits ASCII.
        java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("MM-dd", java.util.Locale.US);
        format.setTimeZone(java.util.TimeZone.getTimeZone("GMT+8"));
        return format.format(new java.util.Date());
    }

    /**
     * Changes made to the returned object change what the stub server serves to the app.
     */
    private JSONObject config() {
        return server.getState().data().getJSONObject("config");
    }

    private static void clickTab(TabLayout tabs, int index) throws Exception {
        ((View) tabs.getTabAt(index).getCustomView().getParent()).performClick();
        settle();
    }

    private static MainFragment home(MainActivity main) {
        // Returns the first MainFragment among main's fragments, or fails the test if there is
        // none.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MainFragment) {
                return (MainFragment) fragment;
            }
        }
        throw new AssertionError("no home tab");
    }

    /** The list row that shows the text. */
    private static int row(ListView list, String text) {
        // Builds each view with nothing to recycle and compares texts exactly; positions inside
        // the headers are skipped, so the result is always a content or footer row.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View view = list.getAdapter().getView(i, null, list);
            List<String> texts = new ArrayList<>();
            collectTexts(view, texts);
            if (texts.contains(text) && i >= list.getHeaderViewsCount()) {
                return i;
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    /**
     * Depth-first and in child order; hidden views are collected too, because visibility is not
     * checked.
     */
    private static void collectTexts(View view, List<String> texts) {
        if (view instanceof android.widget.TextView) {
            texts.add(((android.widget.TextView) view).getText().toString());
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collectTexts(((android.view.ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private static android.widget.TextView textView(Activity activity, String text) {
        List<View> found = new ArrayList<>();
        // findViewsWithText matches views whose text contains the string, ignoring case; the first
        // match is returned, and the cast fails if it is not a TextView.
        activity.getWindow().getDecorView().findViewsWithText((java.util.ArrayList<View>) found, text, View.FIND_VIEWS_WITH_TEXT);
        assertFalse("no view shows " + text, found.isEmpty());
        return (android.widget.TextView) found.get(0);
    }

    /**
     * Simple class names in fragment manager order, printed like a list, so
     * "[BirthdayDialogFragment]" means exactly one popup of that kind.
     */
    private static String names(List<DialogFragment> popups) {
        List<String> names = new ArrayList<>();
        for (DialogFragment popup : popups) {
            names.add(popup.getClass().getSimpleName());
        }
        return names.toString();
    }

    /** The user leaves the screen and comes back to it. */
    private static void resume(Activity activity) throws Exception {
        // Pause and resume go through the instrumentation so the activity's own lifecycle
        // callbacks run, then pending work settles.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
        settle();
    }

    private static List<DialogFragment> popups(MainActivity main) {
        List<DialogFragment> popups = new ArrayList<>();
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            // Only dialog fragments still added count, so dismissed popups drop out of the list.
            if (fragment instanceof DialogFragment && fragment.isAdded()) {
                popups.add((DialogFragment) fragment);
            }
        }
        return popups;
    }

    /** Every activity started since the last call, oldest first. */
    private static List<Intent> started() {
        List<Intent> intents = new ArrayList<>();
        Intent intent;
        // Each call pops the most recent remaining intent, so inserting at index 0 puts them in
        // start order; the queue is left empty.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            intents.add(0, intent);
        }
        return intents;
    }

    private static Intent find(List<Intent> intents, Class<? extends Activity> type) {
        for (Intent intent : intents) {
            // Intents without a component, such as system requests, are skipped; the first one
            // whose class name matches exactly is returned, otherwise the test fails listing all
            // intents.
            if (intent.getComponent() != null && type.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        throw new AssertionError(type.getSimpleName() + " not started: " + intents);
    }
}
