package com.jaltano.sdk.network_sdk.common;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * The time helpers of utils_sdk.TimeUtil, plus the date conversions the domain-ban records need.
 */
public class TimeUtil extends com.jaltano.sdk.utils_sdk.TimeUtil {

    /**
     * Unix seconds of a date in the given format, as text. An empty or unparsable date gives "0",
     * so a domain with no ban record counts as allowed.
     */
    public static String dateTimeStamp(String date, String format) {
        if (TextUtils.isEmpty(date)) {
            return "0";
        }
        try {
            return String.valueOf(new SimpleDateFormat(format, Locale.CHINA).parse(date).getTime() / 1000L);
        } catch (Throwable e) {
            BnLog.catchLog(e);
            return "0";
        }
    }

    /**
     * The day that lies the given number of days after date, as "yyyy-MM-dd".
     */
    public static String getOldDateByDay(Date date, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DAY_OF_MONTH, day);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(calendar.getTime());
    }
}
