package com.jaltano.sdk.ui.webview;

/**
 * The SDK's own page commands, the URL split on "://" and "/" (params[1] is the command).
 */
public interface InterceptListener {
    void interceptResult(String[] params);
}
