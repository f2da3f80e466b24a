/*
 * Sends account requests to the SDK server: binding a phone number, sending a verification code,
 * changing a password, submitting real-name details and checking real-name limits using role and
 * amount extras. Each method builds a HashMap of request fields and adds the app id, channel, OS
 * and a Unix time taken from shared singletons. It then signs the map with the inherited getSign
 * as the final field and posts it through a fresh BnHttpHelper. Results come back only through the
 * caller's callback interface. On success every method reports code 1, except sendMessage, which
 * forwards the server's code.
 */
package com.jaltano.bn.model;

import android.text.TextUtils;

import com.jaltano.bn.login.LoginSDK;
import com.jaltano.bn.verifyname.VerifyNameV3Helper;
import com.jaltano.sdk.entity.BnConstant;
import com.jaltano.sdk.entity.BnSdkData;
import com.jaltano.sdk.entity.SqlDataEntity;
import com.jaltano.sdk.model.BaseModel;
import com.jaltano.sdk.network.BnHttpHelper;
import com.jaltano.sdk.network.HttpCallBack;
import com.jaltano.sdk.utils.DeviceInfoManager;
import com.jaltano.sdk.utils.HashUtils;
import com.jaltano.sdk.utils.SdkManager;
import com.jaltano.sdk.utils.TimeUtil;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public final class UserInfoModel extends BaseModel {

    /**
     * 绑定手机号
     *
     * @param phone 手机号
     * @param code  验证码
     * @param entity  当前用户信息
     *
     */
    public final void bindPhone(final String phone, String code, SqlDataEntity entity, int isGuestRegist, final BindPhoneCallBack callback) {
        // op_type carries isGuestRegist as given; the value 1 also selects how the response is
        // parsed below.
        HashMap<String, Object> paramLists = new HashMap<>();
        paramLists.put("op_type", isGuestRegist);
        paramLists.put("tel_num", phone);
        paramLists.put("user_name", entity.username);
        paramLists.put("code", code);
        paramLists.put("access_token", entity.token);
        paramLists.put("app_id", SdkManager.getInstance().getSdkInfo().appId);
        paramLists.put("channel", SdkManager.getInstance().getSdkInfo().xmlChannel);
        paramLists.put("os", DeviceInfoManager.getInstance().getOS());
        paramLists.put("time", TimeUtil.unixTimeString());
        // sign is put last so the signature covers every field added above; a field added after
        // this line would be sent unsigned.
        paramLists.put("sign", getSign(paramLists));
        BnHttpHelper helper = new BnHttpHelper.Builder().build();
        HttpCallBack sbCallback;
        // For op_type 1 the response is parsed as a String, and that body rather than the server
        // message is handed back as the message; otherwise the body is parsed as a list and
        // ignored. Either way, success reports code 1 and errors pass the server code through.
        if(isGuestRegist==1){
            sbCallback = new HttpCallBack<String>() {
                @Override
                public void onSuccess(String s, int code, String message) {
                    if (callback != null)
                        callback.finish(1, s, phone);
                }

                @Override
                public void onError(String s, int code, String message) {
                    super.onError(s, code, message);
                    if (callback != null)
                        callback.finish(code, message, phone);
                }
            };
        }else{
            sbCallback = new HttpCallBack<List<String>>() {
                @Override
                public void onSuccess(List<String> list, int code, String message) {
                    if (callback != null)
                        callback.finish(1, message, phone);
                }

                @Override
                public void onError(List<String> list, int code, String message) {
                    super.onError(list, code, message);
                    if (callback != null)
                        callback.finish(code, message, phone);
                }
            };
        }
        // helper comes straight from build, so this guard skips the post only if build returns
        // null, and in that case the callback never fires.
        if (helper != null) {
            helper.doPost(BnConstant.BINDPHONE_URL, paramLists, sbCallback);
        }

    }

    public interface BindPhoneCallBack {
        void finish(int code, String message, String tele);
    }



    /**
     * 发送验证码
     *
     * @param telephone 用户手机号
     * @param type      类型
     */
    public final void sendMessage(String telephone, String type, SendMessageCallBack callback) {
        // The callback is invoked on both paths without a null check, so callers must pass one.
        final SendMessageCallBack paramCallback = callback;
        HashMap<String, Object> paramLists = new HashMap<>();
        paramLists.put("tel_num", telephone);
        paramLists.put("app_id", SdkManager.getInstance().getSdkInfo().appId);
        paramLists.put("channel", SdkManager.getInstance().getSdkInfo().xmlChannel);
        paramLists.put("os", DeviceInfoManager.getInstance().getOS());
        paramLists.put("time", TimeUtil.unixTimeString());
        paramLists.put("type", type);
        paramLists.put("sign", getSign(paramLists));
        // 第一步：create helper
        BnHttpHelper helper = new BnHttpHelper.Builder().build();
        // 第二步：send request
        helper.doPost(BnConstant.SEND_MESSAGE_URL, paramLists, new HttpCallBack<List<String>>() {
            @Override
            public void onSuccess(List<String> strings, final int code, String message) {
                // Forwards the server's own code on success rather than a fixed 1, so callers
                // interpret success themselves.
                paramCallback.finish(code, message);
            }

            @Override
            public void onError(List<String> strings, int code, String message) {
                super.onError(strings, code, message);
                paramCallback.finish(code, message);
            }
        });
    }

    public interface SendMessageCallBack {
        void finish(int code, String message);
    }


    /**
     * 重置密码
     *
     * @param entity      账号信息
     * @param oldPassword 旧密码
     * @param password    新密码
     */
    public final void resetPassword(final SqlDataEntity entity, final String oldPassword, final String password, final ReplacePwCallBack callback) {
        HashMap<String, Object> paramLists = new HashMap<>();
        paramLists.put("user_name", entity.username);
        // Each password is sent as the md5 of the password followed by the md5 of that same
        // password, for both the current and the new value.
        paramLists.put("cur_password", HashUtils.md5(oldPassword + HashUtils.md5(oldPassword)));
        paramLists.put("new_password", HashUtils.md5(password + HashUtils.md5(password)));
        paramLists.put("access_token", entity.token);
        paramLists.put("time", TimeUtil.unixTimeString());
        paramLists.put("app_id", SdkManager.getInstance().getSdkInfo().appId);
        paramLists.put("channel", SdkManager.getInstance().getSdkInfo().xmlChannel);
        paramLists.put("os", DeviceInfoManager.getInstance().getOS());
        paramLists.put("sign", getSign(paramLists));
        // 第一步：create helper
        BnHttpHelper helper = new BnHttpHelper.Builder().build();
        // 第二步：send request
        helper.doPost(BnConstant.FORGET_PASSWORD_URL, paramLists, new HttpCallBack<String>() {
            @Override
            public void onSuccess(String s, int code, String message) {
                // The entity is updated only after the server accepts the change; it keeps the
                // plain password and the same double hash that was sent as new_password, and on
                // error it is passed back without these changes.
                entity.password = password;
                entity.md5password = HashUtils.md5(password + HashUtils.md5(password));
                callback.finish(entity, 1, message);
            }

            @Override
            public void onError(String s, int code, String message) {
                super.onError(s, code, message);
                callback.finish(entity, code, message);
            }
        });
    }

    public interface ReplacePwCallBack {
        void finish(SqlDataEntity entity, int code, String message);
    }


    /**
     * 实名认证
     *
     * @param name 姓名
     * @param num  身份证号
     */
    public final void verifyName(final String name, final String num, final VerifiNameCallBack callback) {
        HashMap<String, Object> paramLists = new HashMap<>();
        // The token is attached only when a channel login entity exists; otherwise the request
        // goes out without access_token.
        if (BnSdkData.getInstance().getChannelLoginEntity() != null) {
            paramLists.put("access_token", BnSdkData.getInstance().getChannelLoginEntity().token);
        }
        paramLists.put("name", name);
        paramLists.put("id", num);
        paramLists.put("app_id", SdkManager.getInstance().getSdkInfo().appId);
        paramLists.put("channel", SdkManager.getInstance().getSdkInfo().xmlChannel);
        paramLists.put("os", DeviceInfoManager.getInstance().getOS());
        paramLists.put("time", TimeUtil.unixTimeString());
        paramLists.put("game_version", SdkManager.getInstance().getGameVersion());
        paramLists.put("sdk_version", "3.5.4.2");
        paramLists.put("sign", getSign(paramLists));
        // 第一步：create helper
        BnHttpHelper helper = new BnHttpHelper.Builder().build();
        // 第二步：send request
        helper.doPost(BnConstant.VERIFINAME_URL, paramLists, new HttpCallBack<List<String>>() {
            @Override
            public void onSuccess(List<String> integerStringMap, int code, String message) {
                // Success echoes back the submitted name and ID number; errors pass null for both.
                if (callback != null)
                    callback.finish(1, message, name, num);
            }

            @Override
            public void onError(List<String> integerStringMap, int code, String message) {
                super.onError(integerStringMap, code, message);
                if (callback != null)
                    callback.finish(code, message, null, null);
            }
        });
    }

    public interface VerifiNameCallBack {
        void finish(int code, String message, String name, String num);
    }

    /**
     * 实名认证限制接口
     */
    public final void checkVerifyNameLimit(HashMap<String, String> extrasMap, final VerifiNameLimitCallBack callback) {
        // The user id comes from the SDK login data first and falls back to the channel login
        // entity when that data is missing or its id is empty.
        String uid = "";
        if (LoginSDK.getInstance().getLoginData() != null) {
            uid = LoginSDK.getInstance().getLoginData().user_id;
        }
        if (TextUtils.isEmpty(uid) && BnSdkData.getInstance().getChannelLoginEntity() != null) {
            uid = BnSdkData.getInstance().getChannelLoginEntity().getUid();
        }
        // With no id the request is never sent; the callback gets -1 at once, before this method
        // returns, and without the null check the network callbacks apply.
        if (TextUtils.isEmpty(uid)) {
            callback.finish(-1, "获取用户信息失败", null);
            return;
        }

        HashMap<String, Object> paramLists = new HashMap<>();
        // A null map is replaced by an empty one so the JSONObject and optString calls still work;
        // each missing key then yields an empty string, so no amount gives an empty total_fee.
        if (extrasMap == null) {
            extrasMap = new HashMap<>();
        }
        JSONObject jsonObject = new JSONObject(extrasMap);
        paramLists.put("user_id", uid);
        // The extras key amount is sent under the name total_fee, while the other extras keep
        // their names.
        paramLists.put("total_fee", jsonObject.optString("amount"));
        paramLists.put("server_id", jsonObject.optString("server_id"));
        paramLists.put("role_id", jsonObject.optString("role_id"));
        paramLists.put("role_level", jsonObject.optString("role_level"));

        paramLists.put("os", DeviceInfoManager.getInstance().getOS());
        paramLists.put("sdk_version", "3.5.4.2");
        paramLists.put("game_version", SdkManager.getInstance().getGameVersion());
        paramLists.put("vip_level", jsonObject.optString("vip_level"));
        paramLists.put("app_id", SdkManager.getInstance().getSdkInfo().appId);
        paramLists.put("channel", SdkManager.getInstance().getSdkInfo().xmlChannel);
        paramLists.put("time", TimeUtil.unixTimeString());
        // Of the requests in this class, only this one carries the Android ID.
        paramLists.put("and_id", DeviceInfoManager.getInstance().getAndroidID());
        paramLists.put("sign", getSign(paramLists));

        BnHttpHelper.Builder bBuilder = new BnHttpHelper.Builder();
        BnHttpHelper helper = bBuilder.build();
        // 第三步：send request
        helper.doPost(BnConstant.VERIFINAMELIMIT_URL, paramLists, new HttpCallBack<VerifyNameV3Helper>() {
            @Override
            public void onError(VerifyNameV3Helper verifyNameV2Helper, int code, String message) {
                super.onError(verifyNameV2Helper, code, message);
                if (callback != null)
                    callback.finish(code, message, null);
            }

            @Override
            public void onSuccess(VerifyNameV3Helper verifyNameV2Helper, int code, String message) {
                // The parsed VerifyNameV3Helper is passed through only on success; errors pass
                // null in its place.
                if (callback != null)
                    callback.finish(1, message, verifyNameV2Helper);
            }
        });

    }

    public interface VerifiNameLimitCallBack {
        void finish(int code, String message, VerifyNameV3Helper helper);
    }
}
