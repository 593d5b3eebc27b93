/*
 * Extends IntentEntity with two image URLs, a code and an isNew flag, and parcels them after the
 * parent's own data. writeToParcel calls the parent first, and the Parcel constructor calls
 * super(in) first. As a result the parent's fields come before imageUrl, newImageUrl, code and
 * isNew in both directions, and changing the order on only one side breaks the round trip.
 */
package com.ralriren.investment.old.android.entity;

import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

import com.hack.Hack;
import com.ralriren.investment.old.android.entity.app.IntentEntity;

public class PointsGuide extends IntentEntity {

    private String imageUrl;
    private String newImageUrl;
    /**
     * Stored and parcelled as an int rather than a boolean. No particular values are interpreted
     * in this class.
     */
    private int isNew;
    private String code;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getNewImageUrl() {
        return newImageUrl;
    }

    public void setNewImageUrl(String newImageUrl) {
        this.newImageUrl = newImageUrl;
    }

    public int getIsNew() {
        return isNew;
    }

    public void setIsNew(int isNew) {
        this.isNew = isNew;
    }


    @Override
    public String toString() {
        return "PointsGuide{" +
                "imageUrl='" + imageUrl + '\'' +
                ", newImageUrl='" + newImageUrl + '\'' +
                ", isNew=" + isNew +
                ", code='" + code + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.imageUrl);
        dest.writeString(this.newImageUrl);
        // code is written before isNew, which is the reverse of their declaration order. The
        // Parcel constructor reads them in this same written order.
        dest.writeString(this.code);
        dest.writeInt(this.isNew);
    }

    /**
     * On API levels below 21 this prints a reference to the Hack class and ignores any Throwable
     * from that step.
     */
    public PointsGuide() {
        if (Build.VERSION.SDK_INT < 21) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    protected PointsGuide(Parcel in) {
        super(in);
        this.imageUrl = in.readString();
        this.newImageUrl = in.readString();
        this.code = in.readString();
        this.isNew = in.readInt();
    }

    /**
     * Android uses this Creator to rebuild a PointsGuide from a parcel. Its initializer repeats
     * the pre-21 Hack reference.
     */
    public static final Parcelable.Creator<PointsGuide> CREATOR = new Parcelable.Creator<PointsGuide>() {
        {
            if (Build.VERSION.SDK_INT < 21) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }

        public PointsGuide createFromParcel(Parcel source) {
            return new PointsGuide(source);
        }

        public PointsGuide[] newArray(int size) {
            return new PointsGuide[size];
        }
    };
}
