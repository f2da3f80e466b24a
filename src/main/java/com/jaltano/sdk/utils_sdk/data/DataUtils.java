/*
 * Percent-encodes a string by post-editing URLEncoder's form encoding.
 */
package com.jaltano.sdk.utils_sdk.data;

import java.net.URLEncoder;

/**
 * RFC 3986 percent-encoding (spaces as %20, "*" encoded, "~" kept).
 */
public class DataUtils {

    public static String percentEncode(String str) {
        try {
            // Example: "a b*~" encodes to "a+b*%7E", then becomes "a%20b%2A~".
            return URLEncoder.encode(str, "UTF-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
        } catch (Throwable e) {
            return str;
        }
    }
}
