// Stand-in for the ByteDance (Ocean Engine) AppLog analytics SDK: prints each call, sends nothing.
package com.bytedance.applog;

import android.app.Activity;
import android.content.Context;

import org.json.JSONObject;

public class AppLog {
    private static final AppLog instance = new AppLog();

    static void log(String msg) {
        System.out.println("[AppLog] " + msg);
    }

    public static AppLog getInstance() {
        return instance;
    }

    public static void setEncryptAndCompress(boolean enable) {
    }

    /** No OAID is ever loaded here, so the observer is never called. */
    public static void setOaidObserver(IOaidObserver observer) {
    }

    public static void init(Context context, InitConfig config) {
        log("init " + config.appId + ", channel " + config.channel);
    }

    public static void init(Context context, InitConfig config, Activity activity) {
        init(context, config);
    }

    public static void setUserUniqueID(String id) {
        log("setUserUniqueID " + id);
    }

    public static void onEventV3(String event, JSONObject params) {
        log("onEventV3 " + event + " " + params);
    }
}
