package com.jaltano.sdk.utils_sdk.webview.iapi;

/**
 * A page action link "f23ed13e://action/arg…", split on "://" and "/".
 */
public interface DcWebIntercept {
    void interceptResult(String[] action);
}
