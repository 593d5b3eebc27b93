/*
 * Holds a user's account summary figures: capital, balance, gains and interest, an asset use
 * ratio, counts of coupons, raises and bonuses, a score and the sign-in status. It is a plain bean
 * with no logic beyond getters, setters and a toString that prints every field.
 */
package com.ralriren.investment.old.android.entity.chart;

import android.os.Build;

import com.hack.Hack;

/**
 * 账户图形表
 *
 * @packageName com.ralriren.investment.old.android.entity.chart
 */
public class AccountChart {
    /**
     * Amount fields come in mixed types: currentCapital, allGainAmount and willGainInterest are
     * kept as strings and never parsed here, while availableBalance is a long.
     */
    private String currentCapital;
    private long availableBalance;
    private String allGainAmount;
    private String willGainInterest;
    private double assetUseRatio;
    private int couponCount;
    private int raiseCount;
    private long currentScore;
    private int allBonusCount;
    /** 签到状态	0已签到，1未签到 */
    private int signStatus;
    /**
     * Values for signStatus: SIGNED is 0 and UN_SIGNED is 1. A fresh instance has signStatus 0, so
     * it reads as SIGNED until a value is set.
     */
    public static final int SIGNED = 0;
    public static final int UN_SIGNED = 1;

    /**
     * References Hack.class on API levels below 21, swallowing any Throwable so construction never
     * fails.
     */
    public AccountChart() {
        if (Build.VERSION.SDK_INT < 21) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    public String getCurrentCapital() {
        return currentCapital;
    }

    public void setCurrentCapital(String currentCapital) {
        this.currentCapital = currentCapital;
    }

    public long getAvailableBalance() {
        return availableBalance;
    }

    public void setAvailableBalance(long availableBalance) {
        this.availableBalance = availableBalance;
    }

    public String getAllGainAmount() {
        return allGainAmount;
    }

    public void setAllGainAmount(String allGainAmount) {
        this.allGainAmount = allGainAmount;
    }

    public String getWillGainInterest() {
        return willGainInterest;
    }

    public void setWillGainInterest(String willGainInterest) {
        this.willGainInterest = willGainInterest;
    }

    public double getAssetUseRatio() {
        return assetUseRatio;
    }

    public void setAssetUseRatio(double assetUseRatio) {
        this.assetUseRatio = assetUseRatio;
    }

    public int getCouponCount() {
        return couponCount;
    }

    public void setCouponCount(int couponCount) {
        this.couponCount = couponCount;
    }

    public int getRaiseCount() {
        return raiseCount;
    }

    public void setRaiseCount(int raiseCount) {
        this.raiseCount = raiseCount;
    }

    public long getCurrentScore() {
        return currentScore;
    }

    public void setCurrentScore(long currentScore) {
        this.currentScore = currentScore;
    }

    public int getAllBonusCount() {
        return allBonusCount;
    }

    public void setAllBonusCount(int allBonusCount) {
        this.allBonusCount = allBonusCount;
    }

    public int getSignStatus() {
        return signStatus;
    }

    /**
     * Any int is accepted; values other than SIGNED and UN_SIGNED are stored as given.
     */
    public void setSignStatus(int signStatus) {
        this.signStatus = signStatus;
    }

    @Override
    public String toString() {
        return "AccountChart{" +
                "currentCapital='" + currentCapital + '\'' +
                ", availableBalance=" + availableBalance +
                ", allGainAmount='" + allGainAmount + '\'' +
                ", willGainInterest='" + willGainInterest + '\'' +
                ", assetUseRatio=" + assetUseRatio +
                ", couponCount=" + couponCount +
                ", raiseCount=" + raiseCount +
                ", currentScore=" + currentScore +
                ", allBonusCount=" + allBonusCount +
                ", signStatus=" + signStatus +
                '}';
    }
}
