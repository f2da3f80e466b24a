// Stand-in for the Baidu ad conversion SDK (BaiduAction): prints each call, sends nothing.
package com.baidu.mobads.action;

import android.content.Context;

import org.json.JSONObject;

/**
 * Every call here is only printed or ignored, whereas Baidu's SDK reports these conversion
 * actions.
 */
public class BaiduAction {
    private static void log(String msg) {
        System.out.println("[BaiduAction] " + msg);
    }

    public static void setPrintLog(boolean print) {
    }

    public static void enableClip(boolean enable) {
    }

    public static void init(Context context, long userActionSetId, String appSecretKey) {
        log("init " + userActionSetId);
    }

    public static void setPrivacyStatus(int status) {
        log("setPrivacyStatus " + status);
    }

    public static void setActivateInterval(Context context, int days) {
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public static void logAction(String type) {
        log("logAction " + type);
    }

    public static void logAction(String type, JSONObject params) {
        log("logAction " + type + " " + params);
    }
}
