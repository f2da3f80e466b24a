/*
 * Callbacks that DcWebViewClient forwards after its own WebViewClient handling of page start, page
 * finish and load errors.
 */
package com.jaltano.sdk.utils_sdk.webview.iapi;

import android.graphics.Bitmap;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

/**
 * Page load events from DcWebViewClient.
 */
public interface DcOnProgressListener {
    void onPageStarted(WebView view, String url, Bitmap favicon);

    void onPageFinished(WebView view, String url);

    /**
     * Receives the request and error objects unchanged from WebViewClient.onReceivedError.
     */
    void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error);
}
