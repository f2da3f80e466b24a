package com.jaltano.sdk.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;

import com.jaltano.sdk.adapter.BnFunctionVsAdapter;
import com.jaltano.sdk.statistics.BnLog;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * File helpers: app-specific and shared storage paths, JSON kept both in a file and in
 * SharedPreferences, and values packed into the APK (META-INF files and the Walle channel block).
 */
public class BnFileUtils {
    /** ID of the Walle channel entry in the APK signing block. */
    private static final int WALLE_BLOCK_ID = 0x71777777;

    /** The app-specific external directory, the same as Context.getExternalFilesDir(name). */
    public static String getOutsideFilePath(Context context, String name) {
        File dir = context.getExternalFilesDir(name);
        return dir == null ? "" : dir.getAbsolutePath();
    }

    /** Shared storage root plus dir, e.g. getSDCardPath("jaltano") -> /sdcard/jaltano. */
    public static String getSDCardPath(String dir) {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + dir;
    }

    public static boolean isWriteSdPermission(Context context) {
        try {
            return BnFunctionVsAdapter.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED;
        } catch (Throwable e) {
            BnLog.catchLog(e);
            return false;
        }
    }

    /** true when the url's path ends with "." + format (query and fragment ignored). */
    public static boolean judgeFormat(String url, String format) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String path = url.split("[?#]")[0];
        return path.toLowerCase().endsWith("." + format.toLowerCase());
    }

    /** Deletes a file, or a directory with everything in it. */
    public static void deleteFiles(String path) {
        deleteFile(new File(path));
    }

    private static void deleteFile(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        file.delete();
    }

    /**
     * Saves json under key fileName in SharedPreferences spName and in the file dir/fileName. The
     * file copy, which outlives a reinstall, is skipped without storage permission.
     */
    public static void saveJsonToFileAndSp(String spName, String dir, String fileName, String json) {
        new SharePreDataUtils(spName).putString(fileName, json);
        FileOutputStream fos = null;
        try {
            File folder = new File(dir);
            if (!folder.exists()) {
                folder.mkdirs();
            }
            fos = new FileOutputStream(new File(folder, fileName));
            fos.write(json.getBytes("UTF-8"));
        } catch (Throwable e) {
            BnLog.d("BnFileUtils", "save file fail: " + e.getMessage());
        } finally {
            close(fos);
        }
    }

    /** The file copy first; when it is missing or empty, the SharedPreferences copy. */
    public static String getJsonFormFileOrSP(String spName, String dir, String fileName) {
        String json = "";
        InputStream is = null;
        try {
            File file = new File(dir, fileName);
            if (file.exists()) {
                is = new java.io.FileInputStream(file);
                json = readAll(is);
            }
        } catch (Throwable e) {
            BnLog.d("BnFileUtils", "read file fail: " + e.getMessage());
        } finally {
            close(is);
        }
        if (TextUtils.isEmpty(json)) {
            json = new SharePreDataUtils(spName).getString(fileName);
        }
        return json;
    }

    public static void deleteJsonToFileAndSp(String spName, String dir, String fileName) {
        new SharePreDataUtils(spName).remove(fileName);
        try {
            new File(dir, fileName).delete();
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
    }

    /** Text of META-INF/name inside the installed APK, trimmed; "" when absent. */
    public static String getMetaInfFile(Context context, String name) {
        ZipFile zip = null;
        try {
            zip = new ZipFile(context.getApplicationInfo().sourceDir);
            ZipEntry entry = zip.getEntry("META-INF/" + name);
            if (entry != null) {
                return readAll(zip.getInputStream(entry)).trim();
            }
        } catch (Throwable e) {
            BnLog.d("BnFileUtils", "no META-INF/" + name + ": " + e.getMessage());
        } finally {
            try {
                if (zip != null) zip.close();
            } catch (Throwable ignored) {
            }
        }
        return "";
    }

    /**
     * Value of key in the Walle channel info (a JSON object in the APK signing block, ID
     * 0x71777777); "" when the APK has none.
     */
    public static String getWalleData(Context context, String key) {
        RandomAccessFile apk = null;
        try {
            apk = new RandomAccessFile(context.getApplicationInfo().sourceDir, "r");
            // End of central directory: its offset field gives where the signing block ends.
            long len = apk.length();
            long eocd = -1;
            for (long i = len - 22; i >= Math.max(0, len - 22 - 0xFFFF); i--) {
                apk.seek(i);
                if (Integer.reverseBytes(apk.readInt()) == 0x06054b50) {
                    eocd = i;
                    break;
                }
            }
            if (eocd < 0) return "";
            apk.seek(eocd + 16);
            long cdOffset = Integer.reverseBytes(apk.readInt()) & 0xFFFFFFFFL;
            // The block ends with: size (8 bytes), magic "APK Sig Block 42" (16 bytes).
            apk.seek(cdOffset - 24);
            long blockSize = Long.reverseBytes(apk.readLong());
            byte[] magic = new byte[16];
            apk.readFully(magic);
            if (!"APK Sig Block 42".equals(new String(magic, "US-ASCII"))) return "";
            byte[] block = new byte[(int) (blockSize - 24)];
            apk.seek(cdOffset - blockSize);
            apk.readFully(block);
            ByteBuffer buf = ByteBuffer.wrap(block).order(ByteOrder.LITTLE_ENDIAN);
            while (buf.remaining() >= 12) {
                long pairLen = buf.getLong();
                int id = buf.getInt();
                int valueLen = (int) pairLen - 4;
                if (id == WALLE_BLOCK_ID) {
                    byte[] value = new byte[valueLen];
                    buf.get(value);
                    return new JSONObject(new String(value, "UTF-8")).optString(key);
                }
                buf.position(buf.position() + valueLen);
            }
        } catch (Throwable e) {
            BnLog.d("BnFileUtils", "no walle data: " + e.getMessage());
        } finally {
            close(apk);
        }
        return "";
    }

    private static String readAll(InputStream is) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        int n;
        while ((n = is.read(b)) != -1) {
            out.write(b, 0, n);
        }
        is.close();
        return out.toString("UTF-8");
    }

    private static void close(java.io.Closeable c) {
        try {
            if (c != null) c.close();
        } catch (Throwable ignored) {
        }
    }
}
