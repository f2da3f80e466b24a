/*
 * Supplies strings for the current time, text for durations and checks on calendar days. The now,
 * nowYYDDMM, nowMinute, nowHour and nowDay methods use android.text.format.Time fixed to GMT+8
 * with strftime patterns. now1, formatTime and the Calendar-based checks use the device's default
 * time zone, while getGmtTime produces a GMT timestamp with English names. isToday and isYesterday
 * parse their date strings with a yyyy-MM-dd formatter, and any parse failure gives false.
 */
package com.jaltano.sdk.utils_sdk;

import android.text.format.Time;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class TimeUtil {
    /**
     * Seconds since the Unix epoch, truncated; if that throws, a fixed fallback constant is
     * returned instead.
     */
    public static long unixTime() {
        try {
            return System.currentTimeMillis() / 1000L;
        } catch (Throwable e) {
            BnLog.catchLog("TimeUtil unixTime, " + e.getMessage(),e);
            return 19970701L;
        }
    }

    /**
     * String form of unixTime, with the same kind of fixed fallback.
     */
    public static String unixTimeString() {
        try {
            return String.valueOf(System.currentTimeMillis() / 1000L);
        } catch (Throwable e) {
            BnLog.catchLog("TimeUtil unixTime, " + e.getMessage(),e);
            return "19970701";
        }
    }

    public static String now() {
        // Pins the zone to GMT+8 whatever the device zone is; the output is a four-digit year
        // followed by two-digit month, day, hour, minute and second, all joined by hyphens.
        Time timenow = new Time("GMT+8");
        timenow.setToNow();
        return timenow.format("%Y-%m-%d-%H-%M-%S");
    }

    /**
     * Uses the device's default zone, unlike the GMT+8 methods, and packs the fields into 14
     * digits with no separators.
     */
    public static String now1() {
        Time time = new Time();
        time.set(System.currentTimeMillis());
        return time.format("%Y%m%d%H%M%S");
    }

    public static String nowYYDDMM(){
        Time timenow = new Time("GMT+8");
        timenow.setToNow();
        // Same GMT+8 clock, with a space between the date and the time and colons inside the time
        // part.
        return timenow.format("%Y-%m-%d %H:%M:%S");
    }

    public static String nowMinute() {
        Time timenow = new Time("GMT+8");
        timenow.setToNow();
        // Same GMT+8 layout as now, cut off after the minutes.
        return timenow.format("%Y-%m-%d-%H-%M");
    }

    public static String nowHour() {
        Time timenow = new Time("GMT+8");
        timenow.setToNow();
        // Cut off after the hour.
        return timenow.format("%Y-%m-%d-%H");
    }

    public static String nowDay(){
        Time timenow = new Time("GMT+8");
        timenow.setToNow();
        // Date only, in GMT+8.
        return timenow.format("%Y-%m-%d");
    }

    public static String secondToTime(long second) {
        // Splits the total seconds: 3725 gives 1 hour, 2 minutes and 5 seconds, formatted
        // "01:02:05"; 125 gives "02:05", because the hour part is dropped when it is zero.
        long hours = second / 3600;
        long minutes = (second % 3600) / 60;
        long seconds = second % 60;

        String min = unitFormat(minutes);
        String sec = unitFormat(seconds);

        if(hours > 0){
            String hour = unitFormat(hours);
            return hour + ":" + min + ":" + sec;
        }else{
            return min + ":" + sec;
        }
    }

    public static String secondToTime2(long second) {
        // Same split as secondToTime with Chinese unit suffixes, so 3725 becomes "01小时02分05秒".
        long hours = second / 3600;
        long minutes = (second % 3600) / 60;
        long seconds = second % 60;

        String min = unitFormat(minutes);
        String sec = unitFormat(seconds);

        if(hours > 0){
            String hour = unitFormat(hours);
            return hour + "小时" + min + "分" + sec + "秒";
        }else{
            return min + "分" + sec + "秒";
        }
    }

    private static String unitFormat(long i) {
        // Pads 0 to 9 with a leading zero; negative values and values of 10 or more are returned
        // as they are, so 100 hours stays "100".
        return (i >= 0 && i < 10) ? ("0" + i) : ("" + i);
    }

    public static boolean isToday(String dateStr){
        try {
            Calendar today = Calendar.getInstance();
            today.setTime(new Date(System.currentTimeMillis()));

            Calendar create = Calendar.getInstance();
            // parse reads only the leading yyyy-MM-dd, so trailing text such as a time part is
            // ignored; input that cannot be parsed throws and the method returns false.
            create.setTime(getDateFormat().parse(dateStr));
            // The same year and the same day of the year mean the same calendar day in the default
            // zone.
            return (create.get(Calendar.YEAR) == today.get(Calendar.YEAR))
                    && ((create.get(Calendar.DAY_OF_YEAR) - today.get(Calendar.DAY_OF_YEAR)) == 0)? true:false;
        } catch (Throwable e) {}
        return false;
    }

    public static boolean isToday(int year,int month,int day){
        int y = 0;
        int m = 0;
        int d = 0;
        Calendar today = Calendar.getInstance();
        y = today.get(Calendar.YEAR);
        m = today.get(Calendar.MONTH);
        d = today.get(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH counts from zero, so month is expected as 1 to 12, for example 5 for May.
        return year == y && month == (m+1) && day == d;
    }


    /**
     * 判断两个日期间隔天数
     *
     * @param smallDate 第一个天数
     * @param bigDate   第二个天数
     */
    public static int getGapCount(Date smallDate, Date bigDate) {
        if(smallDate == null || bigDate == null)
            return 0;
        try {
            Calendar fromCalendar = Calendar.getInstance();
            fromCalendar.setTime(smallDate);
            // Both dates are moved to midnight so that only calendar days count: 23:50 on one day
            // to 00:10 on the next gives 1. A bigDate before smallDate gives a negative count.
            fromCalendar.set(Calendar.HOUR_OF_DAY, 0);
            fromCalendar.set(Calendar.MINUTE, 0);
            fromCalendar.set(Calendar.SECOND, 0);
            fromCalendar.set(Calendar.MILLISECOND, 0);

            Calendar toCalendar = Calendar.getInstance();
            toCalendar.setTime(bigDate);
            toCalendar.set(Calendar.HOUR_OF_DAY, 0);
            toCalendar.set(Calendar.MINUTE, 0);
            toCalendar.set(Calendar.SECOND, 0);
            toCalendar.set(Calendar.MILLISECOND, 0);

            // Divides the millisecond difference by 86,400,000, the number of milliseconds in a
            // day.
            return (int) ((toCalendar.getTime().getTime() - fromCalendar.getTime().getTime()) / (1000 * 60 * 60 * 24));
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
        return 0;
    }

    /** 账号名称时间格式 */
    public static String getRegNameNow(){
        try {
            // A two-digit year followed by month, day, hour, minute and second, twelve digits in
            // the default zone; a failure gives an empty string.
            return new SimpleDateFormat("yyMMddHHmmss").format(System.currentTimeMillis());
        } catch (Throwable ignored) {
        }
        return "";
    }

    public static SimpleDateFormat getDateFormat() {
        // The ThreadLocal is created anew on each call, so each call returns a fresh yyyy-MM-dd
        // formatter with Locale.CHINA and callers never share one instance.
        ThreadLocal<SimpleDateFormat> df = new ThreadLocal<SimpleDateFormat>();
        if (df.get() == null) {
            df.set(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA));
        }
        return df.get();
    }


    public static boolean isYesterday(String dateStr, boolean isUnix) {
        try {
            // With isUnix the input is taken as seconds: it is scaled to milliseconds and
            // formatted as yyyy-MM-dd HH:mm:ss, and the date at its start is parsed below.
            if (isUnix)dateStr = formatTime(Long.parseLong(dateStr) * 1000);
            Calendar yesterday = Calendar.getInstance();
            yesterday.setTime(new Date(System.currentTimeMillis()));
            // Calendar.add rolls over year boundaries, so on the first day of a year, yesterday is
            // the last day of the previous year.
            yesterday.add(Calendar.DAY_OF_YEAR, -1);

            Calendar create = Calendar.getInstance();
            create.setTime(getDateFormat().parse(dateStr));

            return (create.get(Calendar.YEAR) == yesterday.get(Calendar.YEAR))
                    && (create.get(Calendar.DAY_OF_YEAR) == yesterday.get(Calendar.DAY_OF_YEAR));
        } catch (Throwable e) {
        }
        return false;
    }

    public static String formatTime(long milliseconds) {
        Date date = new Date(milliseconds);
        // Formats in the device's default time zone.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        return formatter.format(date);
    }

    public static String getGmtTime(){
        Calendar cd = Calendar.getInstance();
        // Locale.US gives English day and month abbreviations, and the zone is forced to GMT,
        // matching the HTTP date layout.
        SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        return sdf.format(cd.getTime());
    }
}
