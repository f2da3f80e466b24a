package com.jaltano.sdk.ui.webview;

/**
 * http(s) links: httpInterceptResult returns true when the page must not load the link itself;
 * httpFileEndResult gets links that end in a listed file type.
 */
public interface HttpInterceptListener {
    boolean httpInterceptResult(String url);

    void httpFileEndResult(String url);
}
