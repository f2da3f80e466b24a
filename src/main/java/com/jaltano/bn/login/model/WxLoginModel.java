/*
 * Wraps the WeChat open SDK in one shared object for a login flow that runs in three steps. init
 * stores the app id, creates the API object and registers it. loginFromWx sends a SendAuth request
 * and keeps the caller's ICallback. loginCallBack receives the code from WeChat and reports 0 with
 * {"code": code}, or -1 with an empty object. init must run before loginFromWx, since api is set
 * only there.
 */
package com.jaltano.bn.login.model;

import android.content.Context;
import android.text.TextUtils;

import com.jaltano.sdk.model.BaseModel;
import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.utils.ToastUtils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;

import prj.iyinghun.platform.sdk.iapi.ICallback;

public class WxLoginModel extends BaseModel {

    private final String TAG = "WxLoginModel";

    /**
     * Created eagerly, so init, loginFromWx and loginCallBack all see the same api, callback and
     * isLogin flag.
     */
    public static final WxLoginModel instance = new WxLoginModel();

    /**
     * True from sending an auth request until loginCallBack runs.
     */
    private boolean isLogin = false;

    private String appID = "";

    private IWXAPI api;

    private ICallback loginCallBack;

    public static WxLoginModel getInstance() {
        return instance;
    }

    public boolean isLogin() {
        return isLogin;
    }

    public String getAppID() {
        return appID;
    }

    /**
     * 微信初始化
     *
     * @param context
     * @param appID
     */
    public void init(Context context, String appID) {
        BnLog.d(TAG, "wx init start, appid : " + appID);
        this.appID = appID;
        api = WXAPIFactory.createWXAPI(context, appID, true);
        api.registerApp(appID);
    }

    /**
     * 微信登录
     *
     * @param loginCallBack
     */
    public void loginFromWx(ICallback loginCallBack) {
        BnLog.d(TAG, "wx login start");
        // If WeChat is not installed, the method returns after a toast without storing the
        // callback, so that ICallback is never called.
        if (!api.isWXAppInstalled()) {
            ToastUtils.show("请检查是否已安装微信App");
            return;
        }
        this.loginCallBack = loginCallBack;
        isLogin = true;

        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo_test";
        api.sendReq(req);
    }

    /**
     * 微信登录回调
     *
     * @param code
     */
    public void loginCallBack(String code) {
        try {
            BnLog.d(TAG, "wx login callback start. code : " + code);
            // isLogin is cleared before the code is checked, so an empty result also ends the
            // pending state.
            isLogin = false;
            if (TextUtils.isEmpty(code)) {
                BnLog.d(TAG, "wx login fail");
                if (loginCallBack != null) {
                    loginCallBack.onFinished(-1, new JSONObject());
                }
            } else {
                BnLog.d(TAG, "wx login success");
                if (loginCallBack != null) {
                    JSONObject jsonobj = new JSONObject();
                    jsonobj.put("code", code);
                    loginCallBack.onFinished(0, jsonobj);
                    api.unregisterApp();
                }
            }
        } catch (Throwable t) {
            // Any exception, including a JSON error while building the result, is only logged, and
            // the callback may then not be called.
            BnLog.catchLog(t);
        }
    }

}
