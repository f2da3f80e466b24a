package prj.iyinghun.platform.sdk.buy;

import android.app.ProgressDialog;
import android.text.TextUtils;

import org.json.JSONObject;

import prj.iyinghun.platform.sdk.common.BnLog;
import prj.iyinghun.platform.sdk.iapi.ICallback;
import prj.iyinghun.platform.sdk.manager.MyCommon;
import prj.iyinghun.platform.sdk.statistics.UploadCrash;

/**
 * Runs on the UI thread. It shows the progress dialog, starts the payment and maps the payment
 * result codes onto the caller's callback.
 */
final class BuyActivity$1 implements Runnable {

BuyActivity$1(BuyActivity buyactivity, int payType, String order) {
    this.buyActivity = buyactivity;
    this.payType = payType;
    this.orderJson = order;
}

private int payType;
private String orderJson;

public final void run() {
    BnLog.d("BuyActivity, invokePay");
    try {
        // Passing false for cancelable means Back cannot close this dialog, so only
        // dismissProgress removes it.
        BuyActivity.progressDialog = ProgressDialog.show(buyActivity.activity, null, "努力加载中，请稍候……", true, false);
        PayConstants.PayChannel payChannel = BuyActivity.applyPayType(payType);
        JSONObject orderjson = new JSONObject(orderJson);
        BuyManager.getInstance().pay(buyActivity.activity, payChannel, orderjson, new ICallback() {
            public final void onFinished(int retcode, JSONObject data) {
                BnLog.i("BuyActivity, buy finished. retCode: " + retcode + ", data: " + data);
                // Codes 32, 33, 34 and 37 are passed on and the screen closes. Any other code is
                // reported as 33.
                switch (retcode) {
                    case 32:
                        MyCommon.showText(buyActivity.activity, "支付成功");
                        JSONObject jSon = MyCommon.jsonMsg("支付成功");
                        BuyManager.getInstance().getCallback().onFinished(32, jSon);
                        buyActivity.activity.finish();
                        break;
                    case 33:
                        // The msg from the result is shown when it is present and non-empty;
                        // otherwise a fixed text is shown.
                        if (data.has("msg") && !TextUtils.isEmpty(data.optString("msg"))) {
                            MyCommon.showText(buyActivity.activity, data.optString("msg"));
                        } else {
                            MyCommon.showText(buyActivity.activity, "支付失败");
                        }
                        BuyManager.getInstance().getCallback().onFinished(33, data);
                        buyActivity.activity.finish();
                        break;
                    case 37:
                        MyCommon.showText(buyActivity.activity, "支付关闭,结果请以游戏币到账为准");
                        BuyManager.getInstance().getCallback().onFinished(37, data);
                        buyActivity.activity.finish();
                        break;
                    case 34:
                        MyCommon.showText(buyActivity.activity, "支付取消");
                        BuyManager.getInstance().getCallback().onFinished(34, data);
                        buyActivity.activity.finish();
                        break;
                    // Reported as 33, but the screen stays open. After dismissProgress the ok
                    // button works again.
                    case 36:
                        MyCommon.showText(buyActivity.activity, "网络异常~");
                        BuyManager.getInstance().getCallback().onFinished(33, data);
                        break;
                    default:
                        BuyManager.getInstance().getCallback().onFinished(33, data);
                        buyActivity.activity.finish();
                        break;
                }
                // This runs for every code, so payInProgress is cleared after each result.
                BuyActivity.dismissProgress();
            }
        });
    } catch (Throwable t) {
        // When parsing the order or starting the payment throws, the screen stays open and no
        // callback is made.
        MyCommon.showText(buyActivity.activity, "获取订单参数出错");
        BnLog.catchLog("WebViewActivity, invokePay error: " + t.getMessage(), t);
        BuyActivity.dismissProgress();
        UploadCrash.getInstance().uploadErrInfo("原生支付-获取订单参数出错", t, true);
    }

}
final BuyActivity buyActivity;
}
