package com.jaltano.sdk.ui.webview;

/**
 * A link to an outside app (the scheme names the app, e.g. "weixin").
 */
public interface ExternalInterceptListener {
    void externalInterceptResult(String scheme, String url);
}
