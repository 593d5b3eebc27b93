/*
 * Holds three integer account flags behind getters and setters; the only other behavior is a
 * constructor step that, on API levels below 21, refers to the Hack class.
 */
package com.ralriren.investment.old.android.entity;

import android.os.Build;

import com.hack.Hack;

/**
 * 账户信息
 */
public class AccountInfoEntity {
    /**
     * Per the inline notes, 0 and 1 are the only documented values for each flag, and a fresh
     * instance reads 0 for all three by Java default.
     */
    private int isCreate; //0 未开通, 1 已开通
    private int loanTrust; //0 未开通, 1 已开通, 用于判断是否开通借款人托管
    private int paymentTrust;//0 未开通, 1 已开通, 用于判断是否开通缴费人托管

    public int getIsCreate() {
        return isCreate;
    }

    public void setIsCreate(int isCreate) {
        this.isCreate = isCreate;
    }

    public int getLoanTrust() {
        return loanTrust;
    }

    public void setLoanTrust(int loanTrust) {
        this.loanTrust = loanTrust;
    }

    public int getPaymentTrust() {
        return paymentTrust;
    }

    public void setPaymentTrust(int paymentTrust) {
        this.paymentTrust = paymentTrust;
    }

    /**
     * Below API 21 it prints Hack.class to standard out; any Throwable from that reference is
     * caught and dropped, so construction never fails here.
     */
    public AccountInfoEntity() {
        if (Build.VERSION.SDK_INT < 21) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable t) {

            }
        }
    }
}
