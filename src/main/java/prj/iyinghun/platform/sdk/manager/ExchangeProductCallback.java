/*
 * Handles the server reply to a product exchange request and reports it through an ICallback: 1
 * with the product id on success, or 0 with a message on any failure. The reply must have ret 0
 * and a content object. Its pid and infoId strings are each unwrapped by dropping two leading
 * characters, running BnFmdsz.textDecode and Base64-decoding. The decoded infoId must hold a
 * device id, a uid and a timestamp separated by semicolons, and all three must match the current
 * Android ID, the logged-in uid and the timestamp the request was sent with.
 */
package prj.iyinghun.platform.sdk.manager;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Base64;

import com.jaltano.bnnative.BnFmdsz;
import com.jaltano.sdk.network_sdk.iapi.OkHttpInterface;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

import prj.iyinghun.platform.sdk.UserInfo;
import prj.iyinghun.platform.sdk.common.BnLog;
import prj.iyinghun.platform.sdk.iapi.ICallback;
import prj.iyinghun.platform.sdk.statistics.UploadCrash;

final class ExchangeProductCallback implements OkHttpInterface.CallBack {
    private PlatformSdkManager manager;
    private ICallback callback;
    private Activity activity;
    /**
     * Timestamp sent with the request; the timestamp echoed in the reply must equal it exactly.
     */
    private String timeStamp;

    ExchangeProductCallback(PlatformSdkManager manager, ICallback callback, Activity activity, String timeStamp) {
        this.manager = manager;
        this.callback = callback;
        this.activity = activity;
        this.timeStamp = timeStamp;
    }

    public void onSuccess(int falg, Call call, Response response, Object data) {
        try {
            BnLog.i("Request exchangeProductApi Response : " + data.toString());

            JSONObject json = new JSONObject(data.toString());
            // A missing ret defaults to 1, so a reply without it counts as a failure.
            int ret = json.optInt("ret", 1);
            String msg = json.optString("msg");
            if(ret != 0){
                BnLog.i("exchangeProductApi fail, ret != 0");
                callback.onFinished(0, MyCommon.jsonMsg(msg));
                return;
            }

            JSONObject content = json.optJSONObject("content");
            if(content == null){
                BnLog.i("exchangeProductApi fail, content is null");
                callback.onFinished(0, MyCommon.jsonMsg("服务器异常"));
                return;
            }

            String pid = content.optString("pid");
            if(TextUtils.isEmpty(pid)){
                BnLog.i("exchangeProductApi fail, pid is null");
                callback.onFinished(0, MyCommon.jsonMsg("物品异常"));
                return;
            }

            BnFmdsz decoder = new BnFmdsz();
            // A pid of two characters or fewer is not decoded and is reported as it stands.
            if (!TextUtils.isEmpty(pid) && (pid.length() > 2)) {
                String tempStr = decoder.textDecode(activity, pid.substring(2));
                pid = new String(Base64.decode(tempStr, 2));
            }

            String infoId = content.optString("infoId");
            if (!TextUtils.isEmpty(infoId) && (infoId.length() > 2)) {
                String tempStr = decoder.textDecode(activity, infoId.substring(2));
                infoId = new String(Base64.decode(tempStr, 2));
            }

            // An empty infoId, or one with no semicolons, splits into one element and fails here.
            // Fields after the third are ignored: "a;b;c;d" gives device a, uid b and timestamp c.
            String dataList[] = infoId.split(";");
            if(dataList.length < 3){
                BnLog.i("exchangeProductApi fail, device error");
                callback.onFinished(0, MyCommon.jsonMsg("数据校验异常"));
                return;
            }
            String deviceId = dataList[0];
            String uid = dataList[1];
            String timesTamp = dataList[2];

            // Checks run in the order user, device, time, and the first mismatch picks the
            // message.
            if(!UserInfo.getInstance().getUid().equals(uid)){
                BnLog.i("exchangeProductApi fail, userInfo error");
                callback.onFinished(0, MyCommon.jsonMsg("用户信息异常"));
                return;
            }

            if(!ChannelManager.getInstance().getAndroidID().equals(deviceId)){
                BnLog.i("exchangeProductApi fail, device error");
                callback.onFinished(0, MyCommon.jsonMsg("设备信息异常"));
                return;
            }

            if(!this.timeStamp.equals(timesTamp)){
                BnLog.i("exchangeProductApi fail, time error");
                callback.onFinished(0, MyCommon.jsonMsg("数据信息异常"));
                return;
            }

            JSONObject obj = new JSONObject();
            obj.put("pid", pid);
            obj.put("msg", "兑换成功");

            callback.onFinished(1, obj);
            BnLog.i("exchangeProductApi success, productId: " + pid);
        } catch (Throwable e) {
            BnLog.catchLog("exchangeProductApi Fail...", e);
            UploadCrash.getInstance().uploadErrInfo("兑换接口-数据解析失败", e);
            callback.onFinished(0, MyCommon.jsonMsg("数据解析异常"));
        }
    }

    /**
     * Network failures pass the library's message straight through with code 0.
     */
    public void onFailure(int code, Call call, String msg) {
        BnLog.e("Request exchangeProductApi Fail, msg: " + msg);
        callback.onFinished(0, MyCommon.jsonMsg(msg));
    }
}
