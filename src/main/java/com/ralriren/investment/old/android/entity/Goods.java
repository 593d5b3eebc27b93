/*
 * Holds one points-mall good as read from the server and copies it through a Parcel field by
 * field. writeToParcel and Goods(Parcel) must keep the same order and types of fields, and CREATOR
 * rebuilds the object on the receiving side.
 */
package com.ralriren.investment.old.android.entity;

import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

import com.hack.Hack;

/**
 * One good of the points mall list. type is the GoodsType it is grouped under, price its points
 * and originalPrice the display text of its market price. labelColor is a hex color. It travels in
 * fragment arguments as a Parcelable.
 */
public class Goods implements Parcelable {
    /**
     * Written with writeLong, so the read side must use readLong to keep the fields after it
     * aligned.
     */
    private long id;
    private String title;
    private int type;
    /**
     * Points as an int, written right after type; swapping the two reads would exchange them
     * without any error.
     */
    private int price;
    private String originalPrice;
    private String appImgUrl;
    private String label;
    private String labelColor;

    public Goods() {
        if (Build.VERSION.SDK_INT < 21) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getOriginalPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(String originalPrice) {
        this.originalPrice = originalPrice;
    }

    public String getAppImgUrl() {
        return appImgUrl;
    }

    public void setAppImgUrl(String appImgUrl) {
        this.appImgUrl = appImgUrl;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getLabelColor() {
        return labelColor;
    }

    public void setLabelColor(String labelColor) {
        this.labelColor = labelColor;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    /**
     * Must stay in the same order as Goods(Parcel).
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.title);
        dest.writeInt(this.type);
        dest.writeInt(this.price);
        dest.writeString(this.originalPrice);
        dest.writeString(this.appImgUrl);
        dest.writeString(this.label);
        dest.writeString(this.labelColor);
    }

    /**
     * Reads in write order. A read of the wrong type shifts every field after it, so a change on
     * one side needs the same change on the other.
     */
    protected Goods(Parcel in) {
        this.id = in.readLong();
        this.title = in.readString();
        this.type = in.readInt();
        this.price = in.readInt();
        this.originalPrice = in.readString();
        this.appImgUrl = in.readString();
        this.label = in.readString();
        this.labelColor = in.readString();
    }

    /**
     * Android finds this field by the name CREATOR when reading a Goods from a parcel, so it must
     * stay public static final.
     */
    public static final Parcelable.Creator<Goods> CREATOR = new Parcelable.Creator<Goods>() {
        {
            if (Build.VERSION.SDK_INT < 21) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }

        public Goods createFromParcel(Parcel source) {
            return new Goods(source);
        }

        // Returns an array of nulls of the given size, filled in by the parcel reader.
        public Goods[] newArray(int size) {
            return new Goods[size];
        }
    };
}
