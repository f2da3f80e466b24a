package com.jaltano.sdk.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * Whether the game is in the foreground (used to tell a return from the background).
 */
public class SdkUtils {

    /** true when the app's process is a foreground process. */
    public static boolean isAppOnForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        String packageName = context.getPackageName();
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.processName.equals(packageName)
                    && process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    /** true when the top activity of the app's task list belongs to the app. */
    public static boolean isAppOnForeground2(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        return tasks != null && !tasks.isEmpty() && tasks.get(0).topActivity != null
                && context.getPackageName().equals(tasks.get(0).topActivity.getPackageName());
    }
}
