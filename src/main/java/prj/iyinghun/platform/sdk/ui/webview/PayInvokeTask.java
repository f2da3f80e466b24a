/*
 * Runs one payment request on the UI thread for WebViewActivity. It shows a blocking progress
 * dialog, parses the order JSON and hands it to BuyManager.pay together with a callback. The
 * callback reports 1 to onPayResult when the code equals the success constant and 0 otherwise,
 * then dismisses the dialog. A parse or launch failure instead shows a toast, dismisses the dialog
 * and uploads the error.
 */
package prj.iyinghun.platform.sdk.ui.webview;

import android.app.ProgressDialog;
import android.widget.Toast;

import org.json.JSONObject;

import prj.iyinghun.platform.sdk.buy.BuyManager;
import prj.iyinghun.platform.sdk.buy.PayConstants;
import prj.iyinghun.platform.sdk.common.BnLog;
import prj.iyinghun.platform.sdk.statistics.UploadCrash;

final class PayInvokeTask implements Runnable {

    private int errorCode;
    private String params;
    final WebViewActivity activity;

    PayInvokeTask(WebViewActivity activity, int code, String message) {
        this.activity = activity;
        errorCode = code;
        params = message;
    }

    @Override
    public void run() {
        BnLog.d("WebViewActivity, invokePay");
        try {
			// Kept in WebViewActivity's static field so that dismissLoading can close it and clear
			// payInProgress.
			WebViewActivity.progressDialog = ProgressDialog.show(WebViewActivity.getAppContext(), null, "努力加载中，请稍候……", true, false);
			PayConstants.PayChannel payStatus = WebViewActivity.toPayStatus(errorCode);

			JSONObject orderInfo = new JSONObject(params);
			BuyManager.getInstance().pay(activity, payStatus, orderInfo, new PayConstants.CallBack() {
				@Override
				public void onFinished(int code, JSONObject result) {
					if(code == dotsdk.iyinghun.com.mc_pay_manager.ERROR_CODE.BNPAY_ON_FINISHED_SUCCESS) {
						activity.onPayResult(1);
						WebViewActivity.dismissLoading();
					} else {
						activity.onPayResult(0);
						WebViewActivity.dismissLoading();
					}
				}
			});
        } catch (Throwable e) {
			Toast.makeText(activity, "获取订单参数出错", Toast.LENGTH_SHORT).show();
			BnLog.catchLog("WebViewActivity, invokePay error: " + e.getMessage(), e);
			WebViewActivity.dismissLoading();
			UploadCrash.getInstance().uploadErrInfo("支付-获取订单参数出错", e, true);
        }
    }
}
