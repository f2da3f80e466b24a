/*
 * Handles the platform image-check response for CheckTextManager.sendImageCheck, mapping it onto
 * CheckImgCallback as onSuccess or onFail. It never reports offensive content: any nonzero "ret"
 * becomes a "try again later" failure, and parse and transport errors get their own messages.
 */
package prj.iyinghun.platform.sdk.manager;

import com.jaltano.sdk.network_sdk.iapi.OkHttpInterface;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

import prj.iyinghun.platform.sdk.common.BnLog;
import prj.iyinghun.platform.sdk.iapi.CheckImgCallback;

/**
 * 图片检测回调
 */
final class ImageCheckCallback implements OkHttpInterface.CallBack {

    private CheckImgCallback callback;

    private CheckTextManager checkManager;

    ImageCheckCallback(CheckTextManager checkManager, CheckImgCallback callback) {
        this.checkManager = checkManager;
        this.callback = callback;
    }

    @Override
    public void onSuccess(int code, Call call, Response response, Object data) {
        try {
            BnLog.d("CheckTextManager", "checkImg request success, " + data.toString());
            JSONObject obj = new JSONObject(data.toString());
            int retCode = obj.optInt("ret");
            String retMsg = obj.optString("msg");
            // Only the "ret" code decides the outcome; no detail from the response is passed to
            // the caller.
            if (retCode == 0) {
                callback.onSuccess();
            } else {
                // Every non-success code produces the same generic message.
                callback.onFail("请稍后再试");
            }
        } catch (Throwable e) {
            e.printStackTrace();
            callback.onFail("数据异常");
        }
    }

    @Override
    public void onFailure(int errCode, Call call, String errorMsg) {
        BnLog.d("CheckTextManager", "checkImg request fail, msg: " + errorMsg);
        callback.onFail("网络异常");
    }
}
