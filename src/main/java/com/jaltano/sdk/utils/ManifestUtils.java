package com.jaltano.sdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.jaltano.sdk.statistics.BnLog;

/**
 * Reads the application's manifest &lt;meta-data&gt; values. A missing key gives "", never null.
 */
public class ManifestUtils {

    public static String get(String key) {
        return get(BnSdkStateManager.getInstance().applicationContext, key);
    }

    public static String get(Context context, String key) {
        try {
            if (context == null) {
                context = BnSdkStateManager.getInstance().applicationContext;
            }
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            // Numeric values are stored as numbers by aapt, so every value is read as an Object.
            if (metaData != null && metaData.get(key) != null) {
                return String.valueOf(metaData.get(key));
            }
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
        return "";
    }
}
