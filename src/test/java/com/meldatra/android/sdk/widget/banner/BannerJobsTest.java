/*
 * Starts the app against the stub server and checks the home banner. IndicatorView has one dot for
 * each banner listed in the server's banner index, and every page shows a bitmap picture.
 * WheelViewPager then moves on by one banner at each 4-second step of the main looper's clock.
 */
package com.meldatra.android.sdk.widget.banner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.meldatra.android.sdk.widget.indicator.IndicatorView;
import com.ralriren.investment.old.android.R;
import com.ralriren.investment.old.android.StubServerTestBase;
import com.ralriren.investment.old.android.ui.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The home page's banner: WheelViewPager turning the server's banners, IndicatorView with a dot each. */
@RunWith(RobolectricTestRunner.class)
public class BannerJobsTest extends StubServerTestBase {

    @Test
    public void theHomeBannerTurnsByItselfThroughTheServersBanners() throws Exception {
        MainActivity main = startApp();
        WheelViewPager<?> pager = main.findViewById(R.id.banner_pager);
        IndicatorView indicator = main.findViewById(R.id.indicator);
        // The count comes from the stub server's static entry for the banner index, so the test
        // follows whatever banners the stub lists.
        int banners = server.getState().data().getJSONObject("static")
                .getJSONArray("/element/syd_android_banner/index.json").size();
        assertEquals(banners, indicator.getCount());
        assertEquals(View.VISIBLE, indicator.getVisibility());
        // The banners show their pictures from the server, not the grey default (Picasso's
        // batches wait on the clock).
        idleUntil(() -> {
            // Each poll advances the clock by 50 ms so that delayed image loads can run and post
            // their pictures.
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            return shown(pager);
        });
        assertTrue(shown(pager));

        int first = pager.getCurrentItem();
        for (int turn = 1; turn <= banners; turn++) {
            ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
            // The item index can grow past the banner count, so both sides are taken modulo it.
            // With 3 banners and a first item of 0, turn 3 expects 0, and item 3 gives 3 % 3 = 0.
            assertEquals((first + turn) % banners, pager.getCurrentItem() % banners);
        }
    }

    /**
     * This is true only when the pager has at least one child and every child's img holds a
     * BitmapDrawable; an empty pager counts as not shown.
     */
    private static boolean shown(WheelViewPager<?> pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (!(((ImageView) pager.getChildAt(i).findViewById(R.id.img)).getDrawable() instanceof BitmapDrawable)) {
                return false;
            }
        }
        return pager.getChildCount() > 0;
    }
}
