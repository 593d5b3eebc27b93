/*
 * Repayment summary for one day, read from the day request. It holds the total, due-in and delayed
 * amounts in the units formatAmountCent2Yuan takes, an overdue flag, and values derived from the
 * date string. Equality and hash use only monthStr, which lets UnreceivedCalendarFragment keep one
 * summary per date.
 */
package com.ralriren.investment.old.android.ui.calendar.entity;

import android.util.Log;

import com.ralriren.investment.old.android.SydApp;
import com.ralriren.investment.old.android.utils.BusinessHelper;
import com.ralriren.investment.old.android.utils.SimpleCalendar;

public class DaySummary {
    private String monthStr;
    private long amount;
    private long dueinAmount;
    private long delayAmount;
    private boolean overDue;

    /**
     * Derived fields: amountText follows setAmount, while day and dayInMonth follow setMonthStr;
     * each can also be overwritten by its own setter.
     */
    private String amountText;
    private SimpleCalendar day;
    private String dayInMonth;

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

    public void setDayInMonth(String dayInMonth) {
        this.dayInMonth = dayInMonth;
    }

    public long getAmount() {
        return amount;
    }

    public void setAmount(long amount) {
        this.amount = amount;
        // Caches the formatted text so that getAmountText does no formatting; the cache is
        // refreshed only here.
        amountText = BusinessHelper.formatAmountCent2Yuan(amount);
    }

    public String getMonthStr() {
        return monthStr;
    }

    public void setMonthStr(String monthStr) {
        this.monthStr = monthStr;

        // Parses like CalendarDay.setMonthStr: three dash-separated parts are required, leading
        // zeros are dropped from the day, and a NumberFormatException is only logged, leaving day
        // unchanged.
        String data[] = monthStr.split("-");
        dayInMonth = data[2].replaceAll("^0+", "");
        try {
            day = new SimpleCalendar(Integer.parseInt(data[0]),
                    Integer.parseInt(data[1]), Integer.parseInt(dayInMonth));
        } catch (NumberFormatException e) {
            Log.w(SydApp.TAG, "day: " + data[0] + " " + data[1], e);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DaySummary that = (DaySummary) o;

        // Amounts and the overdue flag are ignored, so summaries with the same date string are
        // equal even when their amounts differ; two null strings also compare equal.
        if (monthStr != null ? !monthStr.equals(that.monthStr) : that.monthStr != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Consistent with equals: hashes monthStr only, and gives 0 when it is null.
        return monthStr != null ? monthStr.hashCode() : 0;
    }

    public SimpleCalendar getDay() {
        return day;
    }

    /**
     * 返回已转换的金额格式
     *
     * @return 转换后的金额
     */
    public String getAmountText() {
        return amountText;
    }

    public String getDayInMonth() {
        return dayInMonth;
    }

    public void setDay(SimpleCalendar day) {
        this.day = day;
    }

    public boolean isOverDue() {
        return overDue;
    }

    public void setOverDue(boolean overDue) {
        this.overDue = overDue;
    }

    @Override
    public String toString() {
        return "CalendarDay{" +
                "amount=" + amount +
                ", amountText='" + amountText + '\'' +
                ", monthStr='" + monthStr + '\'' +
                ", dayInMonth='" + dayInMonth + '\'' +
                ", day=" + day +
                '}';
    }
}
