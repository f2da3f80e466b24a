/*
 * Forwards page load progress to a listener and hands the page's file-chooser requests to
 * BnWebUtils. The fragment set with setFragment launches the chooser. Its host must route activity
 * results to this client's onActivityResult, which passes those with BnWebUtils.REQUEST_CODE_FILE
 * back to BnWebUtils to complete the pending request.
 */
package com.jaltano.sdk.utils_sdk.webview;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.jaltano.sdk.utils.BnWebUtils;

/**
 * Passes page progress to BaseWebView's listener and lets the page choose a file through the
 * fragment set with setFragment (request code 52, result through onActivityResult).
 */
public class DcWebChromeClient extends WebChromeClient {
    private final Activity activity;
    private BaseWebView.OnProgressListener onProgressListener;
    private Fragment fragment;

    public DcWebChromeClient(Activity activity) {
        this.activity = activity;
    }

    public void setOnProgressListener(BaseWebView.OnProgressListener onProgressListener) {
        this.onProgressListener = onProgressListener;
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (onProgressListener != null) {
            onProgressListener.onProgressChanged(view, newProgress);
        }
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        // Without a fragment to receive the result the WebView's default handling applies.
        if (fragment == null) {
            return false;
        }
        String acceptType = "*/*";
        if (fileChooserParams != null && fileChooserParams.getAcceptTypes().length > 0
                && !fileChooserParams.getAcceptTypes()[0].isEmpty()) {
            acceptType = fileChooserParams.getAcceptTypes()[0];
        }
        BnWebUtils.getInstance().fragmentToFile(fragment, acceptType, filePathCallback);
        // Returning true tells the WebView this client took the request, so filePathCallback has
        // to be answered later through onActivityResult.
        return true;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes are ignored, so a host can pass all its results here.
        if (requestCode == BnWebUtils.REQUEST_CODE_FILE) {
            BnWebUtils.getInstance().seleteH5File(resultCode, data);
        }
    }
}
