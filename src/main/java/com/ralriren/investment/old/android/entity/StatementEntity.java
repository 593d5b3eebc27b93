/*
 * Holds one statement entry: a business type, a balance with its derived display text, a time
 * value and its label, in and out amounts, and two descriptive strings. currentTotalBalanceText
 * has no setter of its own and gets a value only from setCurrentTotalBalance, through
 * BusinessHelper.formatAmountCent2Yuan. Every other field is stored and returned unchanged.
 */
package com.ralriren.investment.old.android.entity;

import android.os.Build;

import com.hack.Hack;
import com.ralriren.investment.old.android.utils.BusinessHelper;

public class StatementEntity {

    /**
     * 业务标识类型
     */
    private String businessType;

    /**
     * 日均可用余额
     */
    private long currentTotalBalance;

    /**
     * 日均可用余额文案
     */
    private String currentTotalBalanceText;

    /**
     * 账单显示月份
     */
    private long balanceTime;

    /**
     * 月份显示文本（带几月标识）
     */
    private String balanceTimeStr;

    /**
     * 本月支出金额
     */
    private long outAmount;

    /**
     * 本月收入金额
     */
    private long inAmount;

    /**
     * 账单日
     */
    private String balanceMonthStr;

    /**
     * 全部月份界面显示的结算周期
     */
    private String appDesc;

    /**
     * Below API 21 the Hack class literal is resolved and printed; any Throwable is caught and
     * dropped, so the object is still built.
     */
    public StatementEntity() {
        // API 21 以下时引用 Hack 类
        if (Build.VERSION.SDK_INT < 21) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public String getBalanceMonthStr() {
        return balanceMonthStr;
    }

    public void setBalanceMonthStr(String balanceMonthStr) {
        this.balanceMonthStr = balanceMonthStr;
    }

    public String getBalanceTimeStr() {
        return balanceTimeStr;
    }

    public void setBalanceTimeStr(String balanceTimeStr) {
        this.balanceTimeStr = balanceTimeStr;
    }

    public String getBusinessType() {
        return businessType;
    }

    public void setBusinessType(String type) {
        this.businessType = type;
    }

    public long getCurrentTotalBalance() {
        return currentTotalBalance;
    }

    /**
     * Setting the balance also replaces its text, keeping the pair in step; the long itself is
     * kept as given, including zero or negative values.
     */
    public void setCurrentTotalBalance(long currentTotalBalance) {
        this.currentTotalBalance = currentTotalBalance;
        currentTotalBalanceText = BusinessHelper.formatAmountCent2Yuan(currentTotalBalance);
    }

    public long getBalanceTime() {
        return balanceTime;
    }

    /**
     * balanceTime and balanceTimeStr are independent, so changing one does not update the other.
     */
    public void setBalanceTime(long time) {
        this.balanceTime = time;
    }

    public long getOutAmount() {
        return outAmount;
    }

    /**
     * outAmount and inAmount are raw longs; unlike the balance, they have no text field and are
     * not formatted here.
     */
    public void setOutAmount(long outAmount) {
        this.outAmount = outAmount;
    }

    public long getInAmount() {
        return inAmount;
    }

    public void setInAmount(long inAmount) {
        this.inAmount = inAmount;
    }

    /**
     * Unlike the text getters of RedEnvelopeListHeader, this has no fallback: it returns null
     * until setCurrentTotalBalance runs.
     */
    public String getCurrentTotalBalanceText() {
        return currentTotalBalanceText;
    }

    public String getAppDesc() {
        return appDesc;
    }

    public void setAppDesc(String appDesc) {
        this.appDesc = appDesc;
    }

    @Override
    public String toString() {
        return "StatementEntity{" +
                "businessType='" + businessType + '\'' +
                ", currentTotalBalance=" + currentTotalBalance +
                ", currentTotalBalanceText='" + currentTotalBalanceText + '\'' +
                ", balanceTime=" + balanceTime +
                ", balanceTimeStr='" + balanceTimeStr + '\'' +
                ", outAmount=" + outAmount +
                ", inAmount=" + inAmount +
                ", balanceMonthStr='" + balanceMonthStr + '\'' +
                ", appDesc='" + appDesc + '\'' +
                '}';
    }
}
