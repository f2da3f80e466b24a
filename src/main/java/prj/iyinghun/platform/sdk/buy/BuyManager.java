package prj.iyinghun.platform.sdk.buy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;

import org.json.JSONObject;

import prj.iyinghun.platform.sdk.UserInfo;
import prj.iyinghun.platform.sdk.buy.product.BaseBuyHandler;
import prj.iyinghun.platform.sdk.buy.product.H5BuyPayment;
import prj.iyinghun.platform.sdk.common.BnLog;
import prj.iyinghun.platform.sdk.common.HttpParam;
import prj.iyinghun.platform.sdk.iapi.ICallback;
import prj.iyinghun.platform.sdk.manager.COMMON_URL;
import prj.iyinghun.platform.sdk.manager.ChannelManager;
import prj.iyinghun.platform.sdk.ui.webview.WebViewActivity;

/**
 * The outer layer's payment flow. buy opens a cashier for the game's order: the native picker
 * (BuyActivity) when the channel asks for it, else the pay-centre page (WebViewActivity). The
 * cashier calls pay with the order and the chosen pay type; the order goes to the server through
 * H5BuyPayment. When a pay screen comes back to the front (setActivity / bindContext), the handler
 * is asked for the result it is waiting for.
 */
public class BuyManager {

    /** Links of the WeChat app, opened outside the WebView. */
    public static final String WECHAT_URL_PREFIX = "weixin://";
    public static final String WEIXIN_PREFIX = "weixin://";

    private static final BuyManager instance = new BuyManager();

    private ICallback callback;
    private Activity activity;
    private Context context;
    private BaseBuyHandler handler;

    public static BuyManager getInstance() {
        return instance;
    }

    /**
     * The game's callback of the current purchase.
     */
    public ICallback getCallback() {
        return callback;
    }

    public void buy(Activity act, HashMap<String, Object> info, ICallback callback) {
        this.callback = callback;
        this.activity = act;
        BnLog.i("BuyManager, buy, order: " + info);
        String order = HttpParam.map2JsonString(info);
        Intent intent;
        if (ChannelManager.getInstance().isBuyActivity()) {
            intent = new Intent(act, BuyActivity.class);
            intent.putExtra("order_info", order);
        } else {
            intent = new Intent(act, WebViewActivity.class);
            intent.putExtra("PARAM_URL", COMMON_URL.URL.BUY_URL + "?gameId=" + ChannelManager.getInstance().getGameID()
                    + "&channelId=" + ChannelManager.getInstance().getChannelID()
                    + "&appId=" + ChannelManager.getInstance().getAppID()
                    + "&userId=" + UserInfo.getInstance().getUid());
            intent.putExtra("BASIC_PARAMS", order);
        }
        act.startActivity(intent);
    }

    /**
     * Orders the product with the pay type the cashier set (JavaInterface.setType). The channel
     * is always UNKNOWN, so every order goes through H5BuyPayment.
     */
    public void pay(Activity act, PayConstants.PayChannel channel, JSONObject order, ICallback callback) {
        this.activity = act;
        handler = new H5BuyPayment();
        handler.requestOrder2(act, HttpParam.jsonToMap(order), callback);
    }

    /**
     * Pay from the pay-centre page: its screen only shows the result, so the result also goes to
     * the game.
     */
    public void pay(Activity act, PayConstants.PayChannel channel, JSONObject order, final PayConstants.CallBack callBack) {
        pay(act, channel, order, new ICallback() {
            @Override
            public void onFinished(int code, JSONObject data) {
                callBack.onFinished(code, data);
                if (BuyManager.this.callback != null) {
                    BuyManager.this.callback.onFinished(code, data);
                }
            }
        });
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
        if (handler != null) {
            handler.onBuyCallback();
        }
    }

    public void bindContext(Context context) {
        this.context = context;
        if (handler != null) {
            handler.onBuyCallback();
        }
    }
}
