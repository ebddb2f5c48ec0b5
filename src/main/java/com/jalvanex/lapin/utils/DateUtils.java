/*
 * Reads server time text into Date values and writes it back out in a chosen pattern and zone.
 * parse cleans the text and tries each pattern in turn; the public methods pick the zone, either
 * GMT+8 or the device default. Each method reports failure in its own way: "" when formatting, 0
 * for GMT+8 or device milliseconds, and -1 for the compact form. Every call makes its own
 * SimpleDateFormat, so no formatter is shared. The today and yesterday checks use the device
 * calendar.
 */
package com.jalvanex.lapin.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date text helpers. The servers write times as "yyyy-MM-dd HH:mm:ss" or
 * "yyyy-MM-ddTHH:mm:ss[.fff][Z]" in China time (GMT+8), or UTC when marked with "Z".
 */
public class DateUtils {
    private static final TimeZone GMT8 = TimeZone.getTimeZone("GMT+8");
    /**
     * The longest patterns come first because SimpleDateFormat.parse(String) stops once its
     * pattern is matched. If "yyyy-MM-dd" came first, it would accept "2020-01-02 10:00:00" and
     * drop the time.
     */
    private static final String[] PATTERNS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd", "yyyy/MM/dd HH:mm:ss", "yyyy/MM/dd"};

    /**
     * Parses any of the server forms; null when it does not parse.
     */
    private static Date parse(String text, TimeZone zone) {
        if (TextUtils.isEmpty(text)) return null;
        // For example "2020-01-02T10:20:30.123Z" becomes "2020-01-02 10:20:30.123Z", then loses
        // its "Z" and ".123", and is read as 10:20:30 UTC; milliseconds are always dropped.
        String s = text.trim().replace('T', ' ');
        boolean utc = s.endsWith("Z");
        if (utc) s = s.substring(0, s.length() - 1);
        int dot = s.indexOf('.');
        if (dot > 0) s = s.substring(0, dot);
        for (String pattern : PATTERNS) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
            // Non-lenient, so an impossible value such as month 13 fails instead of rolling into
            // the next year.
            format.setLenient(false);
            // A trailing "Z" overrides the zone passed in.
            format.setTimeZone(utc ? TimeZone.getTimeZone("UTC") : zone);
            try {
                Date date = format.parse(s);
                if (date != null) return date;
            } catch (ParseException ignored) {
            }
        }
        return null;
    }

    private static String format(Date date, String pattern, TimeZone zone) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
        format.setTimeZone(zone);
        return format.format(date);
    }

    /**
     * A server time as "yyyy-MM-dd HH:mm:ss" in China time; "" when empty or unparsable.
     */
    public static String formatToLocalDateTime(String time) {
        Date date = parse(time, GMT8);
        // For example "2020-01-02T02:00:00Z" is read as 02:00 UTC and written out as "2020-01-02
        // 10:00:00".
        return date == null ? "" : format(date, "yyyy-MM-dd HH:mm:ss", GMT8);
    }

    /**
     * Milliseconds of a time given in China time; 0 when it does not parse.
     */
    public static long parseGmt8Millis(String time) {
        Date date = parse(time, GMT8);
        // A failed parse gives 0, which cannot be told apart from the epoch itself.
        return date == null ? 0 : date.getTime();
    }

    /**
     * Milliseconds of a time in the device's zone; 0 when it does not parse.
     */
    public static long parseToMillis(String time) {
        Date date = parse(time, TimeZone.getDefault());
        return date == null ? 0 : date.getTime();
    }

    /**
     * "yyyyMMddHHmmss" as milliseconds; -1 when it does not parse.
     */
    public static long parseCompactTimestamp(String time) {
        try {
            // No zone is set, so this uses the device zone and the default lenient parsing; a null
            // or malformed time falls into the catch and gives -1.
            return new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).parse(time).getTime();
        } catch (Exception e) {
            return -1L;
        }
    }

    public static String formatRelativeTime(String time) {
        return NetworkUtils2.formatRelativeTime(time);
    }

    /**
     * A "yyyy-MM-dd" date that exists.
     */
    public static boolean isValidDate(String date) {
        // The regex comes first because parse(String) alone would accept trailing text such as
        // "2020-01-02abc". The non-lenient parse then rejects dates like "2021-02-30".
        if (date == null || !date.matches("\\d{4}-\\d{1,2}-\\d{1,2}")) return false;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        format.setLenient(false);
        try {
            format.parse(date);
            return true;
        } catch (ParseException e) {
            return false;
        }
    }

    public static String formatDate(String time, String pattern) {
        // Both the parse and the format use the device zone, with the pattern given by the caller.
        Date date = parse(time, TimeZone.getDefault());
        return date == null ? "" : format(date, pattern, TimeZone.getDefault());
    }

    public static String formatDate(long millis) {
        return format(millis, "yyyy-MM-dd");
    }

    public static String format(long millis, String pattern) {
        return format(new Date(millis), pattern, TimeZone.getDefault());
    }

    public static String formatTime(String time) {
        return formatDate(time, "yyyy-MM-dd HH:mm");
    }

    /**
     * The numbers of a date text in order: year, month, day...
     */
    public static int[] splitDate(String date) {
        // Splits on runs of non-digits: "2020-1-05 08:30" gives [2020, 1, 5, 8, 30]. A leading
        // non-digit leaves an empty first part, which makes parseInt throw.
        String[] parts = date.trim().split("\\D+");
        int[] numbers = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            numbers[i] = Integer.parseInt(parts[i]);
        }
        return numbers;
    }

    private static boolean isDaysAgo(long millis, int days) {
        Calendar day = Calendar.getInstance();
        // Calendar.add crosses month and year edges, so on January 1 one day back is December 31
        // of the year before; that is why both YEAR and DAY_OF_YEAR are compared.
        day.add(Calendar.DAY_OF_MONTH, -days);
        Calendar other = Calendar.getInstance();
        other.setTimeInMillis(millis);
        return day.get(Calendar.YEAR) == other.get(Calendar.YEAR)
                && day.get(Calendar.DAY_OF_YEAR) == other.get(Calendar.DAY_OF_YEAR);
    }

    public static boolean isToday(long millis) {
        return isDaysAgo(millis, 0);
    }

    public static boolean isYesterday(long millis) {
        return isDaysAgo(millis, 1);
    }

    public static String formatMonthDay(long millis) {
        return format(millis, "MM月dd日");
    }
}
