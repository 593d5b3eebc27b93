/*
 * Holds one interest ticket: two ids, a numeric status with its text, validity, type, usage, rate
 * strings and two int flags. It implements Parcelable so it can be passed between Android
 * components. writeToParcel and the Parcel constructor must handle the same values in the same
 * order. CREATOR is what the platform uses to rebuild an instance from a Parcel.
 */
package com.ralriren.investment.old.android.entity;

import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

import com.hack.Hack;

public class InterestTicket implements Parcelable {
    /**
     * Status codes to compare against status. A new instance has status 0, which equals
     * STATUS_UNUSED.
     */
    public static final int STATUS_UNUSED = 0;
    public static final int STATUS_FREEZE = 1;
    public static final int STATUS_USED = 2;
    public static final int STATUS_EXPIRED = 3;

    private long id;
    private long couponId;
    private int status; // 状态，0：未使用，1：冻结，2：已使用，3：已过期
    private String statusText;
    private String validityPeriod; // 有效期
    private String type; // 加息券类型
    private String usage; // 用途
    private String raiseInterestRate; // 加息利率
    private int isExpiring;
    private int canUse;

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

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getStatusText() {
        return statusText;
    }

    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }

    public String getValidityPeriod() {
        return validityPeriod;
    }

    public void setValidityPeriod(String validityPeriod) {
        this.validityPeriod = validityPeriod;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUsage() {
        return usage;
    }

    public void setUsage(String usage) {
        this.usage = usage;
    }

    public String getRaiseInterestRate() {
        return raiseInterestRate;
    }

    public void setRaiseInterestRate(String raiseInterestRate) {
        this.raiseInterestRate = raiseInterestRate;
    }

    public int getCanUse() {
        return canUse;
    }

    public void setCanUse(int canUse) {
        this.canUse = canUse;
    }

    @Override
    public String toString() {
        return "InterestTicket{" +
                "id=" + id +
                ", couponId=" + couponId +
                ", status=" + status +
                ", statusText='" + statusText + '\'' +
                ", validityPeriod='" + validityPeriod + '\'' +
                ", type='" + type + '\'' +
                ", usage='" + usage + '\'' +
                ", raiseInterestRate='" + raiseInterestRate + '\'' +
                ", isExpiring=" + isExpiring +
                ", canUse=" + canUse +
                '}';
    }

    @Override
    public int describeContents() {
        // 0 means no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is two longs (id, couponId), one int (status), five strings, then isExpiring
        // as an int. The Parcel constructor reads in exactly this order, so changing one side
        // alone shifts every later value.
        dest.writeLong(this.id);
        dest.writeLong(this.couponId);
        dest.writeInt(this.status);
        dest.writeString(this.statusText);
        dest.writeString(this.validityPeriod);
        dest.writeString(this.type);
        dest.writeString(this.usage);
        dest.writeString(this.raiseInterestRate);
        dest.writeInt(this.isExpiring);
    }

    public InterestTicket() {
        if (Build.VERSION.SDK_INT < 21) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Mirrors writeToParcel: each read must match the type and position of its write. For example,
     * the third value is read with readInt because status was written with writeInt.
     */
    protected InterestTicket(Parcel in) {
        this.id = in.readLong();
        this.couponId = in.readLong();
        this.status = in.readInt();
        this.statusText = in.readString();
        this.validityPeriod = in.readString();
        this.type = in.readString();
        this.usage = in.readString();
        this.raiseInterestRate = in.readString();
        this.isExpiring = in.readInt();
    }

    /**
     * The platform calls this to rebuild tickets. Its instance initializer runs the API guard
     * once, when CREATOR itself is created.
     */
    public static final Parcelable.Creator<InterestTicket> CREATOR = new Parcelable.Creator<InterestTicket>() {
        {
            if (Build.VERSION.SDK_INT < 21) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {
                }
            }
        }

        @Override
        public InterestTicket createFromParcel(Parcel source) {
            return new InterestTicket(source);
        }

        @Override
        public InterestTicket[] newArray(int size) {
            // Returns an array of nulls for the caller to fill.
            return new InterestTicket[size];
        }
    };
}
