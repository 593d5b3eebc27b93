/*
 * Holds the state of the user's linked bank account: whether it is opened, the account and mobile,
 * the binding and authorization status, and the authorization amount and end date. It is a plain
 * bean, and SafeCenterData copies its fields into shared preferences.
 */
package com.ralriren.investment.old.android.entity.user;

import android.os.Build;

import com.hack.Hack;

/**
 * 华夏银行二三方账户
 *
 * @packageName com.ralriren.investment.old.android.entity.user
 */
public class HuaxiaAccount {
    /**
     * openStatus, binded and authStatus are plain int codes that this class never interprets.
     */
    private int openStatus;
    /** 用户账户 */
    private String account;
    /** 用户手机 */
    private String mobile;
    /** 三方绑定状态 */
    private int binded;
    /** 免密授权状态 */
    private int authStatus;
    /** 授权结束日期*/
    private long authEndDate;
    /** 授权金额*/
    private long authAmt;
    /** 授权金额（用户看的）*/
    private String authAmtName;

    /**
     * Like the other entities, references Hack.class below API 21 and ignores any Throwable.
     */
    public HuaxiaAccount() {
        if (Build.VERSION.SDK_INT < 21) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    public int getOpenStatus() {
        return openStatus;
    }

    public void setOpenStatus(int openStatus) {
        this.openStatus = openStatus;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public int getBinded() {
        return binded;
    }

    public void setBinded(int binded) {
        this.binded = binded;
    }

    public int getAuthStatus() {
        return authStatus;
    }

    public void setAuthStatus(int authStatus) {
        this.authStatus = authStatus;
    }

    /**
     * Returned as stored; no date conversion happens here.
     */
    public long getAuthEndDate() {
        return authEndDate;
    }

    public void setAuthEndDate(long authEndDate) {
        this.authEndDate = authEndDate;
    }

    /**
     * authAmt is the numeric amount and authAmtName is separate display text; setting one does not
     * update the other.
     */
    public long getAuthAmt() {
        return authAmt;
    }

    public void setAuthAmt(long authAmt) {
        this.authAmt = authAmt;
    }

    public String getAuthAmtName() {
        return authAmtName;
    }

    public void setAuthAmtName(String authAmtName) {
        this.authAmtName = authAmtName;
    }

    @Override
    public String toString() {
        return "HuaxiaAccount{" +
                "openStatus=" + openStatus +
                ", account='" + account + '\'' +
                ", mobile='" + mobile + '\'' +
                ", binded=" + binded +
                ", authStatus=" + authStatus +
                ", authEndDate=" + authEndDate +
                ", authAmt=" + authAmt +
                ", authAmtName='" + authAmtName + '\'' +
                '}';
    }
}
