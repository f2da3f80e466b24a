// Stand-in for the SDK's native request codec BnFmdsz (JNI library): a simple reversible Java
// encoding with the same shapes, shared with the platform-server stand-in.
// Core ("coded" below): Base64 (no line breaks) of the text's UTF-8 bytes XORed with a fixed key.
//
// SDK -> server
//   dataEncode(ctx, data, uid)      coded(uid + ";" + data)        server: dataDecode(...)  -> {uid, data}
//   ulRole(ctx, value, uid, ...)    "00" + coded(value) + "0"      server: ulRoleDecode(...) -> value
//   getTextData(ctx, middle)        the SDK reading its own ulRole value back, given it without
//                                   its first two and last character -> value
// server -> SDK
//   encodeField(text)               "00" + coded(Base64(text))     (server side)
//   textDecode(ctx, field minus its first two characters) -> Base64(text); the caller Base64-decodes it.
// ulRole's token and app id are not part of the stand-in's encoding. A decoder given text it
// cannot read answers "".
package com.jaltano.bnnative;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class BnFmdsz {
    private static final byte[] KEY = "BnFmdsz-stand-in".getBytes(StandardCharsets.UTF_8);
    private static final String PREFIX = "00";
    private static final String ROLE_SUFFIX = "0";

    private static byte[] xor(byte[] bytes) {
        byte[] out = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            out[i] = (byte) (bytes[i] ^ KEY[i % KEY.length]);
        }
        return out;
    }

    /** Core encoding, both directions. */
    public static String encodeText(String text) {
        return Base64.getEncoder().encodeToString(xor(text.getBytes(StandardCharsets.UTF_8)));
    }

    /** Inverse of encodeText; "" when the text is not in that encoding. */
    public static String decodeText(String coded) {
        try {
            return new String(xor(Base64.getDecoder().decode(coded)), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }

    // ---------------------------------- SDK -> server ----------------------------------

    /** SDK side: the "data" parameter of the product query. */
    public String dataEncode(Context context, String data, String uid) {
        return encodeText(uid + ";" + data);
    }

    /** Server side: {uid, data} from dataEncode's result. */
    public static String[] dataDecode(String encoded) {
        String text = decodeText(encoded);
        int i = text.indexOf(';');
        return i < 0 ? new String[]{"", text} : new String[]{text.substring(0, i), text.substring(i + 1)};
    }

    /** SDK side: the "data" of the envelope uploads and the stored online-time counter. */
    public String ulRole(Context context, String value, String uid, String token, String appId) {
        return PREFIX + encodeText(value) + ROLE_SUFFIX;
    }

    /** SDK side: a stored ulRole value, without its first two and last character, read back. */
    public String getTextData(Context context, String middle) {
        return decodeText(middle);
    }

    /** Server side: the value inside ulRole's result. */
    public static String ulRoleDecode(String data) {
        if (data == null || data.length() < PREFIX.length() + ROLE_SUFFIX.length()) {
            return "";
        }
        return decodeText(data.substring(PREFIX.length(), data.length() - ROLE_SUFFIX.length()));
    }

    // ---------------------------------- server -> SDK ----------------------------------

    /** Server side: an encoded answer field (product data, infoId, pid, login ids). */
    public static String encodeField(String text) {
        return PREFIX + encodeText(Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8)));
    }

    /** SDK side: an answer field without its first two characters -> the Base64 text inside it. */
    public String textDecode(Context context, String field) {
        return decodeText(field);
    }
}
