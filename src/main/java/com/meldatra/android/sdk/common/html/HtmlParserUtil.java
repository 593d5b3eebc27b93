/*
 * Turns an HTML string into styled text in which app_a tags become clickable spans. It also keeps
 * one process-wide callback that those spans call when tapped.
 */
package com.meldatra.android.sdk.common.html;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;

public class HtmlParserUtil {

    /**
     * Shared by every HtmlURLSpan and read at click time, so a callback set after parsing still
     * applies; when it is null, taps do nothing.
     */
    private static HtmlParseResultCallBack mHtmlParseResultCallBack;

    public static HtmlParseResultCallBack getHtmlParseResultCallBack() {
        return mHtmlParseResultCallBack;
    }

    public static void setHtmlParseResultCallBack(HtmlParseResultCallBack htmlParseResultCallBack) {
        mHtmlParseResultCallBack = htmlParseResultCallBack;
    }


    /**
     * text must not be null, because matches is called on it. For example, "<a href='x'>Go</a>"
     * gets "&#160;" appended, so the link no longer ends at the last character of the text.
     */
    public static Spanned fromHtml(String text) {
        Spanned spanned;

        // 字符串以</a>或</app_a>结尾时，在末尾补充一个不换行空格
        if (text.matches("(?s).+</(?:app_)?a>")) {
            text += "&#160;";
        }

        // Each call builds a fresh HtmlTagParser because that object keeps state for one parse
        // only. API 24 and later use compact mode; older versions use the legacy overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            spanned = Html.fromHtml(text, Html.FROM_HTML_MODE_COMPACT, null, new HtmlTagParser());
        } else {
            spanned = Html.fromHtml(text, null, new HtmlTagParser());
        }

        return spanned;
    }

    public interface HtmlParseResultCallBack {
        void onHtmlClick(Context context, HtmlEntity htmlEntity);
    }
}
