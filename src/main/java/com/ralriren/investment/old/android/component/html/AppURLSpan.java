/*
 * A clickable text span that carries an IntentEntity. A tap passes the entity and the tapped
 * view's context to AppHelper.startActivity. Underlining follows the entity's show-underline flag.
 * The span can be written to a Parcel and rebuilt through CREATOR, and the entity is the only
 * state that crosses the Parcel.
 */
package com.ralriren.investment.old.android.component.html;

import android.content.Context;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.ParcelableSpan;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.hack.Hack;
import com.ralriren.investment.old.android.common.AppHelper;
import com.ralriren.investment.old.android.entity.app.IntentEntity;

public class AppURLSpan extends ClickableSpan implements ParcelableSpan {

    /**
     * Returned by both getSpanTypeId and getSpanTypeIdInternal.
     */
    private static final int APP_URL_SPAN = 100000;

    private final IntentEntity mIntentEntity;

    public AppURLSpan(IntentEntity intentEntity) {
        mIntentEntity = intentEntity;
        if (Build.VERSION.SDK_INT < 21) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    protected AppURLSpan(Parcel in) {
        // Reads back the single Parcelable written by writeToParcelInternal. The two must stay in
        // step if more fields are added.
        mIntentEntity = in.readParcelable(IntentEntity.class.getClassLoader());
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        // super sets the link colour and underline first, and this line then replaces the
        // underline with the entity's flag.
        ds.setUnderlineText(mIntentEntity.isShowUnderline());
    }

    @Override
    public int getSpanTypeId() {
        return getSpanTypeIdInternal();
    }

    @Override
    public void onClick(View widget) {
        Context context = widget.getContext();
        AppHelper.startActivity(context, mIntentEntity);
    }

    @Override
    public int getSpanTypeIdInternal() {
        return APP_URL_SPAN;
    }

    @Override
    public void writeToParcelInternal(Parcel dest, int flags) {
        dest.writeParcelable(mIntentEntity, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        writeToParcelInternal(dest, flags);
    }

    /**
     * Parcelable requires this static CREATOR to rebuild spans through the protected Parcel
     * constructor.
     */
    public static final Parcelable.Creator<AppURLSpan> CREATOR = new Parcelable.Creator<AppURLSpan>() {
        {
            if (Build.VERSION.SDK_INT < 21) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {
                }
            }
        }

        public AppURLSpan createFromParcel(Parcel source) {
            return new AppURLSpan(source);
        }

        public AppURLSpan[] newArray(int size) {
            return new AppURLSpan[size];
        }
    };

    public IntentEntity getIntentEntity() {
        return mIntentEntity;
    }

}
