package com.jaltano.sdk.utils_sdk.ui;

import com.jaltano.sdk.utils.UIManager;
import com.jaltano.sdk.utils_sdk.SdkUtils;

/**
 * dp to pixel conversion with SdkUtils' context.
 */
public class DisplayUtils {

    public static int dp2px(float dp) {
        return UIManager.dip2px(SdkUtils.getInstance().getContext(), dp);
    }
}
