/*
 * Turns the product list reply into a callback result. Success gives code 64 with the content
 * array under productList. Code 65 with a message is given when ret is not 0, content is not a
 * JSON array, the body fails to parse or the request fails.
 */
package prj.iyinghun.platform.sdk.manager;

import com.jaltano.sdk.network_sdk.iapi.OkHttpInterface;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

import prj.iyinghun.platform.sdk.common.BnLog;
import prj.iyinghun.platform.sdk.iapi.ICallback;
import prj.iyinghun.platform.sdk.statistics.UploadCrash;

final class ProductInfoCallback implements OkHttpInterface.CallBack {
    private PlatformSdkManager manager;
    private ICallback callback;

    ProductInfoCallback(PlatformSdkManager manager, ICallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    public void onSuccess(int flag, Call call, Response response, Object data) {
        try {
            BnLog.i("Request getProductInfo Response : " + data.toString());

            JSONObject json = new JSONObject(data.toString());
            // A missing ret defaults to 1 and counts as a failure.
            int ret = json.optInt("ret", 1);
            String msg = json.optString("msg");
            if(ret != 0){
                BnLog.i("getProductInfo fail, ret != 0");
                this.callback.onFinished(65, MyCommon.jsonMsg("获取失败, 服务器异常"));
                return;
            }

            // optJSONArray returns null both for a missing key and for a non-array value, so both
            // cases fail here.
            JSONArray content = json.optJSONArray("content");
            if(content == null){
                BnLog.i("getProductInfo fail, content is null");
                this.callback.onFinished(65, MyCommon.jsonMsg("获取失败, 服务器异常"));
                return;
            }

            JSONObject obj = new JSONObject();
            obj.put("productList", content);
            obj.put("msg", "获取成功");

            BnLog.i("getProductInfo success, productIds: " + content.toString());
            this.callback.onFinished(64, obj);
        } catch (Throwable e) {
            BnLog.catchLog("getProductInfo Fail...", e);
            UploadCrash.getInstance().uploadErrInfo("获取商品列表接口-数据解析失败", e);
            this.callback.onFinished(65, MyCommon.jsonMsg("获取失败, 数据解析异常"));
        }
    }

    public void onFailure(int flag, Call call, String msg) {
        BnLog.e("Request getProductInfo Fail, msg: " + msg);
        // The network message is appended to a fixed failure prefix.
        this.callback.onFinished(65, MyCommon.jsonMsg("获取失败, " + msg));
    }
}
