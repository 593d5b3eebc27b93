/*
 * Turns app_a start and end tags into an AppURLSpan over the text between them. An opening tag
 * builds an IntentEntity from the tag's attributes and leaves it as a zero-width mark at the
 * current end of the output. The closing tag takes the most recent IntentEntity mark, removes it,
 * and spans the text from the mark's offset to the end. Because the most recent mark is chosen,
 * nested tags close innermost first.
 */
package com.ralriren.investment.old.android.component.html;

import android.os.Build;
import android.text.Editable;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextUtils;

import com.hack.Hack;
import com.ralriren.investment.old.android.entity.app.IntentEntity;

import org.xml.sax.Attributes;

public class LinkHandler {

    public LinkHandler() {
        if (Build.VERSION.SDK_INT < 21) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Always returns true, telling the parser the tag was handled.
     */
    public boolean handleTag(final boolean opening, final Editable output, final Attributes attributes) {
        if (opening) {
            IntentEntity intentEntity = getAttributes(attributes);
            start(output, intentEntity);
        } else {
            IntentEntity intentEntity = getLast(output, IntentEntity.class);
            // A closing tag with no open mark is ignored.
            if (intentEntity != null) {
                setSpanFromMark(output, intentEntity, new AppURLSpan(intentEntity));
            }
        }
        return true;
    }

    /**
     * Missing attributes come back from AppHtmlParser.getValue as whatever it returns for absent
     * values. Boolean.parseBoolean gives true only for "true" in any letter case, so
     * need_login="yes" or a missing download gives false.
     */
    private static IntentEntity getAttributes(Attributes attributes) {
        String href = AppHtmlParser.getValue(attributes, "href");
        String title = AppHtmlParser.getValue(attributes, "title");
        String packageName = AppHtmlParser.getValue(attributes, "package_name");
        String className = AppHtmlParser.getValue(attributes, "class_name");
        String tabCode = AppHtmlParser.getValue(attributes, "tab_code");
        String tabSubCode = AppHtmlParser.getValue(attributes, "tab_sub_code");
        String errorHint = AppHtmlParser.getValue(attributes, "error_hint");
        String version = AppHtmlParser.getValue(attributes, "version");
        String download = AppHtmlParser.getValue(attributes, "download");
        String needLogin = AppHtmlParser.getValue(attributes, "need_login");
        String showUnderline = AppHtmlParser.getValue(attributes, "show_underline");
        // Links are underlined by default. Only a non-empty show_underline other than "true" turns
        // the underline off.
        if (TextUtils.isEmpty(showUnderline)) {
            showUnderline = "true";
        }

        IntentEntity intentEntity = new IntentEntity(packageName, className, errorHint);
        intentEntity.setUrl(href);
        intentEntity.setTitle(title);
        intentEntity.setTabCode(tabCode);
        intentEntity.setTabSubCode(tabSubCode);
        intentEntity.setVersion(version);
        intentEntity.setDownload(Boolean.parseBoolean(download));
        intentEntity.setNeedLogin(Boolean.parseBoolean(needLogin));
        intentEntity.setShowUnderline(Boolean.parseBoolean(showUnderline));
        return intentEntity;
    }

    private static void start(Editable text, Object mark) {
        int len = text.length();
        // With SPAN_MARK_MARK, text appended at this offset goes after the mark, so the mark keeps
        // the offset where the tag opened.
        text.setSpan(mark, len, len, Spannable.SPAN_MARK_MARK);
    }


    private static void setSpanFromMark(Spannable text, Object mark, Object... spans) {
        int where = text.getSpanStart(mark);

        text.removeSpan(mark);

        int len = text.length();

        // An empty link, closed straight after opening, gets no span and only loses its mark.
        // Opening at 5 and closing at 12 spans 5..12.
        if (where != len) {
            for (Object span : spans) {
                text.setSpan(span, where, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }


    private static <T> T getLast(Spanned text, Class<T> kind) {
        /*
         * This knows that the last returned object from getSpans()
         * will be the most recently added.
         */
       T[] objs = text.getSpans(0, text.length(), kind);

        // Returns null when no IntentEntity mark is left in the text.
        if (objs.length == 0) {
            return null;
        } else {
            return objs[objs.length - 1];
        }
    }

}
