/*
 * Handles the platform text-check response for CheckTextManager.sendTextCheck, delivering either
 * the server's filtered text or a failure to CheckTextCallback. Failures show a toast and pass the
 * original text and scene id saved at construction. A server error passes its own "ret" code and
 * message, while every local or transport failure uses -1.
 */
package prj.iyinghun.platform.sdk.manager;

import android.text.TextUtils;

import com.jaltano.sdk.network_sdk.iapi.OkHttpInterface;
import com.jaltano.sdk.utils_sdk.ui.ToastUtils;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

import prj.iyinghun.platform.sdk.common.BnLog;
import prj.iyinghun.platform.sdk.iapi.CheckTextCallback;

/**
 * 文本检测回调
 */
final class TextCheckCallback implements OkHttpInterface.CallBack {

    private CheckTextCallback callback;

    private CheckTextManager checkManager;

    /**
     * The original, unfiltered text, echoed back on every failure path.
     */
    private String text;

    private int sceneId;

    TextCheckCallback(CheckTextManager checkManager, CheckTextCallback callback, int sceneId, String text) {
        this.checkManager = checkManager;
        this.callback = callback;
        this.sceneId = sceneId;
        this.text = text;
    }

    @Override
    public void onSuccess(int code, Call call, Response response, Object data) {
        try {
            BnLog.d("CheckTextManager", "checkText request success, " + data.toString());
            JSONObject obj = new JSONObject(data.toString());
            int retCode = obj.optInt("ret");
            String retMsg = obj.optString("msg");
            // A missing "ret" reads as 0 through optInt, so the content branch runs; a missing
            // content object then throws and is reported as a parse failure.
            if (retCode == 0) {
                JSONObject content = obj.optJSONObject("content");
                String filteredText = content.optString("filtered_text");
                // A successful ret without filtered text counts as a failure, so the caller never
                // receives an empty replacement string.
                if (TextUtils.isEmpty(filteredText)) {
                    ToastUtils.showText("文本发送失败, 请稍后再试。");
                    callback.onFail(-1, "服务器文本为空", sceneId, text);
                } else {
                    // On success the caller gets the server's filtered text, not the text that was
                    // sent.
                    callback.onSuccess(sceneId, filteredText);
                }
            } else {
                ToastUtils.showText("文本发送失败。");
                callback.onFail(retCode, retMsg, sceneId, text);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            ToastUtils.showText("文本发送失败, 数据异常。");
            callback.onFail(-1, "数据解析异常", sceneId, text);
        }
    }

    @Override
    public void onFailure(int errCode, Call call, String errorMsg) {
        BnLog.d("CheckTextManager", "checkText request fail, msg: " + errorMsg);
        ToastUtils.showText("文本发送失败, 网络异常。");
        // Network failures use -1 like parse failures and are told apart only by the message.
        callback.onFail(-1, "网络请求失败", sceneId, text);
    }
}
