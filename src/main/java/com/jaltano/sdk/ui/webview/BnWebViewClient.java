/*
 * Routes URL loads in a WebView by scheme to optional listeners, and passes page start, finish and
 * error events to a progress listener. Each case in shouldOverrideUrlLoading is tried on the text
 * before the first colon, and the URL is handed to the default behaviour only when no listener
 * claims it. The file extensions that mark downloadable http(s) links come from a string-array
 * resource loaded in the constructor. SSL errors always cancel the load.
 */
package com.jaltano.sdk.ui.webview;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jaltano.sdk.BnR;
import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.utils.UIManager;

public final class BnWebViewClient extends WebViewClient {
    private InterceptListener interceptListener;
    private ExternalInterceptListener externalListener;
    private HttpInterceptListener httpListener;
    private String[] fileExtensions;
    private BnOnProgressListener progressListener;
    private SchemeInterceptListener schemeListener;

    public BnWebViewClient(Context context) {
        //初始化文件类型数组
        fileExtensions = context.getResources().getStringArray(UIManager.getArray(context, BnR.FileKeys.fileEndings));
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // An empty or null url goes straight to the default handling.
        if (TextUtils.isEmpty(url)) {
            return super.shouldOverrideUrlLoading(view, url);
        }
        String[] urls = url.split(":");
        // A url with no colon, or only an empty part after it, is blocked: "about" and "abc:" both
        // return true.
        if (urls.length <= 1) {
            return true;
        }
        switch (urls[0]) {
            case "http":
            case "https":
                String[] sepUrl = url.split("\\.");
                for (int i = 0; i < fileExtensions.length; i++) {
                    if (sepUrl[sepUrl.length - 1].equals(fileExtensions[i])) {
                        if (httpListener != null) {
                            httpListener.httpFileEndResult(url);
                        }
                        // A matching file link is never loaded in the WebView, even when no http
                        // listener is set.
                        return true;
                    }
                }
                urls = url.split("://|/");
                if (urls.length > 1) {
                    if (httpListener != null) {
                        return httpListener.httpInterceptResult(url);
                    }
                    return true;
                }
                // A value like "http:x" splits into a single part and reaches the default
                // handling.
                break;
            case "tel":
                // Only urls with exactly one colon are passed on: "tel:123" is, while "tel:1:2"
                // and the case with no listener go to the default handling.
                if (urls.length == 2) {
                    if (schemeListener != null) {
                        schemeListener.telInterceptResult(url);
                        return true;
                    }
                }
                break;
            case "weixin":
                if (externalListener != null) {
                    // The label "weixin" goes with the full url; if no listener is set, the
                    // default handling runs.
                    externalListener.externalInterceptResult("weixin", url);
                    return true;
                }
                break;
            case "f23ed13e":
                urls = url.split("://|/");
                if (urls.length > 1) {
                    if (interceptListener != null) {
                        interceptListener.interceptResult(urls);
                        return true;
                    }
                }
                break;
            // Any other scheme goes to otherInterceptResult when a scheme listener is set.
            default:
                if (schemeListener != null) {
                    schemeListener.otherInterceptResult(url);
                    return true;
                }

        }
        // Reached when a case breaks out without returning, so the WebView's own handling decides.
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        return super.shouldInterceptRequest(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (progressListener != null) {
            progressListener.onPageStarted(view, url, favicon);
        }
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (progressListener != null) {
            progressListener.onPageFinished(view, url);
        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Cancelling stops the load whenever certificate checks fail, so pages with bad
        // certificates never show.
        handler.cancel();  //证书校验失败时中止加载
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        // Only Android M and above log the error, but the progress listener hears about it on
        // every version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            BnLog.w("webviewClient", "onReceivedError: " + failingUrl + "    " + description);
        }
        if (progressListener != null) {
            progressListener.onPageError(view);
        }
    }

    public void setInterceptListener(InterceptListener interceptListener) {
        this.interceptListener = interceptListener;
    }

    public void setExternalListener(ExternalInterceptListener externalListener) {
        this.externalListener = externalListener;
    }

    public void setHttpListener(HttpInterceptListener httpListener) {
        this.httpListener = httpListener;
    }

    public void setProgressListener(BnOnProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    public void setSchemeListener(SchemeInterceptListener schemeListener) {
        this.schemeListener = schemeListener;
    }
}
