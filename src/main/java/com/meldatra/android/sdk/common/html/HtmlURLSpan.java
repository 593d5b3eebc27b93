/*
 * A clickable span that carries one HtmlEntity. A tap hands the entity and the view's context to
 * the callback registered in HtmlParserUtil, and the entity's underline flag decides how the link
 * is drawn. The span can be written to a parcel with the entity nested inside it.
 */
package com.meldatra.android.sdk.common.html;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.ParcelableSpan;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class HtmlURLSpan extends ClickableSpan implements ParcelableSpan {

    private static String TAG = HtmlURLSpan.class.getSimpleName();

    private final HtmlEntity mHtmlEntity;

    public HtmlURLSpan(HtmlEntity htmlEntity) {
        mHtmlEntity = htmlEntity;
    }

    protected HtmlURLSpan(Parcel in) {
        // Reads the entity with HtmlEntity's class loader; this is the counterpart of
        // writeToParcelInternal.
        mHtmlEntity = in.readParcelable(HtmlEntity.class.getClassLoader());
    }

    public static final Creator<HtmlURLSpan> CREATOR = new Creator<HtmlURLSpan>() {
        @Override
        public HtmlURLSpan createFromParcel(Parcel in) {
            return new HtmlURLSpan(in);
        }

        @Override
        public HtmlURLSpan[] newArray(int size) {
            return new HtmlURLSpan[size];
        }
    };

    @Override
    public void updateDrawState(TextPaint ds) {
        // super applies the default link styling first. The underline is then set from the entity,
        // so show_underline="false" removes it.
        super.updateDrawState(ds);
        ds.setUnderlineText(mHtmlEntity.isShowUnderline());
    }

    private static final int APP_URL_SPAN = 100000;

    @Override
    public int getSpanTypeId() {
        return getSpanTypeIdInternal();
    }

    @Override
    public void onClick(View view) {
        // The callback is looked up at tap time; if none is registered, the tap does nothing.
        if (HtmlParserUtil.getHtmlParseResultCallBack() != null) {
            HtmlParserUtil.getHtmlParseResultCallBack().onHtmlClick(view.getContext(), mHtmlEntity);
        }
    }

    public int getSpanTypeIdInternal() {
        return APP_URL_SPAN;
    }

    public void writeToParcelInternal(Parcel dest, int flags) {
        dest.writeParcelable(mHtmlEntity, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        writeToParcelInternal(dest, flags);
    }

    public HtmlEntity getHtmlEntity() {
        return mHtmlEntity;
    }
}
