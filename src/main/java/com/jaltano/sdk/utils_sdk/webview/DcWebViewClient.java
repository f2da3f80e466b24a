/*
 * Decides for each link whether the WebView loads it, using the scheme before the first colon. It
 * also forwards page-start, page-finish and error events to an optional DcOnProgressListener. Each
 * listener is set separately and may be null. Page-action, weixin, tel and unknown schemes are
 * kept from loading even with no listener set, in which case nobody is told. http(s) links fall
 * back to normal loading when no http listener is set.
 */
package com.jaltano.sdk.utils_sdk.webview;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jaltano.sdk.entity.BnConstant;
import com.jaltano.sdk.utils_sdk.webview.iapi.DcOnProgressListener;
import com.jaltano.sdk.utils_sdk.webview.iapi.DcWebExternalIntercept;
import com.jaltano.sdk.utils_sdk.webview.iapi.DcWebHttpIntercept;
import com.jaltano.sdk.utils_sdk.webview.iapi.DcWebIntercept;

/**
 * Routes each link the page opens by scheme: http(s) to the http listener, the page-action
 * scheme to the action listener, weixin/tel/any other scheme to the external listener.
 */
public class DcWebViewClient extends WebViewClient {
    private final Activity activity;
    private DcWebIntercept dcWebIntercept;
    private DcWebExternalIntercept dcWebExternalIntercept;
    private DcWebHttpIntercept dcWebHttpIntercept;
    private DcOnProgressListener dcOnProgressListener;

    public DcWebViewClient(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Empty links and links without a colon have no scheme, so the WebView's default decision
        // applies.
        if (TextUtils.isEmpty(url) || !url.contains(":")) {
            return super.shouldOverrideUrlLoading(view, url);
        }
        String scheme = url.substring(0, url.indexOf(':'));
        switch (scheme) {
            case "http":
            case "https":
                // When an http listener is set, its answer decides: false lets the WebView load
                // the page itself.
                if (dcWebHttpIntercept != null) {
                    return dcWebHttpIntercept.httpInterceptResult(url);
                }
                return false;
            // Page-action links are never loaded by the WebView, whether or not a listener is set.
            case BnConstant.INTERCEPT:
                // e.g. "f23ed13e://pclose/..." gives {"f23ed13e", "pclose", ...}
                String[] action = url.split("://|/");
                // A link that splits into a single piece, such as "scheme:foo" with no "://" or
                // "/", is swallowed without calling the listener.
                if (action.length > 1 && dcWebIntercept != null) {
                    dcWebIntercept.interceptResult(action);
                }
                return true;
            case "weixin":
            case "tel":
                // weixin and tel links are reported under their own scheme name, and returning
                // true keeps the WebView from loading them.
                if (dcWebExternalIntercept != null) {
                    dcWebExternalIntercept.externalInterceptResult(scheme, url);
                }
                return true;
            default:
                // Any other scheme, for example "mailto:a", is reported as "unknown" with the full
                // link and is not loaded either.
                if (dcWebExternalIntercept != null) {
                    dcWebExternalIntercept.externalInterceptResult("unknown", url);
                }
                return true;
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // The listener is called after the superclass handling, and only when one is set; the same
        // order holds for finish and error.
        if (dcOnProgressListener != null) {
            dcOnProgressListener.onPageStarted(view, url, favicon);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (dcOnProgressListener != null) {
            dcOnProgressListener.onPageFinished(view, url);
        }
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        if (dcOnProgressListener != null) {
            dcOnProgressListener.onReceivedError(view, request, error);
        }
    }

    public void setDcWebIntercept(DcWebIntercept dcWebIntercept) {
        this.dcWebIntercept = dcWebIntercept;
    }

    public void setDcWebExternalIntercept(DcWebExternalIntercept dcWebExternalIntercept) {
        this.dcWebExternalIntercept = dcWebExternalIntercept;
    }

    public void setDcWebHttpIntercept(DcWebHttpIntercept dcWebHttpIntercept) {
        this.dcWebHttpIntercept = dcWebHttpIntercept;
    }

    public void setDcOnProgressListener(DcOnProgressListener dcOnProgressListener) {
        this.dcOnProgressListener = dcOnProgressListener;
    }
}
