/*
 * A WebView set up entirely in its constructor: JavaScript and DOM storage on, a JavaInterface
 * bound as "android", and a client that routes navigation and page events. pageCallback and
 * payCallback are static, so the last value set is shared by every instance and by JavaInterface
 * through getPayCallback. The toolbar listener belongs to each instance and is read by
 * JavaInterface at call time. Callbacks set after a page event has fired do not see that event.
 */
package prj.iyinghun.platform.sdk.ui.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import prj.iyinghun.platform.sdk.common.BnLog;
import prj.iyinghun.platform.sdk.ui.mwebview.WebPageView;

/**
 * The pay centre's WebView. http(s) links load in place, other links (app schemes) open outside.
 * Page start / finish / error go to the PageCallback; the page's "android" object is a
 * JavaInterface.
 */
public class WebViewController extends WebView {

    /**
     * Null means page start, finish and error events are dropped.
     */
    private static JavaInterface.PageCallback pageCallback;
    /**
     * Null means invokePay from the page only records the pay type.
     */
    private static JavaInterface.PayCallback payCallback;
    private WebPageView.ToolbarListener toolbarListener;

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    public WebViewController(final Activity activity) {
        super(activity);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        // JavaInterface keeps this controller and asks it for the toolbar listener on each call,
        // so setToolbarListener may come after construction.
        addJavascriptInterface(new JavaInterface(this, activity), "android");
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("http")) {
                    return false;
                }
                try {
                    // With no app for the scheme, startActivity throws; the error is logged and
                    // true is still returned, so the WebView never loads the link itself.
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Throwable e) {
                    BnLog.catchLog(e);
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (pageCallback != null) {
                    // onShow fires as each page starts and onHide as it finishes.
                    pageCallback.onShow();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (pageCallback != null) {
                    pageCallback.onHide();
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                if (pageCallback != null) {
                    // The WebViewClient error code is passed on as what, with the description as
                    // msg.
                    pageCallback.onResult(errorCode, description, failingUrl);
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the load, so that page never shows.
                handler.cancel();
            }
        });
    }

    public void setToolbarListener(WebPageView.ToolbarListener toolbarListener) {
        this.toolbarListener = toolbarListener;
    }

    WebPageView.ToolbarListener getToolbarListener() {
        return toolbarListener;
    }

    /**
     * Replaces the callback for every controller, not just one.
     */
    public static void setPageCallback(JavaInterface.PageCallback callback) {
        pageCallback = callback;
    }

    public static void setPayCallback(JavaInterface.PayCallback callback) {
        payCallback = callback;
    }

    static JavaInterface.PayCallback getPayCallback() {
        return payCallback;
    }
}
