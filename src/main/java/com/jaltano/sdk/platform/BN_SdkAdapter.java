package com.jaltano.sdk.platform;

import android.text.TextUtils;

import com.jaltano.sdk.statistics.BnLog;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * Builds the JSON messages the SDK hands to ICallback listeners and reads single values from
 * JSON text.
 */
public class BN_SdkAdapter {

    /** {"msg": msg} */
    public static JSONObject jsonMsg(String msg) {
        JSONObject ret = new JSONObject();
        try {
            ret.put("msg", msg);
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
        return ret;
    }

    /** Every entry of the map as a string member. */
    public static JSONObject jsonMsg(HashMap<String, String> map) {
        JSONObject ret = new JSONObject();
        try {
            if (map != null) {
                for (String key : map.keySet()) {
                    ret.put(key, map.get(key));
                }
            }
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
        return ret;
    }

    public static String getJsonValue(String json, String key) {
        return getJsonValue(json, key, "");
    }

    /** The member key of the JSON text, or def when the text is not JSON or lacks it. */
    public static String getJsonValue(String json, String key, String def) {
        try {
            if (!TextUtils.isEmpty(json)) {
                JSONObject obj = new JSONObject(json);
                if (obj.has(key)) {
                    return obj.optString(key, def);
                }
            }
        } catch (Throwable ignored) {
        }
        return def;
    }
}
