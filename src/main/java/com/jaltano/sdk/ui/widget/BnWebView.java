/*
 * Wraps an Android WebView as an in-app page host and turns what its clients report into actions.
 * Setup installs BnWebViewClient and BnWebChromeClient with this object as every listener.
 * Intercepted commands arrive as a split array whose second element names the action. Each command
 * is forwarded to a host-set listener interface, and several instead launch an Intent through the
 * Fragment if one is set, or else the Context. The tag given at construction picks layout settings
 * and decides whether http navigations are consumed. loadState, isTimeOut and a main-looper timer
 * stop any load that outlives timeOut and report it as a timeout instead of a finish.
 */
package com.jaltano.sdk.ui.widget;

import android.app.Activity;
import android.app.Fragment;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.jaltano.bn.utils.PluginCallback;
import com.jaltano.bn.utils.PluginCommandMap;
import com.jaltano.bn.utils.PluginManager;
import com.jaltano.sdk.bnbuy.NativeBuyModel;
import com.jaltano.sdk.entity.BnConstant;
import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.ui.webview.BnOnProgressListener;
import com.jaltano.sdk.ui.webview.BnWebChromeClient;
import com.jaltano.sdk.ui.webview.ExternalInterceptListener;
import com.jaltano.sdk.ui.webview.FileChooseListener;
import com.jaltano.sdk.ui.webview.HttpInterceptListener;
import com.jaltano.sdk.ui.webview.InterceptListener;
import com.jaltano.sdk.ui.webview.SchemeInterceptListener;
import com.jaltano.sdk.ui.webview.BnWebViewClient;
import com.jaltano.sdk.utils.BnBugCrashUtils;
import com.jaltano.sdk.utils.BnPackgeManager;
import com.jaltano.sdk.utils.BnWebUtils;
import com.jaltano.sdk.utils.ManifestUtils;
import com.jaltano.sdk.utils.ToastUtils;

import java.net.URLDecoder;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Implements every callback interface the two clients use, so that one instance receives all page,
 * scheme, file and progress events. It passes them on through the nested On*Listener interfaces,
 * which the host sets with the setters below.
 */
public class BnWebView implements
        BnOnProgressListener, ExternalInterceptListener, FileChooseListener, HttpInterceptListener,
        InterceptListener, SchemeInterceptListener{
    /**
     * Values for the tag field. Only BUY, LOGIN_ERROR, UPDATA and BOARD change behaviour in this
     * class, in initSetting and httpInterceptResult.
     */
    public static final String BOARD = "board";//公告
    public static final String LOGIN_ERROR = "login_error";//登录失败
    public static final String BUY = "buy";//支付
    public static final String BUY_DETAILS = "buy_details";//支付-详情
    public static final String HIDE = "hide";
    public static final String UPDATA = "update";//更新
    public static final String PROTOCOL = "protocol";//协议
    public static final String PERSONAL_CENTER = "personal_center";//个人中心
    public static final String GAME_SPIRIT = "game_spirit";//游戏客服
    public static final String GIFT = "gift";//礼包
    public static final String FORUM = "forum";//论坛
    public static final String TEL_SERVICE = "tel_service";//客服
    public static final String EXERCOSE = "exercise";
    public static final String FULL_SCREEN = "full_screen";//全屏

    /**
     * Starts activities whenever no Fragment is set. It is also where the clipboard service comes
     * from, and it must be an Activity for startAliPay and getFile to act.
     */
    Context context;
    /**
     * When non-null, this Fragment is preferred over context for starting intents, and for the
     * file chooser.
     */
    private Fragment fragment;
    private OnBuyInterceptListener onBuyInterceptListener;
    private OnBnInterceptListener onBnInterceptListener;
    private OnBnGameSpiritListener onBnGameSpiritListener;
    private OnAccountInterceptListener onAccountInterceptListener;
    private OnExternalInterceptListener onExternalInterceptListener;
    private OnHttpInterceptListener onHttpInterceptListener;
    private OnInterceptLifeListener onInterceptLifeListener;
    private OnFileChoseListener onFileChoseListener;
    private OnInterceptPlugin onInterceptPlugin;
    private OnProgressListener onProgressListener;
    private WebSettings mWebSettings;
    private WebView mWebView;
    private BnWebViewClient bnWebViewClient;
    private String tag;
    /**
     * Load timeout in milliseconds, 15000 by default. A value of zero or less means onPageStarted
     * never posts the timer.
     */
    private int timeOut = 15 * 1000;
    private int loadState = 0; //0 没开始 | 1 开始 | 2 出错
    private Handler timeHandler;
    /**
     * Fires timeOut ms after the latest page start. It does something only if the load is still
     * running (loadState 1), so a finished or failed load makes it a no-op.
     */
    private Runnable timeRunnable = new Runnable() {
        @Override
        public void run() {
            try{
                if(loadState == 1) {
                    loadTimeOut();
                }
            }catch (Throwable e){
                BnLog.catchLog(e);
            }
        }
    };
    /**
     * Set by loadTimeOut. onPageRealFinish reads it to report a timeout instead of a finish, and
     * both onPageRealFinish and onPageError reset it.
     */
    private boolean isTimeOut;


    final void showLog(String string){
        BnLog.d("BnWebView", string);
    }

    /**
     * Creates its own WebView from the application context.
     */
    public BnWebView(Context context, String tag){
        this.context = context;
        this.tag = tag;
        init(null);
    }

    /**
     * Reuses the given WebView. Passing null behaves like the two-argument constructor.
     */
    public BnWebView(Context context, WebView webView, String tag){
        this.context = context;
        this.tag = tag;
        init(webView);
    }

    public void setFragment(android.app.Fragment fragment) {
        this.fragment = fragment;
    }

    /**
     * The view must exist before initSetting, which reads mWebView's settings and attaches the
     * clients to it.
     */
    private void init(WebView webView){
        initView(webView);
        initSetting();
    }

    private void initView(WebView webView){
        if(webView == null){
            // The created WebView holds the application context, not the passed one. Activity
            // launches still go through fragment or context.
            mWebView = new WebView(context.getApplicationContext());
        }else{
            mWebView = webView;
        }
    }

    private void initSetting() {
        mWebSettings = mWebView.getSettings();
        //支持js
        mWebSettings.setJavaScriptEnabled(true);
        // 开启DOM缓存，关闭的话H5自身的一些操作是无效的
        mWebSettings.setDomStorageEnabled(true);
        //添加标识
        mWebSettings.setUserAgentString(mWebSettings.getUserAgentString() + " f23ed13e");
        // Lets page media start without a user tap.
        mWebSettings.setMediaPlaybackRequiresUserGesture(false);
        //窄列算法
        if(BUY.equals(tag)){
            mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
            mWebSettings.setUseWideViewPort(true); //将图片调整到适合webview的大小
        }
        mWebSettings.setAllowFileAccess(true);
        //监听
        bnWebViewClient = new BnWebViewClient(context);
        bnWebViewClient.setInterceptListener(this);
        bnWebViewClient.setExternalListener(this);
        bnWebViewClient.setHttpListener(this);
        bnWebViewClient.setProgressListener(this);
        bnWebViewClient.setSchemeListener(this);
        BnWebChromeClient bnWebChromeClient = new BnWebChromeClient();
        bnWebChromeClient.setBnWebFileChoseListener(this);
        bnWebChromeClient.setBnOnProgressListener(this);
        // Remote debugging is turned on only for debuggable builds on API 19+. The call is static,
        // so it applies to every WebView in the process.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        mWebView.setWebViewClient(bnWebViewClient);
        mWebView.setWebChromeClient(bnWebChromeClient);
    }

    /**
     * 设置是否展示滚动条
     */
    public void setScrollShow(boolean keepShow){
        // Can only turn scroll bars off. Passing true leaves the current state unchanged.
        if(!keepShow){
            mWebView.setVerticalScrollBarEnabled(false);
            mWebView.setHorizontalScrollBarEnabled(false);
        }
    }

    /**
     * 加载Html数据
     */
    public void loadData(String data){
        // A null base URL means relative links in the data have nothing to resolve against. Calls
        // before a view exists are ignored.
        if(mWebView != null)
            mWebView.loadDataWithBaseURL(null, data, "text/html", "UTF-8", null);
    }

    /**
     * 加载网址
     */
    public void setUrl(String url){
        if(mWebView != null)
            mWebView.loadUrl(url);
    }

    @Override
    public void externalInterceptResult(String scheme, String url) {
        showLog("intercept external: " + scheme + "   " + url);
        switch (scheme){
            case "weixin"://微信
                interceptFromWx(url);
                break;
        }
    }

    @Override
    public boolean httpInterceptResult(String url) {
        showLog("intercept http: " + url + "   tag: " + tag);
        switch (tag){
            case LOGIN_ERROR://登录失败
            case UPDATA://更新
            case BOARD://公告
                interceptFromHttp(url);
                return true;
        }
        if(BUY.equals(tag)){//支付
            interceptFromHttp(url);
        }
        return false;
    }

    @Override
    public void httpFileEndResult(String url) {
        showLog("intercept file: " + url);
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            if(fragment != null){
                fragment.startActivity(intent);
            }else{
                context.startActivity(intent);
            }
        } catch (Throwable e) {
            showLog("intercept file and into app error: " + e.getMessage());
        }
    }

    @Override
    public void interceptResult(String[] params) {
        showLog("intercept result: " + Arrays.toString(params));
        switch (params[1]){
            case "pclose"://关闭界面
                interceptFromClose(params);
                break;
            case "go"://打开隐藏webview
                interceptFromGo(params);
                break;
            case "fly"://打开外部应用
                interceptFromFly(params);
                break;
            case "chgpwd"://修改密码
                interceptFromChgpwd(params);
                break;
            case "copy"://复制文字到剪切板
                interceptFromCopy(params);
                break;
            case "wftmini":
                interceptFromWM(params);
                break;
            case "bindtel"://绑定手机号
                interceptBindTel(0, params);
                break;
            case "unbindtel"://解绑手机号
                interceptBindTel(1, params);
                break;
            case "bindreal"://绑定实名
                interceptRealName();
                break;
            case "outweb"://打开外部浏览器
                interceptFromFly(params);
                break;
            case "openview"://内部打开全屏
                interceptOpenView(params);
                break;
            case "logout"://登出
                interceptLogout();
                break;
            case "order_info"://回调订单号
                interceptOrderInfo(params);
                break;
            case "wxlogin"://微信登录
                interceptWxLogin(params);
                break;
            case "pluginwxlogin"://插件 微信登录
                interceptSdkWxLogin(params);
                break;
            case "alipay"://支付宝支付
                interceptAlipay(params);
                break;
            case "pjump"://插件 跳转小程序|wxminip
                interceptMiniPay(params);
                break;
        }
    }

    /**
     * Passes the whole array on unchanged, so the listener parses its own arguments.
     */
    protected void interceptFromWM(String[] params) {
        if(onBnInterceptListener != null){
            onBnInterceptListener.interceptFromWM(params);
        }
    }

    /**
     * @param type 0 绑定手机 | 1 解绑手机
     */
    protected void interceptBindTel(int type, String[] params) {
        if(onBnInterceptListener == null)
            return;
        if(type == 0){
            if(params.length > 2){
                if(!TextUtils.isEmpty(params[2])) {
                    onBnInterceptListener.interceptBindTel(0, params[2]);
                }
            }else{
                showLog("bind tel error, the intercept size < 3");
            }
        }else if(type == 1){
            onBnInterceptListener.interceptBindTel(1, "");
        }
    }

    /**
     * 绑定实名
     */
    protected void interceptRealName() {
        if(onBnInterceptListener != null){
            onBnInterceptListener.interceptRealName();
        }
    }

    /**
     * 退出账号
     */
    protected void interceptLogout() {
        if(onBnInterceptListener != null){
            onBnInterceptListener.interceptLogout();
        }
    }

    /**
     * 回调订单号
     */
    protected void interceptOrderInfo(String[] params){
        // Without a listener, nothing is checked or reported. With one, at least three elements
        // are needed; otherwise a crash event is uploaded.
        if(onInterceptLifeListener != null){
            if(params.length >= 3){
                onInterceptLifeListener.callBackOrderInfo(params[2]);
            }else{
                BnLog.d("BnWebView", "interceptOrderInfo fail, length < 3");
                BnBugCrashUtils.uploadEvent("webvoew-拦截星河订单失败", "拦截url拆分后参数不完整");
            }
        }
    }

    /**
     * 微信登录
     */
    protected void interceptWxLogin(String[] params){
        // params[2] is passed as-is, not URL-decoded. The length check and failure report happen
        // only when a listener is set.
        if(onAccountInterceptListener != null){
            if(params.length >= 3){
                onAccountInterceptListener.interceptWxLogin(params[2]);
            }else{
                BnLog.d("BnWebView", "interceptWxLogin fail, length < 3");
                BnBugCrashUtils.uploadEvent("webvoew-拦截微信登录失败", "拦截url拆分后参数不完整");
            }
        }
    }

    /**
     * 插件微信登录
     */
    protected void interceptSdkWxLogin(String[] params){
        // Same rules as interceptWxLogin, but the call goes to interceptPluginWxLogin.
        if(onAccountInterceptListener != null){
            if(params.length >= 3){
                onAccountInterceptListener.interceptPluginWxLogin(params[2]);
            }else{
                BnLog.d("BnWebView", "interceptSdkWxLogin fail, length < 3");
                BnBugCrashUtils.uploadEvent("webvoew-拦截微信登录失败", "拦截url拆分后参数不完整");
            }
        }
    }

    /**
     * 关闭界面
     */
    protected void interceptFromClose(String[] params) {
        // Examples: [x, pclose] closes with 0. [x, pclose, 1, 6.00] first sends "6.00" to the buy
        // listener and then closes with 1. [x, pclose, 3] parses to 3. [x, pclose, abc] fails to
        // parse and falls back to 0.
        if(onBnInterceptListener == null)
            return;
        if(params.length <= 2){
            onBnInterceptListener.interceptClos(0);
            return;
        }
        //兼容传字符串
        if(params[2].equals("1")){
            // The amount is reported before the close, and only when a fourth element exists and a
            // buy listener is set.
            if(params.length >= 4 && onBuyInterceptListener != null){
                onBuyInterceptListener.interceptBuyAmount(params[3]);
            }
            onBnInterceptListener.interceptClos(1);
        }else if(params[2].equals("2")){
            onBnInterceptListener.interceptClos(2);
        }else{
            try{
                int type = Integer.parseInt(params[2]);
                onBnInterceptListener.interceptClos(type);
            }catch (Throwable e){
                e.printStackTrace();
                onBnInterceptListener.interceptClos(0);
            }
        }
    }

    /**
     * 打开隐藏webview
     */
    protected void interceptFromGo(String[] params) {
        if(onBnInterceptListener == null)
            return;
        // Needs exactly three or four elements. Arrays of five or more are reported as incomplete,
        // just like shorter ones.
        if(params.length == 3){
            onBnInterceptListener.interceptGo(params[2], null);
        }else if(params.length == 4){
            onBnInterceptListener.interceptGo(params[2], params[3]);
        }else{
            BnBugCrashUtils.uploadEvent("webvoew-拦截打开隐藏webview失败", "拦截url拆分后参数不完整");
        }
    }

    /**
     * 打开全屏webview
     */
    protected void interceptOpenView(String[] params) {
        if(onBnInterceptListener == null)
            return;
        // params[2] is the web type and is passed raw. params[3] (the URL) and the optional
        // params[4] (data) are URL-decoded. An empty or missing params[4] becomes null.
        if(params.length > 3) {
            try {
                String data = params.length > 4 && !TextUtils.isEmpty(params[4]) ?
                        URLDecoder.decode(params[4], "utf-8") : null;
                String url = URLDecoder.decode(params[3], "utf-8");
                onBnInterceptListener.interceptOpenView(params[2], url, data);
            } catch (Throwable e) {
                BnLog.catchLog(e);
                BnBugCrashUtils.uploadEvent("webvoew-拦截打开全屏webview失败", BnBugCrashUtils.getErrorStack(e));
            }
        }else{
            BnBugCrashUtils.uploadEvent("webvoew-拦截打开全屏webview失败", "拦截url拆分后参数不完整");
        }
    }

    /**
     * 打开外部应用
     */
    protected void interceptFromFly(String[] params) {
        // Needs no listener. params[2] is URL-decoded into a URI for ACTION_VIEW, for example
        // "%3A" becomes ":". A decode or launch failure is logged and uploaded with its stack.
        if(params.length > 2) {
            try {
                String deepUrl = URLDecoder.decode(params[2], "utf-8");
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(deepUrl));
                if(fragment != null){
                    fragment.startActivity(intent);
                }else{
                    context.startActivity(intent);
                }
            } catch (Throwable e) {
                BnLog.catchLog(e);
                BnBugCrashUtils.uploadEvent("webvoew-拦截打开外部应用失败", BnBugCrashUtils.getErrorStack(e));
            }
        }else{
            BnBugCrashUtils.uploadEvent("webvoew-拦截打开外部应用失败", "拦截url拆分后参数不完整");
        }
    }

    /**
     * 修改密码
     */
    protected void interceptFromChgpwd(String[] params) {
        if(onBnInterceptListener == null)
            return;
        if(params.length > 2) {
            String status = params[2];
            onBnInterceptListener.interceptChgpwd(status);
        }else{
            BnBugCrashUtils.uploadEvent("webvoew-拦截修改密码失败", "拦截url拆分后参数不完整");
        }
    }

    /**
     * 复制文字到剪切板
     */
    protected void interceptFromCopy(String[] params) {
        // The toast shows whenever decoding succeeds, even if the clipboard service or the clip
        // came back null.
        if(params.length > 2){
            try {
                String content = URLDecoder.decode(params[2], "utf-8");
                ClipboardManager cmb = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clipData = ClipData.newPlainText("text", content);
                if(clipData != null && cmb != null){
                    cmb.setPrimaryClip(clipData);
                }
                ToastUtils.show("复制成功");
            } catch (Throwable e) {
                BnLog.catchLog(e);
                BnBugCrashUtils.uploadEvent("webvoew-拦截复制文字到剪切板失败", BnBugCrashUtils.getErrorStack(e));
            }
        }else{
            BnBugCrashUtils.uploadEvent("webvoew-拦截复制文字到剪切板失败", "拦截url拆分后参数不完整");
        }
    }

    /**
     *  小程序跳转
     */
    private void interceptMiniPay(String[] params){
        // Both subtypes need at least six elements. For "minijump", params[3] to params[5] are the
        // id, path and data. The optional params[6] is the jump type, and a parse failure leaves
        // it at 0. "wxminip" forwards the whole array, and any other subtype is ignored.
        try {
            if (params.length >= 6) {
                String type = params[2];
                showLog("interceptMini type : " + type);
                if("minijump".equals(type)){
                    int jumpType = 0;
                    try {
                        if(params.length >= 7){
                            jumpType = Integer.parseInt(params[6]);
                        }
                    }catch (Throwable t) {
                        showLog("interceptMini type int fail");
                    }
                    startMiniJump(params[3], params[4], params[5], jumpType);
                }else if("wxminip".equals(type)){
                    if(onInterceptPlugin != null){
                        onInterceptPlugin.interceptPlugin(params);
                    }
                }
            }else{
                BnBugCrashUtils.uploadEvent("webvoew-拦截跳转插件失败", "拦截url拆分后参数不完整");
            }
        }catch (Throwable t){
            BnLog.catchLog(t);
            BnBugCrashUtils.uploadEvent("webvoew-拦截跳转插件失败", BnBugCrashUtils.getErrorStack(t));
        }
    }

    /**
     * 调起支付宝支付
     */
    private void interceptAlipay(String[] params){
        try{
            // params[2] stays URL-encoded at this point. A set life listener takes precedence and
            // gets it tagged "alipay"; otherwise startAliPay decodes it.
            if(params.length < 3){
                BnBugCrashUtils.uploadEvent("webvoew-拦截跳转支付宝失败", "拦截url拆分后参数不完整");
                return;
            }
            if(onInterceptLifeListener != null){
                onInterceptLifeListener.interceptActivon("alipay", params[2]);
            }else{
                startAliPay(params[2]);
            }
        }catch (Throwable t){
            BnLog.catchLog(t);
            BnBugCrashUtils.uploadEvent("webvoew-拦截跳转支付宝失败", BnBugCrashUtils.getErrorStack(t));
        }
    }

    private void startAliPay(final String url) throws Throwable{
        // Native payment runs only when the manifest value BN_NATIVE_BUY is exactly "true". Any
        // other value shows a toast and stops.
        if(!ManifestUtils.get("BN_NATIVE_BUY").equals("true")){
            showLog("BN_NATIVE_BUY = false, no ap_buy");
            ToastUtils.show("当前支付类型不支持, 请稍候重试");
            return;
        }
        // The URL is decoded and the payment started on a new background thread. If context is not
        // an Activity, nothing happens.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    String apUrl = URLDecoder.decode(url, "UTF-8");
                    if(context instanceof Activity){
                        NativeBuyModel.getInstance().apBuy((Activity) context, apUrl);
                    }
                } catch (Throwable throwable) {
                    BnLog.catchLog(throwable);
                }
            }
        };
        new Thread(runnable).start();
    }

    /**
     * 启动指定小程序
     */
    private void startMiniJump(String id, String path, String data, int type){
        // Starts the "mini_jump" plugin and waits for its state. On state 1 the command is sent
        // with arguments ordered path, id, data, type, which differs from this method's parameter
        // order. State 0 shows an unsupported toast, and state -1 is ignored.
        PluginManager.getInstance().startPlugin(context, "mini_jump", 3L, new PluginCallback() {
            @Override
            public void onCallback(int state) {
                switch (state){
                    case 1:
                        PluginManager.getInstance().getCommandEntry().deal(context, PluginCommandMap.MINI_JUMP,
                                new Object[]{path, id, data, type}, new HashMap());
                        break;
                    case 0:
                        ToastUtils.show("不支持");
                        break;
                    case -1:
                        break;
                }
            }
        });
    }

    /**
     * 设置游戏客服输入框文字
     */
    protected void interceptSetInputText(String[] params) {
        // A successful decode sets that text and returns. A short array, or any throw in that
        // path, falls through to clearing the input with an empty string when a listener is set.
        if(params.length > 2){
            try {
                String text = URLDecoder.decode(params[2], "utf-8");
                onBnGameSpiritListener.setWebInputText(text);
                return;
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        if(onBnGameSpiritListener != null){
            onBnGameSpiritListener.setWebInputText("");
        }
    }

    /**
     * A set life listener takes precedence and receives the raw URL tagged "weixin". Otherwise the
     * URL is opened with ACTION_VIEW. Through a Fragment this uses startActivityForResult with
     * BnConstant.INTENT_WX, and only while the Fragment is added; otherwise nothing is launched.
     */
    protected void interceptFromWx(String url){
        if(onInterceptLifeListener != null){
            onInterceptLifeListener.interceptActivon("weixin", url);
        }else {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                if(fragment != null ){
                    if(fragment.isAdded())
                        fragment.startActivityForResult(intent, BnConstant.INTENT_WX);
                }else{
                    context.startActivity(intent);
                }
            } catch (Throwable e) {
                ToastUtils.show("打开微信App失败");
                BnBugCrashUtils.uploadEvent("webvoew-拦截跳转微信失败", BnBugCrashUtils.getErrorStack(e));
            }
        }
    }

    private boolean isWxClientAvailable(Context context) {
        // Only "not_installed" counts as unavailable. "unknown" and any other answer count as
        // available.
        switch (BnPackgeManager.isInstalledApp(context, "com.tencent.mm")){
            case "not_installed":
                return false;
            case "installed":
            case "unknown":
            default:
                return true;
        }
    }

    /**
     * The URL goes out unchanged, and nothing happens without a listener.
     */
    protected void interceptFromHttp(String url) {
        if(onHttpInterceptListener != null){
            onHttpInterceptListener.interceptHttp(url);
        }
    }

    public interface OnBuyInterceptListener{
        /**
         * 支付金额回传
         */
        void interceptBuyAmount(String amount);
    }

    /**
     * Callbacks for the page's account and navigation commands. Each method matches the
     * interceptResult command named in its comment.
     */
    public interface OnBnInterceptListener{
        /**
         * 关闭页面
         * profile pclose
         */
        void interceptClos(int type);

        /**
         * 打开隐藏webview
         * profile go
         * @param webType 网页类型
         * @param url   url
         */
        void interceptGo(String webType, String url);

        /**
         * 打开全屏webview
         * profile openview
         * @param webType 网页类型
         * @param url   url
         * @param data 传一些自定义字段
         */
        void interceptOpenView(String webType, String url, String data);

        /**
         * 修改密码
         * profile chgpwd
         */
        void interceptChgpwd(String status);

        /**
         * 绑定实名
         * profile bindreal
         */
        void interceptRealName();

        /**
         * 绑定手机
         * profile bindtel
         */
        void interceptBindTel(int type, String tel);
        /**
         * 退出登录
         * profile logout
         */
        void interceptLogout();

        /**
         * profile wftmini
         */
        void interceptFromWM(String[] params);
    }

    public interface OnBnGameSpiritListener{
        /**
         * 设置输入框文字
         */
        void setWebInputText(String text);
    }

    /**
     * The string is params[2] of the command, passed without decoding.
     */
    public interface OnAccountInterceptListener{
        /**
         * 微信登录
         */
        void interceptWxLogin(String orderInfo);

        /**
         * 插件微信登录
         */
        void interceptPluginWxLogin(String orderInfo);
    }

    public interface OnExternalInterceptListener{

    }

    public interface OnHttpInterceptListener{
        void interceptHttp(String url);
    }

    /**
     * interceptActivon receives the type "alipay", "weixin" or "other", each with its raw URL or
     * argument. Setting this listener replaces the built-in intent launches for those three cases.
     */
    public interface OnInterceptLifeListener{
        void callBackOrderInfo(String orderInfo);

        void interceptActivon(String type, String data);
    }

    public interface OnFileChoseListener{

        void getFile(ValueCallback uploadMsg);
    }

    public interface OnInterceptPlugin{
        void interceptPlugin(String[] params);
    }

    /**
     * A page panel's actions; the bar's close and retry come in as clos and refresh.
     */
    public interface OnHideActionListener extends BnBarWebView.OnAcitonListener{
        void refresh();

        boolean goBack();

        void select(int index);

        void clos();

        void onCallback(String js);

        /**
         * Routes BnBarWebView's close and reload to clos and refresh, so implementers write only
         * this interface's methods. Overriding these defaults would skip those routes.
         */
        @Override
        default void close(){
            clos();
        }

        @Override
        default void reload(){
            refresh();
        }
    }

    public void setOnBuyInterceptListener(OnBuyInterceptListener onBuyInterceptListener) {
        this.onBuyInterceptListener = onBuyInterceptListener;
    }

    /**
     * Every dispatch to this listener checks for null first, so clearing it with null turns those
     * commands into no-ops.
     */
    public void setOnBnInterceptListener(OnBnInterceptListener onBnInterceptListener) {
        this.onBnInterceptListener = onBnInterceptListener;
    }

    public void setOnBnGameSpiritListener(OnBnGameSpiritListener onBnGameSpiritListener) {
        this.onBnGameSpiritListener = onBnGameSpiritListener;
    }

    public void setOnAccountInterceptListener(OnAccountInterceptListener onAccountInterceptListener) {
        this.onAccountInterceptListener = onAccountInterceptListener;
    }

    public void setOnExternalInterceptListener(OnExternalInterceptListener onExternalInterceptListener) {
        this.onExternalInterceptListener = onExternalInterceptListener;
    }

    public void setOnHttpInterceptListener(OnHttpInterceptListener onHttpInterceptListener) {
        this.onHttpInterceptListener = onHttpInterceptListener;
    }

    public void setOnInterceptLifeListener(OnInterceptLifeListener onInterceptLifeListener) {
        this.onInterceptLifeListener = onInterceptLifeListener;
    }

    public void setOnFileChoseListener(OnFileChoseListener onFileChoseListener) {
        this.onFileChoseListener = onFileChoseListener;
    }

    public void setOnInterceptPlugin(OnInterceptPlugin onInterceptPlugin) {
        this.onInterceptPlugin = onInterceptPlugin;
    }

    public void setOnProgressListener(OnProgressListener onProgressListener) {
        this.onProgressListener = onProgressListener;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        loadState = 1;
        if(timeOut > 0) {
            // Created lazily on the main looper, so the timer runs on the UI thread whatever
            // thread calls this.
            if(timeHandler == null)
                timeHandler = new Handler(Looper.getMainLooper());
            timeHandler.removeCallbacks(timeRunnable);
            timeHandler.postDelayed(timeRunnable, timeOut);
        }
        if(onProgressListener != null){
            onProgressListener.onPageStarted(view, url, favicon);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if(onProgressListener != null){
            onProgressListener.onPageFinished(view, url);
        }
    }

    /**
     * Runs from the timer while loadState is 1. It marks the timeout and posts stopLoading to the
     * view. The timeout is reported later by onPageRealFinish.
     */
    private void loadTimeOut(){
        isTimeOut = true;
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                mWebView.stopLoading();
            }
        });
    }

    @Override
    public void onPageRealFinish(final WebView view) {
        // A state of 0 means this load was already reported or never started, so repeat calls
        // report once per start. An error state (2) still goes through.
        if(loadState == 0)
            return;
        loadState = 0;
        if(onProgressListener != null) {
            // If no progress listener is set, the timer is not removed. It is harmless, because
            // loadState is already 0 when it fires.
            if(!isTimeOut) {
                onProgressListener.onPageRealFinish(view);
                if (timeHandler != null && timeRunnable != null)
                    timeHandler.removeCallbacks(timeRunnable);
            }else{
                onProgressListener.onPageTimeOut();
            }
        }
        isTimeOut = false;
    }

    @Override
    public void onPageError(WebView view) {
        // State 2 makes any pending timer a no-op. A later onPageRealFinish still reports, because
        // the state is not 0.
        loadState = 2;
        if(onProgressListener != null){
            onProgressListener.onPageError(view);
        }
        isTimeOut = false;
    }

    @Override
    public void telInterceptResult(String path) {
        showLog("intercept tel: " + path);
        // ACTION_DIAL opens the dialer with the number filled in; it does not place the call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(path));
        if(fragment == null) {
            context.startActivity(intent);
        }else{
            fragment.startActivity(intent);
        }
    }

    @Override
    public void otherInterceptResult(String path) {
        showLog("intercept other: " + path);
        // A set life listener takes precedence and gets the path tagged "other". Otherwise a
        // launch failure shows a toast suggesting the app may not be installed.
        if(onInterceptLifeListener != null){
            onInterceptLifeListener.interceptActivon("other", path);
        }else {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(path));
                if (fragment != null) {
                    fragment.startActivity(intent);
                } else {
                    context.startActivity(intent);
                }
            } catch (Throwable e) {
                showLog("intercept other and into app error: " + e.getMessage());
                BnBugCrashUtils.uploadEvent("webvoew-拦截跳转其它应用失败", BnBugCrashUtils.getErrorStack(e));
                ToastUtils.show("打开应用失败, 请检查是否已安装应用。");
            }
        }
    }

    @Override
    public void getFile(String acceptType, ValueCallback uploadMsg) {
        // The Fragment wins over the Activity. When neither exists, uploadMsg is never passed on
        // from here.
        if (fragment != null) {
            BnWebUtils.getInstance().fragmentToFile(fragment, acceptType, uploadMsg);
        } else if (context instanceof Activity) {
            BnWebUtils.getInstance().activityToFile((Activity) context, acceptType, uploadMsg);
        }
    }

    /**
     * Detaches this object from the view client only. The chrome client's file and progress
     * listeners stay set.
     */
    public void cancelAllListener(){
        bnWebViewClient.setInterceptListener(null);
        bnWebViewClient.setExternalListener(null);
        bnWebViewClient.setHttpListener(null);
        bnWebViewClient.setProgressListener(null);
        bnWebViewClient.setSchemeListener(null);
    }

    public WebView getWebView(){
        return mWebView;
    }

    /**
     * Takes effect at the next onPageStarted. A value of zero or less disables the timer.
     */
    public void setTimeOut(int timeOut) {
        this.timeOut = timeOut;
    }

    /**
     * For each started load, onPageStarted comes first, then any onPageFinished calls. The load
     * then ends in onPageRealFinish or onPageTimeOut, and onPageError can come before that.
     */
    public interface OnProgressListener{
        void onPageStarted(WebView view, String url, Bitmap favicon);

        void onPageFinished(WebView view, String url);

        void onPageRealFinish(WebView view);

        void onPageTimeOut();

        void onPageError(WebView view);
    }
}
