/*
 * Represents one red-envelope coupon with its amounts, status, validity times and usage rules, and
 * carries it through Android parcels. Three setters derive display text. setAmount writes
 * amountText as whole units of 100, and setBeginTime and setExpireTime format their millisecond
 * times as yyyy-MM-dd through AppHelper.getSdf. The text fields also have their own setters, so
 * whichever setter runs last decides the text. writeToParcel and the Parcel constructor copy all
 * sixteen fields in one order, raw values and texts alike, so the texts are not recomputed after
 * unparcelling.
 */
package com.ralriren.investment.old.android.entity;

import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

import com.hack.Hack;
import com.ralriren.investment.old.android.common.AppHelper;

import java.math.BigDecimal;
import java.util.Date;

public class RedEnvelope implements Parcelable {
    private long id;
    private long couponId;
    /**
     * Held in units of one hundredth of the number shown in amountText, as the division in
     * setAmount makes clear.
     */
    private long amount;
    private String couponName;
    private String amountText;
    private int status;
    private String statusName;
    private String type;
    /**
     * Milliseconds passed straight to new Date when setBeginTime formats the text.
     */
    private long beginTime;
    private long expireTime;
    private String beginTimeText;
    private String expireTimeText;
    private String usage;
    private long minBidAmount;
    private int canUse;
    private int isExpiring;

    /**
     * Replaces the text that setAmount derived. Calling setAmount afterwards overwrites it again.
     */
    public void setAmountText(String amountText) {
        this.amountText = amountText;
    }

    /**
     * Replaces the formatted date from setBeginTime until setBeginTime runs again.
     */
    public void setBeginTimeText(String beginTimeText) {
        this.beginTimeText = beginTimeText;
    }

    /**
     * Replaces the formatted date from setExpireTime until setExpireTime runs again.
     */
    public void setExpireTimeText(String expireTimeText) {
        this.expireTimeText = expireTimeText;
    }

    public int getIsExpiring() {
        return isExpiring;
    }

    public void setIsExpiring(int isExpiring) {
        this.isExpiring = isExpiring;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getCouponId() {
        return couponId;
    }

    public void setCouponId(long couponId) {
        this.couponId = couponId;
    }

    public long getAmount() {
        return amount;
    }

    public void setAmount(long amount) {
        this.amount = amount;
        // Divides by 100 at scale 0 with ROUND_DOWN, which drops the remainder toward zero.
        // Examples: 12345 gives "123", 99 gives "0" and -150 gives "-1".
        this.amountText = BigDecimal.valueOf(amount)
                .divide(new BigDecimal("100"), 0, BigDecimal.ROUND_DOWN).toString();
    }

    public String getCouponName() {
        return couponName;
    }

    public void setCouponName(String couponName) {
        this.couponName = couponName;
    }

    public String getAmountText() {
        return amountText;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getStatusName() {
        return statusName;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public long getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(long beginTime) {
        this.beginTime = beginTime;
        // The yyyy-MM-dd pattern drops the time of day, so two times on the same formatted day
        // give the same text.
        this.beginTimeText = AppHelper.getSdf("yyyy-MM-dd").format(new Date(beginTime));
    }

    public String getBeginTimeText() {
        return beginTimeText;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
        // Same date formatting as setBeginTime, applied to the expiry time.
        this.expireTimeText = AppHelper.getSdf("yyyy-MM-dd").format(new Date(expireTime));
    }

    public String getExpireTimeText() {
        return expireTimeText;
    }

    public String getUsage() {
        return usage;
    }

    public void setUsage(String usage) {
        this.usage = usage;
    }

    public long getMinBidAmount() {
        return minBidAmount;
    }

    public void setMinBidAmount(long minBidAmount) {
        this.minBidAmount = minBidAmount;
    }

    public int getCanUse() {
        return canUse;
    }

    public void setCanUse(int canUse) {
        this.canUse = canUse;
    }

    @Override
    public String toString() {
        return "RedEnvelope{" +
                "id=" + id +
                ", couponId=" + couponId +
                ", amount=" + amount +
                ", couponName='" + couponName + '\'' +
                ", amountText='" + amountText + '\'' +
                ", status=" + status +
                ", statusName='" + statusName + '\'' +
                ", type='" + type + '\'' +
                ", beginTime=" + beginTime +
                ", expireTime=" + expireTime +
                ", beginTimeText='" + beginTimeText + '\'' +
                ", expireTimeText='" + expireTimeText + '\'' +
                ", usage='" + usage + '\'' +
                ", minBidAmount=" + minBidAmount +
                ", canUse=" + canUse +
                ", isExpiring=" + isExpiring +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the Parcel constructor field for field. Both the raw values and
        // their derived texts are written, so a copy keeps the exact text it had when it was
        // parcelled.
        dest.writeLong(this.id);
        dest.writeLong(this.couponId);
        dest.writeLong(this.amount);
        dest.writeString(this.couponName);
        dest.writeString(this.amountText);
        dest.writeInt(this.status);
        dest.writeString(this.statusName);
        dest.writeString(this.type);
        dest.writeLong(this.beginTime);
        dest.writeLong(this.expireTime);
        dest.writeString(this.beginTimeText);
        dest.writeString(this.expireTimeText);
        dest.writeString(this.usage);
        dest.writeLong(this.minBidAmount);
        dest.writeInt(this.canUse);
        dest.writeInt(this.isExpiring);
    }

    /**
     * On API levels below 21 this prints a reference to the Hack class and ignores any Throwable
     * from that step.
     */
    public RedEnvelope() {
        if (Build.VERSION.SDK_INT < 21) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    protected RedEnvelope(Parcel in) {
        this.id = in.readLong();
        this.couponId = in.readLong();
        this.amount = in.readLong();
        this.couponName = in.readString();
        // amountText is restored exactly as it was written rather than recomputed from amount; the
        // two date texts below are handled the same way.
        this.amountText = in.readString();
        this.status = in.readInt();
        this.statusName = in.readString();
        this.type = in.readString();
        this.beginTime = in.readLong();
        this.expireTime = in.readLong();
        this.beginTimeText = in.readString();
        this.expireTimeText = in.readString();
        this.usage = in.readString();
        this.minBidAmount = in.readLong();
        this.canUse = in.readInt();
        this.isExpiring = in.readInt();
    }

    /**
     * Creator that Android uses to rebuild a RedEnvelope; its initializer repeats the pre-21 Hack
     * reference.
     */
    public static final Parcelable.Creator<RedEnvelope> CREATOR = new Parcelable.Creator<RedEnvelope>() {
        {
            if (Build.VERSION.SDK_INT < 21) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }

        public RedEnvelope createFromParcel(Parcel source) {
            return new RedEnvelope(source);
        }

        public RedEnvelope[] newArray(int size) {
            return new RedEnvelope[size];
        }
    };
}
