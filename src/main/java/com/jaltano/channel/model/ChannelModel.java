/*
 * Builds a device-and-account report and posts it to BnConstant.UPLOAD_INFO_URL, then hands the
 * outcome to an optional UploadInfoCallBack. uploadInfo fills a parameter map from the SdkManager
 * and BnSdkData singletons and stores getDeviceInfo's JSON string under "info". It then signs the
 * map and posts it.
 */
package com.jaltano.channel.model;

import android.os.Build;

import com.jaltano.channel.entity.ChannelUploadInfoEntity;
import com.jaltano.sdk.BuildConfig;
import com.jaltano.sdk.entity.BnConstant;
import com.jaltano.sdk.entity.BnSdkData;
import com.jaltano.sdk.model.BaseModel;
import com.jaltano.sdk.network.BnHttpHelper;
import com.jaltano.sdk.network.HttpCallBack;
import com.jaltano.sdk.utils.DeviceInfoManager;
import com.jaltano.sdk.utils.JsonUtils;
import com.jaltano.sdk.utils.SdkManager;

import java.util.HashMap;

public class ChannelModel extends BaseModel {


    /**
     * The callback may be null, and then neither outcome is reported to anyone.
     */
    public void uploadInfo(final UploadInfoCallBack callback) {

        HashMap<String, Object> params = new HashMap<>();
        params.put("game_id", SdkManager.getInstance().getSdkInfo().gameId);
        params.put("app_id", SdkManager.getInstance().getSdkInfo().appId);
        params.put("user_id", BnSdkData.getInstance().getChannelLoginEntity().getUid());
        params.put("channel", SdkManager.getInstance().getSdkInfo().xmlChannel);
        params.put("info", getDeviceInfo());

        // The signature is computed from the map as it stands at this point, so any parameter
        // added after this line is left out of what was signed.
        params.put("sign", getSign(params));

        BnHttpHelper helper = new BnHttpHelper.Builder()
                .setRequestTime(3,true)
                .build();
        helper.doPost(BnConstant.UPLOAD_INFO_URL, params, new HttpCallBack<ChannelUploadInfoEntity>() {
            @Override
            public void onSuccess(ChannelUploadInfoEntity data, int code, String msg) {
                if (callback != null) {
                    callback.finish(data, code, msg);
                }
            }

            @Override
            public void onError(ChannelUploadInfoEntity data, int code, String msg) {
                // Runs the inherited error handling before reporting. The caller then gets null
                // data, even if the error carried a body, together with the server code and
                // message.
                super.onError(data,code,msg);
                if (callback != null) {
                    callback.finish(null, code, msg);
                }
            }
        });
    }

    /**
     * Returns a JSON object string, which uploadInfo stores as one string value and not as a
     * nested map.
     */
    public String getDeviceInfo() {


        HashMap<String, Object> info = new HashMap<>();
        info.put("dn", DeviceInfoManager.getInstance().getDeviceName());
        info.put("osv", Build.VERSION.RELEASE);
        info.put("sdkv", BuildConfig.VERSION_NAME);
        info.put("imei", DeviceInfoManager.getInstance().getIMEI());
        info.put("ad_id", SdkManager.getInstance().getSdkInfo().advertisingId);
        info.put("and_id", DeviceInfoManager.getInstance().getAndroidID());
        info.put("os", 1);
        info.put("did", DeviceInfoManager.getInstance().getDeviceUUID());

        return JsonUtils.map2JsonString(info);
    }

    public interface UploadInfoCallBack {
        void finish(ChannelUploadInfoEntity infoEntity, int code, String msg);
    }

}
