/*
 * Calendar cell for one date, built from a "YYYY-MM-DD" string: setMonthStr stores the string and
 * derives from it the display day number and a SimpleCalendar, while the other setters overwrite
 * those values directly.
 */
package com.ralriren.investment.old.android.ui.calendar.entity;

import android.util.Log;

import com.ralriren.investment.old.android.SydApp;
import com.ralriren.investment.old.android.utils.SimpleCalendar;

public class CalendarDay {
    private String monthStr;
    private String dayInMonth;
    private SimpleCalendar day;

    public void setDayInMonth(String dayInMonth) {
        this.dayInMonth = dayInMonth;
    }

    public String getMonthStr() {
        return monthStr;
    }

    public void setMonthStr(String monthStr) {
        this.monthStr = monthStr;

        // Needs at least three dash-separated parts, or data[2] throws. Leading zeros are dropped:
        // a day part of "05" gives dayInMonth "5" and a SimpleCalendar built from year, month and
        // 5. A day part of "00" becomes an empty string, parseInt fails, and only a warning is
        // logged, leaving day as it was.
        String data[] = monthStr.split("-");
        dayInMonth = data[2].replaceAll("^0+", "");
        try {
            day = new SimpleCalendar(Integer.parseInt(data[0]),
                    Integer.parseInt(data[1]), Integer.parseInt(dayInMonth));
        } catch (NumberFormatException e) {
            Log.w(SydApp.TAG, "day: " + data[0] + " " + data[1], e);
        }
    }

    public SimpleCalendar getDay() {
        return day;
    }

    public String getDayInMonth() {
        return dayInMonth;
    }

    public void setDay(SimpleCalendar day) {
        this.day = day;
    }

    @Override
    public String toString() {
        return "CalendarDay{" +
                "monthStr='" + monthStr + '\'' +
                ", dayInMonth='" + dayInMonth + '\'' +
                ", day=" + day +
                '}';
    }
}
