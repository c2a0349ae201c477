/*
 * Converts between local date strings and epoch milliseconds, and computes day, week, month and
 * year boundaries in the default time zone. Parsing goes through three shared static formatters
 * and returns 0 instead of throwing when a string does not parse. The formatting methods build a
 * new SimpleDateFormat on each call. The boundary helpers build a date string from a Calendar and
 * parse it back with getMillisOfDateStr, which lands on local midnight. The week helpers start
 * from a Calendar set to Monday and then set the week of the year.
 */
package com.milevan.medex.doctor.util;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {
    /**
     * These three formatters are shared by the parse methods, and each parse method uses exactly
     * one of them.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private static SimpleDateFormat dateTimeSecondsFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private static SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    // yyyy-MM-dd
    public static long getMillisOfDateStr(String dateStr) {
        // Stays 0 when parsing fails; the catch takes any exception, so null or malformed input
        // also gives 0.
        long millis = 0;
        try {
            millis = dateFormat.parse(dateStr).getTime();
        } catch (Exception e) {
        }
        return millis;
    }

    // yyyy-MM-dd HH:mm:ss
    public static long getMillisOfDateTimeSecondsStr(String dateStr) {
        // Writes the raw input to the error log on each call.
        Log.e("Millis", dateStr);
        long millis = 0;
        try {
            millis = dateTimeSecondsFormat.parse(dateStr).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return millis;
    }

    // yyyy-MM-dd HH:mm
    public static long getMillisOfDateTimeStr(String dateStr) {
        Log.e("Millis", dateStr);
        long millis = 0;
        try {
            // Same behaviour as the seconds variant, but the string must have no seconds part.
            millis = dateTimeFormat.parse(dateStr).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return millis;
    }

    public static String getDateStrOfMills(long timeMills) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(new Date(timeMills));
    }

    public static String getMonthDayTimeStrOfMills(long timeMills) {
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd HH:mm");
        return sdf.format(new Date(timeMills));
    }

    public static String getTimeStrOfMills(long timeMills) {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        return sdf.format(new Date(timeMills));
    }

    public static String getDateStrOfMillis(long timeMillis, String pattern){
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        return sdf.format(new Date(timeMillis));
    }

    public static String getMonthDayStrOfMills(long timeMills) {
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd");
        return sdf.format(new Date(timeMills));
    }

    public static String getDateTimeStrOfMills(long timeMills) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return sdf.format(new Date(timeMills));
    }

    // 返回当前日期，格式 yyyy-M-d
    public static String getTodayDateStr() {
        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH) + 1;
        int day = cal.get(Calendar.DAY_OF_MONTH);
        // Month and day are not zero-padded, so month 3 and day 5 give "year-3-5";
        // getMillisOfDateStr still parses this form.
        return String.valueOf(year) + "-" + month + "-" + day;
    }

    /**
     * 今天0点
     */
    public static long getMillisOfToday() {
        // Parsing a date with no time part gives today's local midnight, or 0 if parsing fails.
        return getMillisOfDateStr(getTodayDateStr());
    }

    /**
     * 昨天0点
     */
    public static long getStartTimeMillisOfYesterday() {
        // A fixed offset of 24*60*60*1000 = 86,400,000 ms is subtracted; this fits in int
        // arithmetic.
        return getMillisOfToday() - 24 * 60 * 60 * 1000;
    }

    /**
     * 明天0点
     */
    public static long getStartTimeMillisOfTomrrow() {
        return getMillisOfToday() + 24 * 60 * 60 * 1000;
    }

    /**
     * 今年一月一日 0点
     */
    public static long getCurrentYearStartTimeMillis() {
        int year = Calendar.getInstance().get(Calendar.YEAR);
        // The unpadded "year-1-1" parses like "year-01-01" under dateFormat.
        return getMillisOfDateStr(year + "-1-1");
    }

    /**
     * 本月一号 0点
     */
    public static long getCurrentMonthStartTimeMillis() {
        int year = Calendar.getInstance().get(Calendar.YEAR);
        int month = Calendar.getInstance().get(Calendar.MONTH) + 1;
        long millis = 0;
        try {
            // getMillisOfDateStr already catches its own exceptions, so a failure here shows up as
            // a result of 0 rather than through this catch.
            millis = getMillisOfDateStr(year + "-" + month + "-1");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return millis;
    }

    /**
     * month 1-12
     */
    public static int getMonthDaysCount(int year, int month) {
        // The calendar starts from the current moment; the day is set to 1 first, so that a day
        // past the end of a shorter month does not move it into the next month.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.DATE, 1);
        cal.set(Calendar.YEAR, year);
        // The 1-12 month is converted to Calendar's 0-based month, so month 2 of a leap year
        // reports 29 days.
        cal.set(Calendar.MONTH, month - 1);
        return cal.getActualMaximum(Calendar.DATE);
    }

    public static int getCurrentMonthDaysCount(Calendar cal) {
        return getMonthDaysCount(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1);
    }

    /**
     * Format :yyyy-MM-dd
     */
    public static String getFormatDateStr(int year, int month, int day) {
        String monthStr;
        // Values below 10 get a leading zero: (year, 3, 5) becomes "year-03-05". Larger values are
        // used unchanged.
        if (month < 10) {
            monthStr = "0" + month;
        } else {
            monthStr = String.valueOf(month);
        }
        String dayStr;
        if (day < 10) {
            dayStr = "0" + day;
        } else {
            dayStr = String.valueOf(day);
        }
        return year + "-" + monthStr + "-" + dayStr;
    }

    public static String getFormatDateStr(Calendar cal) {
        int year = cal.get(Calendar.YEAR);

        // month：起始值为0
        int month = cal.get(Calendar.MONTH) + 1;
        int day = cal.get(Calendar.DAY_OF_MONTH);
        return getFormatDateStr(year, month, day);
    }

    // 定位到指定年份的周一
    private static Calendar getCalendarFormYear(int year) {
        Calendar cal = Calendar.getInstance();
        // The Calendar starts from now, is moved to Monday of the current week, and then gets the
        // requested year. Callers then set WEEK_OF_YEAR, whose numbering follows the default
        // locale's week rules.
        cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        cal.set(Calendar.YEAR, year);
        return cal;
    }

    /**
     * 返回第weekNo周的周一时间
     **/
    public static String getStartDayOfWeekNo(int year, int weekNo) {
        Calendar cal = getCalendarFormYear(year);
        cal.set(Calendar.WEEK_OF_YEAR, weekNo);// WEEK_OF_YEAR 一年中的第几周
        // Unlike getFormatDateStr, month and day here are not padded.
        return cal.get(Calendar.YEAR) + "-" + (cal.get(Calendar.MONTH) + 1) + "-" + cal.get(Calendar.DAY_OF_MONTH);
    }

    public static long getStartMillisOfWeekNo(int year, int weekNo) {
        Calendar cal = getCalendarFormYear(year);
        cal.set(Calendar.WEEK_OF_YEAR, weekNo);// WEEK_OF_YEAR 一年中的第几周
        Date date = cal.getTime();
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
        // Formatting to a date-only string and parsing it back drops the time of day, so the
        // result is that Monday's midnight.
        String dateStr = fmt.format(date);

        return getMillisOfDateStr(dateStr);
    }

    // 下周一0点时间
    public static long getStartMillisOfNextWeek(int year, int currentWeekOfYear) {
        // 7*24*60*60*1000 = 604,800,000 ms, which still fits in int arithmetic before it is added
        // to the long.
        return getStartMillisOfWeekNo(year, currentWeekOfYear) + 7 * 24 * 60 * 60 * 1000;
    }

    /**
     * 返回第weekNo周的周日时间
     **/
    public static String getEndDayOfWeekNo(int year, int weekNo) {
        Calendar cal = getCalendarFormYear(year);
        cal.set(Calendar.WEEK_OF_YEAR, weekNo);// WEEK_OF_YEAR 一年中的第几周
        // Adding 6 days to the Monday gives the Sunday of the same week; the result is month and
        // day followed by the characters 月 and 日, without the year.
        cal.add(Calendar.DAY_OF_WEEK, 6);
        return (cal.get(Calendar.MONTH) + 1) + "月" + (cal.get(Calendar.DAY_OF_MONTH)) + "日";
    }

}
