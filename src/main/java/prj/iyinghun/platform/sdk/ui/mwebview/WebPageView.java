/*
 * Builds a full-screen dialog in code: a vertical layout with the optional toolbar first and the
 * WebView filling the rest. Nothing shows until load is called, which starts the URL and then
 * shows the dialog. The system back key and the toolbar Back button both step back through the
 * WebView history first; with no history left, the back key closes the dialog while Back calls
 * goBackPage and leaves it open. The listener may be null, and every use checks it.
 */
package prj.iyinghun.platform.sdk.ui.mwebview;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * A full-screen page (agreements, notices): a WebView under an optional toolbar with Back and
 * Close. Back goes to the previous page, or asks the listener when there is none; Close closes
 * the page and tells the listener.
 */
public class WebPageView extends Dialog {

    /**
     * The toolbar's actions, told to whoever hosts the page.
     */
    public interface ToolbarListener {
        void quit();

        /**
         * backToGame and showQuitDialog are never called by this class; only quit and goBackPage
         * are.
         */
        void backToGame();

        void goBackPage();

        void showQuitDialog();
    }

    private final WebView webView;
    private final ToolbarListener listener;

    public WebPageView(Activity activity, boolean showToolbar, ToolbarListener listener) {
        super(activity, android.R.style.Theme_NoTitleBar_Fullscreen);
        this.listener = listener;
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        if (showToolbar) {
            LinearLayout toolbar = new LinearLayout(activity);
            toolbar.setBackgroundColor(Color.parseColor("#29B6EB"));
            Button back = new Button(activity);
            back.setText("返回");
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click handlers read webView only when tapped, after the constructor has
                    // assigned it.
                    if (webView.canGoBack()) {
                        webView.goBack();
                    } else if (WebPageView.this.listener != null) {
                        WebPageView.this.listener.goBackPage();
                    }
                }
            });
            Button close = new Button(activity);
            close.setText("关闭");
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissed before quit is called, so the listener sees the page already
                    // closed.
                    dismiss();
                    if (WebPageView.this.listener != null) {
                        WebPageView.this.listener.quit();
                    }
                }
            });
            toolbar.addView(back);
            toolbar.addView(close);
            root.addView(toolbar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // Created after the toolbar, so it sits below it in the vertical layout.
        webView = new WebView(activity);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps followed links inside this WebView rather than passing them
        // to another app.
        webView.setWebViewClient(new WebViewClient());
        // Height 0 with weight 1 gives the WebView all the height the toolbar leaves.
        root.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
    }

    public void load(String url) {
        webView.loadUrl(url);
        // The load is started before the dialog appears.
        show();
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            // Falls back to the dialog's default back handling, which cancels a cancelable dialog.
            super.onBackPressed();
        }
    }
}
