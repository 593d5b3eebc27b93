package com.ralriren.investment.old.android.utils;

import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

import com.hack.Hack;

import java.util.Calendar;

/**
 * A calendar day: year, month (1 to 12) and day of month, plus the day of week in
 * Calendar.DAY_OF_WEEK numbering (1 = Sunday ... 7 = Saturday). Values out of range roll over,
 * so month 13 of 2024 is January 2025. Two instances are equal when year, month and day are.
 */
public class SimpleCalendar implements Parcelable, Cloneable {

    private int year;
    private int month;
    private int day;
    private int dayOfWeek;

    /**
     * Today.
     */
    public SimpleCalendar() {
        this(Calendar.getInstance());
        if (Build.VERSION.SDK_INT < 21) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    public SimpleCalendar(int year, int month, int day) {
        set(year, month, day);
    }

    private SimpleCalendar(Calendar calendar) {
        set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
    }

    private void set(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, day);
        this.year = calendar.get(Calendar.YEAR);
        this.month = calendar.get(Calendar.MONTH) + 1;
        this.day = calendar.get(Calendar.DAY_OF_MONTH);
        this.dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        set(year, month, day);
    }

    public int getDayOfWeek() {
        return dayOfWeek;
    }

    public void setDayOfWeek(int dayOfWeek) {
        this.dayOfWeek = dayOfWeek;
    }

    /**
     * "yyyy-MM-dd", e.g. "2024-03-05".
     */
    public String toDate() {
        return toMonth() + "-" + formatNumber(day);
    }

    /**
     * "yyyy-MM", e.g. "2024-03".
     */
    public String toMonth() {
        return year + "-" + formatNumber(month);
    }

    /**
     * Two digits for 0 to 9, e.g. 3 gives "03".
     */
    public static String formatNumber(int number) {
        return number < 10 ? "0" + number : String.valueOf(number);
    }

    /**
     * The number of days of the month (1 to 12) in the year.
     */
    public static int getMonthDays(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    public static boolean isSameMonth(SimpleCalendar first, SimpleCalendar second) {
        return first.year == second.year && first.month == second.month;
    }

    /**
     * Moves the calendar by the given number of months; the day is cut to the new month's length.
     */
    public static void addMonth(SimpleCalendar calendar, int months) {
        int index = calendar.year * 12 + calendar.month - 1 + months;
        int year = Math.floorDiv(index, 12);
        int month = Math.floorMod(index, 12) + 1;
        calendar.set(year, month, Math.min(calendar.day, getMonthDays(year, month)));
    }

    /**
     * A new calendar in the same month with the given day.
     */
    public static SimpleCalendar modifyDayForObject(SimpleCalendar calendar, int day) {
        return new SimpleCalendar(calendar.year, calendar.month, day);
    }

    /**
     * Compares the calendar's month with the current month: negative before it, 0 in it, positive
     * after it.
     */
    public static int monthState(SimpleCalendar calendar) {
        SimpleCalendar today = new SimpleCalendar();
        return Integer.compare(calendar.year * 12 + calendar.month, today.year * 12 + today.month);
    }

    @Override
    public SimpleCalendar clone() {
        try {
            return (SimpleCalendar) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof SimpleCalendar)) {
            return false;
        }
        SimpleCalendar that = (SimpleCalendar) o;
        return year == that.year && month == that.month && day == that.day;
    }

    @Override
    public int hashCode() {
        return (year * 100 + month) * 100 + day;
    }

    @Override
    public String toString() {
        return toDate();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(year);
        dest.writeInt(month);
        dest.writeInt(day);
        dest.writeInt(dayOfWeek);
    }

    public static final Creator<SimpleCalendar> CREATOR = new Creator<SimpleCalendar>() {
        @Override
        public SimpleCalendar createFromParcel(Parcel source) {
            SimpleCalendar calendar = new SimpleCalendar(source.readInt(), source.readInt(), source.readInt());
            calendar.dayOfWeek = source.readInt();
            return calendar;
        }

        @Override
        public SimpleCalendar[] newArray(int size) {
            return new SimpleCalendar[size];
        }
    };
}
