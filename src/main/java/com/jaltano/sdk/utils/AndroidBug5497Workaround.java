package com.jaltano.sdk.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;

/**
 * Full-screen windows do not resize for the soft keyboard (Android issue 5497), so the web
 * view's height is cut to the visible area while the keyboard is up and given back after.
 */
public class AndroidBug5497Workaround {
    private final WebView webView;
    private final int originalHeight;
    private int usableHeightPrevious;

    public static void assistActivity(Activity activity, WebView webView) {
        new AndroidBug5497Workaround(webView);
    }

    private AndroidBug5497Workaround(WebView webView) {
        this.webView = webView;
        ViewGroup.LayoutParams params = webView.getLayoutParams();
        this.originalHeight = params == null ? ViewGroup.LayoutParams.MATCH_PARENT : params.height;
        webView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                possiblyResize();
            }
        });
    }

    private void possiblyResize() {
        Rect r = new Rect();
        webView.getWindowVisibleDisplayFrame(r);
        int usableHeightNow = r.bottom - r.top;
        if (usableHeightNow == usableHeightPrevious || webView.getLayoutParams() == null) {
            return;
        }
        int fullHeight = webView.getRootView().getHeight();
        // More than a quarter of the window hidden means the keyboard is up.
        if (fullHeight - usableHeightNow > fullHeight / 4) {
            webView.getLayoutParams().height = usableHeightNow;
        } else {
            webView.getLayoutParams().height = originalHeight;
        }
        webView.requestLayout();
        usableHeightPrevious = usableHeightNow;
    }
}
