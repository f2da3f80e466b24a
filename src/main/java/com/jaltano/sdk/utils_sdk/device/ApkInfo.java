/*
 * Reads facts about the running app's own package from PackageManager. Every getter gets its
 * Context from context(), which prefers SdkUtils' context and falls back to the application
 * context held by BnSdkStateManager. Each getter wraps its whole lookup in a catch of Throwable,
 * so any failure, including a missing context, returns "" or 0.
 */
package com.jaltano.sdk.utils_sdk.device;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.jaltano.sdk.utils.BnFileUtils;
import com.jaltano.sdk.utils.BnSdkStateManager;
import com.jaltano.sdk.utils.HashUtils;
import com.jaltano.sdk.utils_sdk.SdkUtils;

/**
 * Facts about the game's own APK. Each gives "" (or 0) when it cannot be read.
 */
public class ApkInfo {

    /**
     * Called on every use rather than cached, so a context set after start-up is picked up.
     */
    private static Context context() {
        Context ctx = SdkUtils.getInstance().getContext();
        return ctx != null ? ctx : BnSdkStateManager.getInstance().applicationContext;
    }

    /**
     * Looks up this app's own package name; flags select extra data such as signatures.
     * NameNotFoundException is passed on to the callers, which catch it.
     */
    private static PackageInfo packageInfo(int flags) throws PackageManager.NameNotFoundException {
        return context().getPackageManager().getPackageInfo(context().getPackageName(), flags);
    }

    /** Text of META-INF/name in the APK. */
    public static String getMetaInfFile(String name) {
        try {
            return BnFileUtils.getMetaInfFile(context(), name);
        } catch (Throwable e) {
            return "";
        }
    }

    public static String getAppName() {
        try {
            return String.valueOf(context().getPackageManager().getApplicationLabel(context().getApplicationInfo()));
        } catch (Throwable e) {
            return "";
        }
    }

    public static String getApkPackageName() {
        try {
            return context().getPackageName();
        } catch (Throwable e) {
            return "";
        }
    }

    public static String getApkVersion() {
        try {
            return packageInfo(0).versionName;
        } catch (Throwable e) {
            return "";
        }
    }

    public static int getVersionCode() {
        try {
            return packageInfo(0).versionCode;
        } catch (Throwable e) {
            return 0;
        }
    }

    /** md5 (lower-case hex) of the APK's first signing certificate. */
    public static String getSignMd5Str() {
        try {
            // Only the first certificate is hashed; an empty signatures array throws here and ends
            // in "" through the catch.
            byte[] cert = packageInfo(PackageManager.GET_SIGNATURES).signatures[0].toByteArray();
            // ISO-8859-1 maps each byte to exactly one char, so the conversion drops or replaces
            // no byte.
            return HashUtils.md5(new String(cert, "ISO-8859-1"));
        } catch (Throwable e) {
            return "";
        }
    }
}
