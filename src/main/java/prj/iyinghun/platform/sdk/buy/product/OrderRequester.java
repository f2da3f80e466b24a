package prj.iyinghun.platform.sdk.buy.product;

import android.app.Activity;
import android.text.TextUtils;

import com.jaltano.sdk.network_sdk.iapi.OkHttpInterface;

import org.json.JSONObject;

import okhttp3.Call;
import okhttp3.Response;

import prj.iyinghun.platform.sdk.common.AppInfo;
import prj.iyinghun.platform.sdk.common.BnLog;
import prj.iyinghun.platform.sdk.iapi.ICallback;
import prj.iyinghun.platform.sdk.manager.MyCommon;

/**
 * Order request of the pay handlers. OrderCallback turns the server's reply into the codes the
 * handlers read: 38 order created (data = the reply's content: url, bnOrderId, ...), 39 refused or
 * unreadable (data = msg), 241 no reply in time.
 */
public class OrderRequester {

    private static final OrderRequester instance = new OrderRequester();

    public static OrderRequester getInstance() {
        return instance;
    }

    /**
     * Alipay's own app can take the payment when it is installed.
     */
    public static boolean supportsAliAppPay(Activity activity) {
        return "installed".equals(AppInfo.isInstalledApp(activity, "com.eg.android.AlipayGphone"));
    }

    public static class OrderCallback implements OkHttpInterface.CallBack {
        private final OrderRequester requester;
        private final ICallback callback;
        private final Activity activity;

        public OrderCallback(OrderRequester requester, ICallback callback, Activity activity) {
            this.requester = requester;
            this.callback = callback;
            this.activity = activity;
        }

        @Override
        public void onSuccess(int code, Call call, Response response, Object data) {
            try {
                JSONObject object = new JSONObject(String.valueOf(data));
                if (object.optInt("ret", 1) != 0) {
                    String msg = object.optString("msg");
                    BnLog.e("order refused, msg: " + msg);
                    if (!TextUtils.isEmpty(msg)) {
                        MyCommon.showText(activity, msg);
                    }
                    callback.onFinished(39, MyCommon.jsonMsg(msg));
                    return;
                }
                JSONObject content = object.optJSONObject("content");
                callback.onFinished(38, content == null ? new JSONObject() : content);
            } catch (Throwable e) {
                BnLog.catchLog(e);
                callback.onFinished(39, MyCommon.jsonMsg("订单数据异常"));
            }
        }

        @Override
        public void onFailure(int code, Call call, String msg) {
            BnLog.e("order request failed, code: " + code + ", msg: " + msg);
            // -1: the request got no reply (timeout or no network); else an HTTP error.
            callback.onFinished(code == -1 ? 241 : 39, MyCommon.jsonMsg(msg));
        }
    }
}
