package com.jaltano.sdk.utils;

import com.jaltano.sdk.statistics.BnLog;

import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

/**
 * MD5 and conversions between Object and String maps.
 */
public class HashUtils {

    /** Lower-case hex MD5 of the UTF-8 bytes; "" on failure. */
    public static String md5(String str) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Throwable e) {
            BnLog.catchLog(e);
            return "";
        }
    }

    /** Each value as String.valueOf(value); null stays null. */
    public static HashMap<String, String> obj2str(HashMap<String, Object> map) {
        HashMap<String, String> result = new HashMap<>();
        if (map != null) {
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                result.put(entry.getKey(), entry.getValue() == null ? null : String.valueOf(entry.getValue()));
            }
        }
        return result;
    }

    public static HashMap<String, Object> str2obj(HashMap<String, String> map) {
        HashMap<String, Object> result = new HashMap<>();
        if (map != null) {
            result.putAll(map);
        }
        return result;
    }

    /** The value as a String, "" when the key is missing or null. */
    public static String getMapString(HashMap<String, Object> map, String key) {
        if (map == null || map.get(key) == null) {
            return "";
        }
        return String.valueOf(map.get(key));
    }
}
