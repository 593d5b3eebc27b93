/*
 * Carries one month of a calendar: year, month, an int remindStatus and a list of DayBean entries,
 * each holding one day's date parts, int flags, a score and display strings. The list starts
 * empty, not null. DayBean compares only some of its fields and hashes on imageUrl alone. This
 * keeps the hash contract because imageUrl is one of the compared fields. Two days that match on
 * every compared field but differ in weekDay, lunarCalendar or the color strings still count as
 * equal.
 */
package com.ralriren.investment.old.android.entity;

import android.os.Build;
import android.text.TextUtils;

import com.hack.Hack;

import java.util.ArrayList;
import java.util.List;

public class PointsCalendarEntity {

    private int month;
    private int year;
    private int remindStatus;
    private List<DayBean> list = new ArrayList<>();

    public PointsCalendarEntity() {
        // Only below API 21, touches Hack.class and drops any Throwable that results.
        if (Build.VERSION.SDK_INT < 21) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public List<DayBean> getList() {
        return list;
    }

    public void setList(List<DayBean> list) {
        this.list = list;
    }

    public int getRemindStatus() {
        return remindStatus;
    }

    public void setRemindStatus(int remindStatus) {
        this.remindStatus = remindStatus;
    }

    public static class DayBean {

        private int day;
        private int isSigned;
        private int isToday;
        private int month;
        private int score;
        private int weekDay;
        private int year;
        private String imageUrl; // 图片地址
        private String bigImageUrl; // 图片地址
        private String lunarCalendar; // 农历
        private String chickenSoup; // 鸡汤文
        private String calendarColor; // 日历颜色
        private String chickenSoupColor; // 鸡汤文字颜色

        public DayBean() {
            // Same pre-21 Hack.class touch as the outer constructor, with any Throwable ignored.
            if (Build.VERSION.SDK_INT < 21) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }

        @Override
        public boolean equals(Object obj) {
            // For another DayBean, compares six ints (all but weekDay) with == and chickenSoup,
            // imageUrl and bigImageUrl with TextUtils.equals, which treats two nulls as equal;
            // e.g. two beans for day 5 that differ only in score, 10 against 20, are not equal.
            boolean equals;
            if (obj instanceof DayBean) {
                DayBean dayBean = (DayBean) obj;
                equals = this.day == dayBean.day
                        && this.isSigned == dayBean.isSigned
                        && this.isToday == dayBean.isToday
                        && this.month == dayBean.month
                        && this.score == dayBean.score
                        && this.year == dayBean.year
                        && TextUtils.equals(this.chickenSoup, dayBean.chickenSoup)
                        && TextUtils.equals(this.imageUrl, dayBean.imageUrl)
                        && TextUtils.equals(this.bigImageUrl, dayBean.bigImageUrl);
            } else {
                // obj is not a DayBean here, null included, so Object.equals compares identity and
                // the result is false.
                equals = super.equals(obj);
            }
            return equals;
        }

        @Override
        public int hashCode() {
            // Returns 0 when imageUrl is null; equal beans share imageUrl, so this agrees with
            // equals, but days with the same image or no image all hash alike.
            return null != this.imageUrl ? this.imageUrl.hashCode() : 0;
        }

        public String getLunarCalendar() {
            return lunarCalendar;
        }

        public void setLunarCalendar(String lunarCalendar) {
            this.lunarCalendar = lunarCalendar;
        }

        public String getChickenSoup() {
            return chickenSoup;
        }

        public void setChickenSoup(String chickenSoup) {
            this.chickenSoup = chickenSoup;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public String getBigImageUrl() {
            return bigImageUrl;
        }

        public void setBigImageUrl(String bigImageUrl) {
            this.bigImageUrl = bigImageUrl;
        }

        public int getDay() {
            return day;
        }

        public void setDay(int day) {
            this.day = day;
        }

        public int getIsSigned() {
            return isSigned;
        }

        public void setIsSigned(int isSigned) {
            this.isSigned = isSigned;
        }

        public int getIsToday() {
            return isToday;
        }

        public void setIsToday(int isToday) {
            this.isToday = isToday;
        }

        public int getMonth() {
            return month;
        }

        public void setMonth(int month) {
            this.month = month;
        }

        public int getScore() {
            return score;
        }

        public void setScore(int score) {
            this.score = score;
        }

        public int getWeekDay() {
            return weekDay;
        }

        public void setWeekDay(int weekDay) {
            this.weekDay = weekDay;
        }

        public int getYear() {
            return year;
        }

        public void setYear(int year) {
            this.year = year;
        }

        public String getCalendarColor() {
            return calendarColor;
        }

        public void setCalendarColor(String calendarColor) {
            this.calendarColor = calendarColor;
        }

        public String getChickenSoupColor() {
            return chickenSoupColor;
        }

        public void setChickenSoupColor(String chickenSoupColor) {
            this.chickenSoupColor = chickenSoupColor;
        }

        @Override
        public String toString() {
            // Prints all thirteen fields, including the ones equals ignores.
            return "DayBean{" +
                    "day=" + day +
                    ", isSigned=" + isSigned +
                    ", isToday=" + isToday +
                    ", month=" + month +
                    ", score=" + score +
                    ", weekDay=" + weekDay +
                    ", year=" + year +
                    ", imageUrl='" + imageUrl + '\'' +
                    ", bigImageUrl='" + bigImageUrl + '\'' +
                    ", lunarCalendar='" + lunarCalendar + '\'' +
                    ", chickenSoup='" + chickenSoup + '\'' +
                    ", calendarColor='" + calendarColor + '\'' +
                    ", chickenSoupColor='" + chickenSoupColor + '\'' +
                    '}';
        }
    }

    @Override
    public String toString() {
        // The list is printed through each DayBean's toString, so the output grows with the number
        // of days.
        return "PointsCalendarEntity{" +
                "month=" + month +
                ", year=" + year +
                ", remindStatus=" + remindStatus +
                ", list=" + list +
                '}';
    }
}
