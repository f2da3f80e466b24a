/*
 * Sets up Bugly crash reporting and feeds it SDK and device data. init builds a user strategy,
 * takes the app id from the manifest, and limits uploads to the main process by comparing the
 * /proc process name with the package name. It also installs a callback that attaches the
 * logged-in user info and the getDeviceInfo output to each crash. login, crash and queryId act on
 * the report client after init has set it up. Each entry point catches Throwable, so reporting
 * failures are logged rather than thrown to callers.
 */
package com.jaltano.sdk.ui.widget;

import android.content.Context;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;

import com.jaltano.sdk.entity.BnSdkData;
import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.utils.BnBugCrashUtils;
import com.jaltano.sdk.utils.BnMiitHelper;
import com.jaltano.sdk.utils.DeviceInfoManager;
import com.jaltano.sdk.utils.ManifestUtils;
import com.jaltano.sdk.utils.SdkManager;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class BuglyUtils {

    /**
     * 初始化bugly
     */
    public static void init(final Context context) {
        BnLog.d("BuglyUtils", "init bugly");
        try {
            String packageName = context.getPackageName();
            // Null when /proc cannot be read; the upload-process rule below treats that case as
            // the main process.
            String processName = getProcessName(Process.myPid());
            CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
            strategy.setAppChannel(SdkManager.getInstance().getSdkInfo().appId);
            strategy.setAppChannel(SdkManager.getInstance().getSdkInfo().xmlChannel);
            strategy.setAppVersion("3.5.4.2");
            strategy.setAppPackageName(context.getPackageName());
            strategy.setEnableUserInfo(true);

            strategy.setDeviceID(BnMiitHelper.getInstance().getOaid());

            // 设置是否为上报进程
            strategy.setUploadProcess(processName == null || processName.equals(packageName));
            strategy.setCrashHandleCallback(new CrashReport.CrashHandleCallback() {

                @Override
                public synchronized Map<String, String> onCrashHandleStart(int crashType, String errorType,
                                                                           String errorMessage, String errorStack) {

                    BnLog.d("BuglyUtils", "onCrashHandleStart");
                    Map<String, String> map = new HashMap<>();
                    if (BnSdkData.getInstance().getUserInfo() != null) {
                        for (Map.Entry<String, ?> entry : BnSdkData.getInstance().getUserInfo().entrySet()) {
                            // Values are turned into strings by concatenation, so a null value
                            // becomes the text "null".
                            map.put(entry.getKey(), entry.getValue() + "");
                        }
                    }
                    map = getDeviceInfo(context, map);
                    // The map is empty only when there is no user info and getDeviceInfo threw
                    // before its first put; in that case the default extra data is returned.
                    if (map.size() > 0) {
                        BnLog.d("BuglyUtils", "onCrashHandleStart uploadInfo success, data: " + map.toString());
                        return map;
                    } else {
                        return super.onCrashHandleStart(crashType, errorType, errorMessage, errorStack);
                    }
                }
            });

            CrashReport.initCrashReport(context, getBuglyId(), true, strategy);
        } catch (Throwable e) {
            BnLog.catchLog("BuglyUtils", "init bugly error", e);
            BnBugCrashUtils.uploadEvent("Bugly初始化失败", BnBugCrashUtils.getErrorStack(e));
        }
    }

    private static String getBuglyId() {
        // Used when the YH_BUGLY_ID manifest value is empty or absent, or when its lookup throws.
        String buglyId = "YOUR_BUGLY_APP_ID";
        try {
            String id = ManifestUtils.get("YH_BUGLY_ID");
            if(!TextUtils.isEmpty(id)){
                buglyId = id;
            }
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
        BnLog.d("BuglyUtils", "buglyId: " + buglyId);
        return buglyId;
    }

    /**
     * 登录 Bugly
     */
    public static void login() {
        BnLog.d("BuglyUtils", "login bugly");
        try {
            // 崩溃后，会显示用户信息
            String uid = "";
            // Without a channel login entity nothing is set; with one, an empty uid returns early
            // so no blank user id is recorded.
            if (BnSdkData.getInstance().getChannelLoginEntity() != null) {
                uid = BnSdkData.getInstance().getChannelLoginEntity().getUid();
                if(TextUtils.isEmpty(uid)){
                    BnLog.d("BuglyUtils", "login bugly, uid is null");
                    return;
                }
                CrashReport.setUserId(uid);
            }
        } catch (Throwable e) {
            BnLog.catchLog("BuglyUtils", "login bugly error", e);
        }
    }

    /**
     * 查询Bugly的ID
     */
    public static void queryId() {
        String idtxt = "";
        try {
            // The id is only logged, never returned to the caller.
            idtxt = CrashReport.getAppID();
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
        BnLog.d("BuglyUtils", "the bugly id is:" + idtxt);
    }

    /**
     * 上报已捕获的异常
     */
    public static void crash(Throwable throwable) {
        try {
            CrashReport.postCatchedException(throwable);
        } catch (Throwable throwable1) {
            BnLog.catchLog(throwable1);
        }
    }

    /**
     * 同步设备信息数据
     */
    public static Map<String, String> getDeviceInfo(Context context, Map<String, String> map) {
        // Fills the caller's map in place and returns that same map; a throw partway through keeps
        // the keys already put, because the catch still falls through to the return.
        try {
            map.put("app_id", SdkManager.getInstance().getSdkInfo().appId);
            map.put("oaid", BnMiitHelper.getInstance().getOaid());
            map.put("channel", SdkManager.getInstance().getSdkInfo().xmlChannel);
            map.put("and_id", DeviceInfoManager.getInstance().getAndroidID());
            map.put("device_id", DeviceInfoManager.getInstance().getDeviceUUID());
            map.put("device_name", DeviceInfoManager.getInstance().getDeviceName());
            map.put("imei", DeviceInfoManager.getInstance().getIMEI());
            // Preset to empty so the key exists even with no login; it is overwritten below when a
            // login entity is present.
            map.put("bn_uid", "");
            if (BnSdkData.getInstance().getChannelLoginEntity() != null) {
                map.put("bn_uid", BnSdkData.getInstance().getChannelLoginEntity().getUid());
            }
            map.put("sdk_version", "3.5.4.2");
            map.put("game_version", SdkManager.getInstance().getGameVersion());
            map.put("os_version", Build.VERSION.RELEASE);
            map.put("ad_id", SdkManager.getInstance().getSdkInfo().advertisingId);
            map.put("net", DeviceInfoManager.getNetworkType(context));
            map.put("ss", DeviceInfoManager.getScreen(context));
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
        return map;
    }

    private static String getProcessName(int pid) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/" + "cmdline"));
            String processName = reader.readLine();
            if (!TextUtils.isEmpty(processName)) {
                // trim removes every char up to U+0020, which also strips trailing NUL bytes that
                // cmdline uses as separators.
                processName = processName.trim();
            }
            return processName;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }
        // Reached only when opening or reading failed; the reader is closed in finally in both
        // cases.
        return null;
    }
}
