/*
 * Builds its whole view in code: a BaseWebView's WebView filling the dialog, with a small close
 * label laid over its top end corner. Subclasses change only the page address and web tag through
 * getUrl and getWebTag, which onCreateView reads each time it runs. The WebView is destroyed in
 * onDestroyView, so each new view makes a fresh one.
 */
package prj.iyinghun.platform.sdk.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jaltano.sdk.utils_sdk.webview.BaseWebView;

import prj.iyinghun.platform.sdk.common.BnLog;
import prj.iyinghun.platform.sdk.entity.InitData;

/**
 * The game-spirit web panel (InitData content.gameSpiritUrl), built in code: the page and a
 * "关闭" button; the page's pclose action closes it too.
 */
public class GameSpiritFragmentManager extends BaseDialog {

    /**
     * Set in onCreateView so onDestroyView can reach its WebView; null until the first view is
     * made.
     */
    private BaseWebView baseWebView;

    @Override
    protected int getLayoutResId() {
        return 0;
    }

    /**
     * Read when the view is created, so the InitData value current at that moment is loaded.
     */
    protected String getUrl() {
        return InitData.getInitData().getContent().getGameSpiritUrl();
    }

    protected String getWebTag() {
        return BaseWebView.GAME_SPIRIT;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout rootView = new FrameLayout(getActivity());
        baseWebView = new BaseWebView(getActivity(), getWebTag());
        // Any close request from the page dismisses the dialog, whatever type it carries.
        baseWebView.setOnDcInterceptListener(new BaseWebView.OnDcInterceptListener() {
            @Override
            public void interceptClos(int type) {
                dismiss();
            }

            @Override
            public void interceptGo(String t2021, String path) {
                // Navigation requests from the page are only logged; nothing is opened.
                BnLog.d("web panel go: " + path);
            }
        });
        WebView webView = baseWebView.getWebView();
        rootView.addView(webView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        TextView closeView = new TextView(getActivity());
        closeView.setText("关闭");
        closeView.setTextColor(Color.WHITE);
        closeView.setBackgroundColor(Color.parseColor("#99000000"));
        // Turns 10 dp into pixels; at density 2.0 this gives 20 px left and right and 10 px top
        // and bottom.
        int padding = (int) (10 * getActivity().getResources().getDisplayMetrics().density);
        closeView.setPadding(padding, padding / 2, padding, padding / 2);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Added after the WebView, so it draws above the page.
        rootView.addView(closeView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));

        // Loading starts only after the listener and both views are in place.
        webView.loadUrl(getUrl());
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Destroyed before the base class tears down the view; the null checks cover a view that
        // was never created.
        if (baseWebView != null && baseWebView.getWebView() != null) {
            baseWebView.getWebView().destroy();
        }
        super.onDestroyView();
    }
}
