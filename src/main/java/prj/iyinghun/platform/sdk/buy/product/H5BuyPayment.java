/*
 * Places a game purchase by requesting an order from the server and then starting payment in one
 * of three ways the reply selects: a WeChat mini-program launch, a VIEW intent on a WeChat-style
 * URL, or an in-app web page. requestOrder2 builds and signs the order parameters and posts them,
 * and its nested callback reads the reply and picks the route. onBuyCallback later reads the
 * static code BuyJSInterface.buyCode and reports success, failure, cancel or unknown to the
 * caller. The flags payStarted and buyPending connect the two phases, because onBuyCallback does
 * nothing unless one of them was set when payment began.
 */
package prj.iyinghun.platform.sdk.buy.product;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jaltano.sdk.network_sdk.network.OkHttpClientInstance;

import java.util.HashMap;

import org.json.JSONObject;

import prj.iyinghun.platform.sdk.UserInfo;
import prj.iyinghun.platform.sdk.buy.BuyManager;
import prj.iyinghun.platform.sdk.common.BnLog;
import prj.iyinghun.platform.sdk.common.HttpParam;
import prj.iyinghun.platform.sdk.iapi.ICallback;
import prj.iyinghun.platform.sdk.manager.COMMON_URL;
import prj.iyinghun.platform.sdk.manager.ChannelManager;
import prj.iyinghun.platform.sdk.manager.MyCommon;
import prj.iyinghun.platform.sdk.statistics.StatisticsInfo;
import prj.iyinghun.platform.sdk.statistics.UploadCrash;
import prj.iyinghun.platform.sdk.ui.webview.BuyJSInterface;
import prj.iyinghun.platform.sdk.ui.webview.BuyWebViewActivity;
import prj.iyinghun.platform.sdk.ui.webview.JavaInterface;

/**
 * Payment handler that keeps its order state in fields between placing the order and reporting the
 * result, so each purchase should reach onBuyCallback before the next requestOrder2 begins.
 */
public class H5BuyPayment extends BaseBuyHandler {
    /**
     * Payment URL from the order reply; it is static, so every instance shares it and the latest
     * reply overwrites it.
     */
    private static String payUrl;
    private Activity activity;
    /**
     * Static server order id, sent with every failure message; it is reset to empty at the start
     * of each order.
     */
    static String orderId = "";
    private WebView webView;
    /**
     * Set only after a VIEW intent has been started without throwing; it lets onBuyCallback report
     * a result.
     */
    boolean payStarted = false;
    /**
     * Set for the mini-program route and the web-page route, where no intent is started here but a
     * result is still expected.
     */
    boolean buyPending = false;
    /**
     * These three values come from the order reply, each under a key decoded from Base64; the
     * mini-program route is taken only when all three are non-empty.
     */
    private String miniProgramParam = "";
    private String tokenParam = "";
    private String wxAppParam = "";
    String logTag = "CommonH5Buy";

    @Override
    public final void requestOrder2(Activity activity, HashMap<String, Object> map, ICallback iCallback) {
        super.requestOrder2(activity, map, iCallback);
        this.callback = iCallback;
        this.activity = activity;
        // Clearing the id first means a failure reported before the reply arrives carries an empty
        // order id rather than the previous order's id.
        orderId = "";
        OrderRequester requester = OrderRequester.getInstance();
        int type = JavaInterface.getType();
        // Takes the result code from the order request and turns it either into a failure report
        // or into the start of payment.
        ICallback orderCallback = new ICallback() {
            @Override
            public final void onFinished(int i, JSONObject jSONObject) {
                BnLog.i(H5BuyPayment.class.getSimpleName() + ", requestOrder, retCode: " + i + ", data: " + jSONObject);
                // Code 38 means the order succeeded. Code 39 reports 33 with detail 39, code 241
                // is a timeout and reports 36, and any other code reports 33 with detail 39.
                if (i != 38) {
                    if (i == 39) {
                        H5BuyPayment.this.callback.onFinished(33, MyCommon.jsonData("创建订单失败", H5BuyPayment.orderId, 39, H5BuyPayment.this.logTag + ",requestOrder()"));
                        return;
                    } else if (i != 241) {
                        H5BuyPayment.this.callback.onFinished(33, MyCommon.jsonData("下单失败", H5BuyPayment.orderId, 39, H5BuyPayment.this.logTag + ",requestOrder()"));
                        return;
                    } else {
                        H5BuyPayment.this.callback.onFinished(36, MyCommon.jsonData("下单请求超时", H5BuyPayment.orderId, 36, H5BuyPayment.this.logTag + ",requestOrder()"));
                        return;
                    }
                }
                // optString returns an empty string for a missing key, so the isEmpty checks below
                // handle absent and empty values the same way.
                H5BuyPayment.payUrl = jSONObject.optString("url");
                H5BuyPayment.orderId = jSONObject.optString("bnOrderId");
                H5BuyPayment.this.miniProgramParam = jSONObject.optString(new String(android.util.Base64.decode("bWluaV9wcm9ncmFtX2lk", 0)));
                H5BuyPayment.this.tokenParam = jSONObject.optString(new String(android.util.Base64.decode("dG9rZW5faWQ=", 0)));
                H5BuyPayment.this.wxAppParam = jSONObject.optString(new String(android.util.Base64.decode("d3hfYXBwX2lk", 0)));
                // The mini-program route has priority: when all three values are present, payUrl
                // is never examined.
                if (!TextUtils.isEmpty(H5BuyPayment.this.miniProgramParam) && !TextUtils.isEmpty(H5BuyPayment.this.tokenParam) && !TextUtils.isEmpty(H5BuyPayment.this.wxAppParam)) {
                    H5BuyPayment.this.buyPending = true;
                    H5BuyPayment.this.launchMiniProgram();
                } else if (TextUtils.isEmpty(H5BuyPayment.payUrl)) {
                    H5BuyPayment.this.callback.onFinished(33, MyCommon.jsonData("Url为空", H5BuyPayment.orderId, 33, H5BuyPayment.this.logTag + ",requestOrder()"));
                } else if (H5BuyPayment.payUrl.startsWith(BuyManager.WECHAT_URL_PREFIX)) {
                    H5BuyPayment.this.startWeChatPay(H5BuyPayment.payUrl);
                } else if (H5BuyPayment.payUrl.startsWith(JavaInterface.getStartUrl())) {
                    H5BuyPayment.this.startWeChatPay(H5BuyPayment.payUrl);
                } else {
                    H5BuyPayment.this.buyPending = true;
                    Intent intent = new Intent(activity, BuyWebViewActivity.class);
                    intent.putExtra("PARAM_URL", H5BuyPayment.payUrl);
                    activity.startActivity(intent);
                }
            }
        };
        BnLog.i("IPay, requestOrder, params from web: " + map);
        // Device and statistics parameters are serialised as URL-encoded JSON and sent as a single
        // info field.
        String info = HttpParam.map2JsonURLEncodeString(StatisticsInfo.getInfoParams());
        HashMap params = new HashMap<>();
        params.put("gameId", ChannelManager.getInstance().getGameID());
        params.put("channelId", ChannelManager.getInstance().getChannelID());
        params.put("appId", ChannelManager.getInstance().getAppID());
        // Role, server and product fields are copied from the caller's map using snake_case keys;
        // a missing key puts null into the request.
        params.put("roleUid", map.get("role_id"));
        params.put("roleName", map.get("role_name"));
        params.put("serverId", map.get("server_id"));
        // The pay type comes from JavaInterface rather than from the caller's map.
        params.put("payType", type);
        params.put("productId", map.get("product_id"));
        params.put("productName", map.get("product_name"));
        params.put("productCount", map.get("product_count"));
        params.put("amount", map.get("amount"));
        params.put("notifyUrl", map.get("notify_url"));
        params.put("cpOrderId", map.get("cp_order_id"));
        params.put("userId", UserInfo.getInstance().getUid());
        // Channel parameters get the jh_channel entry and are then sent as one URL-encoded JSON
        // string.
        HashMap<String, Object> channelParams = StatisticsInfo.getChannelParams();
        channelParams.put("jh_channel", ChannelManager.getInstance().getJHChannelGdt());
        params.put("channel", HttpParam.map2JsonURLEncodeString(channelParams));
        params.put("info", info);
        // The aliAppPay flag is added only when OrderRequester reports support for this activity,
        // and before signing, so it is covered by the signature.
        if (OrderRequester.supportsAliAppPay(activity)) {
            params.put("aliAppPay", "Y");
        }
        // The signature is computed over the map as it stands at this point, so sandbox, which is
        // added after it, is not part of the signed fields.
        params.put("sign", MyCommon.getSign(params));
        // Uses the channel's YH_IS_SANDBOX setting when it is present and sends 2 when it is
        // absent or empty.
        String sandbox = ChannelManager.getInstance().getChannelXml(activity, "YH_IS_SANDBOX");
        if (!TextUtils.isEmpty(sandbox)) {
            params.put("sandbox", sandbox);
        } else {
            params.put("sandbox", 2);
        }
        // The reply goes through OrderRequester.OrderCallback, which passes a result code and JSON
        // data to orderCallback above.
        OkHttpClientInstance.getInstance().post(COMMON_URL.URL.YH_GET_ORDER_URL, params, new OrderRequester.OrderCallback(requester, orderCallback, activity));
    }

    /**
     * Nothing is done here, because results arrive through onBuyCallback instead of activity
     * results.
     */
    @Override
    public final void onActivityResult(Activity activity, int i, int i2, Intent intent) {
    }

    /**
     * Reports the payment outcome from BuyJSInterface.buyCode, where -1 means no result has been
     * recorded yet. Codes 1, 2 and 3 map to success 32, failure 33 and cancel 34, and any other
     * code maps to unknown 37.
     */
    @Override
    public final void onBuyCallback() {
        // Without a payment in progress the call is ignored, so repeated calls after a result has
        // been reported do nothing.
        if (this.buyPending || this.payStarted) {
            BnLog.d("IS Client Buy CallBack , BuyCode : " + BuyJSInterface.buyCode);
            // When a code is already recorded it is reported at once. Both flags and buyCode are
            // reset first, so the same code cannot be reported twice.
            if (BuyJSInterface.buyCode != -1) {
                int i = BuyJSInterface.buyCode;
                this.payStarted = false;
                this.buyPending = false;
                BuyJSInterface.buyCode = -1;
                if (i == 1) {
                    BnLog.d("Client Buy CallBack , Buy Success");
                    this.callback.onFinished(32, MyCommon.jsonMsg("支付成功"));
                    return;
                } else if (i == 2) {
                    BnLog.d("Client Buy CallBack , Buy Fail");
                    this.callback.onFinished(33, MyCommon.jsonData("支付失败", orderId, 33, this.logTag + ",buyCallBack()"));
                    return;
                } else if (i != 3) {
                    BnLog.d("Client Buy CallBack , Buy Unknown");
                    this.callback.onFinished(37, MyCommon.jsonData("支付结果未知", orderId, 37, this.logTag + ",buyCallBack()"));
                    return;
                } else {
                    BnLog.d("Client Buy CallBack , Buy Cancel");
                    this.callback.onFinished(34, MyCommon.jsonData("支付取消", orderId, 34, this.logTag + ",buyCallBack()"));
                    return;
                }
            }
            // When no code is recorded yet, the check runs again once after 2000 ms on the main
            // thread. If buyCode is still -1 by then, it falls through to unknown (37).
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public final void run() {
                    H5BuyPayment.this.payStarted = false;
                    H5BuyPayment.this.buyPending = false;
                    // The code is read and reset to -1 in the same step, so a later call starts
                    // from a clean state.
                    int i2 = BuyJSInterface.buyCode;
                    BuyJSInterface.buyCode = -1;
                    if (i2 != 1) {
                        if (i2 != 2) {
                            if (i2 != 3) {
                                BnLog.d("Client Buy CallBack , Buy Unknown");
                                H5BuyPayment.this.callback.onFinished(37, MyCommon.jsonData("支付结果未知", H5BuyPayment.orderId, 37, H5BuyPayment.this.logTag + ",buyCallBack()"));
                                return;
                            }
                            BnLog.d("Client Buy CallBack , Buy Cancel");
                            H5BuyPayment.this.callback.onFinished(34, MyCommon.jsonData("支付取消", H5BuyPayment.orderId, 34, H5BuyPayment.this.logTag + ",buyCallBack()"));
                            return;
                        }
                        BnLog.d("Client Buy CallBack , Buy Fail");
                        H5BuyPayment.this.callback.onFinished(33, MyCommon.jsonData("支付失败", H5BuyPayment.orderId, 33, H5BuyPayment.this.logTag + ",buyCallBack()"));
                        return;
                    }
                    BnLog.d("Client Buy CallBack , Buy Success");
                    H5BuyPayment.this.callback.onFinished(32, MyCommon.jsonMsg("支付成功"));
                }
            }, 2000L);
        }
    }

    /**
     * Reports code i with the same mapping as onBuyCallback. For example, i = 3 gives cancel (34)
     * and i = -1 gives unknown (37). It always clears both flags and buyCode first.
     */
    private void dispatchBuyResult(int i) {
        this.payStarted = false;
        this.buyPending = false;
        BuyJSInterface.buyCode = -1;
        if (i != 1) {
            if (i != 2) {
                if (i != 3) {
                    BnLog.d("Client Buy CallBack , Buy Unknown");
                    this.callback.onFinished(37, MyCommon.jsonData("支付结果未知", orderId, 37, this.logTag + ",buyCallBack()"));
                    return;
                }
                BnLog.d("Client Buy CallBack , Buy Cancel");
                this.callback.onFinished(34, MyCommon.jsonData("支付取消", orderId, 34, this.logTag + ",buyCallBack()"));
                return;
            }
            BnLog.d("Client Buy CallBack , Buy Fail");
            this.callback.onFinished(33, MyCommon.jsonData("支付失败", orderId, 33, this.logTag + ",buyCallBack()"));
            return;
        }
        BnLog.d("Client Buy CallBack , Buy Success");
        this.callback.onFinished(32, MyCommon.jsonMsg("支付成功"));
    }

    /**
     * Reads buyCode 2000 ms after the call, on the main thread, and passes whatever value it holds
     * to dispatchBuyResult.
     */
    private void checkBuyResultLater() {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public final void run() {
                H5BuyPayment.this.dispatchBuyResult(BuyJSInterface.buyCode);
            }
        }, 2000L);
    }

    /**
     * WebView client that sends WeChat-style URLs out of the page to an intent and reports load
     * errors; it reaches the outer handler's fields through host.
     */
    final class PayWebViewClient extends WebViewClient {
        private H5BuyPayment host;

        private PayWebViewClient() {
            this.host = H5BuyPayment.this;
        }

        @Override
        public final boolean shouldOverrideUrlLoading(WebView webView, String str) {
            return super.shouldOverrideUrlLoading(webView, str);
        }

        /**
         * The URL is examined as soon as loading starts, before the page content is handled.
         */
        @Override
        public final void onPageStarted(WebView webView, String str, Bitmap bitmap) {
            super.onPageStarted(webView, str, bitmap);
            // A WeChat-prefixed URL is opened with a VIEW intent and the WebView is destroyed. If
            // the intent throws, the purchase fails with 33 and the error is uploaded.
            if (str.startsWith(BuyManager.WECHAT_URL_PREFIX)) {
                try {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    intent.setData(Uri.parse(str));
                    this.host.activity.startActivity(intent);
                    // payStarted is set only after startActivity returns, so a failed launch
                    // leaves onBuyCallback inactive.
                    this.host.payStarted = true;
                    this.host.webView.destroy();
                    return;
                } catch (Throwable th) {
                    BnLog.catchLog(th);
                    this.host.callback.onFinished(33, MyCommon.jsonData("打开微信App失败", H5BuyPayment.orderId, 33, this.host.logTag + ",onPageStarted()"));
                    UploadCrash.getInstance().uploadErrInfo("支付-打开微信App失败", th, true);
                    return;
                }
            }
            // URLs that match neither prefix keep loading in the WebView unchanged.
            if (!str.startsWith(JavaInterface.getStartUrl())) {
                return;
            }
            this.host.startWeChatPay(str);
            this.host.webView.destroy();
        }

        @Override
        public final void onPageFinished(WebView webView, String str) {
            super.onPageFinished(webView, str);
        }

        /**
         * Any reported load error ends the purchase with code 33 and uploads the error code,
         * description and failing URL.
         */
        @Override
        public final void onReceivedError(WebView webView, int i, String str, String str2) {
            super.onReceivedError(webView, i, str, str2);
            this.host.callback.onFinished(33, MyCommon.jsonData("加载失败", H5BuyPayment.orderId, 33, this.host.logTag + ",onReceivedError()"));
            UploadCrash.getInstance().uploadErrInfo("支付-发行H5支付页面打开失败", "发行H5页面打开失败, code : " + i + ", desc : " + str + ", url : " + str2, true);
        }

        @Override
        public final void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            // Reject pages whose certificate cannot be verified
            sslErrorHandler.cancel();
        }
    }

    /**
     * Opens the URL with a VIEW intent. If the launch throws, it reports code 33 and uploads the
     * error instead of marking payment as started.
     */
    private void startWeChatPay(String str) {
        try {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            intent.setData(Uri.parse(str));
            this.activity.startActivity(intent);
            // Set only after a successful launch, so that onBuyCallback will then read the result.
            this.payStarted = true;
        } catch (Throwable th) {
            BnLog.catchLog(th);
            this.callback.onFinished(33, MyCommon.jsonData("打开微信App失败", orderId, 33, this.logTag + ",startPay()"));
            UploadCrash.getInstance().uploadErrInfo("支付-打开微信App失败", th, true);
        }
    }

    /**
     * Starts the mini-program by querying a content provider whose URI is Base64-encoded. A
     * failure here is logged and uploaded but not reported to the callback, so buyPending stays
     * set.
     */
    private void launchMiniProgram() {
        try {
            // The selection arguments are the app id, the mini-program id, a Base64-decoded prefix
            // joined with the token and "&isBack=1", and "0". The query itself does the launch,
            // and the returned cursor is not read.
            Cursor query = this.activity.getContentResolver().query(Uri.parse(new String(android.util.Base64.decode("Y29udGVudDovL2NvbS50ZW5jZW50Lm1tLnNkay5jb21tLnByb3ZpZGVyL2xhdW5jaFdYTWluaXByb2dyYW0=", 0))), null, null, new String[]{this.wxAppParam, this.miniProgramParam, new String(android.util.Base64.decode("cGFnZXMvcGF5bWVudC9yZXN1bHQ/dG9rZW5pZD0=", 0)) + this.tokenParam + "&isBack=1", "0"}, null);
            // query may return null, so the cursor is closed only when one was returned.
            if (query != null) {
                query.close();
            }
        } catch (Throwable th) {
            BnLog.catchLog(th);
            UploadCrash.getInstance().uploadErrInfo("支付-打开微信小程序失败", th, true);
        }
    }
}
