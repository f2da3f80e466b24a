/*
 * Bridges the SDK's ChannelSdk operations to a channel implementation behind ChannelAPI, turning
 * ChannelCallback codes and JSON into the SDK's own callbacks. Login runs in two stages: the
 * channel login yields sid and uid, then getLoginResult exchanges them with the server through
 * LoginModel and stores the returned ids in the shared channel login entity. Payment first asks
 * BuyModel whether to switch. A positive answer with a known logged-in user goes to the SDK's own
 * purchase; otherwise an order is fetched and handed to the channel's buy. Role, event and
 * lifecycle calls are forwarded to the channel, and the role, event and message uploads use the
 * activity held in BnSdkStateManager.loginContext.
 */
package com.jaltano.channel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.jaltano.bn.login.model.LoginModel;
import com.jaltano.bn.login.ui.ActivateCodeDismissListener;
import com.jaltano.bn.login.ui.ActivateCodeFragment2;
import com.jaltano.channel.sdk.ChannelAPI;
import com.jaltano.channel.sdk.ChannelCallback;
import com.jaltano.channel.sdk.ChannelManager;
import com.jaltano.sdk.advert.AdvertSDK;
import com.jaltano.sdk.advert.buy.model.MediaOrderInfoModel;
import com.jaltano.sdk.advert.entity.AdvertEntity;
import com.jaltano.sdk.bnbuy.BnBuySDK;
import com.jaltano.sdk.bnbuy.model.BuyModel;
import com.jaltano.sdk.callback.ExitGameCallBack;
import com.jaltano.sdk.callback.InitCallBack;
import com.jaltano.sdk.callback.LoginCallBack;
import com.jaltano.sdk.callback.LoginRspCallback;
import com.jaltano.sdk.callback.PayCallBack;
import com.jaltano.sdk.callback.ShowRealNameCallBack;
import com.jaltano.sdk.entity.BnSdkData;
import com.jaltano.sdk.entity.SqlDataEntity;
import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.ui.ErrorDialogFragment;
import com.jaltano.sdk.ui.widget.BnLoadingDialog;
import com.jaltano.sdk.utils.BnBugCrashUtils;
import com.jaltano.sdk.utils.BnSdkStateManager;
import com.jaltano.sdk.utils.HashUtils;
import com.jaltano.sdk.utils.SdkManager;
import com.jaltano.sdk.utils.StringUtils;
import com.jaltano.sdk.utils.ToastUtils;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class ChannelAdapter extends ChannelSdk {

    /**
     * Saved by init and later passed to updateBnBindInfo by the role methods; it stays null if
     * those run before init.
     */
    private Context context;

    /**
     * Fixed at construction; every channel-facing call in this class goes through it.
     */
    private ChannelAPI channelAPI;

    public ChannelAdapter(ChannelAPI channelAPI) {
        this.channelAPI = channelAPI;
    }

    /**
     * The context is cast to Activity, so it must be one. The channel's code is passed through
     * unchanged; null data is reported with a fixed message, and otherwise the data's msg field is
     * used, which is "" when absent.
     */
    @Override
    public void init(Context context,  int code,final InitCallBack callBack) {

        BnLog.d("ChannelAdapter", "start channel init");

        this.context = context;

        channelAPI.init((Activity) context, SdkManager.getInstance().getSdkInfo().orientation
                , BnSdkData.getInstance().isDebug
                , BnSdkData.getInstance().gameVersion
                , new ChannelCallback() {
            @Override
            public void onFinished(int code, JSONObject data) {

                BnLog.d("ChannelAdapter", "channel init result, the code is: " + code);

                callBack.result(code, data == null ? "渠道初始化结果返回非法" : data.optString("msg"));

            }
        });

    }

    @Override
    public void login(Context context, final LoginCallBack callBack) {

        BnLog.d("ChannelAdapter", "start channel login");

        /*
         * 渠道sdk登录开始
         */
        BnSdkStateManager.getInstance().lifeCycleName = "login_start_4";

        // Even when the channel returns null data, the call still goes to getLoginResult, which
        // turns it into a failure callback with code 1.
        channelAPI.login((Activity) context, new ChannelCallback() {
            @Override
            public void onFinished(int code, JSONObject data) {

                /*
                 * 渠道sdk登录结束，得到渠道登录结果
                 */
                BnSdkStateManager.getInstance().lifeCycleName = "login_start_5";

                if(data == null) {
                    BnLog.d("ChannelAdapter", "channel login, data is null");
                    getLoginResult(context, code, null, "", callBack);
                    return;
                }

                // optString yields "" when the channel sends no extra field.
                String extra = data.optString("extra");

                getLoginResult(context, code, data, extra, callBack);

            }
        });

    }

    /**
     * Second login stage. Null data is reported as code 1, and a nonzero channel code is passed
     * through with the channel's msg. Only code 0 goes on to the server login, where LoginModel's
     * success code 1 is turned into 0 for the caller.
     */
    final void getLoginResult(final Context context, int code, final JSONObject data, final String extra, final LoginCallBack callBack) {

        /*
         * 服务器登录开始
         */
        BnSdkStateManager.getInstance().lifeCycleName = "login_start_6";

        if(data == null) {

            BnLog.d("ChannelAdapter", "login error, data is null");

            callBack.finish("", "", 1, "登录异常，请稍后重试。");
            return;

        }

        String rootMsg = data.optString("msg");

        if(code != 0) {

            BnLog.d("ChannelAdapter", "login fail callback, code : " + code + "msg : " + rootMsg);

            callBack.finish("", "", code, rootMsg);
            return;

        }

        final int channelLoginType = ChannelManager.getInstance().getChannelLoginType();

        String sid = data.optString("sid");
        String uid = data.optString("uid");

        // The channel uid is stored before the server call, so it stays set even if the server
        // login later fails.
        BnSdkData.getInstance().getChannelLoginEntity().setcUid(uid);

        // For the "ysdk" channel the server receives the separate ysdk_token field; every other
        // channel sends its sid as the token.
        String ysdk_token = "ysdk".equals(ChannelManager.getInstance().getChannel())
                ? data.optString("ysdk_token")
                : sid;

        final LoginModel loginModel = new LoginModel();
        loginModel.loginFromChannel(channelLoginType, uid, ysdk_token, extra, new LoginModel.LoginCallBack() {
            @Override
            public void finish(SqlDataEntity sqlDataEntity, int code, final String msg) {

                // Success requires both code 1 and a non-null entity. The caller then receives
                // authorize_code as the token, "bn" as the type and 0 as the code.
                if(code == 1 && sqlDataEntity != null) {

                    try {

                        BnLog.d("ChannelAdapter", "request channel login success, uid : " + sqlDataEntity.user_id + ", cUid : " + sqlDataEntity.openid);

                        // These server values overwrite the entity, including replacing the
                        // channel uid stored earlier with the server's openid.
                        BnSdkData.getInstance().getChannelLoginEntity().sid = sqlDataEntity.authorize_code;
                        BnSdkData.getInstance().getChannelLoginEntity().setUid(sqlDataEntity.user_id);
                        BnSdkData.getInstance().getChannelLoginEntity().setcUid(sqlDataEntity.openid);
                        BnSdkData.getInstance().getChannelLoginEntity().username = sqlDataEntity.username;

                        callBack.finish(sqlDataEntity.authorize_code, "bn", 0, msg);
                        //保存用户信息到渠道中（如果渠道有需要的话就会保存到渠道上）
                        ChannelSdkManager.saveUserToNative(context, sqlDataEntity.user_id, sqlDataEntity.username, sqlDataEntity.password, null);

                        // Advertising registration is recorded only after the success callback has
                        // been issued.
                        registerAdvertResult("normal", true);

                    } catch (Throwable throwable) {
                        BnLog.catchLog(throwable);
                        BnBugCrashUtils.uploadEvent("登录接口(LoginModel->loginFromChannel)回调处理失败", BnBugCrashUtils.getErrorStack(throwable));
                        ToastUtils.showMix("登录失败", "登录数据异常");
                        callBack.finish("", "", 1, "登录失败, 登录数据异常");
                    }

                } else if(sqlDataEntity != null && sqlDataEntity.needActivateCode == 1) {
                    // When the server asks for an activation code, the failure callback is held
                    // back until the activation dialog is dismissed, and it then reports code 1
                    // with the server message.
                    showActivateCodeFragment(msg, new ActivateCodeDismissListener() {
                        @Override
                        public void onDismiss() {
                            callBack.finish("", "", 1, msg);
                        }
                    });
                } else {

                    callBack.finish("", "", 1, msg);

                }

            }
        });

    }

    /**
     * The dialog is attached to the fragment manager of the Activity in loginContext, not the
     * context passed to login. Any error is logged and uploaded as an event.
     */
    public void showActivateCodeFragment(String errorMessage, ActivateCodeDismissListener listener) {
        try {
            ActivateCodeFragment2 activateCodeFragment = ActivateCodeFragment2.newInstance();
            if (!activateCodeFragment.isAdded()) {
                activateCodeFragment.setMessage(errorMessage);
                activateCodeFragment.setDismissListener(listener);
                activateCodeFragment.show(((Activity) BnSdkStateManager.getInstance().loginContext).getFragmentManager(), "activate_code");
            }
        } catch (Throwable throwable) {
            BnLog.catchLog(throwable);
            BnBugCrashUtils.uploadEvent("显示激活码页面异常", BnBugCrashUtils.getErrorStack(throwable));
        }
    }

    /**
     * Always reports a first-time registration (isRepeat false) with the given type and outcome.
     */
    final void registerAdvertResult(String type, boolean isSuccess) {
        AdvertEntity entity = new AdvertEntity();
        AdvertEntity.Register register = new AdvertEntity.Register();
        register.type = type;
        register.isSuccess = isSuccess;
        register.isRepeat = false;
        entity.register = register;
        AdvertSDK.getInstance().signUp(entity);
    }

    /**
     * Reports code 7 at once without waiting for the channel; the channel's own result is only
     * logged.
     */
    @Override
    public void loginRsp(String type, HashMap<String, Object> data, final LoginRspCallback loginRspCallback) {
        BnLog.d("ChannelAdapter", "start channel loginRsp");

        channelAPI.onLoginRsp(type, new ChannelCallback() {
            @Override
            public void onFinished(int code, JSONObject data) {
                BnLog.d("ChannelAdapter", "channel loginRsp result, the code is: " + code);
            }
        });

        loginRspCallback.finish(7, "帐号验证成功");
    }

    @Override
    public void showUserCenter(Activity activity) {

        BnLog.d("ChannelAdapter", "start channel showUserCenter");

        // The user center is opened through the channel's showGameSpirit.
        channelAPI.showGameSpirit(activity);

    }

    /**
     * Left empty, so the floating widget calls have no effect on this channel.
     */
    @Override
    public void closeFloat() {}

    @Override
    public void showFloat() {}

    @Override
    public void logout(final LoginCallBack callBack) {

        BnLog.d("ChannelAdapter", "start channel logout");

        // Nonzero channel codes pass through with the failure text; for example, 3 gives
        // finish("", "", 3, "注销失败").
        channelAPI.logout((Activity) BnSdkStateManager.getInstance().loginContext, new ChannelCallback() {
            @Override
            public void onFinished(final int code, JSONObject data) {

                // The channel's 0 is IBnSdk's 21 (logged out).
                callBack.finish("", "", code == 0 ? 21 : code, code == 0 ? "注销成功" : "注销失败");

            }
        });

    }

    /**
     * Routing: switch code 1 with a login entity that has both username and uid goes to bnBuy.
     * Code 1 with the entity missing, or its username or uid empty, goes to getOrder. Any other
     * switch code also goes to getOrder.
     */
    @Override
    public void onPay(final Context context, final HashMap<String, String> data, final PayCallBack back) {

        BnLog.d("ChannelAdapter", "start channel onPay");

        // Captured so that the anonymous switch callback can reach the private payment routes.
        final ChannelAdapter adapter = this;

        BuyModel buyModel = new BuyModel();
        buyModel.switchBuy(data, new BuyModel.SwitchBuyResult() {
            @Override
            public void finish(String key, int code, String msg) {
                BnLog.d("ChannelAdapter", "the switch buy result is: " + code + "    message: " + msg + "   sw: " + key);
                if(code == 1) {
                    // The null test comes first and short-circuits, so the username and uid
                    // getters are never called on a null entity.
                    if(BnSdkData.getInstance().getChannelLoginEntity() == null
                            || StringUtils.isEmpty(BnSdkData.getInstance().getChannelLoginEntity().username)
                            || StringUtils.isEmpty(BnSdkData.getInstance().getChannelLoginEntity().getUid())) {

                        adapter.getOrder(context, data, back);

                    } else {

                        adapter.bnBuy(context, data, back);

                    }
                } else {
                    adapter.getOrder(context, data, back);
                }
            }
        });
    }

    // 支付接口
    final void channelBuy(final Context context, HashMap<String, String> data, final PayCallBack callBack) {
        BnLog.d("ChannelAdapter", "start channelBuy");
        channelAPI.buy((Activity) context, HashUtils.str2obj(data), new ChannelCallback() {
            @Override
            public void onFinished(int code, JSONObject data) {
                callBack.finish(code, code == 0 ? "支付成功" : "支付失败");
            }
        });
    }

    private void bnBuy(final Context context, HashMap<String, String> data, final PayCallBack callBack) {
        BnLog.d("ChannelAdapter", "start bnBuy");
        // The SDK's own purchase result code and message go straight to the caller.
        BnBuySDK.getInstance().buy(data, new BnBuySDK.OnBuyResultListener() {
            @Override
            public void finish(int code, String msg) {
                BnLog.d("ChannelAdapter", "bnBuy result, the code is: " + code);
                callBack.finish(code, msg);
            }
        });
    }

    private void getOrder(final Context context, final HashMap<String, String> data, final PayCallBack callBack) {

        // Shown before the request and dismissed as soon as any result arrives, before the code is
        // examined.
        BnLoadingDialog.getInstance().show(context, "正在获取订单信息");

        BuyModel buyModel = new BuyModel();
        buyModel.getOrder(data, new BuyModel.GetOrderResult() {
            @Override
            public void finish(final HashMap<String, String> params, int code, final String msg) {

                BnLog.d("ChannelAdapter", "the getOrder result is: " + code + "   " + msg);

                BnLoadingDialog.getInstance().dismiss();

                if (code == 1) {
                    // The server-returned params, not the caller's original data, are sent to the
                    // channel. Order info is then saved under yh_order_id, and a failed save is
                    // only logged, so it does not affect the purchase.
                    channelBuy(context, params, callBack);
                    try {
                        if (params.containsKey("yh_order_id")) {
                            MediaOrderInfoModel.getInstance().saveOrderInfo(params.get("yh_order_id"), params);
                        }
                    } catch (Throwable throwable) {
                        BnLog.catchLog(throwable);
                    }
                } else if(code == 2) {

                    // For code 2 the payment callback with code 33 is deferred until the error
                    // dialog, shown on the loginContext Activity, is dismissed. Any other code
                    // reports 33 immediately.
                    ErrorDialogFragment errorDialogFragment = ErrorDialogFragment.newInstance();
                    if (!errorDialogFragment.isAdded()) {
                        errorDialogFragment.setData(msg);
                        errorDialogFragment.setDismissListener(new ErrorDialogFragment.DismissListener() {
                            @Override
                            public void dismiss() {
                                callBack.finish(33, msg);
                            }
                        });
                        errorDialogFragment.show(((Activity) BnSdkStateManager.getInstance().loginContext).getFragmentManager(), "login_error_dialog");
                    }
                } else {
                    callBack.finish(33, msg);
                }
            }
        });
    }

    @Override
    public void showRealName(Activity activity, final ShowRealNameCallBack callback) {
        // The base implementation runs first, then the channel. The channel code maps to text as 1
        // for completed, 2 for already verified, and anything else for cancelled.
        super.showRealName(activity, callback);
        channelAPI.showRealName(activity, new ChannelCallback() {
            @Override
            public void onFinished(int code, JSONObject data) {
                BnLog.d("ChannelAdapter", "the showRealName result is: " + code);
                String msg = code == 1
                        ? "完成实名认证"
                        : code == 2
                        ? "当前用户已经实名认证"
                        : "实名认证取消";
                // The callback is optional here; a null callback just discards the result.
                if(callback != null) {
                    callback.result(code, msg);
                }
            }
        });
    }

    @Override
    public void createRoleInfo(HashMap<String, Object> dataHashMap) {
        // Each role method forwards to the channel and then updates the bind info with the context
        // saved by init.
        channelAPI.onUploadCreateRole((Activity) BnSdkStateManager.getInstance().loginContext, dataHashMap);
        ChannelSdkManager.updateBnBindInfo(context, dataHashMap);
    }

    @Override
    public void initRoleInfo(HashMap<String, Object> dataHashMap) {
        channelAPI.onLoginRoleInfo((Activity) BnSdkStateManager.getInstance().loginContext, dataHashMap);
        ChannelSdkManager.updateBnBindInfo(context, dataHashMap);
    }

    @Override
    public void uploadRoleInfo(HashMap<String, Object> dataHashMap) {
        channelAPI.onUpdateRoleInfo((Activity) BnSdkStateManager.getInstance().loginContext, dataHashMap);
        ChannelSdkManager.updateBnBindInfo(context, dataHashMap);
    }

    @Override
    public void uploadCustomEvent(String event, HashMap<String, Object> dataHashMap) {
        // Unlike the role methods, custom events and messages are only forwarded and do not update
        // bind info.
        channelAPI.onReportTaskEvent((Activity) BnSdkStateManager.getInstance().loginContext, event, dataHashMap);
    }

    @Override
    public void uploadMsgInfo(String action, String msg, HashMap<String, Object> dataHashMap) {
        channelAPI.uploadMsgInfo((Activity) BnSdkStateManager.getInstance().loginContext, action, msg, dataHashMap);
    }

    @Override
    public void exitGame(final Context context, final ExitGameCallBack back) {
        channelAPI.exit((Activity) context, new ChannelCallback() {
            @Override
            public void onFinished(int code, JSONObject data) {

                // Code 28 shows the SDK's own confirmation dialog; any other code completes the
                // exit immediately.
                if (code == 28) {
                    exitGameHintFormChannel(context, back);
                } else {
                    back.finish();
                }

            }
        });
    }

    private void exitGameHintFormChannel(final Context context, final ExitGameCallBack back) {
        try {
            // Posted to the main looper so the dialog is created and shown on the UI thread,
            // whichever thread delivered the channel callback. Errors in posting or showing are
            // logged.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    try {
                        final ExitGamePublicDialog dialog = new ExitGamePublicDialog(context);
                        dialog.setCallback(new ExitGamePublicDialog.EndGameCallback() {
                            @Override
                            public void setResultCancel() {
                                BnLog.d("exitGameHintFormBn", "yes");
                                dialog.dismiss();
                                channelAPI.onConfirmQuit((Activity) context);
                                back.finish();
                            }

                            // This branch cancels the quit: the exit callback is never finished,
                            // so the game keeps running.
                            @Override
                            public void setResultOk() {
                                BnLog.d("exitGameHintFormBn", "no");
                                dialog.dismiss();
                                channelAPI.onCancelQuit((Activity) context);
                            }
                        });
                        dialog.show();
                    } catch (Throwable throwable) {
                        BnLog.catchLog(throwable);
                    }
                }
            });
        } catch (Throwable throwable) {
            BnLog.catchLog(throwable);
        }
    }

    //---------------- 生命周期回调 start ----------------
    @Override
    public void onCreate(Activity activity) {
        // Each lifecycle callback is forwarded to the channel unchanged, with no extra logic.
        channelAPI.onCreate(activity);
    }

    @Override
    public void onStart(Activity activity) {
        channelAPI.onStart(activity);
    }

    @Override
    public void onRestart(Activity activity) {
        channelAPI.onRestart(activity);
    }

    @Override
    public void onResume(Activity activity) {
        channelAPI.onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        channelAPI.onPause(activity);
    }

    @Override
    public void onStop(Activity activity) {
        channelAPI.onStop(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        channelAPI.onDestroy(activity);
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        channelAPI.onNewIntent(activity, intent);
    }

    @Override
    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        channelAPI.onWindowFocusChanged(activity, hasFocus);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        channelAPI.onActivityResult(activity, requestCode, resultCode, data);
    }
    //---------------- 生命周期回调 end ----------------

    //---------------- 权限回调 start ----------------
    @Override
    public void onRequestRunPermission(Activity activity, List<String> permissions, ChannelCallback callback) {
        // The caller's callback is handed straight to the channel, which reports the permission
        // result through it.
        channelAPI.onRequestRunPermission(activity, permissions, callback);
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // The base class handles the result first, and only then does the channel see it.
        super.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        channelAPI.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }
    //---------------- 权限回调 end ----------------

}
