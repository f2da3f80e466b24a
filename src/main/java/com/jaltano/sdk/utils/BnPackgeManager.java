package com.jaltano.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.jaltano.sdk.statistics.BnLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;

/**
 * Installed-app and APK version lookups (the WeChat plugin APK and the app list).
 */
public class BnPackgeManager {
    private static final String ASSETS_PLUGIN = "bnsdk/config/GamePlugin";

    /** Installed apps the SDK can see: package name -> label. */
    public static HashMap<String, String> getAllAppInfo(Activity activity) {
        HashMap<String, String> apps = new HashMap<>();
        try {
            PackageManager pm = activity.getPackageManager();
            List<ApplicationInfo> list = pm.getInstalledApplications(0);
            for (ApplicationInfo info : list) {
                apps.put(info.packageName, String.valueOf(pm.getApplicationLabel(info)));
            }
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
        return apps;
    }

    /** "installed", "not_installed", or "unknown" when the lookup fails otherwise. */
    public static String isInstalledApp(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return "installed";
        } catch (PackageManager.NameNotFoundException e) {
            return "not_installed";
        } catch (Throwable e) {
            BnLog.catchLog(e);
            return "unknown";
        }
    }

    public static boolean hasApp(Context context, String packageName) {
        return "installed".equals(isInstalledApp(context, packageName));
    }

    /** Version code of the installed app; 0 when it is not installed. */
    public static long getNativePluginVC(Context context, String packageName) {
        try {
            return versionCode(context.getPackageManager().getPackageInfo(packageName, 0));
        } catch (Throwable e) {
            return 0;
        }
    }

    /** Version code of the APK file at path; 0 when it is missing or not an APK. */
    public static long getSdCardVC(Context context, String path) {
        try {
            if (!new File(path).exists()) {
                return 0;
            }
            PackageInfo info = context.getPackageManager().getPackageArchiveInfo(path, 0);
            return info == null ? 0 : versionCode(info);
        } catch (Throwable e) {
            BnLog.catchLog(e);
            return 0;
        }
    }

    /** Version code of the plugin APK packed in the assets (read from a copy in the cache). */
    public static long getAssetsPluginVC(Context context) {
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            is = context.getAssets().open(ASSETS_PLUGIN);
            File copy = new File(context.getCacheDir(), "GamePlugin.apk");
            fos = new FileOutputStream(copy);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = is.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
            }
            fos.close();
            fos = null;
            long vc = getSdCardVC(context, copy.getAbsolutePath());
            copy.delete();
            return vc;
        } catch (Throwable e) {
            BnLog.d("BnPackgeManager", "no assets plugin: " + e.getMessage());
            return 0;
        } finally {
            try {
                if (is != null) is.close();
                if (fos != null) fos.close();
            } catch (Throwable ignored) {
            }
        }
    }

    private static long versionCode(PackageInfo info) {
        return Build.VERSION.SDK_INT >= 28 ? info.getLongVersionCode() : info.versionCode;
    }
}
