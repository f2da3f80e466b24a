/*
 * Reports the player's online time to a server and keeps the daily total that the server returns.
 * One shared instance holds onlineTime, an extra string and a CountdownListener. uploadOnlineClock
 * builds a parameter map from SDK, account and device data, signs it with getSign inherited from
 * BaseModel, and posts it. On success, the response's daily value replaces onlineTime and the
 * listener is told through onCountdown(1). Any throwable raised while building or posting the
 * request is logged and uploaded as a crash event instead of reaching the caller.
 */
package com.jaltano.bn.verifyname.manager;

import android.os.Build;
import android.text.TextUtils;

import com.jaltano.bn.verifyname.CountdownListener;
import com.jaltano.bn.verifyname.RealNameManager;
import com.jaltano.bn.verifyname.VerifyNameManager;
import com.jaltano.bn.verifyname.entitydata.OnlinePeriodEntity;
import com.jaltano.sdk.entity.BnConstant;
import com.jaltano.sdk.entity.BnSdkData;
import com.jaltano.sdk.model.BaseModel;
import com.jaltano.sdk.network.BnHttpHelper;
import com.jaltano.sdk.network.HttpCallBack;
import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.utils.BnBugCrashUtils;
import com.jaltano.sdk.utils.BnMiitHelper;
import com.jaltano.sdk.utils.DeviceInfoManager;
import com.jaltano.sdk.utils.SdkManager;
import com.jaltano.sdk.utils.TimeUtil;

import java.util.HashMap;

/**
 * Singleton that is created eagerly in the static field below, so every caller shares the same
 * onlineTime, extra and listener.
 */
public final class RnOnlineClockManager extends BaseModel {

    /**
     * Tag used only for this class's debug log lines.
     */
    private final String TAG = "BnRnUploadManager";

    private static RnOnlineClockManager instance = new RnOnlineClockManager();

    public static RnOnlineClockManager getInstance() {
        return instance;
    }

    /**
     * Daily online time taken from the last successful upload. It can also be set from outside,
     * and it keeps its previous value when the server's daily field can't be parsed.
     */
    private int onlineTime = 0;
    /**
     * May be null, in which case a successful upload simply skips the notification; failed uploads
     * never notify it.
     */
    private CountdownListener listener;
    /**
     * Only stored and returned here; uploadOnlineClock does not send it.
     */
    private String extra = "";

    public final int getOnlineTime() {
        return onlineTime;
    }

    public final void setOnlineTime(int time) {
        onlineTime = time;
    }

    public final String getExtra() {
        return extra;
    }

    public final void setExtra(String extra) {
        this.extra = extra;
    }

    public final void setListener(CountdownListener listener) {
        this.listener = listener;
    }

    /**
     * Maps both null and "" to "", so a missing uid or appId is sent as an empty string rather
     * than the text "null".
     */
    private static String emptyIfNull(String str) {
        return TextUtils.isEmpty(str) ? "" : str;
    }

    /**
     * Returns "" when the key is absent or maps to null; otherwise returns String.valueOf of the
     * value, so an Integer 5 comes back as "5".
     */
    private static String getMapString(HashMap<String, Object> map, String key) {
        if (!map.containsKey(key) || map.get(key) == null) {
            return "";
        } else {
            return String.valueOf(map.get(key));
        }
    }

    /**
     * 上传在线时间
     */
    public final void uploadOnlineClock() {
        try {
            String uid = emptyIfNull(BnSdkData.getInstance().getChannelLoginEntity().getUid());
            String appId = emptyIfNull(SdkManager.getInstance().getSdkInfo().appId);
            // Defaults to "0" when there is no account info or no verify_v3 block; otherwise the
            // account's own is_visitor value is sent as it stands.
            String isVisitor = "0";
            if(BnSdkData.getInstance().getAccountInfo() != null) {
                if(BnSdkData.getInstance().getAccountInfo().verify_v3 != null) {
                    isVisitor = BnSdkData.getInstance().getAccountInfo().verify_v3.is_visitor;
                }
            }
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("app_id", appId);
            map.put("user_id", uid);
            map.put("device_id", DeviceInfoManager.getInstance().getDeviceUUID());
            map.put("imei", DeviceInfoManager.getInstance().getIMEI());
            map.put("os_version", Build.VERSION.RELEASE);
            map.put("sdk_version", "3.5.4.2");
            map.put("device_name", DeviceInfoManager.getInstance().getDeviceName());
            map.put("time", TimeUtil.unixTimeString());
            map.put("channel", SdkManager.getInstance().getSdkInfo().xmlChannel);
            map.put("and_id", DeviceInfoManager.getInstance().getAndroidID());
            map.put("ad_id", SdkManager.getInstance().getSdkInfo().advertisingId);
            map.put("os", DeviceInfoManager.getInstance().getOS());
            map.put("game_version", SdkManager.getInstance().getGameVersion());
            map.put("oaid", BnMiitHelper.getInstance().getOaid());
            map.put("is_visitor", isVisitor);
            // The id_card entry is present only when isCzdmx() is true, and it is added before
            // signing so the signature covers it.
            if(VerifyNameManager.getInstance().isCzdmx()) {
                map.put("id_card", RealNameManager.getInstance().getToken());
            }
            // The sign is put last so that it is computed over every other entry already in the
            // map; any key added after this line would travel unsigned.
            map.put("sign", getSign(map));
            BnHttpHelper.Builder builder = new BnHttpHelper.Builder().setRequestTime(2, true);
            builder.build().doPost(
                    BnConstant.UPLOAD_RN_ONLINE_CLOCK,
                    map,
                    new HttpCallBack<OnlinePeriodEntity>() {
                        @Override
                        public final void onSuccess(OnlinePeriodEntity entity, int ret, String msg) {
                            try {
                                // If daily is missing or not a whole number, the exception is
                                // logged, onlineTime keeps its old value, and the listener below
                                // is still notified.
                                onlineTime = Integer.parseInt(entity.getDaily());
                            } catch (Throwable throwable) {
                                BnLog.catchLog(throwable);
                            }
                            if (listener != null) {
                                listener.onCountdown(1);
                            }
                            BnLog.d(TAG, "uploadOnlineClock success, ret: " + ret + ", time: " + onlineTime);
                        }

                        @Override
                        public final void onError(OnlinePeriodEntity entity, int ret, String msg) {
                            // Lets the base HttpCallBack handle the error first, then logs the
                            // server message under this class's tag.
                            super.onError(entity, ret, msg);
                            BnLog.d(TAG, "uploadOnlineClock fail, msg: " + msg);
                        }
                    }
            );
        } catch (Throwable throwable) {
            // Catches failures while collecting parameters, for example a null login entity or SDK
            // info, so that the upload is dropped without crashing the caller.
            BnLog.catchLog(throwable);
            BnBugCrashUtils.uploadEvent(
                    "实名认证-上报在线时长异常",
                    BnBugCrashUtils.getErrorStack(throwable)
            );
        }
    }

}
