/*
 * Holds one date's figures under the names advance, normal, delay, total and transfer, keyed by
 * monthString. Equality and hash use monthString only, so a list or set treats two instances with
 * the same string as one item whatever their amounts.
 */
package com.ralriren.investment.old.android.ui.calendar.entity;

public class ReceivedDaySummary {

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
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ReceivedDaySummary that = (ReceivedDaySummary) o;

        // None of the five amounts take part: two instances are equal when both monthString values
        // are equal or both are null.
        if (monthString != null ? !monthString.equals(that.monthString) : that.monthString != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Consistent with equals: a null monthString hashes to 0.
        return monthString != null ? monthString.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "ReceivedDaySummary{" +
                "monthString='" + monthString + '\'' +
                ", advance=" + advance +
                ", normal=" + normal +
                ", delay=" + delay +
                ", total=" + total +
                ", transfer=" + transfer +
                '}';
    }
}
