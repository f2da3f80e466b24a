package com.jaltano.sdk.utils_sdk.ui;

/**
 * Toasts for the outer layer, through the SDK's ToastUtils (one toast at a time).
 */
public class ToastUtils {

    public static void showText(String msg) {
        com.jaltano.sdk.utils.ToastUtils.show(msg);
    }
}
