/*
 * Static reads and writes on the SharedPreferences file bn_user, fetched through SdkManager's app
 * context on each call. Each read catches any failure and returns a default: false, "" or 0.
 * Writes are not guarded, so a failure there reaches the caller. They use apply, which saves to
 * disk in the background while a later read in the same process already sees the new value.
 */
package com.jaltano.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Static access to the SDK's own SharedPreferences file "bn_user" (the outer layer reads the
 * same file as SharePreDataUtils("user", "bn_")).
 */
public class SharePreUtils {
    private static final String NAME = "bn_user";

    private static SharedPreferences sp() {
        return SdkManager.getInstance().getAppContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String key) {
        try {
            return sp().getBoolean(key, false);
        } catch (Throwable e) {
            return false;
        }
    }

    public static void putBoolean(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }

    public static String getString(String key) {
        try {
            return sp().getString(key, "");
        } catch (Throwable e) {
            return "";
        }
    }

    public static void putString(String key, String value) {
        sp().edit().putString(key, value).apply();
    }

    public static long getLong(String key) {
        try {
            return sp().getLong(key, 0L);
        } catch (Throwable e) {
            return 0L;
        }
    }

    public static void putLong(String key, long value) {
        sp().edit().putLong(key, value).apply();
    }
}
