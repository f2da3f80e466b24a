/*
 * Hosts a payment page in a WebView and hands certain links off to other apps through VIEW
 * intents. onCreate builds the WebView from BaseWebView, installs PayWebViewClient, registers
 * BuyJSInterface under the name "android" and loads the URL passed in the PARAM_URL extra. Page
 * script can then close the activity or step back through the QuitCallback methods. The back key
 * is ignored until a one-second delayed task enables it. The static appContext and webView fields
 * are shared with PayWebViewClient and isTargetAppInstalled, and onDestroy clears them only while
 * they still point at this instance.
 */
package prj.iyinghun.platform.sdk.ui.webview;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jaltano.sdk.utils_sdk.webview.BaseWebView;

import prj.iyinghun.platform.sdk.buy.BuyManager;
import prj.iyinghun.platform.sdk.common.BnLog;
import prj.iyinghun.platform.sdk.common.SdkInfo;
import prj.iyinghun.platform.sdk.statistics.UploadCrash;

public class BuyWebViewActivity extends Activity implements BuyJSInterface.QuitCallback {

    /**
     * Static so the nested client and the static install check can start activities; it is set at
     * the end of onCreate and cleared in onDestroy only by the instance that set it.
     */
    private static Context appContext;
    private static WebView webView = null;

    private static String paramUrlKey = "PARAM_URL";
    private String url;
    private BaseWebView baseWebView;
    private BuyJSInterface jsInterface;

    /**
     * Stays false for the first second after onCreate so an early back press does nothing; the
     * delayed runnable sets it.
     */
    private boolean quitOnBack = false;
    private boolean ready = false;
    private boolean openedExternal = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(SdkInfo.getInstance().getOrientation());

        baseWebView = new BaseWebView(this, "buy");
        webView = baseWebView.getWebView();
        // The client is set before loadUrl below so that the first navigation already goes through
        // its overrides.
        webView.setWebViewClient(new PayWebViewClient());
        bindJsInterface();

        Bundle bundle = getIntent().getExtras();
        // Falls back to an empty string when there are no extras at all; if extras exist but lack
        // the key, getString gives null and that is what loadUrl receives.
        url = "";
        if(bundle != null)
            url = bundle.getString(paramUrlKey);
        webView.loadUrl(url);
        setContentView(webView);

        appContext = this;

        // 一秒后才能响应返回键
        Handler handler = new Handler(Looper.getMainLooper());
        BuyWebViewActivity activity = this;
        Runnable runnable =  new Runnable() {
            @Override
            public void run() {
                activity.quitOnBack = true;
            }
        };
        // After 1000 ms on the main looper quitOnBack becomes true, and only from then on does
        // onBackPressed call backToGame.
        handler.postDelayed(runnable, 1000);
    }

    private void bindJsInterface() {
        jsInterface = new BuyJSInterface();
        // Page script reaches this object as window.android, and setQuitInterface lets it call
        // back into quitActivity, backToGame and goBackPage here.
        webView.addJavascriptInterface(jsInterface, "android");
        jsInterface.setQuitInterface(this);
    }

    final class PayWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            String schemePrefix = new String(Base64.decode("YWxpcGF5", Base64.DEFAULT));
            if (url.startsWith(schemePrefix) && isTargetAppInstalled(appContext)) {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri uri = Uri.parse(url);
                intent.setData(uri);
                appContext.startActivity(intent);
                openedExternal = true;
            }

            if (!url.startsWith(schemePrefix))
            {
                webView.loadUrl(url);
            }
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

            if (url.startsWith(BuyManager.WEIXIN_PREFIX)) {
                try {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri uri = Uri.parse(url);
                    intent.setData(uri);
                    appContext.startActivity(intent);
                    webView.destroy();
                } catch(Throwable e) {
                    BnLog.catchLog(e);
                    UploadCrash.getInstance().uploadErrInfo("支付-[BuyWebViewActivity]跳转微信失败", e, true);
                }
                finish();
                // The return stops the same URL from also reaching the non-http check below and
                // launching a second time.
                return;
            }

            if (!url.startsWith("http")) {
                try {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri uri = Uri.parse(url);
                    intent.setData(uri);
                    appContext.startActivity(intent);
                    webView.destroy();
                } catch(Throwable e) {
                    BnLog.catchLog(e);
                }
                finish();
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any SSL certificate error cancels the load instead of proceeding with it.
            handler.cancel();
        }
    }

    /**
     * 检测手机是否安装了能打开目标地址的客户端
     *
     * @return 已安装返回true, 否则false
     */
    public static boolean isTargetAppInstalled(Context context) {
        // Builds a VIEW intent for a fixed Base64-decoded URI and asks the package manager whether
        // any activity resolves it; a null component means nothing installed can open it. The
        // answer concerns that fixed URI, not the link being followed.
        Uri uri = Uri.parse(new String(Base64.decode("YWxpcGF5czovL3BsYXRmb3JtYXBpL3N0YXJ0QXBw", Base64.DEFAULT)));
        Intent intent = new Intent("android.intent.action.VIEW", uri);
        ComponentName componentName = intent.resolveActivity(context.getPackageManager());
        return componentName != null;
    }

    @Override
    public void onBackPressed() {
        BnLog.i(getClass().getSimpleName() + ", onBackPressed");
        // Back presses in the first second are swallowed entirely, without stepping back through
        // page history either.
        if(!quitOnBack)
            return;
        backToGame();
    }

    @Override
    public final void quitActivity() {
        finish();
    }

    @Override
    public final void backToGame() {
        BnLog.i("back2Game");
        finish();
    }

    @Override
    public final void goBackPage() {
        BuyWebViewActivity activity = this;
        // WebView calls are posted to the UI thread. canGoBack makes the step a no-op on the first
        // page.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    BnLog.i("back2LastPage");
                    if (webView.canGoBack()) {
                        webView.goBack();
                    }
                } catch (Throwable e) {
                    BnLog.catchLog(e);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        BnLog.e("Buy onResume");
    }

    @Override
    protected void onDestroy() {
        BnLog.d("WebViewActivity onDestroy......");
        // Destroys the WebView owned by this instance's BaseWebView; the static reference is
        // handled separately below.
        if (baseWebView != null && baseWebView.getWebView() != null) {
            baseWebView.getWebView().destroy();
        }
        // A newer instance may already have replaced the statics, so they are reset only while
        // they still belong to this one.
        if (appContext == this) {
            appContext = null;
            webView = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        BnLog.e("onActivityResult......");
    }
}
