/*
 * Sends permission checks, permission requests, rationale queries and FileProvider URIs to either
 * the Android Support Library or AndroidX, depending on which one the host app uses. Each call
 * reads the manifest meta-data BN_ANDROID_X afresh. Only a value that parses as true selects
 * AndroidX; anything else, including a missing value, selects the support library. The chosen
 * library's classes must be present at runtime, since both branches reference them directly.
 */
package com.jaltano.sdk.utils_sdk;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;

import com.jaltano.sdk.utils_sdk.data.ManifestUtils;

import java.io.File;

public class FunctionVsAdapter {


    public static int checkSelfPermission(Context context, String permissionId) {
        String x = ManifestUtils.getMetaData("BN_ANDROID_X");
        // Boolean.parseBoolean accepts "true" in any letter case and returns false for null, so a
        // missing key means the support library.
        boolean isAndroidX = Boolean.parseBoolean(x);
        if (!isAndroidX) {
            return ContextCompat.checkSelfPermission(context, permissionId);
        } else {
            return androidx.core.content.ContextCompat.checkSelfPermission(context, permissionId);
        }
    }

    /**
     * The result arrives at the activity's onRequestPermissionsResult with this requestCode,
     * whichever library made the request.
     */
    public static void requestPermissions(Activity activity, String[] permissionsId, int requestCode) {
        String x = ManifestUtils.getMetaData("BN_ANDROID_X");
        boolean isAndroidX = Boolean.parseBoolean(x);
        if (!isAndroidX) {
            ActivityCompat.requestPermissions(activity, permissionsId, requestCode);
        } else {
            androidx.core.app.ActivityCompat.requestPermissions(activity, permissionsId, requestCode);
        }
    }

    public static Uri getUriForFile(Context context, String authority, File file) {
        String x = ManifestUtils.getMetaData("BN_ANDROID_X");
        boolean isAndroidX = Boolean.parseBoolean(x);
        if (!isAndroidX) {
            return FileProvider.getUriForFile(context, authority,file);
        } else {
            return androidx.core.content.FileProvider.getUriForFile(context, authority,file);
        }
    }

    public static boolean shouldShowRequestPermissionRationale(Activity activity, String permissionId) {
        String x = ManifestUtils.getMetaData("BN_ANDROID_X");
        boolean isAndroidX = Boolean.parseBoolean(x);
        if (!isAndroidX) {
            return ActivityCompat.shouldShowRequestPermissionRationale(activity, permissionId);
        } else {
            return androidx.core.app.ActivityCompat.shouldShowRequestPermissionRationale(activity, permissionId);
        }
    }
}
