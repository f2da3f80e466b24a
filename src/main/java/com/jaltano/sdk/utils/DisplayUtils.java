package com.jaltano.sdk.utils;

import android.content.Context;

/**
 * dp to pixel conversion (the same as UIManager.dip2px).
 */
public class DisplayUtils {

    public static int dp2px(Context context, float dp) {
        return UIManager.dip2px(context, dp);
    }
}
