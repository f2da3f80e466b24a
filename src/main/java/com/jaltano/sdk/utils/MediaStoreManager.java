/*
 * Saves a bitmap into the shared gallery through MediaStore. init must run first to keep the
 * application context; saveImage then inserts a gallery row and streams PNG data into it. Keeping
 * the application context rather than the caller's means a stored activity is not kept alive.
 */
package com.jaltano.sdk.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.jaltano.sdk.statistics.BnLog;

import java.io.OutputStream;

/**
 * Saves pictures to the gallery through MediaStore (Android 10 and later need no storage
 * permission for this).
 */
public class MediaStoreManager {
    private static final MediaStoreManager instance = new MediaStoreManager();
    private Context context;

    public static MediaStoreManager getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    /** Saves bitmap as DCIM/Camera/&lt;name&gt;.png; false when it could not be written. */
    public boolean saveImage(Bitmap bitmap, String name) {
        // context is null until init runs, and this line is outside the try, so an earlier call
        // throws to the caller.
        ContentResolver resolver = context.getContentResolver();
        Uri uri = null;
        try {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, name + ".png");
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
            // RELATIVE_PATH is a MediaStore column from Android 10 (API 29); it puts the file
            // under DCIM/Camera.
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM + "/Camera");
            uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri == null) {
                return false;
            }
            try (OutputStream os = resolver.openOutputStream(uri)) {
                // PNG is lossless, so the quality of 100 has no effect; compress returns false
                // when it cannot write, and the stream is closed either way.
                boolean saved = bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
                return saved;
            }
        } catch (Throwable e) {
            BnLog.catchLog(e);
            // Removes the inserted row so a failed write leaves no empty gallery entry.
            if (uri != null) {
                resolver.delete(uri, null, null);
            }
            return false;
        }
    }
}
