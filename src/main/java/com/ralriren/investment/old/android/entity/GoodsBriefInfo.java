/*
 * Carries the chosen good from the detail screen to the exchange confirmation screen through a
 * Parcel. writeToParcel and GoodsBriefInfo(Parcel) must list the same fields in the same order and
 * types, and CREATOR rebuilds the object on the receiving side.
 */
package com.ralriren.investment.old.android.entity;

import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

import com.hack.Hack;

/**
 * What the exchange confirmation screen needs of the chosen good: the product id, the chosen
 * goods id (one per property combination), the count, the points per piece, the chosen
 * properties as text, the title and the type. Built by the detail screen and handed on as a
 * Parcelable.
 */
public class GoodsBriefInfo implements Parcelable {
    /**
     * Product id; goodsId names the chosen property combination. Both are longs written back to
     * back, so swapping them in one parcel method only would go unnoticed.
     */
    private long id;
    private long goodsId;
    private int count;
    /**
     * Points for one piece; count holds how many pieces.
     */
    private int score;
    private String properties;
    private String title;
    private int type;

    public GoodsBriefInfo() {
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

    public long getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(long goodsId) {
        this.goodsId = goodsId;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getProperties() {
        return properties;
    }

    public void setProperties(String properties) {
        this.properties = properties;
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

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    /**
     * Must stay in the same order as GoodsBriefInfo(Parcel).
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeLong(this.goodsId);
        dest.writeInt(this.count);
        dest.writeInt(this.score);
        dest.writeString(this.properties);
        dest.writeString(this.title);
        dest.writeInt(this.type);
    }

    /**
     * Reads in write order; a read of the wrong type shifts every field that follows it.
     */
    protected GoodsBriefInfo(Parcel in) {
        this.id = in.readLong();
        this.goodsId = in.readLong();
        this.count = in.readInt();
        this.score = in.readInt();
        this.properties = in.readString();
        this.title = in.readString();
        this.type = in.readInt();
    }

    /**
     * Android looks this field up by the name CREATOR when unparcelling, so it must stay public
     * static final.
     */
    public static final Parcelable.Creator<GoodsBriefInfo> CREATOR = new Parcelable.Creator<GoodsBriefInfo>() {
        {
            if (Build.VERSION.SDK_INT < 21) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }

        public GoodsBriefInfo createFromParcel(Parcel source) {
            return new GoodsBriefInfo(source);
        }

        // Returns an array of nulls of the given size for the parcel reader to fill.
        public GoodsBriefInfo[] newArray(int size) {
            return new GoodsBriefInfo[size];
        }
    };
}
