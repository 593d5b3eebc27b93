/*
 * Calendar page for one month, built from a "YYYY-MM" string. setMonthStr stores the string and
 * derives a title and a SimpleCalendar for the month's first day; a selection flag is held
 * alongside them.
 */
package com.ralriren.investment.old.android.ui.calendar.entity;

import android.util.Log;

import com.ralriren.investment.old.android.SydApp;
import com.ralriren.investment.old.android.utils.SimpleCalendar;

public class CalendarMonth {

    private String monthStr;

    private String monthTitle;

    private SimpleCalendar first;

    private boolean isSelected;

    public String getMonthStr() {
        return monthStr;
    }

    public void setMonthStr(String monthStr) {
        this.monthStr = monthStr;

        // Needs at least two dash-separated parts. The title keeps the month text as given, so a
        // month part of "03" yields "03月", while first is built with day 1 from the parsed
        // numbers. A non-numeric part only logs a warning and leaves first as it was.
        String data[] = monthStr.split("-");
        monthTitle = data[1] + "月";
        try {
            first = new SimpleCalendar(Integer.parseInt(data[0]),
                    Integer.parseInt(data[1]), 1);
        } catch (NumberFormatException e) {
            Log.w(SydApp.TAG, "first: " + data[0] + " " + data[1], e);
        }
    }

    public String getMonthTitle() {
        return monthTitle;
    }

    public boolean isSelected() {
        return isSelected;
    }

    /**
     * setIsSelected and setSelected both write the same flag.
     */
    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public SimpleCalendar getFirst() {
        return first;
    }

    public void setFirst(SimpleCalendar first) {
        this.first = first;
    }

    public void setMonthTitle(String monthTitle) {
        this.monthTitle = monthTitle;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    @Override
    public String toString() {
        return "CalendarMonth{" +
                "monthStr='" + monthStr + '\'' +
                ", monthTitle='" + monthTitle + '\'' +
                ", first=" + first +
                ", isSelected=" + isSelected +
                '}';
    }
}
