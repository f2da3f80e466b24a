/*
 * Builds and sends the signed red-dot request. It gathers role id, role level and vip level from
 * the stored user info, adds app, channel, version and device fields plus the caller's maxId, then
 * signs the map and posts it to RED_DOT_URL. Success and error replies both reach the
 * RedDotCallback with the server code and body, and the caller judges the code.
 */
package com.jaltano.bn.bnfloat;

import com.jaltano.sdk.entity.BnConstant;
import com.jaltano.sdk.entity.BnSdkData;
import com.jaltano.sdk.model.BaseModel;
import com.jaltano.sdk.network.BnHttpHelper;
import com.jaltano.sdk.network.HttpCallBack;
import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.utils.DeviceInfoManager;
import com.jaltano.sdk.utils.HashUtils;
import com.jaltano.sdk.utils.SdkManager;

import java.util.HashMap;

public final class RedDotRequest extends BaseModel {

    public interface RedDotCallback {
        void onResult(int code, Object result);
    }

    public final void requestRedDot(long maxId, final RedDotCallback callback) {
        String role = "";
        String lv = "";
        String vip = "";
        // The role fields stay empty strings if user info is missing or reading it throws, so the
        // request is still sent.
        try {
            HashMap<String, Object> userInfo = BnSdkData.getInstance().getUserInfo();
            if (userInfo != null) {
                role = HashUtils.getMapString(userInfo, "rid");
                lv = HashUtils.getMapString(userInfo, "rl");
                vip = HashUtils.getMapString(userInfo, "vl");
            }
        } catch (Throwable tr) {
            BnLog.catchLog(tr);
        }
        HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("app_id", SdkManager.getInstance().getSdkInfo().appId);
        paramMap.put("user_id", BnSdkData.getInstance().getChannelLoginEntity().getUid());
        paramMap.put("role_id", role);
        paramMap.put("role_level", lv);
        paramMap.put("vip_level", vip);
        paramMap.put("max_id", maxId);
        paramMap.put("channel", SdkManager.getInstance().getSdkInfo().xmlChannel);
        paramMap.put("game_version", SdkManager.getInstance().getGameVersion());
        paramMap.put("sdk_version", "3.5.4.2");
        paramMap.put("device_id", DeviceInfoManager.getInstance().getDeviceUUID());
        paramMap.put("os", DeviceInfoManager.getInstance().getOS());
        paramMap.put("from_h5", 0);
        // The signature is computed before "sign" is put in, so it covers every other parameter
        // but not itself.
        String sign = getSign(paramMap);
        paramMap.put("sign", sign);
        new BnHttpHelper.Builder().build().doPost(BnConstant.RED_DOT_URL, paramMap, new HttpCallBack<Object>() {
            @Override
            public void onSuccess(Object result, int code, String msg) {
                if (callback != null) {
                    callback.onResult(code, result);
                }
            }

            @Override
            public void onError(Object result, int code, String msg) {
                // The base handling runs first, then the caller gets the code and body the same
                // way as on success.
                super.onError(result, code, msg);
                if (callback != null) {
                    callback.onResult(code, result);
                }
            }
        });
    }
}
