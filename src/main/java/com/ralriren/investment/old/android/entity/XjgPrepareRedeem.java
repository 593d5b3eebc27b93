/*
 * Carries redeem-preparation figures, namely profit, total and available amounts as ints plus an
 * expected time and an income-date tip as strings. It implements Parcelable so it can be passed
 * through an Android Parcel. writeToParcel writes the five fields in a fixed order, and the Parcel
 * constructor, called by CREATOR when unparceling, reads them back in that same order.
 */
package com.ralriren.investment.old.android.entity;

import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

import com.hack.Hack;

/**
 * describe:准备赎回实体
 */
public class XjgPrepareRedeem implements Parcelable {


    /**
     * Required by Parcelable: createFromParcel delegates to the Parcel constructor, and newArray
     * returns an array of the given size holding only nulls.
     */
    public static final Creator<XjgPrepareRedeem> CREATOR = new Creator<XjgPrepareRedeem>() {
        {
            // This runs in the anonymous Creator's instance initializer, so the API-below-21 class
            // reference happens once, when CREATOR is built during class initialization.
            if (Build.VERSION.SDK_INT < 21) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }

        @Override
        public XjgPrepareRedeem createFromParcel(Parcel in) {
            return new XjgPrepareRedeem(in);
        }

        @Override
        public XjgPrepareRedeem[] newArray(int size) {
            return new XjgPrepareRedeem[size];
        }
    };

    private int profit;
    private int totalAmount;
    private String expectedTime;
    private int availAmount;
    private String incomeDateTip;

    public XjgPrepareRedeem() {
        if (Build.VERSION.SDK_INT < 21) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * Reads int, int, string, int, string. Parcel values are read back by position, so this order
     * must match writeToParcel exactly, and a new field must go into both methods at the same
     * place. Unlike the no-argument constructor, this path never references Hack.class.
     */
    protected XjgPrepareRedeem(Parcel in) {
        profit = in.readInt();
        totalAmount = in.readInt();
        expectedTime = in.readString();
        availAmount = in.readInt();
        incomeDateTip = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(profit);
        dest.writeInt(totalAmount);
        dest.writeString(expectedTime);
        dest.writeInt(availAmount);
        dest.writeString(incomeDateTip);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are among the written contents.
        return 0;
    }


    public int getProfit() {
        return profit;
    }

    public void setProfit(int profit) {
        this.profit = profit;
    }

    public int getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(int totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getExpectedTime() {
        return expectedTime;
    }

    public void setExpectedTime(String expectedTime) {
        this.expectedTime = expectedTime;
    }

    public int getAvailAmount() {
        return availAmount;
    }

    public void setAvailAmount(int availAmount) {
        this.availAmount = availAmount;
    }

    public String getIncomeDateTip() {
        return incomeDateTip;
    }

    public void setIncomeDateTip(String incomeDateTip) {
        this.incomeDateTip = incomeDateTip;
    }

    @Override
    public String toString() {
        return "XjgPrepareRedeem{" +
                "profit=" + profit +
                ", totalAmount=" + totalAmount +
                ", expectedTime='" + expectedTime + '\'' +
                ", availAmount=" + availAmount +
                ", incomeDateTip='" + incomeDateTip + '\'' +
                '}';
    }
}
