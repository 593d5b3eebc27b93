/*
 * Checks the more-services grid reached from the main screen and the real-name header fragment,
 * both with a signed-in user on the stub server. Grid cells are tapped by position, and the single
 * started intent after each tap is read with getNextStartedActivity. The call cell is tried before
 * and after the telephony feature is switched on, because its result depends on it.
 */
package com.ralriren.investment.old.android.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.GridView;
import android.widget.TextView;

import com.ralriren.investment.old.android.R;
import com.ralriren.investment.old.android.StubServerTestBase;
import com.ralriren.investment.old.android.ui.main.account.RealNameAuthFragment;
import com.ralriren.investment.old.android.ui.pay.OpenAccountActivity;
import com.ralriren.investment.old.android.ui.web.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** The "more" services grid and the real-name header. */
@RunWith(RobolectricTestRunner.class)
public class MoreJobsTest extends StubServerTestBase {

    @Test
    public void moreGridOpensHelpContactTransferAndTheMarket() throws Exception {
        signIn();
        MainActivity main = startApp();
        tap(main, "更多服务");
        MoreActivity more = next(main);
        assertTrue(texts(more).containsAll(Arrays.asList("帮助中心", "致电客服", "给我鼓励", "联系我们", "扫一扫", "转让公示")));
        GridView grid = more.findViewById(R.id.feature_layout);
        // a device that can't call says so
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        assertEquals("电话功能不可用", ShadowToast.getTextOfLatestToast());
        shadowOf(more.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        // Indexed by grid position: a web url, a market link read from the intent's data, or null
        // for the call cell and for the skipped cell at position 4.
        String[] urls = {"https://m.investplatform.example/#/helpCenter", null, "market://details?id=" + more.getPackageName(),
                "https://m.company.example/#/address", null, "https://mhelp.investplatform.example/transfer/index.shtml"};
        for (int i = 0; i < urls.length; i++) {
            if (i == 4) {
                continue; // 扫一扫: PassportJobsTest
            }
            // The position and the id passed are both i, the grid index.
            grid.performItemClick(grid.getChildAt(i), i, i);
            Intent started = shadowOf(more).getNextStartedActivity();
            if (i == 1) {
                assertEquals(Intent.ACTION_DIAL, started.getAction());
            } else if (i == 2) {
                assertEquals(urls[i], started.getDataString());
            } else {
                assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());
                assertEquals(urls[i], started.getStringExtra("url"));
            }
        }
        assertEquals("帮助中心", texts(more).get(1));
        // a padding cell does nothing
        grid.performItemClick(grid.getChildAt(6), 6, 6);
        assertEquals(null, shadowOf(more).getNextStartedActivity());
    }

    @Test
    public void realNameHeaderGreetsTheUserAndOpensAccountOpening() throws Exception {
        signIn();
        MainActivity main = startApp();
        RealNameAuthFragment header = new RealNameAuthFragment();
        // Added without a container; commitNow runs the transaction at once, so the fragment's
        // view can be read on the next line.
        main.getSupportFragmentManager().beginTransaction().add(header, "real_name").commitNow();
        assertTrue(((TextView) header.getView().findViewById(R.id.user_name)).getText().toString().startsWith("您好，"));
        header.getView().findViewById(R.id.real_name_auth).performClick();
        assertEquals(OpenAccountActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
