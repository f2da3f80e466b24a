package com.jaltano.sdk.utils;

/**
 * The SDK layer's time helpers: everything from the utils_sdk copy, plus isToday2.
 */
public class TimeUtil extends com.jaltano.sdk.utils_sdk.TimeUtil {

    /** true when dateStr is today's date in nowDay()'s form ("yyyy-MM-dd", GMT+8). */
    public static boolean isToday2(String dateStr) {
        return nowDay().equals(dateStr);
    }
}
