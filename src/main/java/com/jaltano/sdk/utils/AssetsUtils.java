/*
 * Copies the asset in 4 KB chunks into memory and closes the stream in finally on every path, also
 * after an error.
 */
package com.jaltano.sdk.utils;

import android.content.Context;

import com.jaltano.sdk.statistics.BnLog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Reads a whole asset file as UTF-8 text. A missing or unreadable asset gives "".
 */
public class AssetsUtils {

    public static String getFile(Context context, String assetPath) {
        InputStream is = null;
        try {
            is = context.getAssets().open(assetPath);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = is.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // Decoding once at the end keeps a multi-byte character that is split across two
            // chunks intact.
            return out.toString("UTF-8");
        } catch (Throwable e) {
            BnLog.d("AssetsUtils", "no asset " + assetPath + ": " + e.getMessage());
            return "";
        } finally {
            try {
                if (is != null) is.close();
            } catch (Throwable ignored) {
            }
        }
    }
}
