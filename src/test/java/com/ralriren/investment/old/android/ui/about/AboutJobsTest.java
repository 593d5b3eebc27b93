/*
 * Walks the about pages, starting from the home screen's disclosure icon. Each row in the
 * disclosure menu opens a web page or a screen. The contact screen copies handles to the clipboard
 * and opens the website, and the qualifications screen lists honours grouped by year. disclosure
 * is the shared entry for the first two tests, and next picks up the activity each tap started.
 */
package com.ralriren.investment.old.android.ui.about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.ralriren.investment.old.android.R;
import com.ralriren.investment.old.android.StubServerTestBase;
import com.ralriren.investment.old.android.ui.web.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** Information disclosure, company introduction, contact us, qualifications. */
@RunWith(RobolectricTestRunner.class)
public class AboutJobsTest extends StubServerTestBase {

    @Test
    public void disclosureMenuOpensItsPagesAndScreens() throws Exception {
        AboutUsActivity about = disclosure();
        // rows and pages are parallel arrays: the i-th row must open the i-th route, so both must
        // keep the same order and length.
        int[] rows = {R.id.management_team, R.id.safety_control, R.id.audit_report, R.id.operation_data, R.id.risk_management};
        String[] pages = {"#/team", "#/security", "#/report", "#/optnalData", "#/riskRule"};
        for (int i = 0; i < rows.length; i++) {
            about.findViewById(rows[i]).performClick();
            Intent web = shadowOf(about).getNextStartedActivity();
            assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
            // The expected URL is the site's base address, then a slash, then the row's fragment
            // route.
            assertEquals("https://m.lending.example/" + pages[i], web.getStringExtra("url"));
        }
        about.findViewById(R.id.company_profile).performClick();
        CompanyIntroductionActivity company = next(about);
        // Company profile opens a native screen rather than a web page.
        assertTrue(texts(company).contains("平台简介"));
    }

    @Test
    public void contactUsCopiesOpensAndShowsDebugInfoAfterNineTaps() throws Exception {
        AboutUsActivity about = disclosure();
        about.findViewById(R.id.contact_us).performClick();
        ContactUsActivity contact = next(about);
        // The texts are joined so the version can be found inside a longer label.
        assertTrue(String.join(",", texts(contact)).contains("3.7.1版"));
        contact.findViewById(R.id.webchat_layout).performClick();
        ClipboardManager clipboard = (ClipboardManager) contact.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("syd_wechat", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // The toast repeats the copied handle after a fixed prefix.
        assertEquals("已复制到粘贴板：syd_wechat", ShadowToast.getTextOfLatestToast());
        contact.findViewById(R.id.sina_weibo_layout).performClick();
        assertEquals("syd_weibo", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        contact.findViewById(R.id.website_layout).performClick();
        // The website row starts an intent whose data is the site address itself.
        assertEquals("https://m.lending.example", shadowOf(contact).getNextStartedActivity().getDataString());

        // eight taps on the logo do nothing, the ninth shows the debug info
        for (int i = 0; i < 8; i++) {
            contact.findViewById(R.id.logo).performClick();
        }
        // This relies on no dialog having been shown earlier in the test, so null here proves the
        // first eight taps opened none.
        assertNull(ShadowDialog.getLatestDialog());
        contact.findViewById(R.id.logo).performClick();
        assertNotNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void qualificationsListEventsByYear() throws Exception {
        signIn();
        Activity main = startApp();
        // When signed in, the qualifications entry is reached by its label on the main screen.
        tap(main, "资质荣誉");
        QualificationHonorActivity honors = next(main);
        // Years head their groups and dated entries follow, so both the year labels and the entry
        // texts must appear.
        assertTrue(texts(honors).containsAll(Arrays.asList("2024", "2024-03", "接入银行存管系统升级", "2023", "获评年度诚信平台")));
    }

    /** From the app's start: the home guide icon 信息披露. */
    private AboutUsActivity disclosure() throws Exception {
        Activity main = startApp();
        ((View) withText(main.findViewById(R.id.guide_layout), "信息披露").getParent()).findViewById(R.id.img).performClick();
        return next(main);
    }
}
