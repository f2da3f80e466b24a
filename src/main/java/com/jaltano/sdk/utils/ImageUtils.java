package com.jaltano.sdk.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * The SDK layer's image helpers: everything from the utils_sdk copy, plus the Android 10 gallery
 * save.
 */
public class ImageUtils extends com.jaltano.sdk.utils_sdk.ui.ImageUtils {

    /** Draws view and saves it to the gallery through MediaStore as fName.png. */
    public static boolean screenshotA10(Activity activity, View view, String fName) {
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            return false;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return MediaStoreManager.getInstance().saveImage(bitmap, fName);
    }
}
