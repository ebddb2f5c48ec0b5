/*
 * Builds a cleared java.util.Calendar on the first day of a given month to read the month's length
 * and starting weekday, and converts dp to pixels.
 */
package org.brarelia.calendar.calendar;

import android.content.Context;

import java.util.Calendar;

/**
 * Date helpers of the month calendar. Months are 0-based as in Calendar.MONTH.
 */
public class CalendarUtils {

    /**
     * Number of days of the month, e.g. (2024, 1) gives 29.
     */
    public static int getMonthDays(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        // clear() drops the current time and date, so only the year, month and day set next affect
        // the result.
        calendar.clear();
        calendar.set(year, month, 1);
        // The day is pinned to 1, so the answer depends only on year and month, e.g. (2023, 1)
        // gives 28.
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * Weekday of the first day of the month, 1 = Sunday to 7 = Saturday.
     */
    public static int getFirstDayWeek(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, 1);
        // For example, (2024, 0) gives 2, since that month starts on a Monday.
        return calendar.get(Calendar.DAY_OF_WEEK);
    }

    public static int dp2px(Context context, int dp) {
        // Adding 0.5 before truncating rounds positive results to the nearest pixel, e.g. 3 dp at
        // density 1.5 gives 4.5 + 0.5 = 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
