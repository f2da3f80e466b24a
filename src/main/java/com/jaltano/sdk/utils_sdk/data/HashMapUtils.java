package com.jaltano.sdk.utils_sdk.data;

import java.util.HashMap;

/**
 * Null-safe reads from a parameter map: a missing map, key or value gives "" or 0.
 */
public class HashMapUtils {

    public static String optString(HashMap map, String key) {
        if (map == null || map.get(key) == null) {
            return "";
        }
        return String.valueOf(map.get(key));
    }

    public static int optInt(HashMap map, String key) {
        try {
            return Integer.parseInt(optString(map, key).trim());
        } catch (Throwable e) {
            return 0;
        }
    }
}
