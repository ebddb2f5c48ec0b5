/*
 * Turns a server timestamp string or a Date into calendar fields in the device's default time
 * zone. It also caches a zero-padded text form of each field, and every field is fixed once
 * construction ends. The text getters only join these cached strings. isExpiredTime compares the
 * stored epoch milliseconds with the current clock.
 */
package com.jalvanex.lapin.entity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class Time {
    int year;
    int month;
    int day;
    int hour;
    int min;
    int sec;

    long timeStamp;
    String yearStr;
    String monthStr;
    String dayStr;
    String hourStr;
    String minStr;
    String secStr;


    /**
     * Drops everything from the first dot before parsing. For example, "2020-01-02T03:04:05.123"
     * becomes "2020-01-02T03:04:05". If timeStr is null or does not match the pattern, the
     * exception is caught and every field keeps its default: numbers 0, strings null.
     */
    public Time(String timeStr) {
        try {
            String dateTimeStr = timeStr.contains(".") ? timeStr.substring(0, timeStr.indexOf(".")) : timeStr;
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            Date date = sdf.parse(dateTimeStr);
            setTime(date);
        } catch (Exception e) {

        }
    }

    /**
     * date must not be null, because setTime calls date.getTime() first.
     */
    public Time(Date date) {
        setTime(date);
    }

    private void setTime(Date date) {
        timeStamp = date.getTime();

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        calendar.setTime(date);
        year = calendar.get(Calendar.YEAR);
        // Calendar months run from 0 to 11, so January (0) is stored as 1.
        month = calendar.get(Calendar.MONTH) + 1;
        day = calendar.get(Calendar.DAY_OF_MONTH);
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        min = calendar.get(Calendar.MINUTE);
        sec = calendar.get(Calendar.SECOND);

        // Pads the year to four digits by adding zeros in front and keeping the last four. For
        // example, 2020 gives "00002020" and then "2020", and year 5 gives "0005".
        yearStr = "0000" + year;
        yearStr = yearStr.substring(yearStr.length() - 4);
        // Values below 10 get a leading zero, so 3 becomes "03" and 12 stays "12".
        monthStr = (month < 10) ? ("0" + month) : ("" + month);
        dayStr = (day < 10) ? ("0" + day) : ("" + day);
        hourStr = (hour < 10) ? ("0" + hour) : ("" + hour);
        minStr = (min < 10) ? ("0" + min) : ("" + min);
        secStr = (sec < 10) ? ("0" + sec) : ("" + sec);
    }

    /**
     * The format is "yyyy.MM.dd HH:mm", for example "2020.01.02 03:04".
     */
    public String getTimeYMDHM() {
        return yearStr + "." + monthStr + "." + dayStr + " " + hourStr + ":" + minStr;
    }

    public String getYYYYMMDD() {
        return yearStr + "-" + monthStr + "-" + dayStr;
    }

    public String getHHMM() {
        return hourStr + ":" + minStr;
    }

    public boolean isExpiredTime() { // 已过时
        // After a failed parse timeStamp is 0, so this returns true.
        return timeStamp < System.currentTimeMillis();
    }

    public long getTimeStamp() {
        return timeStamp;
    }


    public int getDay() {
        return day;
    }

    public String getDayStr() {
        return dayStr;
    }

    public int getHour() {
        return hour;
    }

    public String getHourStr() {
        return hourStr;
    }

    public int getMin() {
        return min;
    }

    public String getMinStr() {
        return minStr;
    }

    public int getMonth() {
        return month;
    }

    public String getMonthStr() {
        return monthStr;
    }

    public int getSec() {
        return sec;
    }

    public String getSecStr() {
        return secStr;
    }

    public int getYear() {
        return year;
    }

    public String getYearStr() {
        return yearStr;
    }

}
