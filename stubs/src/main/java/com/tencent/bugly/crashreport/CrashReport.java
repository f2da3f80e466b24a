// Stand-in for the Tencent Bugly crash-report SDK (CrashReport): keeps the app id it is given and
// prints each call; no crash handler is installed and nothing is uploaded.
package com.tencent.bugly.crashreport;

import android.content.Context;

import java.util.Map;

public class CrashReport {
    private static String appId;

    private static void log(String msg) {
        System.out.println("[Bugly] " + msg);
    }

    public static void initCrashReport(Context context, String id, boolean debug, UserStrategy strategy) {
        appId = id;
        log("initCrashReport " + id);
    }

    public static void setUserId(String userId) {
        log("setUserId " + userId);
    }

    public static String getAppID() {
        return appId;
    }

    public static void postCatchedException(Throwable throwable) {
        log("postCatchedException " + throwable);
    }

    public static class CrashHandleCallback {
        /** Extra data to upload with a crash; null adds none. */
        public synchronized Map<String, String> onCrashHandleStart(int crashType, String errorType, String errorMessage, String errorStack) {
            return null;
        }
    }

    public static class UserStrategy {
        public UserStrategy(Context context) {
        }

        public void setAppChannel(String channel) {
        }

        public void setAppVersion(String version) {
        }

        public void setAppPackageName(String packageName) {
        }

        public void setEnableUserInfo(boolean enable) {
        }

        public void setDeviceID(String deviceId) {
        }

        public void setUploadProcess(boolean upload) {
        }

        public void setCrashHandleCallback(CrashHandleCallback callback) {
        }
    }
}
