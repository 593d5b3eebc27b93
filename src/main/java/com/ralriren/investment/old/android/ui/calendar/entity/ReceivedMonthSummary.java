/*
 * Holds one month's figures, with the same fields as ReceivedDaySummary. Unlike that class, it
 * keeps Object's identity equals and hashCode, so contains, remove and a HashSet treat two
 * instances with the same monthString as different items.
 */
package com.ralriren.investment.old.android.ui.calendar.entity;

public class ReceivedMonthSummary {
    private String monthString;

    private long advance;

    private long normal;

    private long delay;

    private long total;

    private long transfer;

    public String getMonthString() {
        return monthString;
    }

    public void setMonthString(String monthString) {
        this.monthString = monthString;
    }

    public long getAdvance() {
        return advance;
    }

    public void setAdvance(long advance) {
        this.advance = advance;
    }

    public long getNormal() {
        return normal;
    }

    public void setNormal(long normal) {
        this.normal = normal;
    }

    public long getDelay() {
        return delay;
    }

    public void setDelay(long delay) {
        this.delay = delay;
    }

    public long getTotal() {
        return total;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    public long getTransfer() {
        return transfer;
    }

    public void setTransfer(long transfer) {
        this.transfer = transfer;
    }

    @Override
    public String toString() {
        // Prints all six fields, unlike MonthSummary.toString.
        return "ReceivedMonthSummary{" +
                "monthString='" + monthString + '\'' +
                ", advance=" + advance +
                ", normal=" + normal +
                ", delay=" + delay +
                ", total=" + total +
                ", transfer=" + transfer +
                '}';
    }
}
