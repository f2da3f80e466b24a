package com.jaltano.sdk.utils_sdk.webview.iapi;

/**
 * An http(s) link; true when the listener handled it.
 */
public interface DcWebHttpIntercept {
    boolean httpInterceptResult(String path);
}
