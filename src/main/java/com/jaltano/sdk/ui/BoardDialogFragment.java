/*
 * Shows a board notice as HTML in a dialog. init binds the close views, loads the Board's msg into
 * a BnWebView, and wires the close image, the close button and the Back key back to this fragment.
 * Board type "1" is treated as forced: its close controls are hidden, Back is swallowed, and a
 * close request from the page ends the game before the dialog closes. Page links go to
 * interceptHttp or interceptGo. Dismissal destroys the web view and notifies the dismiss listener.
 */
package com.jaltano.sdk.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.jaltano.sdk.BnR;
import com.jaltano.sdk.entity.InitEntity;
import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.ui.webview.BnFullscreenWebDialog;
import com.jaltano.sdk.ui.widget.BnWebView;
import com.jaltano.sdk.utils.FinishApplicationManager;
import com.jaltano.sdk.utils.StringUtils;
import com.jaltano.sdk.utils.UIManager;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 公告页，公告的展示
 */
public final class BoardDialogFragment extends BaseDialogFragment implements BnWebView.OnBnInterceptListener,
        BnWebView.OnHttpInterceptListener {
    /**
     * Package-visible so BoardBackKeyListener can read it. Set it through setBoard before init:
     * setupWebView reads it once, while Back and interceptClos read it at each event.
     */
    InitEntity.Board Board;

    private InitDismissListener dismissListener;

    private Button closeButton;
    private ImageView closeImage;
    private BnWebView webView;
    private FrameLayout webContainer;

    public static BoardDialogFragment newInstance() {
        Bundle bundle = new Bundle();
        BoardDialogFragment fragment = new BoardDialogFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected final int getLayoutId() {
        // UI type "4" selects the alternate board layout; any other value, null included, uses the
        // default one.
        if ("4".equals(UIManager.getSdkUiType())) {
            return UIManager.getLayout(getActivity(), BnR.layout.BoardLszpbLayoutId);
        }
        return UIManager.getLayout(getActivity(), BnR.layout.BoardLayoutId);
    }

    /**
     * @description 公告页，公告的展示
     */
    @Override
    protected final void init() {
        super.init();
        // Views are bound first because setupWebView uses webContainer and the close views.
        bindViews();
        setupWebView();
    }

    public final void setBoard(InitEntity.Board board) {
        this.Board = board;
    }

    private void bindViews() {
        closeImage = (ImageView) contentView.findViewById(UIManager.getID(getActivity(), BnR.id.CloseId));
        closeButton = (Button) contentView.findViewById(UIManager.getID(getActivity(), BnR.id.BtnCloseId));
        webContainer = (FrameLayout) contentView.findViewById(UIManager.getID(getActivity(), BnR.id.WebContainerId));
    }

    private void setupWebView() {
        webView = new BnWebView(getActivity(), "board");
        webView.setFragment(this);
        webView.setOnBnInterceptListener(this);
        webView.setScrollShow(false);
        webView.setOnHttpInterceptListener(this);
        webContainer.addView(webView.getWebView());
        // An empty msg skips loading and leaves the web view blank.
        if (Board != null && !StringUtils.isEmpty(Board.msg)) {
            webView.loadData(Board.msg);
        }
        // With no Board, the layout's own visibility stands. Board type "1" hides both close
        // controls. Any other type shows the button when the layout has one, and shows the image
        // otherwise.
        if (Board != null) {
            if ("1".equals(Board.board_type)) {
                closeImage.setVisibility(View.GONE);
                if (closeButton != null) {
                    closeImage.setVisibility(View.GONE);
                    closeButton.setVisibility(View.GONE);
                }
            } else {
                closeImage.setVisibility(View.VISIBLE);
                if (closeButton != null) {
                    closeImage.setVisibility(View.GONE);
                    closeButton.setVisibility(View.VISIBLE);
                }
            }
        }
        closeImage.setOnClickListener(new BoardCloseClickListener(this));
        if (closeButton != null) {
            closeButton.setOnClickListener(new BoardButtonClickListener(this));
        }
        getDialog().setOnKeyListener(new BoardBackKeyListener(this));
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        // After the base dismissal the WebView is destroyed to free it, and then the dismiss
        // listener is told.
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


    @Override
    public final void interceptHttp(String data) {
        try {
            // Links passed as HTTP data open in a fullscreen web dialog. Any failure there, such
            // as a null getActivity(), is logged rather than thrown.
            BnFullscreenWebDialog dialog = BnFullscreenWebDialog.newInstance();
            dialog.setData(data);
            dialog.show(getActivity().getFragmentManager(), "fullscreen_web_dialog");
        } catch (Throwable throwable) {
            BnLog.catchLog("BoardDialogFragment", "into bnFullscreenWebDialog error", throwable);
        }
    }

    @Override
    public final void interceptFromWM(String[] param) {

    }

    @Override
    public final void interceptLogout() {

    }

    @Override
    public final void interceptClos(int type) {
        // For a type "1" board, a close request from the page also ends the game through
        // FinishApplicationManager before the dialog closes; other types just close.
        if (Board != null && "1".equals(Board.board_type)) {
            FinishApplicationManager.getInstance().over(1);
            FinishApplicationManager.getInstance().killGame(getActivity());
        }
        onClose();
    }

    @Override
    public final void interceptGo(String url, String href) {
        // The page target loads in a separate hidden web view. This local shadows the displayed
        // webView field, which is left untouched.
        final BnWebView webView = newHiddenWebView();
        webView.setOnBnInterceptListener(this);
        webView.setScrollShow(false);
        webView.setOnHttpInterceptListener(this);
        // Both strings arrive URL-encoded and are decoded as UTF-8, e.g. "a%2Fb" becomes "a/b". A
        // non-empty href becomes the Referer header. An empty url loads nothing, and decode or
        // load errors are logged.
        if (!StringUtils.isEmpty(href)) {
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
