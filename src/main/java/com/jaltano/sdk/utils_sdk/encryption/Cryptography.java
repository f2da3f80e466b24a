package com.jaltano.sdk.utils_sdk.encryption;

import com.jaltano.sdk.utils.HashUtils;

import java.util.Map;
import java.util.TreeMap;

/**
 * Request signing shared by both layers and the server: every value, in sorted key order,
 * joined with nothing between, then the key; md5 as 32 lower-case hex characters.
 */
public class Cryptography {

    public static String getSign(Map<String, Object> map, String key) {
        StringBuilder sb = new StringBuilder();
        if (map != null) {
            for (Map.Entry<String, Object> entry : new TreeMap<String, Object>(map).entrySet()) {
                sb.append(String.valueOf(entry.getValue()));
            }
        }
        sb.append(key);
        return HashUtils.md5(sb.toString());
    }
}
