/*
 * Checks HtmlParserUtil.fromHtml under Robolectric. An app_a tag becomes one HtmlURLSpan over its
 * text, and other tags keep their text. Clicking the span gives the registered callback an
 * HtmlEntity built from href, title and need_login. A text ending in a link gets a trailing
 * no-break space.
 */
package com.meldatra.android.sdk.common.html;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.text.Spanned;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HtmlParserUtilTest {

    @After
    public void tearDown() {
        // The click callback is held statically, so clearing it stops one test's callback from
        // receiving clicks in the next.
        HtmlParserUtil.setHtmlParseResultCallBack(null);
    }

    @Test
    public void appLinkBecomesClickableSpanThatReachesTheCallback() {
        Spanned spanned = HtmlParserUtil.fromHtml("Read <app_a href=\"https://h5.example/rule\" "
                + "title=\"Rules\" need_login=\"true\">the rules</app_a> <b>now</b>");
        HtmlURLSpan[] spans = spanned.getSpans(0, spanned.length(), HtmlURLSpan.class);
        assertEquals(1, spans.length);
        assertEquals("the rules", spanned.subSequence(spanned.getSpanStart(spans[0]),
                spanned.getSpanEnd(spans[0])).toString());
        assertTrue(spanned.toString().endsWith("now"));

        // A one-element array lets the anonymous callback hand back the entity it receives.
        final HtmlEntity[] clicked = new HtmlEntity[1];
        HtmlParserUtil.setHtmlParseResultCallBack(new HtmlParserUtil.HtmlParseResultCallBack() {
            @Override
            public void onHtmlClick(Context context, HtmlEntity htmlEntity) {
                clicked[0] = htmlEntity;
            }
        });
        spans[0].onClick(new TextView(RuntimeEnvironment.getApplication()));
        assertEquals("https://h5.example/rule", clicked[0].getUrl());
        assertEquals("Rules", clicked[0].getTitle());
        assertTrue(clicked[0].isNeedLogin());
    }

    @Test
    public void textEndingInALinkGetsATrailingSpaceAndNoCallbackMeansNoClick() {
        Spanned spanned = HtmlParserUtil.fromHtml("Tap <app_a href=\"x\">go</app_a>");
        // The link closes the text, so a no-break space follows it, giving "Tap go" plus that
        // space.
        assertEquals("Tap go\u00a0", spanned.toString());
        HtmlURLSpan span = spanned.getSpans(0, spanned.length(), HtmlURLSpan.class)[0];
        // No callback is set here, so the click must complete without throwing, and the callback
        // stays null.
        span.onClick(new TextView(RuntimeEnvironment.getApplication()));
        assertNull(HtmlParserUtil.getHtmlParseResultCallBack());
    }
}
