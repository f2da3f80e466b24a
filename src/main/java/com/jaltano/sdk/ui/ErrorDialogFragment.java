/*
 * Shows an error or prompt message as HTML in a dialog. Callers set data and promptType before
 * init, which binds the views, adjusts the title or sizing for the prompt type, loads data into a
 * BnWebView, and wires the confirm button and a Back key listener. Page links open a fullscreen
 * web dialog through interceptHttp or load in a hidden web view through interceptGo, and a close
 * request from the page calls onClose. Dismissal destroys the web view and notifies the dismiss
 * listener.
 */
package com.jaltano.sdk.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltano.sdk.BnR;
import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.ui.webview.BnFullscreenWebDialog;
import com.jaltano.sdk.ui.widget.BnWebView;
import com.jaltano.sdk.utils.DisplayUtils;
import com.jaltano.sdk.utils.StringUtils;
import com.jaltano.sdk.utils.UIManager;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 错误弹出 html 页面的
 */
public final class ErrorDialogFragment extends BaseDialogFragment implements BnWebView.OnBnInterceptListener,
        BnWebView.OnHttpInterceptListener {
    /**
     * HTML to show. setupWebView reads it once, so it must be set before init.
     */
    private String data;

    private InitDismissListener dismissListener;

    /**
     * "rnPrompt" hides the footer and fixes the content height, and "prompt" only sets the title;
     * any other value, null included, leaves the layout as it is.
     */
    private String promptType;

    private TextView titleView;
    private Button confirmButton;
    private BnWebView webView;
    private FrameLayout webContainer;

    private RelativeLayout container;

    private RelativeLayout footer;

    public static ErrorDialogFragment newInstance() {
        Bundle bundle = new Bundle();
        ErrorDialogFragment fragment = new ErrorDialogFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public final void setData(String data) {
        this.data = data;
    }

    public final void setPromptType(String promptType) {
        this.promptType = promptType;
    }

    @Override
    protected final int getLayoutId() {
        // UI type "4" picks the alternate login-error layout; other values use the default one.
        if ("4".equals(UIManager.getSdkUiType())) {
            return UIManager.getLayout(getActivity(), BnR.layout.LoginerrorLszpbLayoutId);
        }
        return UIManager.getLayout(getActivity(), BnR.layout.LoginerrorLayoutId);
    }

    @Override
    protected final void init() {
        super.init();
        bindViews();
        // Runs after bindViews, whose views it changes, and before the content loads.
        applyPromptType();
        setupWebView();
    }

    private void bindViews() {
        container = (RelativeLayout) contentView.findViewById(UIManager.getID(getActivity(), BnR.id.ContentId));
        footer = (RelativeLayout) contentView.findViewById(UIManager.getID(getActivity(), BnR.id.TitleAltId));
        titleView = (TextView) contentView.findViewById(UIManager.getID(getActivity(), BnR.id.DialogTitleId));
        confirmButton = (Button) contentView.findViewById(UIManager.getID(getActivity(), BnR.id.ConfirmBtnId));
        webContainer = (FrameLayout) contentView.findViewById(UIManager.getID(getActivity(), BnR.id.WebContainerId));
    }

    private void applyPromptType() {
        if ("rnPrompt".equals(promptType)) {
            footer.setVisibility(View.GONE);
            // The content height is set to 300dp and the web container gets 10dp top and bottom
            // padding, each converted to pixels by dp2px.
            container.getLayoutParams().height = DisplayUtils.dp2px(getActivity(), 300.0F);
            webContainer.setPadding(0, DisplayUtils.dp2px(getActivity(), 10.0F), 0, DisplayUtils.dp2px(getActivity(), 10.0F));
        } else if ("prompt".equals(promptType)) {
            titleView.setText("提示");
        }
    }

    private void setupWebView() {
        webView = new BnWebView(getActivity(), "login_error");
        webView.setFragment(this);
        webView.setOnBnInterceptListener(this);
        webView.setOnHttpInterceptListener(this);
        webContainer.addView(webView.getWebView());
        // With empty data the dialog still shows, with a blank web view, and the case is only
        // logged.
        if (!StringUtils.isEmpty(data)) {
            webView.loadData(data);
        } else {
            BnLog.d("BnErrorDialogFragment", "is not data, can not show webview content");
        }
        confirmButton.setOnClickListener(new ErrorConfirmClickListener(this));
        // Back is swallowed by ErrorBackKeyListener, so Back never dismisses this dialog.
        getDialog().setOnKeyListener(new ErrorBackKeyListener(this));
    }

    /**
     * 销毁
     */
    @Override
    public final void onDismiss(DialogInterface dialog) {
        // After the base dismissal the WebView is destroyed, and then the dismiss listener is
        // told.
        super.onDismiss(dialog);
        if (webView != null && webView.getWebView() != null) {
            webView.getWebView().destroy();
        }
        if (dismissListener != null) {
            dismissListener.dismiss();
        }
    }

    public final void setDismissListener(InitDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    /**
     * The listener under this dialog's own name; it is an InitDismissListener.
     */
    public interface DismissListener extends InitDismissListener {
    }

    /**
     * 直接打开
     */
    @Override
    public final void interceptHttp(String data) {
        // The dialog is built outside the try, so only a failing show is logged; a null
        // getActivity() also lands in the catch.
        BnFullscreenWebDialog dialog = BnFullscreenWebDialog.newInstance();
        dialog.setData(data);
        try {
            dialog.show(getActivity().getFragmentManager(), "fullscreen_web_dialog");
        } catch (Throwable throwable) {
            BnLog.catchLog("BnErrorDialogFragment", "show fullscreen webview error", throwable);
        }
    }

    /**
     * Page actions that this dialog does not handle are empty no-ops.
     */
    @Override
    public final void interceptFromWM(String[] param) {

    }

    @Override
    public final void interceptLogout() {

    }

    @Override
    public final void interceptClos(int type) {
        // Unlike the board dialog, a close request from the page never ends the game, and the type
        // is not read.
        onClose();
    }

    @Override
    public final void interceptGo(String url, String href) {
        // Same flow as the board dialog: a separate hidden web view, shadowing the field, loads
        // the UTF-8 URL-decoded url, with the decoded href as the Referer header when href is
        // non-empty.
        final BnWebView webView = newHiddenWebView();
        webView.setOnBnInterceptListener(this);
        webView.setScrollShow(false);
        webView.setOnHttpInterceptListener(this);
        if (!StringUtils.isEmpty(href)) {
            // An empty url returns without loading, and decode or load errors are caught and
            // logged.
            if (StringUtils.isEmpty(url)) {// 如果url为空
                return;
            }
            try {
                Map<String, String> map = new HashMap<String, String>();
                map.put("Referer", URLDecoder.decode(href, "UTF-8"));
                webView.getWebView().loadUrl(URLDecoder.decode(url, "UTF-8"), map);
            } catch (Throwable e) {
                BnLog.catchLog(e);
            }
        } else {
            if (StringUtils.isEmpty(url)) {// 如果url为空
                return;
            }
            try {
                webView.getWebView().loadUrl(URLDecoder.decode(url, "UTF-8"));
            } catch (Throwable e) {
                BnLog.catchLog(e);
            }
        }
    }


    @Override
    public final void interceptBindTel(int type, String content) {

    }

    @Override
    public final void interceptChgpwd(String content) {

    }

    @Override
    public final void interceptRealName() {

    }

    @Override
    public final void interceptOpenView(String openType, String openViewType,
                                        String data) {

    }

}
