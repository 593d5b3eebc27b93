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

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralriren.investment.old.android.R;
import com.ralriren.investment.old.android.StubServerTestBase;
import com.ralriren.investment.old.android.entity.user.User;
import com.ralriren.investment.old.android.ui.common.GuideActivity;
import com.ralriren.investment.old.android.ui.common.LauncherActivity;
import com.ralriren.investment.old.android.ui.message.MessageAnnouncementActivity;
import com.ralriren.investment.old.android.ui.message.MessageCenterActivity;
import com.ralriren.investment.old.android.ui.passport.LoginActivity;
import com.ralriren.investment.old.android.ui.points.PointsMainActivity;
import com.ralriren.investment.old.android.ui.web.WebViewActivity;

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

/** Jobs of the start, the main screen and its home tab (jobs-ui.md 1-6, 11-15). */
@RunWith(RobolectricTestRunner.class)
public class MainJobsTest extends StubServerTestBase {

    private static final String APP = "com.ralriren.investment.old.android";

    @Test
    public void launcherCachesTheServerBannerAndShowsItOnTheNextLaunchWhereATapOpensItsTarget() throws Exception {
        JSONObject banner = config().getJSONObject("startupImg");
        for (String key : new String[]{"image", "image13", "image16", "image166", "image177", "image2"}) {
            banner.put(key, "file:///android_asset/guide/guide_bg_2_1.png");
        }
        JSONObject skip = new JSONObject();
        skip.put("url", "https://events.lender.example/static/spring/");
        skip.put("title", "春季活动");
        banner.put("skip", skip);

        // First launch: guide pages, then main; the banner is kept for the next launch.
        startApp();
        String cached = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getString("key_new_splash_data_ext", "");
        assertTrue(cached, cached.contains("events.lender.example"));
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
        Intent page = find(intents, WebViewActivity.class);
        assertEquals("https://events.lender.example/static/spring/", page.getStringExtra("url"));
        assertNotNull(find(intents, MainActivity.class));
        assertTrue(launcher.isFinishing());

        // Skip on a later launch goes straight to main: the guide was seen.
        launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        settle();
        launcher.findViewById(R.id.skip).performClick();
        assertNotNull(find(started(), MainActivity.class));
    }

    @Test
    public void guideShowsItsPagesOnTheFirstRunAndBackGoesToThePreviousOne() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        settle();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        GuideActivity guide = next(launcher);
        ViewPager pager = guide.findViewById(R.id.pager);
        assertEquals(2, pager.getAdapter().getCount());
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

        clickTab(tabs, 1);
        assertEquals(1, pager.getCurrentItem());
        assertTrue(texts(main).contains("散标"));

        clickTab(tabs, 2);
        assertNotNull(find(started(), LoginActivity.class));
        assertEquals(1, tabs.getSelectedTabPosition());
        assertEquals(1, pager.getCurrentItem());

        clickTab(tabs, 0);
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void popupsAskedFromTheServerShowOneAfterAnother() throws Exception {
        config().getJSONObject("advertise").put("show", 1);
        JSONObject user = server.getState().userByMobile("13800000001");
        user.put("birthday", today());
        JSONObject prize = new JSONObject();
        prize.put("name", "5元红包");
        user.getJSONArray("prizeAlerts").add(prize);
        signIn();

        MainActivity main = startApp();
        // The popups come one at a time; closing one brings the next.
        List<String> shown = new ArrayList<>();
        DialogFragment last = null;
        for (int i = 0; i < 3; i++) {
            DialogFragment previous = last;
            idleUntil(() -> popup(main) != null && popup(main) != previous);
            last = popup(main);
            assertNotNull("popup " + i + " after " + shown, last);
            shown.add(last.getClass().getSimpleName());
            last.dismiss();
        }
        assertTrue(shown.toString(), shown.contains("BirthdayDialogFragment"));
        assertTrue(shown.toString(), shown.contains("PrizeDialogFragment"));
        assertTrue(shown.toString(), shown.contains("AdDialogFragment"));
        // Each prize is announced once: the server's list is now empty.
        assertTrue(user.getJSONArray("prizeAlerts").isEmpty());
        // The agreement status is stored for the invest screens.
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getInt("new_bid_tip_status", 0));
    }

    @Test
    public void backTwiceExits() throws Exception {
        MainActivity main = startApp();
        main.onBackPressed();
        assertFalse(main.isFinishing());
        assertEquals("再次点击将退出APP", ShadowToast.getTextOfLatestToast());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    // ---------------------------------------------------------------- helpers

    private static String today() {
        java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("MM-dd", java.util.Locale.US);
        format.setTimeZone(java.util.TimeZone.getTimeZone("GMT+8"));
        return format.format(new java.util.Date());
    }

    private JSONObject config() {
        return server.getState().data().getJSONObject("config");
    }

    private static void clickTab(TabLayout tabs, int index) throws Exception {
        ((View) tabs.getTabAt(index).getCustomView().getParent()).performClick();
        settle();
    }

    private static DialogFragment popup(MainActivity main) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment && fragment.isAdded()) {
                return (DialogFragment) fragment;
            }
        }
        return null;
    }

    /** Every activity started since the last call, oldest first. */
    private static List<Intent> started() {
        List<Intent> intents = new ArrayList<>();
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            intents.add(0, intent);
        }
        return intents;
    }

    private static Intent find(List<Intent> intents, Class<? extends Activity> type) {
        for (Intent intent : intents) {
            if (intent.getComponent() != null && type.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        throw new AssertionError(type.getSimpleName() + " not started: " + intents);
    }
}
