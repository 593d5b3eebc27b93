/*
 * Totals for one month, read from the month request. monthStr is matched against
 * CalendarMonth.monthStr to find the totals for a page, and the three amounts are shown through
 * formatAmountCent2Yuan.
 */
package com.ralriren.investment.old.android.ui.calendar.entity;

public class MonthSummary {
    private long amount;

    private long delayAmount;

    private long dueinAmount;

    private String monthStr;

    public long getAmount() {
        return amount;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    public String getMonthStr() {
        return monthStr;
    }

    public void setMonthStr(String monthStr) {
        this.monthStr = monthStr;
    }

    public long getDelayAmount() {
        return delayAmount;
    }

    public void setDelayAmount(long delayAmount) {
        this.delayAmount = delayAmount;
    }

    public long getDueinAmount() {
        return dueinAmount;
    }

    public void setDueinAmount(long dueinAmount) {
        this.dueinAmount = dueinAmount;
    }

    @Override
    public String toString() {
        // Prints only amount and monthStr, leaving out the due-in and delay amounts.
        return "{" +
                "amount: " + amount +
                ", monthStr: " + monthStr +
                '}';
    }
}
