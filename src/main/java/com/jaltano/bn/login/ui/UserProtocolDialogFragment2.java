/*
 * Shows the user protocol web page in a dialog. init builds a vertical column holding a close
 * icon, a status view and a BnWebView, then loads a URL built from SDK and device data.
 * updateLayoutSize sizes the dialog to 90% of the screen width and 80% of its height. The web view
 * callbacks drive a small page state: a page start marks loading, an error or timeout marks
 * failure and shows the error panel with a retry link, and a finish hides the status panel unless
 * a failure was recorded. Links the web view intercepts open in a separate fullscreen web dialog,
 * and a non-empty protocol type set through setProtocolType is added to the URL.
 */
package com.jaltano.bn.login.ui;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jaltano.sdk.BnR;
import com.jaltano.sdk.entity.BnConstant;
import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.ui.BaseDialogFragment;
import com.jaltano.sdk.ui.webview.BnFullscreenWebDialog;
import com.jaltano.sdk.ui.widget.BnWebView;
import com.jaltano.sdk.utils.DeviceInfoManager;
import com.jaltano.sdk.utils.DisplayUtils;
import com.jaltano.sdk.utils.SdkManager;
import com.jaltano.sdk.utils.UIManager;

/**
 * 用户协议网页对话框。
 */
public final class UserProtocolDialogFragment2 extends BaseDialogFragment implements BnWebView.OnHttpInterceptListener, BnWebView.OnProgressListener {

    /**
     * Log tag used for the load-failure messages and for errors caught while opening the
     * fullscreen dialog.
     */
    private static final String TAG = "UserProtocolDialogFragment";

    /**
     * Created in init. The retry handler and updateLayoutSize check it for null, but the show and
     * hide helpers use it directly.
     */
    BnWebView webView;
    private FrameLayout dialogContainer;

    // 页面内容状态。
    private static final int PAGE_STATE_DEFAULT = 0;
    private static final int PAGE_STATE_LOADING = 1;
    private static final int PAGE_STATE_LOAD_ERROR = 2;

    /**
     * A recorded PAGE_STATE_LOAD_ERROR blocks the finish callbacks from hiding the error panel. It
     * is cleared only when onPageStarted sets the loading state.
     */
    private int pageState = PAGE_STATE_DEFAULT;

    private String url;

    private View statusView;

    private TextView statusText;

    private TextView retryText;

    private ImageView errorIcon;

    private ProgressBar progressBar;

    /**
     * The empty default means no type parameter is added to the URL.
     */
    private String protocolType = "";

    private static final String KEY_PROTOCOL_TYPE = "protocol_type";

    /**
     * Only affects the loaded URL if it is called before init. It also writes the value into the
     * arguments bundle, which newInstance always creates, so init reads it back after the fragment
     * is recreated.
     */
    public void setProtocolType(String type) {
        protocolType = type;
        if (getArguments() != null) {
            getArguments().putString(KEY_PROTOCOL_TYPE, type);
        }
    }


    /**
     * The bundle starts empty. setProtocolType also stores the protocol type in it so that a
     * recreated fragment keeps it.
     */
    public static UserProtocolDialogFragment2 newInstance() {
        Bundle bundle = new Bundle();
        UserProtocolDialogFragment2 fragment = new UserProtocolDialogFragment2();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return UIManager.getLayout(getActivity(), BnR.FragmentLayouts.dialogFragmentLogini);
    }


    @Override
    protected void init() {
        super.init();
        if (getArguments() != null) {
            // The stored argument wins; the field's current value is used only when the key is
            // absent.
            protocolType = getArguments().getString(KEY_PROTOCOL_TYPE, protocolType);
        }

        dialogContainer = (FrameLayout) contentView.findViewById(UIManager.getID(getActivity(), BnR.LayoutIds.flContent));
        FrameLayout.LayoutParams rootParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        LinearLayout mContentView = new LinearLayout(getActivity());
        mContentView.setOrientation(LinearLayout.VERTICAL);
        mContentView.setLayoutParams(rootParams);

        // The close icon is 35 dp square. updateLayoutSize subtracts the same 35 dp from the web
        // view height so the column fits the dialog.
        LinearLayout.LayoutParams closeParams = new LinearLayout.LayoutParams(
                DisplayUtils.dp2px(getActivity(), 35),
                DisplayUtils.dp2px(getActivity(), 35));

        ImageView closeImage = new ImageView(getActivity());
        closeImage.setImageDrawable(getResources().getDrawable(UIManager.getDrawable(getActivity(),BnR.DrawableNames.close)));
        int padding = DisplayUtils.dp2px(getActivity(), 6);
        closeImage.setPadding(padding, padding, padding, padding);
        closeParams.gravity = Gravity.RIGHT;
        closeImage.setLayoutParams(closeParams);

        // This fragment is registered for both intercepted links and progress events, which are
        // handled by the interface methods at the end of the class.
        webView = new BnWebView(getActivity(), "protocol");
        webView.setFragment(this);
        webView.setOnHttpInterceptListener(this);
        webView.setOnProgressListener(this);

        View webViewView = webView.getWebView();
        webViewView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // status view
        statusView = LayoutInflater.from(getActivity()).inflate(UIManager.getLayout(getActivity(), BnR.FragmentLayouts.webEmptyview), null);
        // These status widgets are switched between the loading and error looks by showLoading and
        // showError.
        statusText = (TextView) statusView.findViewById(UIManager.getID(getActivity(), BnR.LayoutIds.tvEmptyHide));
        retryText = (TextView) statusView.findViewById(UIManager.getID(getActivity(), BnR.LayoutIds.tvEmptyReload));
        errorIcon = (ImageView) statusView.findViewById(UIManager.getID(getActivity(), BnR.LayoutIds.ivEmptyPic));
        progressBar = (ProgressBar) statusView.findViewById(UIManager.getID(getActivity(), BnR.LayoutIds.pbEmptyLoad));
        statusView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // The children are added top to bottom: close icon, status panel, then web page.
        mContentView.addView(closeImage);
        mContentView.addView(statusView);
        mContentView.addView(webViewView);
        dialogContainer.addView(mContentView);

        // 加载URL
        url = BnConstant.USER_PROTOCOL_URL + "?game_id=" + SdkManager.getInstance().getSdkInfo().gameId
                + "&app_id=" + SdkManager.getInstance().getSdkInfo().appId
                + "&game_version=" + SdkManager.getInstance().getGameVersion()
                + "&os=" + DeviceInfoManager.getInstance().getOS()
                + "&sdk_version=3.5.4.2";

        // A protocol type of "1" makes the query end with "&type=1". An empty or null type adds
        // nothing.
        if(!TextUtils.isEmpty(protocolType)){
            url+="&type="+protocolType;
        }

        webView.getWebView().loadUrl(url);

        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClose();
            }
        });

        // Reload triggers onPageStarted, which clears any recorded error so a later finish can
        // hide the panel again. showLoading swaps the error look for a spinner right away.
        retryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView != null && webView.getWebView() != null) {
                    webView.getWebView().reload();
                    showLoading();
                }
            }
        });

        // The status panel and the page are both visible at first. The status panel stays until a
        // finish callback hides it.
        showContent();
        updateLayoutSize();
    }

    /**
     * Repeats init's view building and URL loading. It does not read the protocol type from the
     * arguments, so it uses the field's current value.
     */
    private void initLayout() {
        dialogContainer = (FrameLayout) contentView.findViewById(UIManager.getID(getActivity(), BnR.LayoutIds.flContent));
        FrameLayout.LayoutParams rootParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        LinearLayout mContentView = new LinearLayout(getActivity());
        mContentView.setOrientation(LinearLayout.VERTICAL);
        mContentView.setLayoutParams(rootParams);

        LinearLayout.LayoutParams closeParams = new LinearLayout.LayoutParams(
                DisplayUtils.dp2px(getActivity(), 35),
                DisplayUtils.dp2px(getActivity(), 35));

        ImageView closeImage = new ImageView(getActivity());
        closeImage.setImageDrawable(getResources().getDrawable(UIManager.getDrawable(getActivity(),BnR.DrawableNames.close)));
        int padding = DisplayUtils.dp2px(getActivity(), 6);
        closeImage.setPadding(padding, padding, padding, padding);
        closeParams.gravity = Gravity.RIGHT;
        closeImage.setLayoutParams(closeParams);

        webView = new BnWebView(getActivity(), "protocol");
        webView.setFragment(this);
        webView.setOnHttpInterceptListener(this);
        webView.setOnProgressListener(this);

        View webViewView = webView.getWebView();
        webViewView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // status view
        statusView = LayoutInflater.from(getActivity()).inflate(UIManager.getLayout(getActivity(), BnR.FragmentLayouts.webEmptyview), null);
        statusText = (TextView) statusView.findViewById(UIManager.getID(getActivity(), BnR.LayoutIds.tvEmptyHide));
        retryText = (TextView) statusView.findViewById(UIManager.getID(getActivity(), BnR.LayoutIds.tvEmptyReload));
        errorIcon = (ImageView) statusView.findViewById(UIManager.getID(getActivity(), BnR.LayoutIds.ivEmptyPic));
        progressBar = (ProgressBar) statusView.findViewById(UIManager.getID(getActivity(), BnR.LayoutIds.pbEmptyLoad));
        statusView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        mContentView.addView(closeImage);
        mContentView.addView(statusView);
        mContentView.addView(webViewView);
        dialogContainer.addView(mContentView);

        // 加载URL
        url = BnConstant.USER_PROTOCOL_URL + "?game_id=" + SdkManager.getInstance().getSdkInfo().gameId
                + "&app_id=" + SdkManager.getInstance().getSdkInfo().appId
                + "&game_version=" + SdkManager.getInstance().getGameVersion()
                + "&os=" + DeviceInfoManager.getInstance().getOS()
                + "&sdk_version=3.5.4.2";

        if(!TextUtils.isEmpty(protocolType)){
            url+="&type="+protocolType;
        }

        webView.getWebView().loadUrl(url);

        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClose();
            }
        });

        retryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView != null && webView.getWebView() != null) {
                    webView.getWebView().reload();
                    showLoading();
                }
            }
        });

        showContent();
        updateLayoutSize();
    }

    /**
     * Differs from hideStatus only in that the status panel stays visible.
     */
    private void showContent() {
        statusView.setVisibility(View.VISIBLE);
        webView.getWebView().setVisibility(View.VISIBLE);
    }

    private void hideStatus() {
        statusView.setVisibility(View.GONE);
        webView.getWebView().setVisibility(View.VISIBLE);
    }

    /**
     * Keeps the web view visible behind the spinner, unlike showError, which hides it.
     */
    public void showLoading() {
        statusView.setVisibility(View.VISIBLE);
        webView.getWebView().setVisibility(View.VISIBLE);
        statusText.setText("网页正在加载中，请稍等。");
        retryText.setVisibility(View.GONE);
        errorIcon.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * The web view is hidden so that only the error message, icon and retry link show.
     */
    private void showError() {
        statusView.setVisibility(View.VISIBLE);
        webView.getWebView().setVisibility(View.GONE);
        statusText.setText("网页加载失败，请重试。");
        retryText.setVisibility(View.VISIBLE);
        errorIcon.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Sizes the dialog from the current window metrics and returns early while the fragment has no
     * activity. On a 1080 by 1920 screen the container becomes 972 by 1536. If dp2px(35) gives 105
     * px, the web view gets 1536 minus 105, which is 1431 px.
     */
    private void updateLayoutSize() {
        if (getActivity() == null) {
            return;
        }

        WindowManager windowManager = getActivity().getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(outMetrics);

        int widthPixels;
        int heightPixels;
        int width = outMetrics.widthPixels;
        int height = outMetrics.heightPixels;
        widthPixels = width;
        heightPixels = height;

        if (dialogContainer != null) {
            FrameLayout.LayoutParams contentLayoutParams = new FrameLayout.LayoutParams(
                    (int) (widthPixels * 0.9),
                    (int) (heightPixels * 0.8));
            dialogContainer.setLayoutParams(contentLayoutParams);
        }

        if (webView != null && webView.getWebView() != null) {
            // The height is fixed here rather than MATCH_PARENT so the web view takes the space
            // left under the close icon.
            int h = (int) (heightPixels * 0.8) - DisplayUtils.dp2px(getActivity(), 35);
            webView.getWebView().setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, h));
        }
    }

    /*
     * 设备旋转的时候重新来调整下尺寸
     */
    @Override
    public void onStart() {
        super.onStart();
        // Runs again each time the dialog starts, using the screen size at that moment.
        updateLayoutSize();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A configuration change such as rotation swaps the screen width and height, so the 90% by
        // 80% size is recomputed.
        updateLayoutSize();
    }

    /**
     * Opens the intercepted link in a separate fullscreen web dialog and leaves this dialog open.
     */
    @Override
    public void interceptHttp(String url) {
        BnFullscreenWebDialog fullscreenWebDialog = BnFullscreenWebDialog.newInstance();
        fullscreenWebDialog.setData(url);
        // Any Throwable from showing the dialog is logged rather than thrown. This also covers a
        // null activity, because getActivity() is called inside the try.
        try {
            fullscreenWebDialog.show(getActivity().getFragmentManager(), "fullscreen_web_dialog");
        } catch (Throwable t) {
            BnLog.catchLog(TAG, "show fullscreen webview error", t);
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // Each new load, including a retry, clears a previous failure by moving the state to
        // loading.
        pageState = PAGE_STATE_LOADING;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // After a failure the error panel stays on screen, even though a finish callback may still
        // arrive for the same load.
        if (pageState != PAGE_STATE_LOAD_ERROR) {
            pageState = PAGE_STATE_DEFAULT;
            // update size
            updateLayoutSize();
            // load finish, hide the status view
            hideStatus();
        }
    }

    @Override
    public void onPageRealFinish(WebView view) {
        // Same handling as onPageFinished, so whichever finish callback arrives hides the status
        // panel, and calling both is harmless.
        if (pageState != PAGE_STATE_LOAD_ERROR) {
            pageState = PAGE_STATE_DEFAULT;
            // update size
            updateLayoutSize();
            // load finish, hide the status view
            hideStatus();
        }
    }

    @Override
    public void onPageError(WebView view) {
        BnLog.d(TAG, "url load fail, url: " + view.getUrl());
        // The failure is recorded before the error panel is shown, so later finish callbacks leave
        // the panel in place.
        pageState = PAGE_STATE_LOAD_ERROR;
        showError();
    }

    @Override
    public void onPageTimeOut() {
        // A timeout is handled the same way as a load error. It reads the URL through the webView
        // field rather than a callback argument.
        BnLog.d(TAG, "url load timeout, url: " + webView.getWebView().getUrl());
        pageState = PAGE_STATE_LOAD_ERROR;
        showError();
    }

}
