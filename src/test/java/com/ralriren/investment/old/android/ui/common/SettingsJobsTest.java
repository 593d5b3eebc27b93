/*
 * Covers the settings screen, reached from the account tab's toolbar menu, along with its version
 * check and about page, plus the province and city pickers opened directly. The version test
 * changes the stub server's published version between two checks. The first check finds nothing
 * newer; the second starts the update download and leaves a red dot, which a freshly opened
 * settings screen still shows. pick taps a list row and reads the Area the picker returns as its
 * result.
 */
package com.ralriren.investment.old.android.ui.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.ralriren.investment.old.android.R;
import com.ralriren.investment.old.android.StubServerTestBase;
import com.ralriren.investment.old.android.entity.Area;
import com.ralriren.investment.old.android.ui.main.MainActivity;
import com.ralriren.investment.old.android.ui.web.WebViewActivity;
import com.meldatra.android.sdk.update.DownloadDialogActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** Settings (version check, about) and the province, then city picker. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest extends StubServerTestBase {

    private SettingsActivity openSettings() throws Exception {
        signIn();
        MainActivity main = startApp();
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(2).select();
        settle();
        ((Toolbar) main.findViewById(R.id.toolbar_fragment)).getMenu().performIdentifierAction(R.id.action_settings, 0);
        return next(main);
    }

    @Test
    public void checkVersionSaysLatestThenOffersTheNewOne() throws Exception {
        SettingsActivity settings = openSettings();
        assertTrue(texts(settings).contains("当前版本3.7.1"));
        // With nothing newer known yet, the red dot starts out hidden.
        assertEquals(View.GONE, settings.findViewById(R.id.red_dot).getVisibility());
        settings.findViewById(R.id.check_version).performClick();
        settle();
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, settings.findViewById(R.id.red_dot).getVisibility());

        // the server publishes a newer version
        server.getState().data().getJSONObject("config").getJSONObject("latestVersion")
                .fluentPut("version", "3.8.0").put("versionCode", 127);
        settings.findViewById(R.id.check_version).performClick();
        settle();
        Intent download = shadowOf(settings).getNextStartedActivity();
        assertEquals(DownloadDialogActivity.class.getName(), download.getComponent().getClassName());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.red_dot).getVisibility());
        // The dot must sit beside the check-version row, inside the same parent.
        assertSame(settings.findViewById(R.id.check_version).getParent(), settings.findViewById(R.id.red_dot).getParent());
        // The offered version name is also saved under new_version in the "sdk_update"
        // preferences.
        assertEquals("3.8.0", RuntimeEnvironment.getApplication()
                .getSharedPreferences("sdk_update", 0).getString("new_version", ""));

        // reopened, the screen still shows the newer version's dot
        SettingsActivity again = open(new Intent(settings, SettingsActivity.class));
        // A fresh SettingsActivity, with no check run, still shows the dot for the newer version.
        assertEquals(View.VISIBLE, again.findViewById(R.id.red_dot).getVisibility());
    }

    @Test
    public void aboutOpensTheAddressPage() throws Exception {
        SettingsActivity settings = openSettings();
        settings.findViewById(R.id.about).performClick();
        WebViewActivity web = next(settings);
        // About opens the company's address page in the web screen.
        assertEquals("https://m.company.example/#/address", web.getIntent().getStringExtra("url"));
    }

    @Test
    public void pickAProvinceThenOneOfItsCities() throws Exception {
        Activity app = startApp();
        // The pickers are opened straight from an intent, and none of these steps signs in.
        SelectProvinceActivity provinces = open(new Intent(app, SelectProvinceActivity.class));
        assertTrue(texts(provinces).containsAll(Arrays.asList("北京市", "广东省")));
        // Position 1 is the second province listed; its code 44 is then passed to the city picker.
        Area province = pick(provinces, 1);
        assertEquals("44", province.getCode());

        SelectCityActivity cities = open(new Intent(app, SelectCityActivity.class).putExtra("code", province.getCode()));
        assertTrue(texts(cities).containsAll(Arrays.asList("广州市", "深圳市")));
        assertEquals("深圳市", pick(cities, 1).getName());

        // a province the server does not know
        SelectCityActivity none = open(new Intent(app, SelectCityActivity.class).putExtra("code", "99"));
        // An unknown province code gives this toast and leaves the list with no items.
        assertEquals("省份不存在", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((RecyclerView) none.findViewById(R.id.list)).getAdapter().getItemCount());
    }

    private static Area pick(Activity list, int position) {
        RecyclerView recycler = list.findViewById(R.id.list);
        // The row must already be laid out, since findViewHolderForAdapterPosition returns null
        // for a position with no bound holder.
        recycler.findViewHolderForAdapterPosition(position).itemView.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        // A pick sets RESULT_OK, and the chosen Area comes back as the "data" parcelable.
        return shadowOf(list).getResultIntent().getParcelableExtra("data");
    }
}
