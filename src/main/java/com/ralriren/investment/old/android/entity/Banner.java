package com.ralriren.investment.old.android.entity;

import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

import com.hack.Hack;
import com.ralriren.investment.old.android.entity.app.IntentEntity;

/**
 * One banner picture with its jump target (the IntentEntity fields). Its parcel layout is the
 * IntentEntity fields first, then its own.
 */
public class Banner extends IntentEntity {
    private String picture;
    /** 神策 $element_id */
    private String elementId;

    public Banner() {
        if (Build.VERSION.SDK_INT < 21) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getElementId() {
        return elementId;
    }

    public void setElementId(String elementId) {
        this.elementId = elementId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The superclass writes first, so Banner(Parcel) can let super(in) consume those bytes
        // before reading its own.
        super.writeToParcel(dest, flags);
        dest.writeString(this.picture);
        dest.writeString(this.elementId);
    }

    protected Banner(Parcel in) {
        super(in);
        this.picture = in.readString();
        this.elementId = in.readString();
    }

    public static final Parcelable.Creator<Banner> CREATOR = new Parcelable.Creator<Banner>() {
        {
            if (Build.VERSION.SDK_INT < 21) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }

        public Banner createFromParcel(Parcel source) {
            return new Banner(source);
        }

        public Banner[] newArray(int size) {
            return new Banner[size];
        }
    };
}
