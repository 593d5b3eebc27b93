/*
 * One benefit the user can apply when buying into a bid, with an id, two amounts, an expiry, a
 * kind and two status flags. As a Parcelable, writeToParcel and the protected Parcel constructor
 * move the eight fields in a fixed order, and CREATOR calls that constructor to rebuild instances.
 * The type field is meant to hold one of the TYPE_ constants.
 */
package com.ralriren.investment.old.android.entity;

import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

import com.hack.Hack;

/**
 * 购买出借时所用的各类福利
 */
public class Benefit implements Parcelable {

    /**
     * Values for type: TYPE_COUPON 0 and TYPE_RAISERATES 1 match the field's inline note, and
     * TYPE_BONUS is 77. Nothing in this class checks that type holds one of them.
     */
    public static final int TYPE_COUPON = 0;
    public static final int TYPE_RAISERATES = 1;
    public static final int TYPE_BONUS = 77;

    private long couponUserId;
    private long amount;
    private long bidLimitAmount;
    //毫秒数
    private long expiredTime;
    //0表示红包 1表示加息
    private int type;
    /**
     * isUsed and isExpiring are int flags, not booleans, so they travel through the parcel with
     * writeInt/readInt; both default to 0.
     */
    private int isUsed;
    private int isExpiring;
    /**
     * The only object field and so the only one that can be null; writeString and readString carry
     * a null across the parcel.
     */
    private String condition;

    public int getIsExpiring() {
        return isExpiring;
    }

    public void setIsExpiring(int isExpiring) {
        this.isExpiring = isExpiring;
    }

    public String getCondition() {
        return condition;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }

    public long getCouponUserId() {
        return couponUserId;
    }

    public void setCouponUserId(long couponUserId) {
        this.couponUserId = couponUserId;
    }

    public long getAmount() {
        return amount;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    public long getBidLimitAmount() {
        return bidLimitAmount;
    }

    public void setBidLimitAmount(long bidLimitAmount) {
        this.bidLimitAmount = bidLimitAmount;
    }

    public long getExpiredTime() {
        return expiredTime;
    }

    public void setExpiredTime(long expiredTime) {
        this.expiredTime = expiredTime;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getIsUsed() {
        return isUsed;
    }

    public void setIsUsed(int isUsed) {
        this.isUsed = isUsed;
    }

    /**
     * Prints every field, quoting only condition.
     */
    @Override
    public String toString() {
        return "Benefit{" +
                "couponUserId=" + couponUserId +
                ", amount=" + amount +
                ", bidLimitAmount=" + bidLimitAmount +
                ", expiredTime=" + expiredTime +
                ", type=" + type +
                ", isUsed=" + isUsed +
                ", isExpiring=" + isExpiring +
                ", condition='" + condition + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes four longs, then three ints, then the condition string; this layout is the format the
     * Parcel constructor reads back.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.couponUserId);
        dest.writeLong(this.amount);
        dest.writeLong(this.bidLimitAmount);
        dest.writeLong(this.expiredTime);
        dest.writeInt(this.type);
        dest.writeInt(this.isUsed);
        dest.writeInt(this.isExpiring);
        dest.writeString(this.condition);
    }

    /**
     * The pre-21 Hack.class step runs only here and in CREATOR's initializer; instances rebuilt
     * from a parcel go through the other constructor, which skips it.
     */
    public Benefit() {
        if(Build.VERSION.SDK_INT<21){
            try{
                System.out.println(Hack.class);
            } catch (Throwable t){

            }
        }
    }

    /**
     * Reads couponUserId, amount, bidLimitAmount, expiredTime, type, isUsed, isExpiring,
     * condition, matching writeToParcel. Swapping two of the longs on one side only would silently
     * swap their values, since the parcel holds no field names to catch it.
     */
    protected Benefit(Parcel in) {
        this.couponUserId = in.readLong();
        this.amount = in.readLong();
        this.bidLimitAmount = in.readLong();
        this.expiredTime = in.readLong();
        this.type = in.readInt();
        this.isUsed = in.readInt();
        this.isExpiring = in.readInt();
        this.condition = in.readString();
    }

    public static final Parcelable.Creator<Benefit> CREATOR = new Parcelable.Creator<Benefit>() {

        {
            // Runs once when CREATOR is constructed during Benefit's class initialization.
            if(Build.VERSION.SDK_INT<21){
                try{
                    System.out.println(Hack.class);
                } catch (Throwable t){

                }
            }
        }

        @Override
        public Benefit createFromParcel(Parcel source) {
            return new Benefit(source);
        }

        @Override
        public Benefit[] newArray(int size) {
            return new Benefit[size];
        }
    };
}
