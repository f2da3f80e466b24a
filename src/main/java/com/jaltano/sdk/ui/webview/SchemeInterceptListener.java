package com.jaltano.sdk.ui.webview;

/**
 * tel: links and links with any other scheme.
 */
public interface SchemeInterceptListener {
    void telInterceptResult(String url);

    void otherInterceptResult(String url);
}
