package com.ralriren.investment.old.android.component.html;

import android.os.Build;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;

import com.hack.Hack;
import com.meldatra.android.sdk.common.html.HtmlTagParser;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

import java.util.ArrayDeque;

/**
 * The app's HTML converter: the SDK's HtmlTagParser, with app_a elements turned by
 * AppHtmlHandler into AppURLSpan links that open app pages. Every other tag takes the SDK's way.
 */
public class AppHtmlParser extends HtmlTagParser {

    private final TagHandler mTagHandler = new AppHtmlHandler();
    private final ArrayDeque<Boolean> mTagStatus = new ArrayDeque<>();
    private Editable mOutput;

    public AppHtmlParser() {
        if (Build.VERSION.SDK_INT < 21) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Like HtmlParserUtil.fromHtml, with the app's links.
     */
    public static Spanned fromHtml(String text) {
        // 字符串以</a>或</app_a>结尾时，在末尾补充一个不换行空格
        if (text.matches("(?s).+</(?:app_)?a>")) {
            text += "&#160;";
        }

        // The parser takes over the reader at the first tag the platform does not know, and that
        // tag itself is lost to it; html comes first, so an app_a at the very start is kept.
        text = "<html>" + text;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(text, Html.FROM_HTML_MODE_COMPACT, null, new AppHtmlParser());
        } else {
            return Html.fromHtml(text, null, new AppHtmlParser());
        }
    }

    public static String getValue(Attributes attributes, String attrName) {
        return attributes.getValue(attrName);
    }

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        // The first call takes over the reader. Its tag has already gone to the platform, which
        // also ends it, so a false entry stands for it.
        if (mOutput == null) {
            mOutput = output;
            mTagStatus.addLast(false);
        }
        super.handleTag(opening, tag, output, xmlReader);
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes)
            throws SAXException {
        boolean isAppTag = mTagHandler.handleTag(true, localName, mOutput, attributes);
        mTagStatus.addLast(isAppTag);
        if (!isAppTag) {
            super.startElement(uri, localName, qName, attributes);
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        if (mTagStatus.removeLast()) {
            mTagHandler.handleTag(false, localName, mOutput, null);
        } else {
            super.endElement(uri, localName, qName);
        }
    }

    public interface TagHandler extends HtmlTagParser.TagHandler {
    }
}
