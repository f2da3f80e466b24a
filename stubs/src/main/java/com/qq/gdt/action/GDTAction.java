// Stand-in for the Tencent GDT (Guangdiantong) user-action SDK (GDTAction): prints, sends nothing.
package com.qq.gdt.action;

import android.content.Context;

import org.json.JSONObject;

public class GDTAction {
    static void log(String msg) {
        System.out.println("[GDTAction] " + msg);
    }

    public static void init(Context context, String userActionSetId, String appSecretKey, String channelId) {
        log("init " + userActionSetId + ", channel " + channelId);
    }

    public static void start() {
    }

    public static void setUserUniqueId(String id) {
        log("setUserUniqueId " + id);
    }

    public static void logAction(String type) {
        log("logAction " + type);
    }

    public static void logAction(String type, JSONObject params) {
        log("logAction " + type + " " + params);
    }
}
