/*
 * Turns each app_a element into an HtmlURLSpan over the text it encloses. On the opening tag, the
 * attributes become an HtmlEntity, which is set as a zero-length mark at the current end of the
 * output. On the closing tag, the last such mark is found, removed and replaced by a span from the
 * mark's position to the new end. Other tags are reported as not handled, so the caller passes
 * them to the default converter.
 */
package com.meldatra.android.sdk.common.html;

import android.text.Editable;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextUtils;

import org.xml.sax.Attributes;

public class HtmlTagHandler implements HtmlTagParser.TagHandler{

    private static final String APP_A_LINK = "app_a";

    @Override
    public boolean handleTag(boolean opening, String tag, Editable output, Attributes attributes) {
        // Returns true only for app_a, in any letter case. HtmlTagParser uses this result to
        // decide who receives the matching end tag.
        boolean processTag = true;

        if (tag.equalsIgnoreCase(APP_A_LINK)){
            if (opening) {
                HtmlEntity htmlEntity = getAttributes(attributes);
                start(output, htmlEntity);
            }else {
                HtmlEntity htmlEntity = getLast(output, HtmlEntity.class);
                // This is null when no mark is left, for example when a closing tag arrives whose
                // opening was not handled here.
                if (htmlEntity != null){
                    setSpanFromMark(output, htmlEntity, new HtmlURLSpan(htmlEntity));
                }
            }
        }else {
            processTag = false;
        }
        return processTag;
    }

    /**
     * 获取HTML标签中的属性
     * @param attributes 属性列表
     * @return 跳转实体
     */
    private HtmlEntity getAttributes(Attributes attributes) {
        // Absent attributes come back as null strings. The three flags go through
        // Boolean.parseBoolean, so only "true" in any case counts; "yes", "1" or a missing value
        // all give false.
        String url = getValue(attributes, "href");
        String title = getValue(attributes, "title");
        String packageName = getValue(attributes, "package_name");
        String className = getValue(attributes, "class_name");
        String tabCode = getValue(attributes, "tab_code");
        String tabSubCode = getValue(attributes, "tab_sub_code");
        String tabSubSubCode = getValue(attributes, "tab_sub_sub_code");
        String errorHint = getValue(attributes, "error_hint");
        String version = getValue(attributes,"version");

        String download = getValue(attributes, "download");
        String needLogin = getValue(attributes, "need_login");
        String showUnderline = getValue(attributes, "show_underline");

        // show_underline defaults to true when it is missing or empty. Any other value that is not
        // "true", such as "no", turns the underline off.
        if(TextUtils.isEmpty(showUnderline)) {
            showUnderline = "true";
        }

        HtmlEntity htmlEntity = new HtmlEntity(packageName, className, errorHint);
        htmlEntity.setUrl(url);
        htmlEntity.setTitle(title);
        htmlEntity.setTabCode(tabCode);
        htmlEntity.setTabSubCode(tabSubCode);
        htmlEntity.setTabSubSubCode(tabSubSubCode);
        htmlEntity.setVersion(version);
        htmlEntity.setDownload(Boolean.parseBoolean(download));
        htmlEntity.setNeedLogin(Boolean.parseBoolean(needLogin));
        htmlEntity.setShowUnderline(Boolean.parseBoolean(showUnderline));

        return htmlEntity;
    }

    private String getValue(Attributes attributes, String attrName) {
        return attributes.getValue(attrName);
    }

    private void start(Editable text, Object mark) {
        int len = text.length();
        // SPAN_MARK_MARK keeps this zero-length mark at the same position while text is appended
        // after it.
        text.setSpan(mark, len, len, Spannable.SPAN_MARK_MARK);
    }

    private void setSpanFromMark(Spannable text, Object mark, Object... spans) {
        int where = text.getSpanStart(mark);

        // The mark is removed even when no span is set, so a later closing tag never finds it
        // again.
        text.removeSpan(mark);

        int len = text.length();

        // An element with no text, such as <app_a href='x'></app_a>, leaves where equal to len and
        // gets no span.
        if (where != len) {
            for (Object span : spans) {
                text.setSpan(span, where, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }


    /**
     * 获取文本中最后一个指定类型的标记
     */
    private <T> T  getLast(Spanned text, Class<T> kind) {
        // Searches the whole text. On a closing tag, the entity returned here becomes the target
        // of the link.
        T[] objs = text.getSpans(0, text.length(), kind);

        if (objs.length == 0) {
            return null;
        } else {
            return objs[objs.length - 1];
        }
    }
}
