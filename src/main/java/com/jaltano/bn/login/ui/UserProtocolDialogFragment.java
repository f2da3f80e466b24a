/*
 * Full-screen dialog that shows a protocol page in a web view and reports the user's choice. init
 * wraps the layout's WebView in a BnWebView, which reports link intercepts and load progress back
 * to this dialog. It builds the page URL from SDK identifiers and the optional protocol type, sets
 * the title from that type, loads the page, and binds the decline and agree buttons. Those buttons
 * dismiss the dialog and report 0 or 1 through the callback, so setCallback and setProtocolType
 * must be called before the user acts and before init respectively. The load callbacks only update
 * pageState.
 */
package com.jaltano.bn.login.ui;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jaltano.sdk.BnR;
import com.jaltano.sdk.entity.BnConstant;
import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.ui.BaseDialogFragment;
import com.jaltano.sdk.ui.webview.BnFullscreenWebDialog;
import com.jaltano.sdk.ui.widget.BnWebView;
import com.jaltano.sdk.utils.DeviceInfoManager;
import com.jaltano.sdk.utils.SdkManager;
import com.jaltano.sdk.utils.UIManager;

import prj.iyinghun.platform.sdk.iapi.ICallback;

/**
 * 用户协议页面Fragment
 */
public final class UserProtocolDialogFragment extends BaseDialogFragment implements BnWebView.OnHttpInterceptListener,
    BnWebView.OnProgressListener {
    private WebView webView;
    private TextView titleText;
    private Button declineButton;
    private Button agreeButton;
    /**
     * 0 = 空白，1 = loading，2=error
     */
    private int pageState = 0;
    /**
     * Empty by default, which adds no type parameter and selects the privacy-policy title. It must
     * not be null, because init calls equals on it.
     */
    private String protocolType = "";
    private String url;
    /**
     * BnWebView wrapper around webView, created in init with the tag "protocol"; later settings
     * and the page load go through it.
     */
    private BnWebView protocolType2;

    /**
     * Null until setCallback is called; both button listeners dereference it after dismissing.
     */
    private ICallback callback;
    private TextView descText;
    private View footerView;
    private ImageView closeImage;
    private TextView headerText;
    private ProgressBar progressBar;

    public void setProtocolType(String protocolType) {
        this.protocolType = protocolType;
    }
    public ICallback getCallback() {
        return callback;
    }

    public void setCallback(ICallback callback) {
        this.callback = callback;
    }

    @Override
    protected int getStyleId() {
        // The full-screen dialog style, resolved by name through UIManager.
        return UIManager.getStyle(getActivity(), BnR.DialogLayouts.fullscreenDialog);
    }

    @Override
    protected int getLayoutId() {
        return UIManager.getLayout(getActivity(), "bn_dialog_fragment_protocol_2");
    }

    /**
     * 创建实例
     * @return 实例
     */
    public static UserProtocolDialogFragment newInstance() {
        UserProtocolDialogFragment f = new UserProtocolDialogFragment();
        Bundle args = new Bundle();
        f.setArguments(args);
        return f;
    }
    
    @Override
    protected void init() {
        super.init();
        webView = (WebView) contentView.findViewById(UIManager.getID(getActivity(), "bn_webview"));
        titleText = (TextView) contentView.findViewById(UIManager.getID(getActivity(), BnR.LayoutIds.tvTitle));
        // The decline button is found under the rlFast ID and the agree button under btnNext; both
        // casts require Button views.
        declineButton = (Button) contentView.findViewById(UIManager.getID(getActivity(), BnR.LayoutIds.rlFast));
        agreeButton = (Button) contentView.findViewById(UIManager.getID(getActivity(), BnR.LayoutIds.btnNext));
        protocolType2 = new BnWebView(getActivity(), webView, "protocol");
        protocolType2.setFragment(this);
        protocolType2.setOnHttpInterceptListener(this);
        protocolType2.setOnProgressListener(this);

        url = BnConstant.USER_PROTOCOL_URL + "?"
                + "game_id=" + SdkManager.getInstance().getSdkInfo().gameId + "&app_id=" + SdkManager.getInstance().getSdkInfo().appId
                + "&game_version=" + SdkManager.getInstance().getGameVersion() + "&os=" + DeviceInfoManager.getInstance().getOS() + "&sdk_version=3.5.4.2";
        if (!TextUtils.isEmpty(protocolType)) {
            url += "&type=" + protocolType;
        }

        protocolType2.getWebView().getSettings().setTextSize(WebSettings.TextSize.SMALLER);
        protocolType2.getWebView().setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setBackgroundColor(Color.parseColor("#66FFFFFF"));
        // "agreement" selects the service-agreement title and "child" the children's privacy
        // title; any other value, including the empty default, selects the personal-information
        // and privacy title.
        if (protocolType.equals("agreement")) {
            titleText.setText("用户服务协议");
        } else if (protocolType.equals("child")) {
            titleText.setText("儿童隐私政策");
        } else {
            titleText.setText("用户个人信息及隐私保护政策");
        }
        // Loading starts before the buttons are bound; its outcome arrives only through the
        // progress callbacks.
        protocolType2.getWebView().loadUrl(url);
        declineButton.setOnClickListener(new DeclineClickListener(this));
        agreeButton.setOnClickListener(new AgreeClickListener(this));
    }

    
    /**
     * Repeats init's web view, URL and title setup without binding the buttons.
     */
    private void loadProtocolPage() {
        webView = (WebView) contentView.findViewById(UIManager.getID(getActivity(), "bn_webview"));
        titleText = (TextView) contentView.findViewById(UIManager.getID(getActivity(), BnR.LayoutIds.tvTitle));
        declineButton = (Button) contentView.findViewById(UIManager.getID(getActivity(), BnR.LayoutIds.rlFast));
        agreeButton = (Button) contentView.findViewById(UIManager.getID(getActivity(), BnR.LayoutIds.btnNext));
        protocolType2 = new BnWebView(getActivity(), webView, "protocol");
        protocolType2.setFragment(this);
        protocolType2.setOnHttpInterceptListener(this);
        protocolType2.setOnProgressListener(this);

        url = BnConstant.USER_PROTOCOL_URL + "?"
                + "game_id=" + SdkManager.getInstance().getSdkInfo().gameId + "&app_id=" + SdkManager.getInstance().getSdkInfo().appId
                + "&game_version=" + SdkManager.getInstance().getGameVersion() + "&os=" + DeviceInfoManager.getInstance().getOS() + "&sdk_version=3.5.4.2";
        if (!TextUtils.isEmpty(protocolType)) {
            url += "&type=" + protocolType;
        }

        protocolType2.getWebView().getSettings().setTextSize(WebSettings.TextSize.SMALLER);
        protocolType2.getWebView().setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setBackgroundColor(Color.parseColor("#66FFFFFF"));
        if (protocolType.equals("agreement")) {
            titleText.setText("用户服务协议");
        } else if (protocolType.equals("child")) {
            titleText.setText("儿童隐私政策");
        } else {
            titleText.setText("用户个人信息及隐私保护政策");
        }
        protocolType2.getWebView().loadUrl(url);
    }
    private void bindListeners() {
        declineButton.setOnClickListener(new DeclineClickListener(this));
        agreeButton.setOnClickListener(new AgreeClickListener(this));
    }


    
    @Override
    public void interceptHttp(String url2) {

        // Each intercepted URL opens in a new full-screen web dialog on the activity's fragment
        // manager; a failure to show it is logged rather than thrown.
        BnFullscreenWebDialog dialog = BnFullscreenWebDialog.newInstance();
        dialog.setData(url2);

        try {
            dialog.show(getActivity().getFragmentManager(), "fullscreen_web_dialog");
        } catch (Throwable e) {

            BnLog.catchLog("UserProtocolDialogFragment", "show fullscreen webview error", e);
        }

    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // Starting a page moves the state to loading, which also clears an earlier error.
        pageState = 1;
    }

    @Override
    public void onPageFinished(WebView views, String url) {
        // Finish callbacks move only loading or blank to blank. An error stays in place until the
        // next page start.
        if (pageState != 2) {
            pageState = 0;
        }
    }

    @Override
    public void onPageRealFinish(WebView view) {
        if (pageState != 2) {
            pageState = 0;
        }
    }

    @Override
    public void onPageError(WebView view) {
        BnLog.d("UserProtocolDialogFragment", "url load fail, url: " + view.getUrl());
        // Both load failure and timeout set the error state, which the finish callbacks do not
        // overwrite.
        pageState = 2;
    }

    @Override
    public void onPageTimeOut() {
        BnLog.d("UserProtocolDialogFragment", "url load timeout, url: " + protocolType2.getWebView().getUrl());
        pageState = 2;
    }
}
