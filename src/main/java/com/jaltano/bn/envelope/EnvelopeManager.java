/*
 * Sends two encrypted reports to the server: role information and an online-clock ping. Each
 * method builds a plain text payload and encrypts it with BnFmdsz.ulRole, using the logged-in user
 * id, access token and app id. It then places the result in a request map with the app id, OS,
 * game version and SDK version, signs the map with the inherited getSign, and posts it
 * asynchronously through BnHttpHelper. Responses are only logged. Exceptions thrown while building
 * a request are caught and logged, and the online-clock path also reports them as an event.
 * EnvOnlineTimeModel triggers uploadOnlineClock after confirming that a stored online-time entry
 * exists.
 */
package com.jaltano.bn.envelope;

import android.content.Context;
import android.text.TextUtils;

import com.jaltano.bn.login.LoginSDK;
import com.jaltano.bnnative.BnFmdsz;
import com.jaltano.sdk.entity.BnConstant;
import com.jaltano.sdk.entity.BnSdkData;
import com.jaltano.sdk.model.BaseModel;
import com.jaltano.sdk.network.BnHttpHelper;
import com.jaltano.sdk.network.HttpCallBack;
import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.utils.BnBugCrashUtils;
import com.jaltano.sdk.utils.BnSdkStateManager;
import com.jaltano.sdk.utils.DeviceInfoManager;
import com.jaltano.sdk.utils.SdkManager;
import com.jaltano.sdk.utils.TimeUtil;

import java.util.HashMap;

public final class EnvelopeManager extends BaseModel {
    private final String tag = "EnvelopeManager";

    private static EnvelopeManager instance = new EnvelopeManager();
    public static EnvelopeManager getInstance() { return instance; }

    /**
     * 加密上报角色信息
     */
    public final void uploadRoleInfo(Context context, HashMap<String, Object> params) {
        BnLog.d(tag, "uploadRoleInfo start");
        try {
            // Missing params or missing keys become empty strings, so the payload always has four
            // comma-separated fields; for example, params holding only rl "x" give "x,,,".
            String rl = "";
            String sdk_sid;
            String server_time;
            String rctime;
            if (params != null) {
                rl = getStringValue(params, "rl");
                sdk_sid = getStringValue(params, "sid");
                server_time = getStringValue(params, "server_time");
                rctime = getStringValue(params, "rctime");
            }else {
                sdk_sid = "";
                server_time = "";
                rctime = "";
            }

            String value = rl + "," + sdk_sid + "," + server_time + "," + rctime;
            // Null or empty login values become "", so ulRole always receives non-null strings.
            String uid = nullToEmpty(LoginSDK.getInstance().getLoginData().user_id);
            String token = nullToEmpty(BnSdkData.getInstance().getLoginVerifiData().accessToken);
            String app_id = nullToEmpty(SdkManager.getInstance().getSdkInfo().appId);
            String data = new BnFmdsz().ulRole(context, value, uid, token, app_id);

            HashMap<String, Object> requestMap = new HashMap<String, Object>();
            requestMap.put("app_id", SdkManager.getInstance().getSdkInfo().appId);
            requestMap.put("data", data); //数据传输
            requestMap.put("os", DeviceInfoManager.getInstance().getOS());
            requestMap.put("game_version", SdkManager.getInstance().getGameVersion());
            requestMap.put("sdk_version", "3.5.4.2");
            // The sign is computed over the entries already in the map, so a field added after
            // this line is not covered by the signature.
            requestMap.put("sign", getSign(requestMap));
            // The builder receives two retry counts paired with two role-info endpoints and a time
            // value of 15, and the post targets the first endpoint.
            new BnHttpHelper.Builder()
                    .setRequestTime(new int[]{2, 2}, new String[]{BnConstant.UPLOAD_ROLE_INFO, BnConstant.UPLOAD_ROLE_INFO2})
                    .setTime(15L).build()
                    .doPost(BnConstant.UPLOAD_ROLE_INFO, requestMap, new HttpCallBack<Object>() {
                        @Override
                        public void onSuccess(Object response, int code, String msg) {
                            BnLog.d(tag, "uploadRoleInfo Success, ret : " + code);
                        }

                        @Override
                        public void onError(Object response, int code, String msg) {
                            // Calling super keeps the base callback's error handling before the
                            // local log.
                            super.onError(response, code, msg);
                            BnLog.d(tag, "uploadRoleInfo Fail");
                        }
                    });
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
    }

    /**
     * 上报在线时长
     */
    public final void uploadOnlineClock() {
        try {
            // The Context comes from the SDK state manager rather than a parameter, so this method
            // can be called without one.
            Context context = BnSdkStateManager.getInstance().initContext;
            // The encrypted payload is only the current Unix time string; the locally stored
            // minute count is not part of this request.
            String sdk_sid = TimeUtil.unixTimeString();
            String uid = nullToEmpty(LoginSDK.getInstance().getLoginData().user_id);
            String token = nullToEmpty(BnSdkData.getInstance().getLoginVerifiData().accessToken);
            String app_id = nullToEmpty(SdkManager.getInstance().getSdkInfo().appId);
            String data = new BnFmdsz().ulRole(context, sdk_sid, uid, token, app_id);

            HashMap<String, Object> requestMap = new HashMap<String, Object>();
            requestMap.put("app_id", SdkManager.getInstance().getSdkInfo().appId);
            requestMap.put("data", data); //数据传输
            requestMap.put("os", DeviceInfoManager.getInstance().getOS());
            requestMap.put("game_version", SdkManager.getInstance().getGameVersion());
            requestMap.put("sdk_version", "3.5.4.2");
            // As in uploadRoleInfo, the signature covers only fields added before this line.
            requestMap.put("sign", getSign(requestMap));
            new BnHttpHelper.Builder()
                    .setRequestTime(2, true)
                    .build()
                    .doPost(BnConstant.UPLOAD_ONLINE_CLOCK, requestMap, new HttpCallBack<Object>() {
                        @Override
                        public void onSuccess(Object response, int code, String msg) {
                            BnLog.d(tag, "uploadOnlineClock success, ret: " + code);
                        }

                        @Override
                        public void onError(Object response, int code, String msg) {
                            super.onError(response, code, msg);
                            BnLog.d(tag, "uploadOnlineClock fail, msg: " + msg);
                        }
                    });
        }catch (Throwable e) {
            BnLog.catchLog(e);
            // Unlike uploadRoleInfo, failures here are also reported as an event carrying the
            // stack trace.
            BnBugCrashUtils.uploadEvent("红包-上报在线时长异常", BnBugCrashUtils.getErrorStack(e));
        }
    }

    /**
     * Does nothing; the singleton keeps no state to release.
     */
    public static void release() {}

    private static String nullToEmpty(String str) {
        // Returns "" for both null and empty input, and otherwise the input unchanged.
        return TextUtils.isEmpty(str) ? "" : str;
    }

    private static String getStringValue(HashMap<String, Object> map, String key) {
        // A key mapped to null counts as missing; other values are turned into text with
        // String.valueOf, so an Integer 3 gives "3".
        if (map.containsKey(key) && map.get(key) != null) {
            return String.valueOf(map.get(key));
        }else {
            return "";
        }
    }
}
