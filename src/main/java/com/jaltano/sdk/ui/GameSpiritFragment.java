/*
 * Shows the customer service page in a dialog. onViewCreated wraps a BnWebView of type GAME_SPIRIT
 * in a BnBarWebView that fills the layout's content frame. It loads the url taken once from the
 * init data and wires the bar's close and reload. The fragment is also the web view's intercept
 * listener, where only the close request acts, and the WebView is destroyed when the dialog is
 * dismissed.
 */
package com.jaltano.sdk.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.jaltano.sdk.BnR;
import com.jaltano.sdk.entity.BnSdkData;
import com.jaltano.sdk.ui.widget.BnBarWebView;
import com.jaltano.sdk.ui.widget.BnWebView;
import com.jaltano.sdk.utils.UIManager;

/**
 * The in-game customer service ("game spirit") panel: the init reply's kefu_url in a web page with
 * a title bar. The page's pclose and the bar's close shut it.
 */
public class GameSpiritFragment extends BaseCallbackDialogFragment implements BnWebView.OnBnInterceptListener {

    private BnWebView bnWebView;

    @Override
    protected int getLayoutRes() {
        return UIManager.getLayout(getActivity(), BnR.FragmentLayouts.dialogFragmentWebfullscreen);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FrameLayout flContent = (FrameLayout) view.findViewById(UIManager.getID(getActivity(), BnR.LayoutIds.flContent));
        BnBarWebView bnBarWebView = new BnBarWebView(getActivity());
        bnBarWebView.getContentView().setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        flContent.addView(bnBarWebView.getContentView());
        bnWebView = new BnWebView(getActivity(), BnWebView.GAME_SPIRIT);
        bnWebView.setFragment(this);
        // This fragment receives the page's intercept calls (see interceptClos).
        bnWebView.setOnBnInterceptListener(this);
        bnBarWebView.setAdapter(bnWebView);
        // No init data gives a null url; the value is read once, so reload keeps using it even if
        // the init data changes later.
        final String url = BnSdkData.getInstance().getInitData() != null ? BnSdkData.getInstance().getInitData().kefu_url : null;
        bnBarWebView.setOnAcitonListener(new BnBarWebView.OnAcitonListener() {
            @Override
            public void close() {
                dismiss();
            }

            @Override
            public void reload() {
                // With no url, reload does nothing and the empty error stays shown.
                if (!TextUtils.isEmpty(url)) {
                    bnWebView.getWebView().loadUrl(url);
                }
            }
        });
        if (!TextUtils.isEmpty(url)) {
            bnWebView.getWebView().loadUrl(url);
        } else {
            bnBarWebView.showEmptyError();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Destroyed after super.onDismiss; the checks cover a dismiss that comes before
        // onViewCreated has set the view.
        if (bnWebView != null && bnWebView.getWebView() != null) {
            bnWebView.getWebView().destroy();
        }
    }

    @Override
    public void interceptClos(int type) {
        dismiss();
    }

    /**
     * The page's other requests (navigation, opening views, password, real name, phone binding,
     * logout, parameters) are ignored in this panel.
     */
    @Override
    public void interceptGo(String webType, String url) {
    }

    @Override
    public void interceptOpenView(String webType, String url, String data) {
    }

    @Override
    public void interceptChgpwd(String status) {
    }

    @Override
    public void interceptRealName() {
    }

    @Override
    public void interceptBindTel(int type, String tel) {
    }

    @Override
    public void interceptLogout() {
    }

    @Override
    public void interceptFromWM(String[] params) {
    }
}
