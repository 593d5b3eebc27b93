/*
 * Acts as a tag handler for AppHtmlParser and passes only "app_a" tags to its own LinkHandler,
 * which turns them into clickable app links.
 */
package com.ralriren.investment.old.android.component.html;

import android.os.Build;
import android.text.Editable;

import com.hack.Hack;

import org.xml.sax.Attributes;

public class AppHtmlHandler implements AppHtmlParser.TagHandler {

    private static final String APP_A_LINK = "app_a";

    private LinkHandler mLinkHandler = new LinkHandler();

    public AppHtmlHandler() {
        if (Build.VERSION.SDK_INT < 21) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    @Override
    public boolean handleTag(boolean opening, String tag, Editable output, Attributes attributes) {
        // The tag name is matched case-insensitively. Returning false for any other tag leaves it
        // to the parser's default handling.
        if (!tag.equalsIgnoreCase(APP_A_LINK)) {
            return false;
        }
        return mLinkHandler.handleTag(opening, output, attributes);
    }

}
