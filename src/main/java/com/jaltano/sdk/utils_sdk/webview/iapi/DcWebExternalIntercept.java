package com.jaltano.sdk.utils_sdk.webview.iapi;

/**
 * A link to another app: scheme "weixin", "tel" or "unknown", and the whole link.
 */
public interface DcWebExternalIntercept {
    void externalInterceptResult(String scheme, String content);
}
