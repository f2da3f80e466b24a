/*
 * Adapts the game-facing IAppStatus interface onto the IBnSdk singleton. Most calls check their
 * callback and activity, forward to IBnSdk, and turn the result into a JSONObject with
 * BN_SdkAdapter.jsonMsg before calling the caller's ICallback. Login is a chain: login may show a
 * protocol dialog, then showRealPrompt may show a real-name notice, then startLogin calls IBnSdk.
 * Each step continues only from the previous dialog's listener. Shared state lives in the
 * BnSdkData and BnSdkStateManager singletons: the debug flag, the game version, and lifeCycleName
 * markers set at init, login, login response and role login.
 */
package com.jaltano.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.jaltano.bn.utils.PluginManager;
import com.jaltano.bn.verifyname.VerifyNameManager;
import com.jaltano.channel.sdk.ChannelCallback;
import com.jaltano.sdk.callback.ExitGameCallBack;
import com.jaltano.sdk.callback.InitCallBack;
import com.jaltano.sdk.callback.LoginCallBack;
import com.jaltano.sdk.callback.LoginRspCallback;
import com.jaltano.sdk.callback.OnCpRealNameListener;
import com.jaltano.sdk.callback.PayCallBack;
import com.jaltano.sdk.callback.ShowRealNameCallBack;
import com.jaltano.sdk.entity.BnSdkData;
import com.jaltano.sdk.platform.BN_SdkAdapter;
import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.ui.ErrorDialogFragment;
import com.jaltano.sdk.ui.GameProtocolDialogFragment;
import com.jaltano.sdk.ui.GameSpiritFragment;
import com.jaltano.sdk.ui.InitDismissListener;
import com.jaltano.sdk.utils.AssetsUtils;
import com.jaltano.sdk.utils.BnBugCrashUtils;
import com.jaltano.sdk.utils.BnSdkStateManager;
import com.jaltano.sdk.utils.HashUtils;
import com.jaltano.sdk.utils.SharePreUtils;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import prj.iyinghun.platform.sdk.iapi.IAppStatus;
import prj.iyinghun.platform.sdk.iapi.ICallback;
import prj.iyinghun.platform.sdk.manager.InitConfig;
import prj.iyinghun.platform.sdk.manager.PermissionManager;
import prj.iyinghun.platform.sdk.ui.GameVnView;

/**
 * sdk执行类
 */
public class BnChannelSDK implements
        IAppStatus,
        IAppStatus.Permission,
        IAppStatus.Update {

    /**
     * Created once in the static initializer, so getInstance never returns null and every caller
     * shares the same adapter.
     */
    private static final BnChannelSDK instance;

    static {
        instance = new BnChannelSDK();
    }

    /**
     * 获取实例对象
     */
    public static BnChannelSDK getInstance() {
        return instance;
    }


    /**
     * Sensor-based orientation values from ActivityInfo. Callers can pass them as the orientation
     * argument of init without importing ActivityInfo themselves.
     */
    public static final int SENSOR = android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR;
    public static final int LANDSCAPE = android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
    public static final int PORTRAIT = android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;

    /**
     * Logs under the tag "BnChannelSDK". Most methods below log under "BN_Platform" directly
     * instead.
     */
    private void showLog(String msg) {
        BnLog.d("BnChannelSDK", msg);
    }

    /**
     * Stores the debug flag and version, then goes straight to sdkInit. Unlike the InitConfig
     * overload, it does no null checks on activity or callback and requests no permissions.
     */
    @Override
    public void init(Activity activity, int orientation, boolean debug, String version, final ICallback callback) {
        showLog("Platform init start");

        // Both values are written before sdkInit runs, so they are already in BnSdkData when
        // IBnSdk init is called.
        BnSdkData.getInstance().isDebug = debug;
        BnSdkData.getInstance().gameVersion = version;

        sdkInit(activity, orientation, callback);
    }

    /**
     * A null callback returns silently because there is nowhere to report. A null activity reports
     * code 65 and uploads a crash event. A null initConfig is replaced with a default one.
     */
    @Override
    public void init(final Activity activity, final InitConfig initConfig, final ICallback callback) {
        showLog("Platform init start");

        if (callback == null) {
            showLog("init callback is null");
            return;
        }

        if (activity == null) {
            HashMap<String, String> msgMap = new HashMap<>();
            msgMap.put("msg", "获取上下文对象失败");
            callback.onFinished(65, BN_SdkAdapter.jsonMsg(msgMap));
            BnBugCrashUtils.uploadEvent("初始化-初始化失败", "获取上下文对象失败");
            return;
        }

        InitConfig config = initConfig;
        if (config == null) {
            // A fallback built with argument 0, so the isDebug, isPermission and getOrientation
            // calls below always have an object to read.
            config = new InitConfig(0);
        }

        BnSdkData.getInstance().isDebug = config.isDebug();
        // When permissions are requested, sdkInit runs only inside the permission callback and
        // only for result code 66. For any other code, neither sdkInit nor the caller's callback
        // is called.
        if (config.isPermission()) {
            // 权限申请
            showLog("Platform permission start by init");
            // A final copy is needed because the anonymous ICallback may only capture effectively
            // final locals, and config is reassigned above.
            final InitConfig permissionConfig = config;
            onRequestRunPermission(activity, config.getPermissions(), new ICallback() {
                @Override
                public void onFinished(int taskCode, JSONObject object) {
                    // 权限申请成功后，才执行sdk的初始化操作
                    if (taskCode == 66) {
                        showLog("Platform permission success by init");
                        sdkInit(activity, permissionConfig.getOrientation(), callback);
                    }
                }
            });
        } else {
            sdkInit(activity, config.getOrientation(), callback);
        }
    }

    /**
     * Marks lifecycle "init_begin", forces the font scale to 1.0, then runs IBnSdk init. Its
     * (code, msg) result is relayed as {"msg": msg}. The callback is not null-checked here, so the
     * first init overload passes it through unchecked.
     */
    private void sdkInit(Activity activity, int orientation, final ICallback callback) {
        BnSdkStateManager.getInstance().lifeCycleName = "init_begin";

        try {
            Resources resources = activity.getResources();
            Configuration config = resources.getConfiguration();
            // 此处，统一的调整字体缩放比例为1.0f
            if (config.fontScale != 1.0f) {
                config.fontScale = 1.0f;
                resources.updateConfiguration(config, resources.getDisplayMetrics());
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        IBnSdk.getInstance().init(activity, orientation, new InitCallBack() {
            @Override
            public void result(int code, String msg) {
                HashMap<String, String> msgMap = new HashMap<>();
                msgMap.put("msg", msg);
                callback.onFinished(code, BN_SdkAdapter.jsonMsg(msgMap));
            }
        });
    }

    @Override
    public void login(final Activity activity, final ICallback callback) {
        // Set before the callback check, so even a call rejected below leaves the marker at
        // "login_begin".
        BnSdkStateManager.getInstance().lifeCycleName = "login_begin";

        if (callback == null) {
            showLog("login callback is null");
            return;
        }

        if (activity == null) {
            HashMap<String, String> msgMap = new HashMap<>();
            msgMap.put("msg", "获取上下文对象失败");
            // A null activity is reported with code 1. Compare code 65 for init, 22 for logout and
            // 33 for buy.
            callback.onFinished(1, BN_SdkAdapter.jsonMsg(msgMap));
            return;
        }

        try {
            Resources resources = activity.getResources();
            Configuration config = resources.getConfiguration();
            // 此处，统一的调整字体缩放比例为1.0f
            if (config.fontScale != 1.0f) {
                config.fontScale = 1.0f;
                resources.updateConfiguration(config, resources.getDisplayMetrics());
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        try {
            // 每次执行登录操作之前，按游戏精灵配置信息显示游戏精灵
            String jsonFile = AssetsUtils.getFile(activity, "yhsdk/config/gvn_config.json");
            GameVnView.showWindow(activity, jsonFile, "login");

            // The protocol dialog appears only while the SHOW_PROTOCOL_KEY preference is false.
            // Its finish callback ignores all its arguments and resumes the chain at
            // showRealPrompt.
            if (!SharePreUtils.getBoolean(GameProtocolDialogFragment.SHOW_PROTOCOL_KEY)) {
                // 用户协议提示
                GameProtocolDialogFragment dialog = GameProtocolDialogFragment.newInstance(activity, new LoginCallBack() {
                    @Override
                    public void finish(String sid, String uid, int code, String msg) {
                        // 协议提示结束后，继续执行登录操作
                        showRealPrompt(activity, callback);
                    }
                });
                if (dialog != null && !dialog.isAdded()) {
                    dialog.show(activity.getFragmentManager(), "user_agreement_dialog");
                    // Returning here makes showRealPrompt run only once, from the dialog's
                    // callback. If newInstance returns null or the dialog is already added,
                    // control falls through to the direct showRealPrompt call below.
                    return;
                }
            }
        } catch (Throwable e) {
            // An exception in the sprite or protocol step is logged and the flow still falls
            // through to showRealPrompt, so login proceeds.
            BnLog.catchLog(e);
        }

        showRealPrompt(activity, callback);
    }

    /**
     * When VerifyNameManager.isCzdmx is false, no notice is shown and startLogin runs immediately.
     * Otherwise the notice text comes from the init data's login_real_tip if it is non-empty, or
     * else from the built-in text below. startLogin runs only after the dialog's dismiss listener
     * fires.
     */
    public void showRealPrompt(final Activity activity, final ICallback callback) {
        // 登录实名制提示
        if (!VerifyNameManager.getInstance().isCzdmx()) {
            startLogin(activity, callback);
            return;
        }

        String message = null;
        if (BnSdkData.getInstance().getInitData() != null
                && !TextUtils.isEmpty(BnSdkData.getInstance().getInitData().login_real_tip)) {
            message = BnSdkData.getInstance().getInitData().login_real_tip;
        } else {
            // 实名提示内容
            SpannableStringBuilder title = new SpannableStringBuilder("<strong>实名提示：</strong><br>");
            SpannableStringBuilder intro = new SpannableStringBuilder("如果您是未成年人，请在家长监督下填写自己真实的身份证信息，根据国家新闻出版署发布的国家新闻出版署《关于防止未成年人沉迷网络游戏的通知》，对您有以下限制：<br>");
            SpannableStringBuilder loginTitle = new SpannableStringBuilder("游戏登陆<br>");
            SpannableStringBuilder loginRule1 = new SpannableStringBuilder("1.每日22时至次日8时，不能登陆游戏。<br>");
            SpannableStringBuilder loginRule2 = new SpannableStringBuilder("2.法定节假日每日累计不得超过3小时，其他时间每日累计不得超过1.5小时。<br>");
            SpannableStringBuilder payTitle = new SpannableStringBuilder("游戏充值<br>");
            SpannableStringBuilder payRule1 = new SpannableStringBuilder("1.未满8周岁的用户不得提供游戏充值服务。<br>");
            SpannableStringBuilder payRule2 = new SpannableStringBuilder("2.8周岁以上未满16周岁的用户，单次充值金额不得超过50元人民币，每月充值金额累计不得超过200元人民币。<br>");
            SpannableStringBuilder payRule3 = new SpannableStringBuilder("3.16周岁以上未满18周岁的用户，单次充值金额不得超过100元人民币，每月充值金额累计不得超过400元人民币。<br>");
            title.append(intro).append(loginTitle).append(loginRule1).append(loginRule2).append(payTitle)
                    .append(payRule1).append(payRule2).append(payRule3);
            message = title.toString();
        }

        if (TextUtils.isEmpty(message)) {
            startLogin(activity, callback);
            return;
        }

        ErrorDialogFragment dialog = ErrorDialogFragment.newInstance();
        // When isAdded is true, nothing is shown and startLogin is not called from this method.
        if (!dialog.isAdded()) {
            dialog.setData(message);
            dialog.setPromptType("rnPrompt");
            dialog.setDismissListener(new InitDismissListener() {
                @Override
                public void dismiss() {
                    // 提示关闭后，继续进行登录
                    startLogin(activity, callback);
                }
            });
            dialog.show(activity.getFragmentManager(), "login_error_dialog");
        }
    }

    /**
     * Marks lifecycle "login_start_1" and runs the IBnSdk login. It then relays the outcome as
     * JSON whose fields depend on the result code.
     */
    public void startLogin(final Activity activity, final ICallback callback) {
        BnSdkStateManager.getInstance().lifeCycleName = "login_start_1";
        BnLog.d("BN_Platform", "Platform login start");

        IBnSdk.getInstance().login(activity, new LoginCallBack() {
            @Override
            public void finish(String sid, String uid, int code, String msg) {
                try {
                    HashMap<String, String> msgMap = new HashMap<>();
                    msgMap.put("msg", msg);
                    // Only code 0 adds sid, uid and extra, and extra is always a copy of uid. For
                    // example, code 0 with an empty uid gives {"msg", "sid", "uid":"bn",
                    // "extra":"bn"}. A non-zero code gives only {"msg"}.
                    if (code == 0) {
                        // 登录结果成功情况下，才给用户sid、uid、extra三个字段赋值，否则这三个字段为空不赋值
                        msgMap.put("sid", sid);

                        // 如果uid、extra这两个字段的值没有获取到，暂时先填充固定的值"bn"给它们
                        if (TextUtils.isEmpty(uid)) {
                            msgMap.put("uid", "bn");
                            msgMap.put("extra", "bn");
                        } else {
                            msgMap.put("uid", uid);
                            msgMap.put("extra", uid);
                        }
                    }

                    callback.onFinished(code, BN_SdkAdapter.jsonMsg(msgMap));
                } catch (Throwable e) {
                    BnLog.catchLog(e);
                    BnBugCrashUtils.uploadEvent("登录接口(startLogin)回调处理失败", BnBugCrashUtils.getErrorStack(e));
                }
            }
        });
    }

    /**
     * Forwards to the three-argument form with a null gogame map.
     */
    @Override
    public void onLoginRsp(String json, ICallback callback) {
        onLoginRsp(json, null, callback);
    }

    @Override
    public void onLoginRsp(String json, HashMap<String, Object> gogame, final ICallback callback) {
        // Set before the callback check, like the other lifeCycleName markers.
        BnSdkStateManager.getInstance().lifeCycleName = "rsp_begin";

        if (callback == null) {
            showLog("jsonRsp callback is null");
            return;
        }

        BnLog.d("BN_Platform", "Platform onLoginRsp start");

        IBnSdk.getInstance().loginRsp(json, gogame, new LoginRspCallback() {
            @Override
            public void finish(int code, String msg) {
                HashMap<String, String> msgMap = new HashMap<>();
                msgMap.put("msg", msg);
                // The caller's callback runs first. The sprite window is handled only afterwards,
                // through the posted Runnable.
                callback.onFinished(code, BN_SdkAdapter.jsonMsg(msgMap));

                // 回调之后，再在主线程处理游戏精灵配置信息
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // 每次登录校验回调后，按游戏精灵配置信息显示游戏精灵
                        Activity activity = (Activity) BnSdkStateManager.getInstance().loginContext;
                        String jsonFile = AssetsUtils.getFile(activity, "yhsdk/config/gvn_config.json");
                        GameVnView.showWindow(activity, jsonFile, "loginRsp");
                    }
                });
            }
        });
    }

    @Override
    public void showUserCenter(Activity activity) {
        BnLog.d("BN_Platform", "Platform execute showUserCenter");
        IBnSdk.getInstance().showUserCenter(activity);
    }

    @Override
    public void logout(Activity activity, final ICallback callback) {
        // A null callback returns without calling IBnSdk. A null activity reports code 22.
        if (callback == null) {
            showLog("logout callback is null");
            return;
        }

        if (activity == null) {
            HashMap<String, String> msgMap = new HashMap<>();
            msgMap.put("msg", "获取上下文对象失败");
            callback.onFinished(22, BN_SdkAdapter.jsonMsg(msgMap));
            return;
        }

        BnLog.d("BN_Platform", "Platform logout start");
        IBnSdk.getInstance().logout(new LoginCallBack() {
            @Override
            public void finish(String sid, String uid, int code, String msg) {
                HashMap<String, String> msgMap = new HashMap<>();
                msgMap.put("msg", msg);

                // Code 6 from IBnSdk is reported to the game as 21. Every other code passes
                // through unchanged. The sid and uid values are ignored.
                if (code == 6) {
                    // 注销情况下返回 21
                    code = 21;
                }
                callback.onFinished(code, BN_SdkAdapter.jsonMsg(msgMap));
            }
        });
    }

    @Override
    public void buy(Activity activity, HashMap<String, Object> payParams, final ICallback callback) {
        // A null callback returns silently. A null activity reports code 33.
        if (callback == null) {
            showLog("buy callback is null");
            return;
        }

        if (activity == null) {
            HashMap<String, String> msgMap = new HashMap<>();
            msgMap.put("msg", "获取上下文对象失败");
            callback.onFinished(33, BN_SdkAdapter.jsonMsg(msgMap));
            return;
        }

        BnLog.d("BN_Platform", "Platform buy start");
        // The payment map is serialized to a String by HashUtils.obj2str before IBnSdk onPay. The
        // (code, msg) result is relayed as {"msg": msg}.
        IBnSdk.getInstance().onPay(activity, HashUtils.obj2str(payParams), new PayCallBack() {
            @Override
            public void finish(int code, String msg) {
                HashMap<String, String> msgMap = new HashMap<>();
                msgMap.put("msg", msg);
                callback.onFinished(code, BN_SdkAdapter.jsonMsg(msgMap));
            }
        });
    }

    /**
     * Builds a new GameSpiritFragment on each call. It is shown dismissible, full-screen and
     * immersive over a dark transparent background, under the fragment tag "float_view". The
     * activity is not null-checked.
     */
    @Override
    public void showGameSpirit(Activity activity) {
        BnLog.d("BN_Platform", "Platform showGameSpirit start");

        GameSpiritFragment dialog = new GameSpiritFragment();
        dialog.enableDismiss(true);
        dialog.setFullScreen(true);
        dialog.setImmersive(true);
        dialog.setBackgroundRes(android.R.drawable.screen_background_dark_transparent);
        dialog.setTitle("float_view");
        dialog.show(activity.getFragmentManager(), "float_view");
    }

    @Override
    public void exit(Activity activity, final ICallback callback) {
        // A null callback returns silently. A null activity is reported with code 0.
        if (callback == null) {
            showLog("exit callback is null");
            return;
        }

        if (activity == null) {
            HashMap<String, String> msgMap = new HashMap<>();
            msgMap.put("msg", "获取上下文对象失败");
            callback.onFinished(0, BN_SdkAdapter.jsonMsg(msgMap));
            return;
        }

        BnLog.d("BN_Platform", "Platform exit start");

        // IBnSdk's finish carries no result, so a completed exit always reports code 27 with a
        // fixed message.
        IBnSdk.getInstance().exitGame(activity, new ExitGameCallBack() {
            @Override
            public void finish() {
                HashMap<String, String> msgMap = new HashMap<>();
                msgMap.put("msg", "退出游戏");
                callback.onFinished(27, BN_SdkAdapter.jsonMsg(msgMap));
            }
        });
    }

    @Override
    public void getUserInfo(Activity activity, ICallback callback) {
        // Same guards as exit: silent return on a null callback, code 0 on a null activity.
        if (callback == null) {
            showLog("getUserInfo callback is null");
            return;
        }

        if (activity == null) {
            HashMap<String, String> msgMap = new HashMap<>();
            msgMap.put("msg", "获取上下文对象失败");
            callback.onFinished(0, BN_SdkAdapter.jsonMsg(msgMap));
            return;
        }

        BnLog.d("BN_Platform", "Platform execute getUserState");
        // The caller's callback goes to getUserState unchanged, so this method does no jsonMsg
        // wrapping of the result.
        IBnSdk.getInstance().getUserState(activity, callback);
    }

    @Override
    public void showRealName(Activity activity, final ICallback callback) {
        if (callback == null) {
            showLog("showRealName callback is null");
            return;
        }

        if (activity == null) {
            HashMap<String, String> msgMap = new HashMap<>();
            msgMap.put("msg", "获取上下文对象失败");
            callback.onFinished(0, BN_SdkAdapter.jsonMsg(msgMap));
            return;
        }

        BnLog.d("BN_Platform", "Platform execute showVerifyName");
        // Relays taskCode and msg as {"msg": msg}, the same shape the other callbacks use.
        IBnSdk.getInstance().showRealName(activity, new ShowRealNameCallBack() {
            @Override
            public void result(int taskCode, String msg) {
                HashMap<String, String> msgMap = new HashMap<>();
                msgMap.put("msg", msg);
                callback.onFinished(taskCode, BN_SdkAdapter.jsonMsg(msgMap));
            }
        });
    }

    @Override
    public void updateUserInfo(Activity activity, HashMap<String, Object> params) {
        // This method has no callback, so a null activity just returns without calling IBnSdk.
        if (activity == null) {
            HashMap<String, String> msgMap = new HashMap<>();
            msgMap.put("msg", "获取上下文对象失败");
            return;
        }
        BnLog.d("BN_Platform", "Platform execute updateUserInfo");
        IBnSdk.getInstance().updateUserInfo(activity, params);
    }

    @Override
    public void setOnRnListener(Activity activity, final ICallback callback) {
        // Same guards as showRealName: silent return on a null callback, code 0 on a null
        // activity.
        if (callback == null) {
            showLog("showRealName callback is null");
            return;
        }

        if (activity == null) {
            HashMap<String, String> msgMap = new HashMap<>();
            msgMap.put("msg", "获取上下文对象失败");
            callback.onFinished(0, BN_SdkAdapter.jsonMsg(msgMap));
            return;
        }

        BnLog.d("BN_Platform", "Platform execute setOnRnListener");
        // Each result arrives as a JSONObject built here rather than through jsonMsg, with msg,
        // real_name and real_id fields. On JSONException the partly filled object is still passed
        // to the callback.
        IBnSdk.getInstance().setOnRnListener(activity, new OnCpRealNameListener() {
            @Override
            public void onResult(int taskCode, String msg, String realName, String realId) {
                JSONObject object = new JSONObject();
                try {
                    object.put("msg", msg);
                    object.put("real_name", realName);
                    object.put("real_id", realId);
                } catch (JSONException e) {
                    BnLog.catchLog(e);
                }

                callback.onFinished(taskCode, object);
            }
        });
    }

    /**
     * 获取 game id
     *
     * @return String : gameId
     */
    public String getGameID() {
        BnLog.d("BN_Platform", "Platform execute getGameID");
        // The ID getters only log and return IBnSdk's value. Nothing is cached here.
        return IBnSdk.getInstance().getGameID();
    }

    /**
     * 获取 channel id（渠道id）
     */
    public String getChannelID() {
        BnLog.d("BN_Platform", "Platform execute getChannelID");
        return IBnSdk.getInstance().getChannelID();
    }

    /**
     * 获取 app id
     *
     * @return String : appId
     */
    public String getAppID() {
        BnLog.d("BN_Platform", "Platform execute getAppID");
        return IBnSdk.getInstance().getAppID();
    }

    /**
     * 获取游戏横竖屏
     */
    public int getOrientation() {
        BnLog.d("BN_Platform", "Platform execute getOrientation");
        return IBnSdk.getInstance().getOrientation();
    }

    /**
     * The lifecycle hooks from here through onActivityResult log and forward to the matching
     * IBnSdk method, keeping no state in this class.
     */
    @Override
    public void onCreate(Activity activity) {
        BnLog.d("BN_Platform", "Platform execute onCreate");
        IBnSdk.getInstance().onCreate(activity);
    }

    @Override
    public void onStart(Activity activity) {
        BnLog.d("BN_Platform", "Platform execute onStart");
        IBnSdk.getInstance().onStart(activity);
    }

    @Override
    public void onRestart(Activity activity) {
        BnLog.d("BN_Platform", "Platform execute onRestart");
        IBnSdk.getInstance().onRestart(activity);
    }

    @Override
    public void onPause(Activity activity) {
        BnLog.d("BN_Platform", "Platform execute onPause");
        IBnSdk.getInstance().onPause(activity);
    }

    @Override
    public void onResume(Activity activity) {
        BnLog.d("BN_Platform", "Platform execute onResume");

        // The permission and plugin managers are notified before IBnSdk.onResume. Because this
        // sits in its own try block, a failure there does not stop the IBnSdk call.
        try {
            PermissionManager.getInstance().onResume(activity);
            PluginManager.getInstance().onResume(activity);
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }

        IBnSdk.getInstance().onResume(activity);
    }

    @Override
    public void onStop(Activity activity) {
        BnLog.d("BN_Platform", "Platform execute onStop");
        IBnSdk.getInstance().onStop(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        BnLog.d("BN_Platform", "Platform execute onDestroy");
        IBnSdk.getInstance().onDestroy(activity);
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        BnLog.d("BN_Platform", "Platform execute onNewIntent");
        IBnSdk.getInstance().onNewIntent(activity, intent);
    }

    @Override
    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        BnLog.d("BN_Platform", "Platform execute onWindowFocusChanged");
        IBnSdk.getInstance().onWindowFocusChanged(activity, hasFocus);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        BnLog.d("BN_Platform", "Platform execute onActivityResult");
        IBnSdk.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onUploadCreateRole(Activity activity, HashMap<String, Object> params) {
        BnLog.d("BN_Platform", "Platform execute onUploadCreateRole");
        // The activity argument is unused. Only the params map reaches IBnSdk createRoleInfo.
        IBnSdk.getInstance().createRoleInfo(params);
    }

    @Override
    public void onLoginRoleInfo(Activity activity, HashMap<String, Object> params) {
        BnLog.d("BN_Platform", "Platform execute onLoginRoleInfo");
        // Marks lifecycle "game_begin" and hides the GameVnView window that login and onLoginRsp
        // showed, before handing the role data to IBnSdk.
        BnSdkStateManager.getInstance().lifeCycleName = "game_begin";

        GameVnView.hideWindow();

        IBnSdk.getInstance().initRoleInfo(params);
    }

    @Override
    public void onUpdateRoleInfo(Activity activity, HashMap<String, Object> params) {
        BnLog.d("BN_Platform", "Platform execute onUpdateRoleInfo");
        // Forwards the params map only; the activity is unused.
        IBnSdk.getInstance().uploadRoleInfo(params);
    }

    @Override
    public void onReportTaskEvent(Activity activity, String name, HashMap<String, Object> hashMap) {
        BnLog.d("BN_Platform", "Platform onReportTaskEvent, taskName: " + name);
        // The task name and map are passed to uploadCustomEvent; the activity is unused.
        IBnSdk.getInstance().uploadCustomEvent(name, hashMap);
    }

    @Override
    public void onUploadMsgInfo(Activity activity, String msgType, String msgId,
                                HashMap<String, Object> params) {
        BnLog.d("BN_Platform", "Platform uploadMsgInfo, channel: " + msgType + ", msg: " + msgId);
        IBnSdk.getInstance().uploadMsgInfo(msgType, msgId, params);
    }

    @Override
    public void onBuyItem(
            Activity activity,
            HashMap<String, Object> payParams,
            HashMap<String, Object> dungParams) {
        BnLog.d("BN_Platform", "Platform execute onBuyItem");
    }

    @Override
    public void onRequestRunPermission(Activity activity, List<String> permissions, final ICallback callback) {
        BnLog.d("BN_Platform", "Platform execute onRequestRunPermission");
        // Adapts IBnSdk's ChannelCallback to the caller's ICallback, passing the code and JSON
        // through unchanged. The InitConfig overload of init relies on code 66 arriving here. The
        // callback is not null-checked.
        IBnSdk.getInstance().onRequestRunPermission(activity, permissions, new ChannelCallback() {
            @Override
            public void onFinished(int resultCode, JSONObject resultMsg) {
                callback.onFinished(resultCode, resultMsg);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        BnLog.d("BN_Platform", "Platform execute onRequestPermissionsResult");
        // Hands system permission results to IBnSdk so it can finish a request started by
        // onRequestRunPermission.
        IBnSdk.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    public HashMap<String, String> getAppInfos(Activity activity) {
        // Returns IBnSdk's map as is, without logging or null checks.
        return IBnSdk.getInstance().getAppInfos(activity);
    }
}
