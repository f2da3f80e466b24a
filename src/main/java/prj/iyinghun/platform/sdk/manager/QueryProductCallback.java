/*
 * Handles the reply to a query for the products the user owns. Success gives code 64 with the
 * decoded product array under productInfo; any failure gives 65 with a prefixed message. The
 * content object carries an encoded data field and an infoId. infoId is unwrapped by dropping two
 * leading characters, running the shared BnFmdsz decoder and Base64-decoding, then split into
 * device id, uid and timestamp. Only when all three match the Android ID, the logged-in uid and
 * the request's timestamp is data unwrapped the same way and parsed as a JSON array.
 */
package prj.iyinghun.platform.sdk.manager;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Base64;

import com.jaltano.bnnative.BnFmdsz;
import com.jaltano.sdk.network_sdk.iapi.OkHttpInterface;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

import prj.iyinghun.platform.sdk.UserInfo;
import prj.iyinghun.platform.sdk.common.BnLog;
import prj.iyinghun.platform.sdk.iapi.ICallback;
import prj.iyinghun.platform.sdk.statistics.UploadCrash;

final class QueryProductCallback implements OkHttpInterface.CallBack{
    private PlatformSdkManager manager;
    private ICallback callback;
    /**
     * Decoder supplied by the caller and used for both infoId and data.
     */
    private BnFmdsz decoder;
    private Activity activity;
    private String timeStamp;

    QueryProductCallback(PlatformSdkManager manager, ICallback callback, BnFmdsz decoder, Activity activity, String timeStamp) {
        this.manager = manager;
        this.callback = callback;
        this.decoder = decoder;
        this.activity = activity;
        this.timeStamp = timeStamp;
    }

    public void onSuccess(int flag, Call call, Response response, Object data) {
        try {
            BnLog.i("Request queryProductInfo Response : " + data.toString());

            JSONObject json = new JSONObject(data.toString());
            int ret = json.optInt("ret", 1);
            String msg = json.optString("msg");
            if(ret != 0){
                BnLog.i("queryProductInfo fail, ret != 0");
                this.callback.onFinished(65, MyCommon.jsonMsg("查询失败, 服务器异常"));
                return;
            }

            JSONObject obj1 = json.optJSONObject("content");
            if(obj1 == null){
                BnLog.i("queryProductInfo fail, content is null");
                this.callback.onFinished(65, MyCommon.jsonMsg("查询失败, 服务器异常"));
                return;
            }

            String data1 = obj1.optString("data");
            // An empty data fails before infoId is examined, so this message takes precedence over
            // the identity checks.
            if(TextUtils.isEmpty(data1)){
                BnLog.i("queryProductInfo fail, data is null");
                this.callback.onFinished(65, MyCommon.jsonMsg("查询失败, 服务器返回数据异常"));
                return;
            }

            String infoId = obj1.optString("infoId");
            // An infoId of two characters or fewer is not decoded and always fails the split check
            // below, because three kept fields need at least three characters.
            if (!TextUtils.isEmpty(infoId) && (infoId.length() > 2)) {
                String tempStr = this.decoder.textDecode(this.activity, infoId.substring(2));
                infoId = new String(Base64.decode(tempStr, 2));
            }

            // split drops trailing empty strings, so "dev;uid;" yields two fields and fails.
            String dataList[] = infoId.split(";");
            if(dataList.length < 3){
                BnLog.i("queryProductInfo fail, device error");
                this.callback.onFinished(65, MyCommon.jsonMsg("查询失败, 数据校验异常"));
                return;
            }
            String deviceId = dataList[0];
            String uid = dataList[1];
            String timesTamp = dataList[2];

            if(!UserInfo.getInstance().getUid().equals(uid)){
                BnLog.i("queryProductInfo fail, userInfo error");
                this.callback.onFinished(65, MyCommon.jsonMsg("查询失败, 用户信息异常"));
                return;
            }

            if(!ChannelManager.getInstance().getAndroidID().equals(deviceId)){
                BnLog.i("queryProductInfo fail, device error");
                this.callback.onFinished(65, MyCommon.jsonMsg("查询失败, 设备信息异常"));
                return;
            }

            if(!this.timeStamp.equals(timesTamp)){
                BnLog.i("queryProductInfo fail, time error");
                this.callback.onFinished(65, MyCommon.jsonMsg("查询失败, 数据信息异常"));
                return;
            }

            // data gets no length check, unlike infoId: a one-character data makes substring
            // throw, which the catch reports as a parse error.
            String temp = this.decoder.textDecode(this.activity, data1.substring(2));
            temp = new String(Base64.decode(temp, 2));

            // A decoded payload that is not a JSON array throws and is also reported as a parse
            // error.
            JSONArray content = new JSONArray(temp);

            JSONObject obj = new JSONObject();
            obj.put("productInfo", content);
            obj.put("msg", "查询成功");

            this.callback.onFinished(64, obj);
            BnLog.i("queryProductInfo success, productIds: " + content.toString());
        } catch (Throwable e) {
            BnLog.catchLog("queryProductInfo Fail...", e);
            UploadCrash.getInstance().uploadErrInfo("查询已拥有商品接口-数据解析失败", e);
            this.callback.onFinished(65, MyCommon.jsonMsg("查询失败, 数据解析异常"));
        }
    }

    public void onFailure(int flag, Call call, String msg) {
        BnLog.e("Request queryProductInfo Fail, msg: " + msg);
        this.callback.onFinished(65, MyCommon.jsonMsg("查询失败, " + msg));
    }
}
