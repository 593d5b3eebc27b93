/*
 * Calendar arithmetic for month and week bounds and for counting the months between two dates.
 * Each bound method copies the input's time into a new Calendar in the default locale and time
 * zone, then moves the date and resets the time of day to midnight. The caller's Calendar is never
 * changed. Month bounds use the input's month length, and week bounds depend on DAY_OF_WEEK
 * numbering, where Sunday is 1 and Saturday is 7.
 */
package com.ralriren.investment.old.android.utils;

import java.util.Calendar;
import java.util.Locale;

public final class DateUtil {
    private DateUtil() {
    }

    public static Calendar getFirstDayOfMonth(Calendar calendar) {
        Calendar firstDayOfMonth = Calendar.getInstance(Locale.getDefault());
        firstDayOfMonth.setTimeInMillis(calendar.getTimeInMillis());
        firstDayOfMonth.set(Calendar.DATE, 1);
        firstDayOfMonth.set(Calendar.HOUR_OF_DAY, 0);
        firstDayOfMonth.set(Calendar.MINUTE, 0);
        firstDayOfMonth.set(Calendar.SECOND, 0);
        firstDayOfMonth.set(Calendar.MILLISECOND, 0);
        return firstDayOfMonth;
    }

    public static Calendar getLastDayOfMonth(Calendar calendar) {
        // The month length comes from the input calendar, so a 30-day month gives 30 and a
        // leap-year February gives 29. The result is midnight at the start of that day, not its
        // end.
        int lastDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        Calendar lastDayOfMonth = Calendar.getInstance(Locale.getDefault());
        lastDayOfMonth.setTimeInMillis(calendar.getTimeInMillis());
        lastDayOfMonth.set(Calendar.DATE, lastDay);
        lastDayOfMonth.set(Calendar.HOUR_OF_DAY, 0);
        lastDayOfMonth.set(Calendar.MINUTE, 0);
        lastDayOfMonth.set(Calendar.SECOND, 0);
        lastDayOfMonth.set(Calendar.MILLISECOND, 0);
        return lastDayOfMonth;
    }

    /**
     * 获取下个月的第一天
     */
    public static Calendar getFirstDayOfNextMonth(Calendar calendar) {
        Calendar firstDayOfNextMonth = Calendar.getInstance(Locale.getDefault());
        firstDayOfNextMonth.setTimeInMillis(calendar.getTimeInMillis());
        // add clamps the day to the next month's length before it is reset to 1, and December
        // rolls into January of the following year.
        firstDayOfNextMonth.add(Calendar.MONTH, 1);
        firstDayOfNextMonth.set(Calendar.DATE, 1);
        firstDayOfNextMonth.set(Calendar.HOUR_OF_DAY, 0);
        firstDayOfNextMonth.set(Calendar.MINUTE, 0);
        firstDayOfNextMonth.set(Calendar.SECOND, 0);
        firstDayOfNextMonth.set(Calendar.MILLISECOND, 0);
        return firstDayOfNextMonth;
    }

    public static int getMonthCount(Calendar firstDay, Calendar lastDay) {
        int startMonth = firstDay.get(Calendar.MONTH) + 1;
        int endMonth = lastDay.get(Calendar.MONTH) + 1;
        int startYear = firstDay.get(Calendar.YEAR);
        int endYear = lastDay.get(Calendar.YEAR);
        int monthCount = 0;
        // Both end months are counted. Same year, months 3 to 5, gives 3. Month 11 to month 2 two
        // years later gives (12 - 11 + 1) + 2 + 1 * 12 = 16. An end year before the start year
        // gives 0, and an end month before the start month in the same year gives a negative
        // count.
        if (startYear == endYear) {
            monthCount = endMonth - startMonth + 1;
        } else if (startYear + 1 <= endYear) {
            int yearCount = endYear - startYear - 1;
            monthCount = (12 - startMonth + 1) + endMonth + yearCount * 12;
        }
        return monthCount;
    }

    public static Calendar getFirstDayOfWeek(Calendar calendar, int firstDayOfWeek) {
        Calendar firstDayOfWeekCal = Calendar.getInstance(Locale.getDefault());
        firstDayOfWeekCal.setTimeInMillis(calendar.getTimeInMillis());
        firstDayOfWeekCal.setFirstDayOfWeek(firstDayOfWeek);
        int dayOfWeek = firstDayOfWeekCal.get(Calendar.DAY_OF_WEEK);
        // Counts the days back to the most recent start of week. Example with Monday (2) as the
        // start and a Sunday (1) input: -1 becomes 6, so the result is the Monday six days
        // earlier.
        int deltaDay = dayOfWeek - firstDayOfWeek;
        if (deltaDay < 0) {
            deltaDay = deltaDay + 7;
        }
        // add on DAY_OF_WEEK moves by whole days and crosses month and year boundaries.
        firstDayOfWeekCal.add(Calendar.DAY_OF_WEEK, -deltaDay);
        firstDayOfWeekCal.set(Calendar.HOUR_OF_DAY, 0);
        firstDayOfWeekCal.set(Calendar.MINUTE, 0);
        firstDayOfWeekCal.set(Calendar.SECOND, 0);
        firstDayOfWeekCal.set(Calendar.MILLISECOND, 0);
        return firstDayOfWeekCal;
    }

    public static Calendar getLastDayOfWeek(Calendar calendar, int firstDayOfWeek) {
        Calendar lastDayOfWeekCal = Calendar.getInstance(Locale.getDefault());
        lastDayOfWeekCal.setTimeInMillis(calendar.getTimeInMillis());
        lastDayOfWeekCal.setFirstDayOfWeek(firstDayOfWeek);
        // Days left until the coming Sunday
        int dayOfWeek = lastDayOfWeekCal.get(Calendar.DAY_OF_WEEK);
        // Sunday (1) gives 0, Monday (2) gives 6 and Saturday (7) gives 1.
        int deltaDay = (Calendar.SATURDAY - dayOfWeek + 1) % 7;
        lastDayOfWeekCal.add(Calendar.DAY_OF_WEEK, deltaDay);
        lastDayOfWeekCal.set(Calendar.HOUR_OF_DAY, 0);
        lastDayOfWeekCal.set(Calendar.MINUTE, 0);
        lastDayOfWeekCal.set(Calendar.SECOND, 0);
        lastDayOfWeekCal.set(Calendar.MILLISECOND, 0);
        return lastDayOfWeekCal;
    }

}
