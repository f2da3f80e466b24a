/*
 * Reports whether the app holds a runtime permission, working with whichever of the Support
 * Library or AndroidX is on the classpath. Each check first probes for the support ContextCompat
 * class and asks it, then does the same for the AndroidX one. A grant from either returns true,
 * while a missing class or any error just moves on to the next step. Checks use the context stored
 * by SdkUtils.init, so that must have run first.
 */
package com.jaltano.sdk.utils_sdk;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

public class PermissionUtils {

    public static boolean isWriteSdPermission() {
        // 检测 android.support.v4.content.ContextCompat; 是否可用
        try {
            // A ClassNotFoundException here skips straight to the AndroidX attempt; a denied
            // result also falls through, so both libraries are asked before the method returns
            // false.
            Class.forName("android.support.v4.content.ContextCompat");

            if (ContextCompat.checkSelfPermission(SdkUtils.getInstance().getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // 检测 androidx.core.content.ContextCompat; 是否可用
        try {
            Class.forName("androidx.core.content.ContextCompat");

            if (androidx.core.content.ContextCompat.checkSelfPermission(SdkUtils.getInstance().getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Reached when neither library is present or neither one reports the permission as
        // granted.
        return false;
    }

    /**
     * Same two-library check as isWriteSdPermission for any permission name, for example
     * Manifest.permission.CAMERA.
     */
    public static boolean isPermission(String permissionStr) {
        try {
            Class.forName("android.support.v4.content.ContextCompat");
            if (ContextCompat.checkSelfPermission(SdkUtils.getInstance().getContext(), permissionStr)
                    == PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        try {
            Class.forName("androidx.core.content.ContextCompat");
            if (androidx.core.content.ContextCompat.checkSelfPermission(SdkUtils.getInstance().getContext(), permissionStr)
                    == PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }
}
