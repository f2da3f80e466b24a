package com.jaltano.sdk.ui.webview;

import android.graphics.Bitmap;
import android.webkit.WebView;

/**
 * Page load progress, reported by BnWebViewClient (start, finish, error) and BnWebChromeClient
 * (progress above 60 counts as the real finish).
 */
public interface BnOnProgressListener {
    void onPageStarted(WebView view, String url, Bitmap favicon);

    void onPageFinished(WebView view, String url);

    void onPageRealFinish(WebView view);

    void onPageError(WebView view);
}
