package com.jaltano.sdk.utils;

import android.util.Base64;

import com.jaltano.sdk.statistics.BnLog;

/**
 * RC4 with a string key, used for account fields exchanged with the platform server
 * (key: the pay sign).
 */
public class RC4 {

    /** Decrypts data and returns it as UTF-8 text; "" on failure. */
    public static String decry_RC4(byte[] data, String key) {
        try {
            return new String(rc4(data, key), "UTF-8");
        } catch (Throwable e) {
            BnLog.catchLog(e);
            return "";
        }
    }

    /** Encrypts the UTF-8 bytes of data and returns them as Base64 (no line breaks). */
    public static String encode_RC4(String data, String key) {
        try {
            return Base64.encodeToString(rc4(data.getBytes("UTF-8"), key), Base64.NO_WRAP);
        } catch (Throwable e) {
            BnLog.catchLog(e);
            return "";
        }
    }

    private static byte[] rc4(byte[] data, String key) throws java.io.UnsupportedEncodingException {
        byte[] k = key.getBytes("UTF-8");
        int[] s = new int[256];
        for (int i = 0; i < 256; i++) {
            s[i] = i;
        }
        for (int i = 0, j = 0; i < 256; i++) {
            j = (j + s[i] + (k[i % k.length] & 0xff)) & 0xff;
            int t = s[i]; s[i] = s[j]; s[j] = t;
        }
        byte[] out = new byte[data.length];
        for (int n = 0, i = 0, j = 0; n < data.length; n++) {
            i = (i + 1) & 0xff;
            j = (j + s[i]) & 0xff;
            int t = s[i]; s[i] = s[j]; s[j] = t;
            out[n] = (byte) (data[n] ^ s[(s[i] + s[j]) & 0xff]);
        }
        return out;
    }
}
