package com.jaltano.sdk.bnbuy;

import android.webkit.JavascriptInterface;

/**
 * The cashier page's bridge, added to the page as the object "android": the page calls
 * android.sendCpData(json) with {action, callbackName, payType, showNav}.
 */
public class SendCpData {

    private OnJsCallListener onJsCallListener;

    public void setOnJsCallListener(OnJsCallListener onJsCallListener) {
        this.onJsCallListener = onJsCallListener;
    }

    @JavascriptInterface
    public void sendCpData(String json) {
        if (onJsCallListener != null) {
            onJsCallListener.jsCall(json);
        }
    }

    public interface OnJsCallListener {
        void jsCall(String json);
    }
}
