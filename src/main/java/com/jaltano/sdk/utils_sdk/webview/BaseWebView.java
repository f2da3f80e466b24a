/*
 * Wraps one WebView, sets it up and answers the callbacks its DcWebViewClient sends back, since
 * this object registers itself as that client's intercept and progress handler. External schemes,
 * http links and parsed action arrays are routed to handlers that either start an intent, use the
 * clipboard, or pass the data to an optional listener set through the setters. The constructor's
 * tag decides how plain http links are handled. The WebView and both clients are built in the
 * constructor, so the setters and getters that use them only work if that set-up succeeded.
 */
package com.jaltano.sdk.utils_sdk.webview;

import android.app.Activity;
import android.app.Fragment;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.jaltano.sdk.utils_sdk.BnLog;
import com.jaltano.sdk.utils_sdk.ui.DisplayUtils;
import com.jaltano.sdk.utils_sdk.ui.ToastUtils;
import com.jaltano.sdk.utils_sdk.webview.iapi.DcOnProgressListener;
import com.jaltano.sdk.utils_sdk.webview.iapi.DcWebExternalIntercept;
import com.jaltano.sdk.utils_sdk.webview.iapi.DcWebHttpIntercept;
import com.jaltano.sdk.utils_sdk.webview.iapi.DcWebIntercept;

import java.net.URLDecoder;
import java.util.Arrays;
import java.util.HashMap;

public class BaseWebView implements DcOnProgressListener, DcWebExternalIntercept, DcWebHttpIntercept, DcWebIntercept {

    /**
     * Tag values for the constructor; in this class only UPDATE and BULLETIN change behaviour, in
     * httpInterceptResult.
     */
    public static final String UPDATE="update";
    // 公告栏
    public static final String BULLETIN="bulletin_board";
    // 电话号码客服
    public static final String TEL_SERVICE="tel_service";
    // 购买界面
    public static final String BUY="buy";
    public static final String EXERCOSE="exercise";
    public static final String GAME_ACTIVITY="game_activity";
    // 游戏精灵
    public static final String GAME_SPIRIT="game_spirit";
    // 协议界面
    public static final String PROTOCOL="protocol";
    // 全屏
    public static final String FULL_SCREEN="full_screen";
    // 论坛界面
    public static final String FORUM="forum";
    public static final String H5_GAME="h5_game";
    // 个人中心
    public static final String PERSONAL_CENTER="personal_center";
    // 领取礼包
    public static final String GIFT="gift";

    /**
     * Used for intents, the clipboard service and the orientation change in interceptFromApp.
     */
    private Activity activity;
    private String tag;

    private WebSettings mWebSettings;
    private WebView mWebView;
    private DcWebViewClient dcWebViewClient;
    private DcWebChromeClient dcWebChromeClient;

    /**
     * Each listener stays null until its setter runs; the handlers that use one return early or
     * skip the call when it is null.
     */
    private OnDcInterceptListener onDcInterceptListener;
    private OnExternalInterceptListener onExternalInterceptListener;
    private OnHttpInterceptListener onHttpInterceptListener;
    private OnDcGameSpiritListener onDcGameSpiritListener;
    private OnActivityPosterInterceptListener onActivityPosterInterceptListener;
    private OnProgressListener onProgressListener;

    /**
     * init runs at once, so the WebView and clients exist as soon as the constructor returns,
     * unless init caught a failure.
     */
    public BaseWebView(Activity activity, String tag) {
        this.activity = activity;
        this.tag = tag;
        init();
    }

    /**
     * Any Throwable from creating or configuring the WebView is only logged, so construction never
     * fails; mWebView or the clients can then be null and later calls that use them throw.
     */
    private void init() {
        try {
            initView();
            initSetting();
        } catch (Throwable e) {
            BnLog.d("BaseWebView init failed: " + e);
            e.printStackTrace();
        }
    }

    private void initView() {
        mWebView = new WebView(activity.getApplicationContext());
    }

    /**
     * A Referer header is added only for a non-empty path; getHeaders("") and getHeaders(null)
     * both return an empty map.
     */
    public HashMap<String, String> getHeaders(String path) {
        HashMap<String, String> headers = new HashMap<>();
        if (!TextUtils.isEmpty(path)) {
            headers.put("Referer", path);
        }
        return headers;
    }

    /**
     * Settings come first, then both clients; the view client is given this object for all four
     * callback roles, which is how intercepts reach the methods below.
     */
    private void initSetting() {
        mWebSettings = mWebView.getSettings();
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setAppCacheEnabled(true); //设置缓存
        mWebSettings.setTextZoom(100);// 设置缩放等级为 100%
        // Each request carries the default user agent plus a fixed suffix.
        mWebSettings.setUserAgentString(mWebSettings.getUserAgentString() + " f23ed13e");
        mWebSettings.setDomStorageEnabled(true);        // 缓存localStorage
        mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        mWebSettings.setMediaPlaybackRequiresUserGesture(false); // 设置视频自动播放
        CookieManager.getInstance().setAcceptCookie(true);
        // Remote debugging of page contents is turned on only for debuggable builds on KitKat or
        // later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if ((activity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                WebView.setWebContentsDebuggingEnabled(true);
            }
        }
        //通用的WebViewClient
        dcWebViewClient = new DcWebViewClient(activity);
        dcWebViewClient.setDcWebIntercept(this);
        dcWebViewClient.setDcWebExternalIntercept(this);
        dcWebViewClient.setDcWebHttpIntercept(this);
        dcWebViewClient.setDcOnProgressListener(this);
        mWebView.setWebViewClient(dcWebViewClient);
        // 通用的ChromeClient
        dcWebChromeClient = new DcWebChromeClient(activity);
        mWebView.setWebChromeClient(dcWebChromeClient);
    }

    /**
     * Only three scheme strings are handled; any other scheme is ignored without error.
     */
    @Override
    public void externalInterceptResult(String scheme, String content) {
        switch (scheme){
            case "weixin":
                interceptFromWx(content);
                break;
            case "tel":
                telInterceptResult(content);
                break;
            case "unknown":
                interceptFromApp(content);
                break;
        }
    }

    @Override
    public boolean httpInterceptResult(String path) {
        String[] tmps = path.split("\\.");
        if (WebFileType.getInstance().isWebFileType(tmps[tmps.length -1])) {
            ToastUtils.showText("当前为文件下载, 正在使用浏览器打开");
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(path));
            activity.startActivity(intent);
            return true;
        }

        // For UPDATE and BULLETIN the link goes to the http listener and nothing loads if that
        // listener is null; any other tag loads it in this view with no Referer.
        switch (tag) {
            case UPDATE:
            case BULLETIN:
                interceptFromHttp(path);
                return true;
            default:
                mWebView.loadUrl(path, getHeaders(""));
                return true;
        }
    }

    /**
     * action[1] holds the verb and action[0] is never read, so the array must have at least two
     * elements. The verb becomes a code, then the code picks the handler; no verb maps to 3, and
     * an unknown verb stays -1 and does nothing.
     */
    @Override
    public void interceptResult(String[] action) {
        BnLog.d("interceptResult result:" + Arrays.toString(action));

        int actionType = -1;
        switch (action[1]) {
            case "poster":
                actionType = 0;
                break;
            case "pclose":
                actionType = 1;
                break;
            case "go":
                actionType = 2;
                break;
            case "outweb":
            case "fly":
                actionType = 4;
                break;
            case "copy":
                actionType = 5;
                break;
            case "itext":
                actionType = 6;
                break;
        }
        switch (actionType) {
            case 0:
                interceptFromPoster(action);
                break;
            case 1:
                // 关闭
                interceptFromClose(action);
                break;
            case 2:
                interceptFromGo(action);
                break;
            case 4:
                // 使用浏览器打开
                interceptFromFly(action);
                break;
            case 5:
                interceptFromCopy(action);
                break;
            case 6:
                interceptSetInputText(action);
                break;
        }
    }

    /**
     * action[2] is "type[,content]" and action[3] is "loc[,a,b]"; content is URL-decoded only when
     * type is "reward". For ["x","poster","reward,50%25off","top,10,20"] the listener gets
     * "reward", "50%off", "top", "10,20". Fewer than four elements calls nothing.
     */
    protected void interceptFromPoster(String[] action) {
        if (onActivityPosterInterceptListener == null) {
            return;
        }
        try {
            if (action.length >= 4) {
                String[] tmp1 = action[2].split(",");
                String type = tmp1[0];
                String content = "";
                if (type.equals("reward") && tmp1.length >= 2) {
                    content = URLDecoder.decode(tmp1[1], "utf-8");
                }

                String[] tmp2 = action[3].split(",");
                String loc = tmp2[0];
                String res = "";
                if (tmp2.length >= 3) {
                    res = tmp2[1] + "," + tmp2[2];
                }
                onActivityPosterInterceptListener.interceptAdPoster(type, content, loc, res);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * "1" and "2" map to 1 and 2, a missing third element maps to 0, and any other third value
     * makes no call.
     */
    protected void interceptFromClose(String[] action) {
        if (onDcInterceptListener==null) {
            return;
        }
        if (action.length > 2) {
            if (action[2].equals("1")) {
                onDcInterceptListener.interceptClos(1);
            } else if (action[2].equals("2")) {
                onDcInterceptListener.interceptClos(2);
            }
        } else {
            onDcInterceptListener.interceptClos(0);
        }
    }

    /**
     * A length of exactly 3 sends an empty callback, 4 sends the decoded fourth element, and other
     * lengths make no call; a shorter array throws inside the try and is only logged.
     */
    protected void interceptFromGo(String[] action) {
        if (onDcInterceptListener==null) {
            return;
        }
        try {
            String path = URLDecoder.decode(action[2],"utf-8");
            if (action.length == 3) {
                onDcInterceptListener.interceptGo(path, "");
            } else if (action.length == 4) {
                String cb = URLDecoder.decode(action[3],"utf-8");
                onDcInterceptListener.interceptGo(path, cb);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * The third element is URL-decoded and handed to ACTION_VIEW; a failure, such as no app able
     * to open it, is only logged.
     */
    protected void interceptFromFly(String[] action) {
        try {
            if (action.length > 2) {
//            路径
                try {
                    String path;
                    path = URLDecoder.decode(action[2], "utf-8");
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(path));
                    activity.startActivity(intent);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        } catch (Throwable ignored) {}
    }

    /**
     * The toast appears only after the clip is set, so a decoding or clipboard failure shows
     * nothing.
     */
    protected void interceptFromCopy(String[] action) {
        if (action.length > 2) {
            // 复制功能
            try {
                String copyText = URLDecoder.decode(action[2],"utf-8");
                ClipboardManager cmb =  (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setPrimaryClip(ClipData.newPlainText("text", copyText));
                ToastUtils.showText("复制成功");
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * @description: 设置输入框内容
     * @param action
     */
    protected void interceptSetInputText(String[] action) {
        // The listener always ends up with a value: the decoded text, or "" when the element is
        // missing or decoding fails. If the listener is null, the first call throws inside the try
        // and the second is skipped.
        boolean success = false;
        if (action.length > 2) {
            try {
                String text = URLDecoder.decode(action[2],"utf-8");
                onDcGameSpiritListener.setWebInputText(text);
                success = true;
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        if (!success && onDcGameSpiritListener != null) {
            onDcGameSpiritListener.setWebInputText("");
        }
    }

    /**
     * Any failure to start the intent shows the install prompt toast instead of crashing.
     */
    protected void interceptFromWx(String path) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(path));
            activity.startActivity(intent);
        } catch (Throwable e) {
            ToastUtils.showText("请确认是否已安装微信App");
        }
    }

    public void telInterceptResult(String path) {
        BnLog.d("intercept tel: " + path);
        try {
            // ACTION_DIAL opens the dialer with the number filled in and does not place the call.
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(path));
            activity.startActivity(intent);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    protected void interceptFromApp(String path) {
        try {
            // Sets the activity to sensor portrait before launching, and it stays so after the
            // user returns.
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(path));
            activity.startActivity(intent);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Without a listener the link is dropped, so for UPDATE and BULLETIN tags it opens nowhere.
     */
    protected void interceptFromHttp(String path) {
        if (onHttpInterceptListener != null) {
            onHttpInterceptListener.interceptHttp(path);
        }
    }

    public void setOnDcInterceptListener(OnDcInterceptListener onDcInterceptListener) {
        this.onDcInterceptListener = onDcInterceptListener;
    }

    public void setOnDcGameSpiritListener(OnDcGameSpiritListener onDcGameSpiritListener) {
        this.onDcGameSpiritListener = onDcGameSpiritListener;
    }

    public void setOnExternalInterceptListener(OnExternalInterceptListener onExternalInterceptListener) {
        this.onExternalInterceptListener = onExternalInterceptListener;
    }

    public void setOnHttpInterceptListener(OnHttpInterceptListener onHttpInterceptListener) {
        this.onHttpInterceptListener = onHttpInterceptListener;
    }

    public void setOnActivityPosterInterceptListener(BaseWebView.OnActivityPosterInterceptListener onActivityPosterInterceptListener) {
        this.onActivityPosterInterceptListener = onActivityPosterInterceptListener;
    }

    /**
     * These three page events come from the view client and are passed on only when a progress
     * listener is set; progress changes reach the listener through the chrome client.
     */
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        if (this.onProgressListener != null) {
            this.onProgressListener.onPageStarted(view, url, favicon);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (this.onProgressListener != null) {
            this.onProgressListener.onPageFinished(view, url);
        }
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        if (this.onProgressListener != null) {
            this.onProgressListener.onReceivedError(view, request, error);
        }
    }

    /**
     * interceptFromPoster passes type, decoded content, loc and res in that order, whatever the
     * parameter names say.
     */
    public interface OnActivityPosterInterceptListener {
        void interceptAdPoster(String name, String city, String decript, String res);
    }

    public interface OnExternalInterceptListener {

    }

    public interface OnDcGameSpiritListener {
        void setWebInputText(String text);

    }

    public interface OnDcInterceptListener {
        void interceptClos(int type);

        /**
         * Called with the decoded path first and then the decoded callback, or "" when there is
         * none.
         */
        void interceptGo(String t2021, String path);
    }

    public interface OnHttpInterceptListener {
        void interceptHttp(String url);
    }

    /**
     * Stored here for the page events and also given to the chrome client for progress; this needs
     * the constructor's set-up to have succeeded, or the chrome client is null.
     */
    public void setOnProgressListener(OnProgressListener onProgressListener) {
        this.onProgressListener = onProgressListener;
        dcWebChromeClient.setOnProgressListener(onProgressListener);
    }

    public void setFragment(Fragment fragment) {
        dcWebChromeClient.setFragment(fragment);
    }

    /**
     * Passed unchanged to the chrome client, so the host must call it from its own
     * onActivityResult for the client to see any result.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        dcWebChromeClient.onActivityResult(requestCode, resultCode, data);
    }

    public interface OnProgressListener {
        void onPageStarted(WebView view, String url, Bitmap favicon);

        void onPageFinished(WebView view, String url);

        void onProgressChanged(WebView view, int newProgress);

        void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error);
    }

    /**
     * Null if init failed while creating the view.
     */
    public WebView getWebView() {
        return mWebView;
    }

    /**
     * 设置WebView 的宽高
     * @param width
     * @param height
     */
    public void setWebViewInfo(int width, int height) {
        // Only positive sizes are converted from dp, so 0 and negative constants such as
        // MATCH_PARENT (-1) and WRAP_CONTENT (-2) pass through: width 300, height -1 gives
        // dp2px(300) by MATCH_PARENT.
        if (width > 0) {
            width = DisplayUtils.dp2px(width);
        }
        if (height > 0) {
            height = DisplayUtils.dp2px(height);
        }

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        mWebView.setLayoutParams(params);
    }
}
