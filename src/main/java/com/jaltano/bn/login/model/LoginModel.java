/*
 * Builds and posts the signed requests for login, registration, SMS codes, password reset and
 * server-generated accounts, and reports each outcome through small callback interfaces. Each
 * public login method puts only the fields of its own login type into a fresh map and hands it to
 * the shared login path. That path adds the common device and app fields, signs the map, posts it
 * and fills the caller's SqlDataEntity from the decoded response. Registration runs the same way
 * through registerLogin and also reports the sign-up through registerAdvertResult. Callbacks get
 * code 1 on success, and the two adapter overloads turn that into 0.
 */
package com.jaltano.bn.login.model;

import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import com.jaltano.bn.login.entity.RegisterLoginEntity;
import com.jaltano.bn.login.entity.ReplacePwEntity;
import com.jaltano.bn.login.entity.UsernameEntity;
import com.jaltano.sdk.advert.AdvertSDK;
import com.jaltano.sdk.advert.entity.AdvertEntity;
import com.jaltano.sdk.entity.BnConstant;
import com.jaltano.sdk.entity.SqlDataEntity;
import com.jaltano.sdk.entity.UserAndPasswordEntity;
import com.jaltano.sdk.model.BaseModel;
import com.jaltano.sdk.network.BnHttpHelper;
import com.jaltano.sdk.network.HttpCallBack;
import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.statistics.StatisticsSDK;
import com.jaltano.sdk.utils.AliYunGameManager;
import com.jaltano.sdk.utils.BnMiitHelper;
import com.jaltano.sdk.utils.BnSdkStateManager;
import com.jaltano.sdk.utils.DeviceInfoManager;
import com.jaltano.sdk.utils.HashUtils;
import com.jaltano.sdk.utils.RC4;
import com.jaltano.sdk.utils.SdkManager;
import com.jaltano.sdk.utils.SharePreDataUtils;
import com.jaltano.sdk.utils.SharePreUtils;
import com.jaltano.sdk.utils.TimeUtil;
import com.jaltano.sdk.utils.UIManager;

import java.util.HashMap;
import java.util.List;

/**
 * Declares no fields, so calls share no state beyond the SqlDataEntity a caller passes in and the
 * SDK singletons read while building each request.
 */
public class LoginModel extends BaseModel {

    /**
     * 用用户名密码登录
     *
     * @param data     sql数据实体
     * @param callBack 回调
     */
    public void loginFromUser(SqlDataEntity data, LoginCallBack callBack) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        // UI type "5" logs in by phone and password with login_type 19; every other UI type logs
        // in by user name with login_type 1.
        if (!"5".equals(UIManager.getSdkUiType())) {
            params.put("login_type", 1);
            params.put("user_name", data.username);
        } else {
            params.put("login_type", 19);
            params.put("tel_num", data.phone);
        }
        // The md5password field is what gets sent, so callers must fill it before calling; the
        // plain password field is never read here.
        params.put("password", data.md5password);

        login(params, data, callBack);
    }

    /**
     * 用token登录
     *
     * @param data     sql数据实体
     * @param callBack 回调
     */
    public void loginFromToken(SqlDataEntity data, LoginCallBack callBack) {

        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("login_type", 2);
        // Token login (type 2) adds the phone only on UI type 5 and only when one is stored, so an
        // empty phone leaves tel_num out of the map instead of sending an empty value.
        if ("5".equals(UIManager.getSdkUiType()) && !TextUtils.isEmpty(data.phone)) {
            params.put("tel_num", data.phone);
        }
        params.put("access_token", data.token);
        login(params, data, callBack);
    }

    /**
     * 手机号登录
     *
     * @param data     sql数据实体
     * @param smsCode  短信验证码
     * @param callBack 回调
     */
    public void loginFromPhone(SqlDataEntity data, String loginType, String smsCode, LoginCallBack callBack) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        // loginType goes into the map as the caller's string, unlike the int types used by most
        // other paths.
        params.put("login_type", loginType);
        String phone = data.phone;
        // UI 2 and 4 keep an area code (see LoginControlle.enterSendMessage), and the code was
        // sent to the prefixed number, so the login uses it too.
        if (("2".equals(UIManager.getSdkUiType()) || "4".equals(UIManager.getSdkUiType())) &&
                !TextUtils.isEmpty(data.areaCode)) {
            // With areaCode "44" and phone "7000", tel_num becomes "44+7000".
            phone = data.areaCode + "+" + phone;
        }
        params.put("tel_num", phone);
        params.put("smscode", smsCode);

        login(params, data, callBack);
    }

    /**
     * 手机号+密码登录
     *
     * @param data     sql数据实体
     * @param callBack 回调
     */
    public void loginFromPhoneAndPass(SqlDataEntity data, LoginCallBack callBack) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("login_type", "10");
        String phone = data.phone;
        // Unlike the SMS-code login, only UI type 2 adds the area code here; UI type 4 sends the
        // bare number.
        if ("2".equals(UIManager.getSdkUiType()) &&
                !TextUtils.isEmpty(data.areaCode)) {
            phone = data.areaCode + "+" + phone;
        }
        params.put("tel_num", phone);
        params.put("password", data.md5password);
        login(params, data, callBack);
    }

    /**
     * 用一键登录的 token 登录登录
     */
    public void loginFromOneKeyPhone(SqlDataEntity data, LoginCallBack callBack) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("login_type", 15);

        // One-key login (type 15) sends only the syToken the caller already holds, with no user
        // name or password.
        params.put("phone_token", data.syToken);
        login(params, data, callBack);
    }

    /**
     * 渠道登录
     *
     * @param type       渠道类型
     * @param channelUid 渠道uid
     * @param channelSid 渠道sid
     * @param activeCode 激活码
     * @param callBack   回调
     */
    public void loginFromChannel(int type, String channelUid, String channelSid, String activeCode, LoginCallBack callBack) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("login_type", type);
        // Channel type 9 sends its sid as ysdk_token and sends no uid; every other type sends the
        // uid and sid under their own keys.
        if (type == 9) {
            params.put("ysdk_token", channelSid);
        } else {
            params.put("userId", channelUid);
            params.put("channel_sid", channelSid);
        }

        // Channel logins start from a new entity that carries only the activation code in; the
        // response fills the rest.
        SqlDataEntity sqlData = new SqlDataEntity();
        sqlData.activateCode = activeCode;

        // isYSDK is true for every channel type, not only type 9, so every channel success
        // decrypts a password and keeps openid, and every channel failure leaves "savelogin" as it
        // is.
        login(params, sqlData, true, callBack);
    }


    /**
     * 登录接口 （合并 平台登录 与 渠道登录）
     *
     * @param params  请求参数
     * @param data    sql数据实体
     * @param callBack
     */
    private void login(HashMap<String, Object> params, SqlDataEntity data, LoginCallBack callBack) {
        // Platform logins pass false, so success sets login result type 0 and failure clears the
        // "savelogin" flag.
        login(params, data, false, callBack);
    }


    private void login(final HashMap<String, Object> params, final SqlDataEntity sqlData, final boolean isYSDK, final LoginCallBack callBack) {
        // The common fields are added after the type-specific ones, so a caller key with the same
        // name as one of these would be overwritten.
        params.put("device_id", DeviceInfoManager.getInstance().getDeviceUUID());
        params.put("imei", DeviceInfoManager.getInstance().getIMEI());
        params.put("time", TimeUtil.unixTimeString());
        params.put("app_id", SdkManager.getInstance().getSdkInfo().appId);
        params.put("channel", SdkManager.getInstance().getSdkInfo().xmlChannel);
        params.put("os", DeviceInfoManager.getInstance().getOS());
        params.put("oaid", BnMiitHelper.getInstance().getOaid());
        params.put("game_version", SdkManager.getInstance().getGameVersion());
        params.put("os_version", Build.VERSION.RELEASE);
        params.put("sdk_version", "3.5.4.2");
        params.put("device_name", DeviceInfoManager.getInstance().getDeviceName());
        params.put("ad_id", SdkManager.getInstance().getSdkInfo().advertisingId);
        params.put("and_id", DeviceInfoManager.getInstance().getAndroidID());
        // active_code is sent only when the entity holds a non-empty code.
        if (sqlData != null && !TextUtils.isEmpty(sqlData.activateCode)) {
            params.put("active_code", sqlData.activateCode);
        }
        // The sign covers every field added so far and is itself added last, so any new parameter
        // has to be put above this line to be signed.
        String sign = getSign(params);
        params.put("sign", sign);
        // The helper gets the primary and secondary login URLs, each paired with 1, and a time
        // setting of 20; the post itself goes to the primary URL.
        new BnHttpHelper.Builder()
                .setRequestTime(new int[]{1, 1},
                        new String[]{BnConstant.LOGIN_URL, BnConstant.LOGIN_URL2}).setTime(20L)
                .build()
                .doPost(BnConstant.LOGIN_URL, params, new HttpCallBack<RegisterLoginEntity>() {
                    @Override
                    public void onSuccess(RegisterLoginEntity response, int httpcode, String message) {
                        // Success needs authorize_code, user_name and user_id all non-empty;
                        // otherwise control goes to onError with -1, so callers never get code 1
                        // with a partial account.
                        if (response != null &&
                                !TextUtils.isEmpty(response.authorize_code) &&
                                !TextUtils.isEmpty(response.user_name) && !TextUtils.isEmpty(response.user_id)) {
                            // user_id arrives Base64-encoded and RC4-encrypted with paySign as the
                            // key, so it is decoded and then decrypted before it is stored.
                            byte[] baseTemp = Base64.decode(response.user_id, Base64.DEFAULT);
                            sqlData.user_id = RC4.decry_RC4(baseTemp, SdkManager.getInstance().getSdkInfo().paySign);
                            sqlData.username = response.user_name;
                            // If the response has no phone, the phone the caller already had is
                            // kept rather than cleared.
                            if (!TextUtils.isEmpty(response.phone)) {
                                sqlData.phone = response.phone;
                            }
                            sqlData.authorize_code = response.authorize_code;
                            // Channel logins decode and decrypt the password the same way as
                            // user_id and keep openid; platform logins record result type 0, where
                            // registration records 1.
                            if (isYSDK) {
                                byte[] decodeTemp = Base64.decode(response.password, Base64.DEFAULT);
                                sqlData.password = RC4.decry_RC4(decodeTemp, SdkManager.getInstance().getSdkInfo().paySign);
                                sqlData.openid = response.openid;
                            } else {
                                BnSdkStateManager.getInstance().setLoginResultType(0);
                            }

                            //注册回调
                            if (!TextUtils.isEmpty(response.reg_login) && "1".equals(response.reg_login)) {
                                registerAdvertResult("normal", true, sqlData.user_id);
                            }

                            sqlData.cData = response.cData;
                            sqlData.data = response.data;
                            // The caller gets back the same entity object it passed in, now
                            // filled, with code 1.
                            callBack.finish(sqlData, 1, message);
                        } else {
                            onError(null, -1, "获取登录信息失败");
                        }
                    }

                    @Override
                    public void onError(RegisterLoginEntity response, int httpcode, String message) {
                        // This handler is also reached from onSuccess, with a null response and
                        // -1, when required fields are missing.
                        super.onError(response, httpcode, message);
                        if (!isYSDK) {
                            // Only platform logins clear the stored "savelogin" flag; channel
                            // logins leave it unchanged.
                            SharePreUtils.putBoolean("savelogin", false);
                        }
                        if (response != null) {
                            // needActivateCode is copied from the response when there is one; with
                            // no response it is set to -1, so callers can tell that case apart.
                            sqlData.needActivateCode = response.needActivateCode;
                        } else {
                            sqlData.needActivateCode = -1;
                        }

                        // The http code and message are passed through unchanged, with the same
                        // entity object as on success.
                        callBack.finish(sqlData, httpcode, message);
                    }
                });
    }


    /**
     * 获取系统生成的 用户名和密码
     *
     * @param callBack 回调
     */
    public void getUserAndPass(final UserPassCallBack callBack) {
        // The quick-register request asks the server for a generated user name and password; it
        // sends fewer fields than login, with no ad_id, and_id or game_version.
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("device_id", DeviceInfoManager.getInstance().getDeviceUUID());
        params.put("imei", DeviceInfoManager.getInstance().getIMEI());
        params.put("os_version", Build.VERSION.RELEASE);
        params.put("sdk_version", "3.5.4.2");
        params.put("device_name", DeviceInfoManager.getInstance().getDeviceName());
        params.put("app_id", SdkManager.getInstance().getSdkInfo().appId);
        params.put("channel", SdkManager.getInstance().getSdkInfo().xmlChannel);
        params.put("os", DeviceInfoManager.getInstance().getOS());
        params.put("time", TimeUtil.unixTimeString());
        params.put("oaid", BnMiitHelper.getInstance().getOaid());
        String sign = getSign(params);
        params.put("sign", sign);

        // Uses the same primary and backup URL setup as login, with the quick-register URLs and a
        // time setting of 10.
        new BnHttpHelper.Builder().setRequestTime(new int[]{1, 1},
                new String[]{BnConstant.QUICKREG_URL, BnConstant.QUICKREG_URL2}).setTime(10L).build()
                .doPost(BnConstant.QUICKREG_URL, params, new HttpCallBack<UsernameEntity>() {
                    @Override
                    public void onSuccess(UsernameEntity response, int httpcode,
                                          String message) {
                        // The user name and password must both be non-empty; otherwise the call
                        // fails with -1 and a null bean.
                        if (response != null && !TextUtils.isEmpty(response.username) && !TextUtils.isEmpty(response.password)) {
                            callBack.finish(response, 1, message);
                        } else {
                            onError(null, -1, "生成帐号信息失败");
                        }
                    }

                    @Override
                    public void onError(UsernameEntity response, int httpcode, String msg) {
                        super.onError(response, httpcode, msg);

                        // Failures always pass a null bean, so callers must check the code before
                        // they read it.
                        callBack.finish(null, httpcode, msg);
                    }
                });
    }

    /**
     * 获取系统生成的 用户名和密码（status 0 为成功）
     *
     * @param callBack 回调
     */
    public void getUserAndPass(final UserPassCallback callBack) {
        // Wraps the UserPassCallBack version and copies the generated pair into a
        // UserAndPasswordEntity; on failure the entity stays null.
        getUserAndPass(new UserPassCallBack() {
            @Override
            public void finish(UsernameEntity bean, int code, String msg) {
                UserAndPasswordEntity entity = null;
                if (bean != null) {
                    entity = new UserAndPasswordEntity();
                    entity.username = bean.username;
                    entity.password = bean.password;
                }
                // 1 (ok) becomes 0; a failure reported as 0 becomes -1 so it cannot pass for success.
                callBack.userPassResult(code == 1 ? 0 : (code == 0 ? -1 : code), msg, entity);
            }
        });
    }

    /**
     * 游客注册
     *
     * @param data     sql数据实体
     * @param callBack 回调
     */
    public void registerLoginFromVisitor(SqlDataEntity data, LoginCallBack callBack) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        // Visitor registration uses reg_type "6" and sends the user name and md5 password already
        // set on the entity.
        params.put("reg_type", "6");
        params.put("user_name", data.username);
        params.put("password", data.md5password);

        registerLogin(params, data, callBack);
    }

    /**
     * 用户名注册
     *
     * @param data     sql数据实体
     * @param callBack 回调
     */
    public void registerLoginFromUser(SqlDataEntity data, LoginCallBack callBack) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("reg_type", "1");
        params.put("user_name", data.username);
        params.put("password", data.md5password);

        registerLogin(params, data, callBack);
    }

    /**
     * 用户名注册（code 0 为成功）
     *
     * @param data     sql数据实体
     * @param callBack 回调
     */
    public void registerLoginFromUser(SqlDataEntity data, final LoginResultCallback callBack) {
        // Sends the same request as the LoginCallBack overload; only the result code is changed.
        registerLoginFromUser(data, new LoginCallBack() {
            @Override
            public void finish(SqlDataEntity sqlData, int code, String msg) {
                // 1 (ok) becomes 0; a failure reported as 0 becomes -1 so it cannot pass for success.
                callBack.loginResult(sqlData, code == 1 ? 0 : (code == 0 ? -1 : code), msg);
            }
        });
    }

    /**
     * 手机号注册
     *
     * @param data        sql数据实体
     * @param messageCode 短信验证码
     * @param callBack    回调
     */
    public void registerLoginFromPhone(final SqlDataEntity data, String messageCode, LoginCallBack callBack) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        // reg_type "2" sends no password; on success the server's password is copied in and
        // md5password is built from it.
        params.put("reg_type", "2");
        params.put("tel_num", data.phone);
        params.put("smscode", messageCode);

        registerLogin(params, data, callBack);
    }

    /**
     * 手机号注册(手机号+密码)
     *
     * @param data        sql数据实体
     * @param messageCode 短信验证码
     * @param callBack    回调
     */
    public void registerLoginFromPhonePass(final SqlDataEntity data, String messageCode, LoginCallBack callBack) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("reg_type", "10");
        // This path reads the phone from data.username, not data.phone, and adds the area code
        // only on UI type 2.
        String phone = data.username;
        if ("2".equals(UIManager.getSdkUiType()) &&
                !TextUtils.isEmpty(data.areaCode)) {
            phone = data.areaCode + "+" + phone;
        }
        params.put("tel_num", phone);
        params.put("password", data.md5password);
        params.put("smscode", messageCode);
        registerLogin(params, data, callBack);
    }

    /**
     * 注册接口 （合并 游客与用户名密码 与 手机号注册）
     *
     * @param params     请求参数
     * @param sqlData    sql数据实体
     * @param callBack   回调
     */
    private void registerLogin(final HashMap<String, Object> params, final SqlDataEntity sqlData, final LoginCallBack callBack) {
        // Registration adds the same device fields as login, except game_version.
        params.put("device_id", DeviceInfoManager.getInstance().getDeviceUUID());
        params.put("imei", DeviceInfoManager.getInstance().getIMEI());
        params.put("os_version", Build.VERSION.RELEASE);
        params.put("sdk_version", "3.5.4.2");
        params.put("device_name", DeviceInfoManager.getInstance().getDeviceName());
        params.put("time", TimeUtil.unixTimeString());
        params.put("app_id", SdkManager.getInstance().getSdkInfo().appId);
        params.put("channel", SdkManager.getInstance().getSdkInfo().xmlChannel);
        params.put("and_id", DeviceInfoManager.getInstance().getAndroidID());
        params.put("ad_id", SdkManager.getInstance().getSdkInfo().advertisingId);
        params.put("os", DeviceInfoManager.getInstance().getOS());
        params.put("oaid", BnMiitHelper.getInstance().getOaid());
        if (sqlData != null && !TextUtils.isEmpty(sqlData.activateCode)) {
            params.put("active_code", sqlData.activateCode);
        }
        String sign = getSign(params);
        params.put("sign", sign);

        new BnHttpHelper.Builder().setRequestTime(new int[]{1, 1},
                new String[]{BnConstant.USERKREG_URL, BnConstant.USERKREG_URL2}).setTime(20L).build()
                .doPost(BnConstant.USERKREG_URL, params, new HttpCallBack<RegisterLoginEntity>() {
                    @Override
                    public void onSuccess(RegisterLoginEntity response, int httpcode, String message) {
                        if (response != null &&
                                !TextUtils.isEmpty(response.authorize_code) &&
                                !TextUtils.isEmpty(response.user_name) && !TextUtils.isEmpty(response.user_id)) {
                            // The entry-game statistics upload runs here only if uploadStartResult
                            // is not already set.
                            if (!BnSdkStateManager.getInstance().uploadStartResult) {
                                StatisticsSDK.getInstance().uploadEntryGame();
                            }
                            sqlData.username = response.user_name;
                            sqlData.authorize_code = response.authorize_code;
                            byte[] baseTemp = Base64.decode(response.user_id, Base64.DEFAULT);
                            sqlData.user_id = RC4.decry_RC4(baseTemp, SdkManager.getInstance().getSdkInfo().paySign);
                            // Only SMS registration (reg_type "2") takes a password from the
                            // server; md5password is then md5(password + md5(password)), so a
                            // password "abc" gives md5("abc" + md5("abc")).
                            if ("2".equals(params.get("reg_type"))) {
                                sqlData.password = response.password;
                                sqlData.md5password = HashUtils.md5(sqlData.password + HashUtils.md5(sqlData.password));
                            }
                            // reg_type "2" is reported as "mobile"; every other type, including
                            // "10", is reported as "normal".
                            String registerType = "2".equals(params.get("reg_type")) ? "mobile" : "normal";
                            registerAdvertResult(registerType, true, sqlData.user_id);
                            // Result type 1 marks a registration, where a platform login sets 0.
                            BnSdkStateManager.getInstance().setLoginResultType(1);

                            sqlData.cData = response.cData;
                            sqlData.data = response.data;
                            callBack.finish(sqlData, 1, message);
                        } else {
                            onError(null, -1, "获取登录信息失败");
                        }
                    }

                    @Override
                    public void onError(RegisterLoginEntity response, int httpcode, String message) {
                        super.onError(response, httpcode, message);
                        // Failed registrations are reported too, with an empty uid.
                        String registerType = "2".equals(params.get("reg_type")) ? "mobile" : "normal";
                        registerAdvertResult(registerType, false, "");
                        if (response != null) {
                            sqlData.needActivateCode = response.needActivateCode;
                        } else {
                            sqlData.needActivateCode = -1;
                        }
                        callBack.finish(sqlData, httpcode, message);
                    }
                });
    }

    /**
     * 注册结果上报
     *
     * @param registerType
     * @param isSuccess
     * @param uid
     */
    private void registerAdvertResult(String registerType, boolean isSuccess, String uid) {
        // No report is made when the "media_reg" preferences hold true under this uid; this method
        // never writes that key itself.
        if (new SharePreDataUtils("media_reg").getBoolean(uid)) {
            BnLog.d("LoginModel", "no report signUp, reported uid: " + uid);
            return;
        } else {
            AdvertEntity entity = new AdvertEntity();
            AdvertEntity.Register register = new AdvertEntity.Register();
            register.type = registerType;
            register.isSuccess = isSuccess;
            // isRepeat is set to true on every report.
            register.isRepeat = true;
            register.uid = uid;
            entity.register = register;
            AdvertSDK.getInstance().signUp(entity);
            // The same registration type and uid are also passed to AliYunGameManager.
            AliYunGameManager.getInstance().sendRegInfoToGame(1, registerType, uid);
        }

    }

    /**
     * 请求验证码
     *
     * @param mobilePhone 手机号
     * @param callBack    回调
     */
    public void sendMessage(String mobilePhone, String type, final SendMessageCallBack callBack) {
        // The SMS code request sends type exactly as given and no device fields.
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("tel_num", mobilePhone);
        params.put("app_id", SdkManager.getInstance().getSdkInfo().appId);
        params.put("channel", SdkManager.getInstance().getSdkInfo().xmlChannel);
        params.put("os", DeviceInfoManager.getInstance().getOS());
        params.put("time", TimeUtil.unixTimeString());
        params.put("type", type);
        String sign = getSign(params);
        params.put("sign", sign);

        // No fallback URLs or time setting are configured here, unlike login and registration.
        new BnHttpHelper.Builder().build().doPost(BnConstant.SEND_MESSAGE_URL, params, new HttpCallBack<List<String>>() {
            @Override
            public void onSuccess(List<String> list, int httpcode, String message) {
                // Success and failure both come down to a code and a message; the list body is
                // ignored.
                callBack.finish(httpcode, message);
            }

            @Override
            public void onError(List<String> list, int httpcode, String message) {
                super.onError(list, httpcode, message);
                callBack.finish(httpcode, message);
            }
        });
    }

    /**
     * 重置密码
     *
     * @param sqlData    sql数据实体
     * @param mobileCode 短信验证码
     * @param callBack   回调
     */
    public void replacePassword(final SqlDataEntity sqlData, String mobileCode,
                                final ReplacePwCallBack callBack) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        // The area code is added only on UI type 2, and the SMS code is sent under "code" rather
        // than "smscode".
        String tel_num = sqlData.phone;
        if ("2".equals(UIManager.getSdkUiType()) &&
                !TextUtils.isEmpty(sqlData.areaCode)) {
            tel_num = sqlData.areaCode + "+" + tel_num;
        }
        params.put("tel_num", tel_num);
        params.put("code", mobileCode);
        //密码需要md5加密
        params.put("password", sqlData.md5password);
        params.put("time", TimeUtil.unixTimeString());
        params.put("app_id", SdkManager.getInstance().getSdkInfo().appId);
        params.put("channel", SdkManager.getInstance().getSdkInfo().xmlChannel);
        params.put("os", DeviceInfoManager.getInstance().getOS());
        String sign = getSign(params);
        params.put("sign", sign);
        new BnHttpHelper.Builder().build().doPost(BnConstant.REPLACE_PASSWORD_URL, params, new HttpCallBack<ReplacePwEntity>() {
            @Override
            public void onSuccess(ReplacePwEntity response, int httpcode, String message) {
                // Success only needs user_name, and the returned name replaces the entity's
                // username.
                if (response != null && response.user_name != null) {
                    sqlData.username = response.user_name;
                    callBack.finish(sqlData, 1, message);
                } else {
                    // The response is passed on here, which may be non-null, where the other paths
                    // pass null.
                    onError(response, -1, "获取帐号失败");
                }
            }

            @Override
            public void onError(ReplacePwEntity response, int httpcode, String message) {
                super.onError(response, httpcode, message);
                callBack.finish(sqlData, httpcode, message);
            }
        });
    }

    /**
     * Code 1 means success; on failure the same entity comes back with needActivateCode set.
     */
    public interface LoginCallBack {
        void finish(SqlDataEntity sqlData, int code, String msg);
    }

    public interface SendMessageCallBack {
        void finish(int code, String msg);
    }

    public interface ReplacePwCallBack {
        void finish(SqlDataEntity sqlData, int code, String msg);
    }

    public interface UserPassCallBack {
        void finish(UsernameEntity bean, int code, String msg);
    }

    /**
     * status 0 = ok, unlike UserPassCallBack's code 1.
     */
    public interface UserPassCallback {
        void userPassResult(int status, String msg, UserAndPasswordEntity entity);
    }

    /**
     * code 0 = ok, unlike LoginCallBack's code 1.
     */
    public interface LoginResultCallback {
        void loginResult(SqlDataEntity entity, int code, String msg);
    }

}
