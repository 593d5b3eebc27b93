/*
 * Holds one bank's recharge details as plain fields and is not parcelled. Its limit is kept in two
 * forms. One is the limitAmount string, which getLimitAmountDouble turns into a number. The other
 * is the long bankLimit, which has its own description text and its own tip.
 */
package com.ralriren.investment.old.android.entity;

import android.os.Build;
import android.text.TextUtils;

import com.hack.Hack;

/**
 * 充值银行信息
 */
public class RechargeBankInfo{
    private String bankIcon;
    private String bankName;
    private String bankId;
    private String bankCode;
    /**
     * Kept as text; it is read as a number only through getLimitAmountDouble.
     */
    private String limitAmount;
    private String limitTip;
    /**
     * Defaults to -1 rather than 0 until setBankLimit is called.
     */
    private long bankLimit = -1;
    private String bankLimitDesc;

    /**
     * On API levels below 21 this prints a reference to the Hack class and ignores any Throwable
     * from that step.
     */
    public RechargeBankInfo() {
        if (Build.VERSION.SDK_INT < 21) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public String getLimitTip() {
        return limitTip;
    }

    public void setLimitTip(String limitTip) {
        this.limitTip = limitTip;
    }

    public String getBankIcon() {
        return bankIcon;
    }

    public void setBankIcon(String bankIcon) {
        this.bankIcon = bankIcon;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getBankId() {
        return bankId;
    }

    public void setBankId(String bankId) {
        this.bankId = bankId;
    }

    public String getBankCode() {
        return bankCode;
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }

    public String getLimitAmount() {
        return limitAmount;
    }

    public void setLimitAmount(String limitAmount) {
        this.limitAmount = limitAmount;
    }

    public long getBankLimit() {
        return bankLimit;
    }

    public void setBankLimit(long bankLimit) {
        this.bankLimit = bankLimit;
    }

    public String getBankLimitDesc() {
        return bankLimitDesc;
    }

    public void setBankLimitDesc(String bankLimitDesc) {
        this.bankLimitDesc = bankLimitDesc;
    }

    @Override
    public String toString() {
        return "RechargeBankInfo{" +
                "limitTip='" + limitTip + '\'' +
                ", bankIcon='" + bankIcon + '\'' +
                ", bankName='" + bankName + '\'' +
                ", bankId='" + bankId + '\'' +
                ", bankCode='" + bankCode + '\'' +
                ", limitAmount='" + limitAmount + '\'' +
                ", bankLimit=" + bankLimit +
                ", bankLimitDesc='" + bankLimitDesc + '\'' +
                '}';
    }

    /**
     * 获取单笔支付限额
     */
    public double getLimitAmountDouble() {
        // Null or empty text, and text that Double.parseDouble rejects, both fall through to
        // Double.MAX_VALUE, so any finite amount compares below the result. Example: "5000"
        // returns 5000.0, while "abc" and "" both return Double.MAX_VALUE.
        if (!TextUtils.isEmpty(limitAmount)) {
            try {
                return Double.parseDouble(limitAmount);
            } catch (NumberFormatException e) {
                //ignore
            }
        }
        return Double.MAX_VALUE;
    }
}
