/*
 * Connects a game to the SDK through one object: most public calls check their arguments and the
 * init and login state, then forward to PlatformSdkManager when ChannelManager.isRequestYh() is
 * true, and afterwards to the channel implementation held in channelApi. initSdk must run first,
 * because it starts the statistics, crash, push and ad helpers and loads channelApi by reflection.
 * After that, init asks the server for a config, then runs the channel's own init, and
 * setInitStatus records the outcome. Login, login-response, purchase and permission flows chain
 * several callbacks and share state through fields such as loginActivity, loginCallback,
 * extraParams and the progress flags. Callers learn results from numeric status codes passed to
 * ICallback.
 */
package prj.iyinghun.platform.sdk.manager;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.WebView;

import com.jaltano.bnnative.BnFmdsz;
import com.jaltano.sdk.utils_sdk.SdkUtils;
import com.jaltano.sdk.utils_sdk.data.SharePreDataUtils;
import com.jaltano.sdk.utils_sdk.oaid.MiitUtils;
import com.jaltano.sdk.utils_sdk.ui.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import prj.iyinghun.adsdk.TopOnAdManager;
import prj.iyinghun.platform.sdk.UserInfo;
import prj.iyinghun.platform.sdk.YH_Application;
import prj.iyinghun.platform.sdk.YH_Platform;
import prj.iyinghun.platform.sdk.advert.GdtLogSDK;
import prj.iyinghun.platform.sdk.advert.entity.AdvertEntity;
import prj.iyinghun.platform.sdk.aliyungame.YH_CloudSdk;
import prj.iyinghun.platform.sdk.buy.order.CheckOrderManager;
import prj.iyinghun.platform.sdk.common.BnLog;
import prj.iyinghun.platform.sdk.data.DataInitializer;
import prj.iyinghun.platform.sdk.entity.InfoData;
import prj.iyinghun.platform.sdk.entity.InitData;
import prj.iyinghun.platform.sdk.iapi.CheckImgCallback;
import prj.iyinghun.platform.sdk.iapi.CheckTextCallback;
import prj.iyinghun.platform.sdk.iapi.IAdCallback;
import prj.iyinghun.platform.sdk.iapi.IAppStatus;
import prj.iyinghun.platform.sdk.iapi.ICallback;
import prj.iyinghun.platform.sdk.jpush.iapi.MJPushSdk;
import prj.iyinghun.platform.sdk.jpush.manager.YHPushManager;
import prj.iyinghun.platform.sdk.realname.VerifNameLimitHelper;
import prj.iyinghun.platform.sdk.statistics.PeriodStatistics;
import prj.iyinghun.platform.sdk.statistics.UploadCrash;
import prj.iyinghun.platform.sdk.statistics.UploadManager;
import prj.iyinghun.platform.sdk.statistics.manager.PeriodManager;
import prj.iyinghun.platform.sdk.statistics.manager.StatisticsManager;
import prj.iyinghun.platform.sdk.test.TestInstantializer;
import prj.iyinghun.platform.sdk.ui.ServiceNoticeDialog;
import prj.iyinghun.platform.sdk.ui.UpdateView;
import prj.iyinghun.platform.sdk.ui.fragment.ActivateCodeFragment;
import prj.iyinghun.platform.sdk.ui.fragment.GameProtocolFragment;
import prj.iyinghun.platform.sdk.ui.fragment.StartProtocolFragment;
import prj.iyinghun.unity.sdk.BnUnitySdkManager;

/**
 * Implements each IAppStatus sub-interface, so one object answers the game's account, payment,
 * role-report, permission and ad calls. The channel side of these is reached through separate
 * accessors on channelApi: getIAppStatus, getIAppsUpdate, getIAppsYH_Update, getIPermission and
 * getIAppsAdSdk.
 */
public class YH_Common implements IAppStatus, IAppStatus.AdSdk, IAppStatus.Permission, IAppStatus.Update, IAppStatus.YH_Update {
    /**
     * Created eagerly when the class loads, so getInstance never returns null and all callers
     * share the state below.
     */
    private static final YH_Common instance = new YH_Common();
    /**
     * Set by initSdk and replaced by switchChannel. Most forwarding methods dereference it without
     * a null check, so initSdk must have run before them.
     */
    ChannelAPI channelApi;

    /**
     * True from the start of the five-argument init until setInitStatus runs or the init callback
     * reports a non-success status. While it is set, repeat init calls return without calling
     * back.
     */
    boolean initing = false;
    /**
     * Changes only through setInitStatus. Many public methods refuse to work while it is false.
     */
    private boolean initialized = false;

    /**
     * Stops a second login view from opening. It is set in login and cleared only when the
     * wrapping login callback fires.
     */
    boolean loginInProgress = false;
    /**
     * Records whether the reflective channel load in initSdk succeeded; it is also initSdk's
     * return value.
     */
    private boolean channelLoaded = false;

    /**
     * The activity given to init. Several methods refuse to run while it is null, that is, before
     * init has been called with an activity.
     */
    private Activity activity;
    /**
     * The activity of the most recent login call. onLoginRsp reuses it for toasts, id decoding and
     * order checks.
     */
    private Activity loginActivity;

    /**
     * Holds the wrapping login callback built in login, not the game's own callback.
     */
    private ICallback loginCallback;

    /**
     * Read back from this field when the channel init runs, so a setOrientation call made between
     * init and that step changes the value the channel receives.
     */
    int orientation = YH_Platform.LANDSCAPE;

    /**
     * Shown by startBuy while an order is being requested. buyInProgress is cleared only by
     * dismissProgressDialog, and only while this dialog is showing.
     */
    private ProgressDialog progressDialog;
    private boolean buyInProgress = false;

    /**
     * Used as the location prefix in the error payloads that the buy flow builds.
     */
    private String tag = getClass().getSimpleName();

    /**
     * Payment parameters of the current purchase. startBuy and requestOrderInfo point this at the
     * game's info map, and the pay callback hands it to statistics and then replaces it with an
     * empty map.
     */
    private HashMap<String, Object> extraParams = new HashMap<String, Object>();

    public static YH_Common getInstance() {
        return instance;
    }

    public final Activity getActivity() {
        return this.activity;
    }
    public final Activity getLoginActivity() {
        return this.loginActivity;
    }
    public final ICallback getLoginCallback() {
        return this.loginCallback;
    }

    public final void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    /**
     * Starts the SDK helpers in a fixed order and then loads the channel implementation. It must
     * run before init and before any forwarding call, because those use channelApi. Returns true
     * only when the reflective load of the packaged channel class succeeded; otherwise channelApi
     * is the test implementation and false is returned.
     */
    public final boolean initSdk() {
        SdkUtils.getInstance().init(YH_Application.context, YH_Application.context, "YINGHUN");
        StatisticsManager statisticsManager = StatisticsManager.getInstance();
        BnLog.d("[StatisticsManager] applicationInit start");
        statisticsManager.applicationInit(YH_Application.context);
        // The GDT helper starts only when ChannelManager reports it as configured for this app.
        if (ChannelManager.getInstance().isGdtSdk(YH_Application.context)){
            GdtLogSDK.getInstance().init(YH_Application.context);
        }
        UploadCrash.getInstance().init(YH_Application.context);
        ChannelManager.getInstance().init(YH_Application.context);

        // From Android P, processes may not share a WebView data directory, so each process gets
        // its own suffix taken from its name. This has to happen before any WebView is created in
        // the process.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                String processName = Application.getProcessName();
                BnLog.d("adapter webview from androidP and process " + processName);
                WebView.setDataDirectorySuffix(processName);
            } catch (Throwable e) {
                BnLog.catchLog(e);
            }
        }

        MiitUtils.getInstance().init(YH_Application.context);

        // The user reporter is started only for cloud-game or client cloud-game builds.
        if(YH_CloudSdk.getInstance().isCloudGame(YH_Application.context) || YH_CloudSdk.getInstance().isClientGame(YH_Application.context)){
            BnUserReporter.getInstance().init(YH_Application.context);
        }

        // Push setup and ad setup each sit in their own try block, so a failure in either SDK is
        // logged and does not stop the channel load below.
        try {
            if(ChannelManager.getInstance().isPushSdk()){
                String jhChannel = ChannelManager.getInstance().getJHChannel();
                YHPushManager.getInstance().init(YH_Application.context, jhChannel, false, new MJPushSdk.PushInitCallback() {
                    @Override
                    public void onResult(boolean isSuccess) {
                        BnLog.d("push init isSuccess: " + isSuccess);
                    }
                });
            }
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }

        try {
            if (ChannelManager.getInstance().isAdSdk()) {
                TopOnAdManager.getInstance().init(YH_Application.context);
            }
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }

        BnLog.i("开始加载 SDK 配置");
        try {
            // Looks up the class Instantializer in this package by name and calls its static
            // instantialize method. Any failure, including a missing class, is logged rather than
            // thrown.
            channelApi = (ChannelAPI) Class.forName("prj.iyinghun.platform.sdk.manager." + "Instantializer").getMethod("instantialize").invoke(null);
            channelLoaded = true;
            BnLog.i("加载 渠道 SDK 配置 成功");
        } catch (Throwable t) {
            BnLog.catchLog("while initing current channel imp, 当前为母包 忽略此错误 . error:" + t.getMessage(), t);
        }
        // Without a packaged channel class, the test implementation keeps channelApi non-null for
        // the forwarding methods.
        if (!channelLoaded) {
            BnLog.i("开始加载 test SDK 配置");
            channelApi = TestInstantializer.instantialize();
        }
        return this.channelLoaded;
    }

    /**
     * Replaces channelApi with the implementation loaded from Bn_Instantializer; init calls this
     * when the server config returns status 3. On failure the switch flag in ChannelManager is
     * turned off, the error is uploaded, and channelApi keeps its previous value, so the channel
     * init that follows runs on the old implementation.
     */
    public final void switchChannel() {
        BnLog.i("开始加载 AcmeSDK 配置");
        try {
            channelApi = (ChannelAPI) Class.forName("prj.iyinghun.platform.sdk.manager." + "Bn_Instantializer").getMethod("instantialize").invoke(null);
            BnLog.i("加载 Acme SDK 配置 成功");
        } catch (Throwable t) {
            ChannelManager.getInstance().setSwitchChannel(false);
            BnLog.catchLog("加载 Acme SDK 配置 失败 , 切换渠道失败", t);
            UploadCrash.getInstance().uploadErrInfo("切Acme-加载AcmeSDK配置失败", t);
        }
    }


    /**
     * The only place that sets initialized. It also clears initing, so a later init can run again
     * after a failed attempt.
     */
    public void setInitStatus(boolean status) {
        this.initialized = status;
        initing = false;
    }

    /**
     * Config-based init. It fills in a default InitConfig(6) when none is given. If the config
     * asks for permissions, it runs the permission flow first and continues with the five-argument
     * init only when that flow reports 66; any other permission result ends here without calling
     * back. A null callback returns silently, since there is nobody to report to.
     */
    @Override
    public void init(Activity activity, InitConfig initConfig, final ICallback callback){
        BnLog.d("permission init start");
        if (callback == null) {
            BnLog.d("init callback is null");
            return;
        }
        if (activity == null) {
            callback.onFinished(65, MyCommon.jsonMsg("Activity对象为空"));
            return;
        }
        if (initConfig == null) {
            BnLog.d("initConfig is null");
            initConfig = new InitConfig(6);
        }
        // Once init has succeeded, repeat calls answer 64 at once without contacting the platform
        // again.
        if (initialized) {
            callback.onFinished(64, MyCommon.jsonMsg("初始化成功"));
            return;
        }

        if(initConfig.isPermission()){
            BnLog.d("permission start by init");

            // Inside the anonymous callback, this refers to the callback itself, so the outer
            // object and a final copy of the possibly replaced config are captured in locals.
            YH_Common self = this;
            final InitConfig initConfig1 = initConfig;
            onRequestRunPermission(activity, initConfig.getPermissions(), new ICallback() {
                @Override
                public void onFinished(int code, JSONObject msg) {
                    if(code == 66){
                        BnLog.d("permission success, start init");
                        self.init(activity, initConfig1.getOrientation(), initConfig1.isDebug(), "", callback);
                    }
                }
            });
        } else {
            init(activity, initConfig.getOrientation(), initConfig.isDebug(), "", callback);
        }
    }

    /**
     * Five-argument init. It validates the arguments, checks permissions, then asks
     * PlatformSdkManager for the server config and branches on the status it returns: 0 continues
     * to the channel's init, 1 shows a service notice, 2 offers an update, 3 switches channel
     * first, and 65 reports failure. Argument and permission errors reach the caller as 65;
     * otherwise the caller's result comes through initCallback.
     */
    @Override
    public void init(final Activity activity, int orientation, boolean debug, String extra, final ICallback callback) {
        if (activity == null || callback == null) {
            BnLog.e("init Fail : Parameter Can Not Be Empty");
            if (callback != null) {
                callback.onFinished(65, MyCommon.jsonMsg("参数不能为null"));
            }
            return;
        }
        // Unless the channel config sets YH_FORCE_PERMISSION to exactly "false", init requires the
        // permissions that MyCommon.hasMustPermission checks. A missing key therefore also
        // enforces the check.
        if(!"false".equals(ChannelManager.getInstance().getChannelXml(activity, "YH_FORCE_PERMISSION"))){
            if(!MyCommon.hasMustPermission(activity)){
                BnLog.d("init Fail, no permission granted");
                callback.onFinished(65, MyCommon.jsonMsg("应用存在必须使用的权限未被申请"));
                return;
            }
        }
        if (initialized) {
            callback.onFinished(64, MyCommon.jsonMsg("初始化成功"));
            return;
        }
        // A second call made while an init is running is dropped without a callback; only the
        // first caller hears the result.
        if (initing) {
            BnLog.d("init in progress....");
            return;
        }
        BnLog.i("init Start");
        this.activity = activity;
        this.orientation = orientation;

        initing = true;
        final YH_Common self = this;
        // Wraps the game's callback. On 64 it continues with the platform's cloud-game login step;
        // on any other status it clears initing so init can be retried.
        final ICallback initCallback = new ICallback() {
            @Override
            public void onFinished(int status, JSONObject msg) {
                callback.onFinished(status, msg);
                if (status == 64) {
                    PlatformSdkManager.getInstance().onYunGameLogin(activity);
                } else {
                    initing = false;
                }
            }
        };
        PlatformSdkManager.getInstance().init(activity, orientation, debug, extra, new ICallback() {
            @Override
            public void onFinished(int status, JSONObject msg) {
                if (status == 0) {
                    BnLog.i("init Config ENTER_GAME");
                    YH_Common.this.channelApi.getIAppStatus().init(activity, YH_Common.this.orientation, debug, extra, initCallback);
                } else if (status == 1) {
                    BnLog.i("init Config NO_OPEN_SERVICE");
                    int code = InitData.getInitData().getContent().getForceMsg();
                    ServiceNoticeDialog dialog = new ServiceNoticeDialog(activity, code);
                    dialog.setBoardMessage(InitData.getInitData().getContent().getBoardMsg());
                    // The dialog is given this same callback, so any status it reports goes
                    // through this switch again.
                    dialog.setCallback(this);
                    dialog.showNotice();
                } else if (status == 2) {
                    BnLog.i("init Config UPDATE_GAME");
                    String url = InitData.getInitData().getContent().getUpdateUrl();
                    final String message = InitData.getInitData().getContent().getUpdateMsg();
                    final String isForce = InitData.getInitData().getContent().getIsForce();
                    UpdateView updateView = new UpdateView(activity);
                    // Only closeOrUpdate 0 continues with the channel init. Any other result
                    // leaves init pending, with initing still set.
                    updateView.showUpdateDialog(isForce, message, url, new ICallback() {
                        @Override
                        public void onFinished(int closeOrUpdate, JSONObject msg) {
                            if (closeOrUpdate == 0) {
                                YH_Common.this.channelApi.getIAppStatus().init(activity, YH_Common.this.orientation, debug, extra, initCallback);
                            }
                        }
                    });
                } else if (status == 3) {
                    BnLog.i("init Config SWITCH_CHANNELS");
                    // The switch has to come before the channel init, so that the init below runs
                    // on whatever channelApi switchChannel leaves in place.
                    YH_Common.this.switchChannel();
                    YH_Common.this.channelApi.getIAppStatus().init(activity, YH_Common.this.orientation, debug, extra, initCallback);
                } else if (status == 65) {
                    BnLog.i("init Config INIT_FAIL, " + msg.optString("msg"));
                    initCallback.onFinished(65, msg);
                    YH_Common.this.initing = false;
                }

                // These steps run after every status, including repeat entries through the notice
                // dialog, so each of them may run more than once per init.
                PeriodManager.getInstance().initialize();

                // The game-start upload is posted to the main thread, and its exceptions are
                // caught and logged inside the runnable.
                Handler mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            self.onUploadGameStart(activity, null);
                        } catch (Throwable e) {
                            BnLog.catchLog(e);
                        }
                    }
                });

                UploadManager.getInstance().resendCachedOnlineTime();
            }
        });
    }

    /**
     * Starts a login unless one is already in progress. The result passes through two wrapping
     * callbacks: callback1 normalizes the data and may insert an activation-code step, then
     * tokenCallback may exchange the channel session for a user token before the game's callback
     * is called. Argument and init failures report status 1.
     */
    @Override
    public void login(final Activity activity, final ICallback callback) {
        if (activity == null || callback == null) {
            BnLog.e("Login Fail : Parameter Can Not Be Empty");
            if (callback != null) {
                callback.onFinished(1, MyCommon.jsonMsg("参数不能为null"));
            }
            return;
        }
        if (!this.initialized) {
            BnLog.e("Login Fail : The Game is Not Initialized");
            // This one game ID also gets a toast before the failure callback.
            if ("120000160".equals(ChannelManager.getInstance().getGameID()))
                ToastUtils.showText("请检查网络是否正常或尝试重启游戏。");
            callback.onFinished(1, MyCommon.jsonMsg("未初始化"));
            return;
        }

        // Final stage. When auto login response is off, or the login failed, the data passes
        // through unchanged. Otherwise sid and extra are exchanged through
        // BnUnitySdkManager.getUserToken, where code 7 means success.
        final ICallback tokenCallback = new ICallback() {
            @Override
            public void onFinished(final int status, final JSONObject data) {

                if (!ChannelManager.getInstance().isAutoLoginRsp()) {
                    callback.onFinished(status, data);
                    return;
                }

                if (status != 0) {
                    // login failed
                    callback.onFinished(status, data);
                    return;
                }

                final String sid = data.optString("sid");
                final String extra = data.optString("extra");

                BnLog.d("login end, start userToken" );
                BnUnitySdkManager.getInstance().getUserToken(sid, extra, new ICallback() {
                    @Override
                    public void onFinished(int code, JSONObject msg) {
                        BnLog.d("getUserToken success, code: " + status);
                        // On success the original status and data are returned with the stored uid
                        // added as userId. Any other token code is reported as status 1 with the
                        // token call's message.
                        if (code == 7) {
                            try {
                                data.put("userId", UserInfo.getInstance().getUid());
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                            callback.onFinished(status, data);
                        } else {
                            callback.onFinished(1, msg);
                        }
                    }
                });

            }
        };
        // First stage, stored as loginCallback. It clears loginInProgress before anything else, so
        // a new login can start even if later steps fail.
        final ICallback callback1 = new ICallback() {
            @Override
            public void onFinished(int status, JSONObject data) {
                try {
                    // Copies uid into extra. For example {"uid":""} becomes uid "bn" with extra
                    // "bn", and {"uid":"42"} gets extra "42". Data without a uid key is left
                    // unchanged.
                    if (data.has("uid")) {
                        if (TextUtils.isEmpty(data.optString("uid"))) {
                            data.put("uid", "bn");
                            data.put("extra", "bn");
                        } else {
                            data.put("extra", data.optString("uid"));
                        }
                    }
                } catch (Throwable e) {
                    BnLog.catchLog(e);
                }

                YH_Common.this.loginInProgress = false;

                if (status == 0) {
                    // When YH_IS_ACTIVATE_CODE is exactly "true", a successful login first goes
                    // through the activation-code screen, which receives sid as uid and extra as
                    // token. That screen's result replaces the login result passed on to
                    // tokenCallback.
                    if ("true".equals(ChannelManager.getInstance().getChannelXml(activity, "YH_IS_ACTIVATE_CODE"))) {
                        final PlatformSdkManager platformSdk = PlatformSdkManager.getInstance();
                        final Activity codeActivity = activity;
                        final int status1 = status;
                        final JSONObject data1 = data;
                        ICallback aCallback = new ICallback() {
                            @Override
                            public void onFinished(int acStatus, JSONObject acData) {
                                // A successful activation is recorded in statistics before the
                                // result moves on.
                                if (acStatus == 0) {
                                    StatisticsManager statisticsManager = StatisticsManager.getInstance();
                                    new AdvertEntity();
                                    statisticsManager.onActivateCode(codeActivity);
                                }
                                tokenCallback.onFinished(acStatus, acData);
                            }
                        };
                        String uid = data.optString("sid");
                        String token = data.optString("extra");
                        ActivateCodeFragment.startActivateCode(activity, uid, token, "", new AccountResultCallback(platformSdk, uid, token, aCallback, status1, data1, activity));
                        return;
                    }
                }

                tokenCallback.onFinished(status, data);
            }
        };

        BnLog.i("login Start");
        // A duplicate login call returns without a callback while the first one is pending.
        if (this.loginInProgress) {
            BnLog.i("login in..., no show login view");
            return;
        }
        // Set before the cloud-game check below. That check can return early, leaving the flag set
        // until callback1 fires.
        this.loginInProgress = true;
        this.loginActivity = activity;
        this.loginCallback = callback1;

        //云游戏项目单独逻辑
        if (YH_CloudSdk.getInstance().isClientGame(activity)) {
            //客户端云游戏业务
            if (PlatformSdkManager.getInstance().getAliGameView() != null && PlatformSdkManager.getInstance().getAliGameView().isInit()) {
                BnLog.d("login end, isShow AliGameViewFragment");
                return;
            }

        }
        // With the platform layer active, the platform session is logged out using the game's
        // callback, and then the platform login starts with callback1. The channel login path
        // below is still reached after this.
        if (ChannelManager.getInstance().isRequestYh()) {
            PlatformSdkManager.getInstance().logout(activity, callback);
            PlatformSdkManager.getInstance().login(activity, callback1);
        }
        try {
            // The game protocol screen is considered only while the stored IS_SHOW flag is false.
            // If the fragment decides to show itself, the channel login waits for its callback,
            // whatever code that callback reports.
            if (!DataInitializer.getBoolean(GameProtocolFragment.IS_SHOW)) {
                GameProtocolFragment gp = new GameProtocolFragment();
                gp.setViewType("game_protocol");
                gp.setCallBack(new ICallback() {
                    @Override
                    public void onFinished(int code, JSONObject msg) {
                        YH_Common.this.channelApi.getIAppStatus().login(activity, callback1);
                    }
                });
                if(gp.isShow(activity)) {
                    gp.show(activity.getFragmentManager(), "game_protocol");
                    return;
                }
            }
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
        this.channelApi.getIAppStatus().login(activity, callback1);
    }

    /**
     * Overload without extra data; it passes null as the extra map.
     */
    @Override
    public void onLoginRsp(String data, ICallback callback) {
        this.onLoginRsp(data, null, callback);
    }

    /**
     * Accepts the game server's login verification response, stores uid, channel uid and token in
     * UserInfo, and passes the response on to the platform and channel layers. Validation and
     * parse failures report status 8. A successful parse reports 7, except for the platform and
     * game ID excluded below.
     */
    @Override
    public void onLoginRsp(String data, HashMap<String, Object> extra, ICallback callback) {
        if (TextUtils.isEmpty(data) || callback == null) {
            BnLog.e("onLoginRsp Fail : Parameter Can Not Be Empty");
            MyCommon.showText(this.loginActivity, "参数不能为null");
            if (callback != null) {
                callback.onFinished(8, MyCommon.jsonMsg("参数不能为null"));
            }
            return;
        }
        if (!this.initialized) {
            BnLog.e("onLoginRsp Fail : The Game is Not Initialized");
            callback.onFinished(8, MyCommon.jsonMsg("未初始化"));
            return;
        }

        // The extra map goes to ChannelManager before data is parsed.
        ChannelManager.getInstance().setLoginRspExtra(extra);

        try {
            JSONObject json = new JSONObject(data);
            BnLog.i("onLoginRsp Start");
            // Three shapes are accepted: {"ret":0,"content":{"data":{...}}}, {"data":{...}}, or a
            // flat object holding userId. A ret other than 0 is a server error, and a ret that is
            // not an int falls back to 1, which is also an error.
            if (json.has("ret")) {
                int ret = json.optInt("ret", 1);
                if (ret == 0) {
                    json = json.optJSONObject("content").optJSONObject("data");
                } else {
                    BnLog.e("onLoginRsp Fail : The Server Returns ret != 0");
                    callback.onFinished(8, MyCommon.jsonMsg("服务器返回状态码错误"));
                    return;
                }
            } else if (json.has("data")) {
                json = json.optJSONObject("data");
            } else if (!json.has("userId")) {
                BnLog.e("onLoginRsp Fail : Parameter is Empty");
                callback.onFinished(8, MyCommon.jsonMsg("回传的数据异常 或 格式错误"));
                return;
            }
            String uid = json.optString("userId", "");
            BnLog.d("uid: " + uid);
            String token = json.optString("accessToken", "");
            // sdkData must be present. If it is missing, content is null, and the resulting
            // exception lands in the catch below as a format error.
            JSONObject content = json.optJSONObject("sdkData");
            String cuid = content.optString("channelUid", "");

            // All three values are required; if any is empty, the method reports 8 and stores
            // nothing.
            if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(token) || TextUtils.isEmpty(cuid)) {
                BnLog.e("onLoginRsp Fail : Parameter is Empty");
                callback.onFinished(8, MyCommon.jsonMsg("回传的数据异常 或 格式错误"));
            } else {
                // With auto login response on, ids starting with "00" are encoded: the
                // two-character prefix is removed, the rest goes through BnFmdsz.textDecode, and
                // that result is Base64-decoded. Both uid and cuid must carry the prefix for
                // either to be decoded.
                if (ChannelManager.getInstance().isAutoLoginRsp() && uid.startsWith("00") && cuid.startsWith("00")) {
                    BnFmdsz bnFmdsz = new BnFmdsz();
                    String bytes1 = bnFmdsz.textDecode(loginActivity, uid.substring(2));
                    uid = new String(Base64.decode(bytes1, Base64.NO_WRAP));

                    String bytes2 = bnFmdsz.textDecode(loginActivity, cuid.substring(2));
                    cuid = new String(Base64.decode(bytes2, Base64.NO_WRAP));
                }
                UserInfo.getInstance().setUid(uid);
                UserInfo.getInstance().setcUid(cuid);
                UserInfo.getInstance().setToken(token);

                // The entity only carries the uid to the GDT helper, and only when that helper is
                // enabled.
                AdvertEntity advert = new AdvertEntity();
                advert.login.uid = uid;
                StatisticsManager.getInstance();
                BnLog.d("[StatisticsManager] setUid start");
                if (ChannelManager.getInstance().isGdtSdk(loginActivity)) {
                    GdtLogSDK.getInstance().setUid(advert.login.uid);
                }

                BnLog.d("onLoginRsp success");
                // For this platform value and this game ID, the 7 is not sent from here.
                if (!ChannelManager.getInstance().getPlatform().equals("bingniao") && !ChannelManager.getInstance().getGameID().equals("120000160")) {
                    callback.onFinished(7, MyCommon.jsonMsg("回传数据成功"));
                }
            }
        } catch (Throwable e) {
            BnLog.catchLog("onLoginRsp Fail : Data Exception", e);
            callback.onFinished(8, MyCommon.jsonMsg("回传的数据异常 或 格式错误"));

            /* 回传数据异常 上报异常 */
            UploadCrash.getInstance().uploadErrInfo("二次验证-研发回传二次验证数据异常", e);
        }
        // Runs whenever UserInfo holds a uid, which after a failed parse can be one stored by an
        // earlier login. It records the login, checks pending orders in login mode, and forwards
        // the raw response to both layers, so the game's callback can be called more than once.
        if (!TextUtils.isEmpty(UserInfo.getInstance().getUid())) {
            StatisticsManager.getInstance().onLoginSuccess(getInstance().activity, null);
            this.checkOrder(this.loginActivity, true);

            if (ChannelManager.getInstance().isRequestYh()) {
                PlatformSdkManager.getInstance().onLoginRsp(data, callback);
            }
            YH_Common.this.channelApi.getIAppStatus().onLoginRsp(data, new ICallback() {
                @Override
                public void onFinished(int status, JSONObject msg) {
                    // For this game ID, the channel's result is not forwarded.
                    if (ChannelManager.getInstance().getGameID().equals("120000160")) {
                        return;
                    }
                    callback.onFinished(status, msg);
                }
            });
        }
    }

    /**
     * All failures here report status 0. The platform real-name view is skipped when
     * IS_SHOW_FX_REAL_NAME is exactly "false"; the channel call runs whenever the checks pass.
     */
    @Override
    public void showRealName(Activity activity, ICallback callback) {
        if (activity == null || callback == null) {
            BnLog.e("showRealName Fail : Parameter Can Not Be Empty");
            if (callback != null) {
                callback.onFinished(0, MyCommon.jsonMsg("参数不能为 null"));
            }
            return;
        }
        if (!this.initialized) {
            BnLog.e("showRealName Fail : The Game is Not Initialized");
            callback.onFinished(0, MyCommon.jsonMsg("未初始化"));
            return;
        }

        BnLog.i("showRealName Start");
        if (TextUtils.isEmpty(UserInfo.getInstance().getUid())) {
            BnLog.i("showRealName Fial, uid is null");
            MyCommon.showText(activity, "账号未登录, 不能使用实名认证功能");
            callback.onFinished(0, MyCommon.jsonMsg("账号未登录, 不能使用实名认证功能"));
            return;
        }

        if(ChannelManager.getInstance().isRequestYh() && !"false".equals(ChannelManager.getInstance().getChannelXml(activity, "IS_SHOW_FX_REAL_NAME"))) {
            PlatformSdkManager.getInstance().showRealName(activity, callback);
        }
        this.channelApi.getIAppStatus().showRealName(activity, callback);
    }

    /**
     * Requires init and a logged-in uid, and reports 0 otherwise. The platform query is skipped
     * for one platform value, and the channel query follows in every case that passes the checks.
     */
    @Override
    public void getUserInfo(Activity activity, ICallback callback) {
        if (activity == null || callback == null) {
            BnLog.e("getUserState Fail : Parameter Can Not Be Empty");
            if (callback != null) {
                callback.onFinished(0, MyCommon.jsonMsg("参数不能为 null"));
            }
            return;
        }
        if (!this.initialized) {
            BnLog.e("getUserState Fail : The Game is Not Initialized");
            callback.onFinished(0, MyCommon.jsonMsg("未初始化"));
            return;
        }

        BnLog.i("getUserState Start");
        if (TextUtils.isEmpty(UserInfo.getInstance().getUid())) {
            BnLog.i("getUserState Fial, uid is null");
            callback.onFinished(0, MyCommon.jsonMsg("账号未登录"));
            return;
        }

        if (ChannelManager.getInstance().isRequestYh() && !ChannelManager.getInstance().getPlatform().equals("bingniao")) {
            PlatformSdkManager.getInstance().getUserInfo(activity, callback);
        }
        this.channelApi.getIAppStatus().getUserInfo(activity, callback);
    }

    /**
     * Needs both the given activity and the one stored by init. Failures are only logged, since
     * there is no callback.
     */
    @Override
    public void showUserCenter(Activity activity) {
        if (activity == null || this.activity == null) {
            BnLog.e("showUserCenter Fail : Parameter Can Not Be Empty");
            return;
        }

        BnLog.i("showUserCenter Start");
        if (ChannelManager.getInstance().isRequestYh()) {
            PlatformSdkManager.getInstance().showUserCenter(activity);
        }
        this.channelApi.getIAppStatus().showUserCenter(activity);
    }

    /**
     * Uses the same guard as showUserCenter. The map goes to both layers as given, including null.
     */
    @Override
    public void updateUserInfo(Activity activity, HashMap<String, Object> userInfo) {
        if (activity == null || this.activity == null) {
            BnLog.e("updateUserInfo Fail : Parameter Can Not Be Empty");
            return;
        }

        BnLog.i("updateUserInfo Start");
        if (ChannelManager.getInstance().isRequestYh()) {
            PlatformSdkManager.getInstance().updateUserInfo(activity, userInfo);
        }
        this.channelApi.getIAppStatus().updateUserInfo(activity, userInfo);
    }

    /**
     * Only the activity is checked; a null callback is passed on to both layers.
     */
    @Override
    public void setOnRnListener(Activity activity, ICallback callback) {
        if (activity == null) {
            BnLog.e("setOnRnListener Fail : Parameter Can Not Be Empty");
            return;
        }

        BnLog.i("setOnRnListener Start");
        if (ChannelManager.getInstance().isRequestYh()) {
            PlatformSdkManager.getInstance().setOnRnListener(activity, callback);
        }
        this.channelApi.getIAppStatus().setOnRnListener(activity, callback);
    }

    /**
     * Failures report 22. The period timer is cancelled before the logout is forwarded; for
     * channel ID 17, onLoginRoleInfo calls initPeriod again.
     */
    @Override
    public void logout(Activity activity, ICallback callback) {
        if (activity == null || callback == null) {
            BnLog.e("Logout Fail : Parameter Can Not Be Empty");
            if (callback != null) {
                callback.onFinished(22, MyCommon.jsonMsg("参数不能为 null"));
            }
            return;
        }
        if (!this.initialized) {
            BnLog.e("Logout Fail : The Game is Not Initialized");
            callback.onFinished(22, MyCommon.jsonMsg("未初始化"));
            return;
        }

        BnLog.i("Logout Start");
        PeriodStatistics.getInstance().cancelTimer();
        if (ChannelManager.getInstance().isRequestYh()) {
            PlatformSdkManager.getInstance().logout(activity, callback);
        }
        this.channelApi.getIAppStatus().logout(activity, callback);
    }

    /**
     * Returns the live map, not a copy. After startBuy it is the same map object the game passed
     * in.
     */
    public final HashMap<String, Object> getExtraParams(){
        return this.extraParams;
    }

    private void setExtraParams(HashMap<String, Object> extraParams){
        this.extraParams = extraParams;
    }

    /**
     * Entry point for purchases. It builds payCallback, which receives the purchase results, then
     * either runs the real-name payment limit check or starts the purchase directly. The uid is
     * checked here and again in startBuy, and a missing uid reports 33.
     */
    @Override
    public void buy(final Activity activity, final HashMap<String, Object> info, final ICallback callback) {
        final YH_Common self = this;
        // For each pay result it first calls checkOrder in payment mode, then informs the game,
        // then reports the amount to statistics. Finally, with the platform layer active, cancels
        // and failures are reported through onPayFail.
        final ICallback payCallback = new ICallback() {
            @Override
            public void onFinished(int status, JSONObject msg) {
                self.checkOrder(activity, false);
                if (callback != null) {
                    callback.onFinished(status, msg);
                }
                try {
                    AdvertEntity advert = new AdvertEntity();
                    // The amount is parsed as a double and truncated, so "12.9" becomes 12. A
                    // missing amount key throws; the exception is logged and uploaded, and the
                    // game's callback has already been called above.
                    advert.buy.amount = (int)(Double.valueOf(info.get("amount").toString())*1.0);
                    // 32 is the only status that marks the payment successful.
                    if (status == 32) {
                        advert.buy.isSuccess = true;
                    }
                    StatisticsManager.getInstance().onPayResult(activity, advert, self.extraParams);
                    // Cleared after reporting, so the next purchase does not reuse these
                    // parameters.
                    self.extraParams = new HashMap<>();
                } catch (Throwable e) {
                    BnLog.catchLog(e);
                    UploadCrash.getInstance().uploadErrInfo("支付-进行第三方统计SDK支付上报数据异常", e, true);
                }
                if (!ChannelManager.getInstance().isRequestYh()) {
                    return;
                }
                if (msg == null) {
                    msg = new JSONObject();
                }
                String yhOrderId = msg.optString("yh_order_id", "");
                String error_code = msg.optString("code", "");
                String error_class = msg.optString("class", "");
                // 34 and 33/37 differ only in the default reason used when msg has none. Other
                // statuses report nothing further.
                if (status == 34) {
                    String reason = msg.optString("msg", "支付取消");
                    YH_Common.getInstance().onPayFail(activity, PlatformSdkManager.getInstance().buildErrorMap(reason, yhOrderId, error_code, error_class));
                } else if (status == 33 || status == 37) {
                    String reason = msg.optString("msg", "支付失败");
                    YH_Common.getInstance().onPayFail(activity, PlatformSdkManager.getInstance().buildErrorMap(reason, yhOrderId, error_code, error_class));
                }
            }
        };
        if (TextUtils.isEmpty(UserInfo.getInstance().getUid())) {
            BnLog.e("Buy Fail : 用户 UID 为 null");
            MyCommon.showText(activity, "用户信息异常 请尝试重新登陆");
            callback.onFinished(33, MyCommon.jsonData("当前用户 UserID 为 null", "", 33, tag + ",buy()"));
            return;
        }

        // The limit check applies only when both the v3 verification switch and its payment-limit
        // flag equal "1". The helper is queried with 3. A limit of 1 allows the purchase; any
        // other value is reported as 33 through payCallback, with the helper's message.
        String is_verify_v3 = InitData.getInitData().getContent().getIs_verify_v3().getOpen();
        String fork_pay = InitData.getInitData().getContent().getIs_verify_v3().getFork_limit_pay();
        if (is_verify_v3.equals("1") && fork_pay.equals("1")) {
            BnLog.d("realName fork_limit_pay Pay Start");
            VerifNameLimitHelper verifNameHelper = new VerifNameLimitHelper(activity, info);
            verifNameHelper.setOnVerifNameHelperListener(new VerifNameLimitHelper.OnVerifNameHelperListener() {
                @Override
                public void onLimitResultListener(int limit, String msg) {
                    if (limit == 1) {
                        YH_Common.this.startBuy(activity, info, payCallback);
                    } else {
                        MyCommon.showText(activity, msg);
                        payCallback.onFinished(33, MyCommon.jsonData(msg, "", 33, "YH_Common,buy(),verifNameLimitHelper()"));
                    }
                }
            });
            verifNameHelper.getLimitResult(3);
        } else {
            YH_Common.this.startBuy(activity, info, payCallback);
        }
    }

    /**
     * Asks the platform to check unfinished orders; isLogin is true after login and false after a
     * payment. It returns silently unless YH_IAP_GAME is exactly "true", init is done and a uid
     * exists.
     */
    public final void checkOrder(Activity activity, boolean isLogin) {
        if (!"true".equals(ChannelManager.getInstance().getChannelXml(activity, "YH_IAP_GAME"))) {
            BnLog.d("checkOrder Fail, no iap game");
            return;
        }
        if (!this.initialized) {
            BnLog.e("checkOrder Fail, The Game is Not Initialized");
            return;
        }
        if (TextUtils.isEmpty(UserInfo.getInstance().getUid())) {
            BnLog.e("checkOrder Fail, uid is null");
            return;
        }
        if (ChannelManager.getInstance().isRequestYh()) {
            PlatformSdkManager.getInstance().checkOrder(isLogin);
        }
    }

    /**
     * Uses the same gates as checkOrder, but the later failures report status 0. The YH_IAP_GAME
     * gate returns without calling back.
     */
    public final void finishOrder(Activity activity, String sdkOrderId, ICallback callback) {
        if (!"true".equals(ChannelManager.getInstance().getChannelXml(activity, "YH_IAP_GAME"))) {
            BnLog.d("orderFinish Fail, no iap game");
            return;
        }
        if (!this.initialized) {
            BnLog.e("orderFinish Fail, The Game is Not Initialized");
            callback.onFinished(0, MyCommon.jsonMsg("未初始化"));
            return;
        }
        if (TextUtils.isEmpty(UserInfo.getInstance().getUid())) {
            BnLog.e("orderFinish Fail, uid is null");
            callback.onFinished(0, MyCommon.jsonMsg("账号未登录"));
            return;
        }
        if (TextUtils.isEmpty(sdkOrderId)) {
            BnLog.e("orderFinish Fail, sdkOrderId is null");
            callback.onFinished(0, MyCommon.jsonMsg("订单号为空"));
            return;
        }
        if (ChannelManager.getInstance().isRequestYh()) {
            PlatformSdkManager.getInstance().finishOrder(sdkOrderId, callback);
        }
    }

    /**
     * Argument and init failures report 65.
     */
    @Override
    public void getProductList(Activity activity, ICallback callback) {
        if (activity == null || callback == null) {
            BnLog.e("getProductList Fail, Parameter Can Not Be Empty");
            if (callback != null) {
                callback.onFinished(65, MyCommon.jsonMsg("参数不能为null"));
            }
            return;
        }

        if (!this.initialized) {
            BnLog.e("getProductList Fail, The Game is Not Initialized");
            callback.onFinished(65, MyCommon.jsonMsg("未初始化"));
            return;
        }

        BnLog.i("getProductList start");
        if (ChannelManager.getInstance().isRequestYh()) {
            PlatformSdkManager.getInstance().getProductList(activity, callback);
        }
        this.channelApi.getIAppStatus().getProductList(activity, callback);
    }

    /**
     * A null id list is replaced with an empty one, so the log and both layers receive a list.
     */
    @Override
    public void queryProduct(Activity activity, List<String> productIds, ICallback callback) {
        if (activity == null || callback == null) {
            BnLog.e("queryProduct Fail, Parameter Can Not Be Empty");
            if (callback != null) {
                callback.onFinished(65, MyCommon.jsonMsg("参数不能为null"));
            }
            return;
        }

        if (!this.initialized) {
            BnLog.e("queryProduct Fail, The Game is Not Initialized");
            callback.onFinished(65, MyCommon.jsonMsg("未初始化"));
            return;
        }

        if (productIds == null) {
            productIds = new ArrayList<String>();
        }

        BnLog.i("queryProduct start, productIds: " + productIds.toString());
        if (ChannelManager.getInstance().isRequestYh()) {
            PlatformSdkManager.getInstance().queryProduct(activity, productIds, callback);
        }
        this.channelApi.getIAppStatus().queryProduct(activity, productIds, callback);
    }

    /**
     * Failures report 1, including an empty redemption code.
     */
    @Override
    public void exchangeProduct(Activity activity, String code, ICallback callback) {
        if (activity == null || callback == null) {
            BnLog.e("exchangeProduct Fail, Parameter Can Not Be Empty");
            if (callback != null) {
                callback.onFinished(1, MyCommon.jsonMsg("参数不能为null"));
            }
            return;
        }

        if (!this.initialized) {
            BnLog.e("exchangeProduct Fail, The Game is Not Initialized");
            callback.onFinished(1, MyCommon.jsonMsg("未初始化"));
            return;
        }

        if (TextUtils.isEmpty(code)) {
            BnLog.e("exchangeProduct Fail, code is null");
            callback.onFinished(1, MyCommon.jsonMsg("兑换码不能为空"));
            return;
        }

        BnLog.i("exchangeProduct start, code: " + code);
        if (ChannelManager.getInstance().isRequestYh()) {
            PlatformSdkManager.getInstance().exchangeProduct(activity, code, callback);
        }
        this.channelApi.getIAppStatus().exchangeProduct(activity, code, callback);
    }

    /**
     * Runs one purchase at a time: while buyInProgress is set, further calls return with no
     * callback. It shows a non-cancelable progress dialog, stores info as extraParams, and routes
     * the purchase. Without the platform layer it goes straight to the channel. Otherwise the
     * platform name decides between creating an order, the platform's buy, the channel's buy, or a
     * server switch check.
     */
    public final void startBuy(final Activity activity,final HashMap<String, Object> info,final ICallback callback) {
        if (activity == null || info == null || callback == null) {
            BnLog.e("Buy Fail : Parameter Can Not Be Empty");
            JSONObject jsonObject = MyCommon.jsonData("参数不能为 null", "", 33, this.tag + ",buy()");
            if (callback != null) {
                callback.onFinished(33, jsonObject);
            }
            return;
        }
        if (!this.initialized) {
            BnLog.e("Buy Fail : The Game is Not Initialized");
            callback.onFinished(33, MyCommon.jsonData("未初始化", "", 33, this.tag + ",buy()"));
            return;
        }
        if(this.buyInProgress){
            return;
        }
        this.progressDialog = ProgressDialog.show(activity, null, "请求订单中，请稍候……", true, false);
        this.buyInProgress = true;
        this.extraParams = info;
        BnLog.i("Buy Start");
        final YH_Common self = this;

        // This check runs after the dialog is shown, so on failure the dialog is dismissed to
        // release buyInProgress.
        if (TextUtils.isEmpty(UserInfo.getInstance().getUid())) {
            BnLog.e("Buy Fail : 用户 UID 为 null");
            MyCommon.showText(activity, "用户信息异常 请尝试重新登陆");
            callback.onFinished(33, MyCommon.jsonData("当前用户 UserID 为 null", "", 33, this.tag + ",buy()"));
            dismissProgressDialog();
            return;
        }

        // Channel 17 reports the order first. info must then hold amount, role_id, server_id and
        // cp_order_id, because a missing key makes toString throw.
        if (ChannelManager.getInstance().getChannelID().equals("17")) {
            String money = info.get("amount").toString();
            String roleId = info.get("role_id").toString();
            String serverId = info.get("server_id").toString();
            String outTradeNo = info.get("cp_order_id").toString();
            UploadManager.getInstance().uploadXiaoDan(outTradeNo,serverId,money,roleId);
        }

        if (!ChannelManager.getInstance().isRequestYh()) {
            BnLog.i("Current Platform : PurePlatform");
            this.channelApi.getIAppStatus().buy(activity, info, callback);
            dismissProgressDialog();
        } else {
            // The order-check state is reset before any platform-side purchase begins.
            CheckOrderManager.getInstance().resetState();
            if (ChannelManager.getInstance().getPlatform().equals("bingniao") || ChannelManager.getInstance().isChannelB()) {
                BnLog.i("Current Platform : acme or PureChannelB");
                requestOrderInfo(activity,info,callback);
            } else if (ChannelManager.getInstance().getPlatform().equals("yinghun")) {
                BnLog.i("Current Platform : nova");
                PlatformSdkManager.getInstance().buy(activity, info, callback);
                dismissProgressDialog();
            } else if (ChannelManager.getInstance().getPlatform().equals("tapgame")) {
                BnLog.i("Current Platform : tapgame");
                this.channelApi.getIAppStatus().buy(activity, info, callback);
                dismissProgressDialog();
            } else {
                // The remaining platforms ask the server whether to use the platform's own
                // payment: code 48 means yes, and any other code creates an order and pays through
                // the channel. info must contain amount, role_level and vip_level on this path.
                final String money = info.get("amount").toString();
                final String rolaLevel = info.get("role_level").toString();
                final String vipLevel = info.get("vip_level").toString();

                PlatformSdkManager.getInstance().checkSwitch(money,rolaLevel,vipLevel, new ICallback() {
                    @Override
                    public void onFinished(int code, JSONObject data) {
                        if (code == 48) {
                            PlatformSdkManager.getInstance().buy(activity, info, callback);
                            self.dismissProgressDialog();
                        } else {
                            requestOrderInfo(activity,info,callback);
                        }
                    }
                });
            }
        }
    }

    /**
     * Creates an order on the platform server. On code 38 it copies orderId, sign, notifyUrl and
     * exchangeRate into info under yh_order_id, sign, yh_notify_url and rate, and passes info to
     * the channel's buy. Any other code reports 33 with the server's msg. In both cases the
     * progress dialog is dismissed after the result is handled.
     */
    public final void requestOrderInfo(final Activity activity,final HashMap<String, Object> info,final ICallback callback){
        BnLog.i("GetOrderInfo Start");
        final YH_Common self = this;
        PlatformSdkManager.getInstance().requestOrder(info, new ICallback() {
            @Override
            public void onFinished(int code, JSONObject data) {
                if (code == 38) {
                    String orderId = data.optString("orderId", "");
                    String sign = data.optString("sign", "");
                    String notifyUrl = data.optString("notifyUrl", "");
                    String rate = data.optString("exchangeRate", "");
                    // The order is rejected only when all three fields are empty. For example, an
                    // orderId with an empty sign and notifyUrl still goes to the channel.
                    if (TextUtils.isEmpty(orderId) && TextUtils.isEmpty(sign) && TextUtils.isEmpty(notifyUrl)) {
                        MyCommon.showText(activity,"订单数据异常");
                        JSONObject jsonObject = MyCommon.jsonData("订单数据异常", "", 33, self.tag + ",getOrderInfo()");
                        callback.onFinished(33, jsonObject);
                    } else {
                        info.put("yh_order_id", orderId);
                        info.put("sign", sign);
                        info.put("yh_notify_url", notifyUrl);
                        info.put("rate", rate);
                        self.extraParams = info;
                        self.channelApi.getIAppStatus().buy(activity, info, callback);
                    }
                } else {
                    MyCommon.showText(activity,data.optString("msg"));
                    JSONObject jsonObject = MyCommon.jsonData(data.optString("msg"), "", 33, self.tag + ",getOrderInfo()");
                    callback.onFinished(33, jsonObject);
                }
                self.dismissProgressDialog();
            }
        });
    }

    /**
     * buyInProgress is reset only inside this branch, so it stays set unless the dialog is still
     * showing when this runs.
     */
    public final void dismissProgressDialog(){
        try {
            if(this.progressDialog != null && this.progressDialog.isShowing()){
                this.buyInProgress = false;
                this.progressDialog.dismiss();
            }
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
    }

    /**
     * The URL from InitData is checked first; without it nothing is forwarded, even when the
     * activity is valid. Failures are only logged.
     */
    @Override
    public void showGameSpirit(Activity activity) {
        String url = InitData.getInitData().getContent().getGameSpiritUrl();
        if (TextUtils.isEmpty(url)) {
            BnLog.e("ShowGameSpirit Fail : URL IS NULL");
            return;
        }
        if (activity == null || this.activity == null) {
            BnLog.e("ShowGameSpirit Fail : Parameter Can Not Be Empty");
            return;
        }

        BnLog.i("ShowGameSpirit Start");
        if (ChannelManager.getInstance().isRequestYh()) {
            PlatformSdkManager.getInstance().showGameSpirit(activity);
        }
        this.channelApi.getIAppStatus().showGameSpirit(activity);
    }

    /**
     * Follows the same pattern as showGameSpirit, but the URL comes from InfoData rather than
     * InitData.
     */
    @Override
    public void showSvipWindow(Activity activity) {
        String url = InfoData.getInfoData().getContent().getSvipUrl();
        if (TextUtils.isEmpty(url)) {
            BnLog.e("showVipWindow Fail : URL IS NULL");
            return;
        }
        if (activity == null || this.activity == null) {
            BnLog.e("showVipWindow Fail : Parameter Can Not Be Empty");
            return;
        }

        BnLog.i("showVipWindow Start");
        if (ChannelManager.getInstance().isRequestYh()) {
            PlatformSdkManager.getInstance().showSvipWindow(activity);
        }

        this.channelApi.getIAppStatus().showSvipWindow(activity);
    }


    /**
     * Only the path is checked; the callback and activity are passed on unchecked. An empty path
     * reports 0.
     */
    @Override
    public void uploadImg(Activity activity, String path, ICallback callback) {
        if (TextUtils.isEmpty(path)) {
            BnLog.e("uploadImg fail, imgPath is null");
            callback.onFinished(0, MyCommon.jsonMsg("上传的图片不能为空"));
            return;
        }

        BnLog.i("uploadImg start, imgPath: " + path);
        if (ChannelManager.getInstance().isRequestYh()) {
            PlatformSdkManager.getInstance().uploadImg(activity, path, callback);
        }
        this.channelApi.getIAppStatus().uploadImg(activity, path, callback);
    }

    /**
     * An empty text fails through onFail with code 0, the scene id and an empty string. A null
     * userInfo is replaced with an empty map.
     */
    @Override
    public void checkText(Activity activity, int sceneId, String text, HashMap<String, Object> userInfo, CheckTextCallback callback) {
        if (TextUtils.isEmpty(text)) {
            BnLog.e("checkText fail, text is null");
            callback.onFail(0, "检测的内容不能为空", sceneId, "");
            return;
        }
        if (userInfo == null) {
            userInfo = new HashMap<String, Object>();
        }

        BnLog.i("checkText start, sceneID: " + sceneId + ", text: " + text + ", userInfo: " + userInfo);
        if (ChannelManager.getInstance().isRequestYh()) {
            PlatformSdkManager.getInstance().checkText(activity, sceneId, text, userInfo, callback);
        }
        this.channelApi.getIAppStatus().checkText(activity, sceneId, text, userInfo, callback);
    }

    /**
     * An empty path fails through onFail with a message only. A null userInfo becomes an empty map
     * before either layer is called.
     */
    @Override
    public void checkImg(Activity activity, int sceneId, int picType, String path, HashMap<String, Object> userInfo, CheckImgCallback callback) {
        if (TextUtils.isEmpty(path)) {
            BnLog.e("checkImg fail, imgPath is null");
            callback.onFail("检测的图片不能为空");
            return;
        }
        if (userInfo == null) {
            userInfo = new HashMap<String, Object>();
        }

        BnLog.i("checkImg start, sceneID: " + sceneId + ", picType: " + picType + ", imgPath: " + path + ", userInfo: " + userInfo);
        if (ChannelManager.getInstance().isRequestYh()) {
            PlatformSdkManager.getInstance().checkImg(activity, sceneId, picType, path, userInfo, callback);
        }
        this.channelApi.getIAppStatus().checkImg(activity, sceneId, picType, path, userInfo, callback);
    }

    /**
     * Rejected only when both the text and the image path are empty; either one alone is enough.
     */
    @Override
    public void share(Activity activity, String text, String path, ICallback callback) {
        if (TextUtils.isEmpty(text) && TextUtils.isEmpty(path)) {
            BnLog.e("share fail, text and img is null");
            callback.onFinished(0, MyCommon.jsonMsg("分享内容不存在"));
            return;
        }

        BnLog.i("share start, text: " + text + ", imgPath: " + path);
        if (ChannelManager.getInstance().isRequestYh()) {
            PlatformSdkManager.getInstance().share(activity, text, path, callback);
        }
        this.channelApi.getIAppStatus().share(activity, text, path, callback);
    }

    /**
     * Both layers receive exitCallback. Status 27 means the game should quit, and the game's
     * callback gets 27 with a fixed message. Status 28 posts ExitDialogRunnable to the main thread
     * with exitCallback itself, so the dialog's answer comes back through the same switch. Invalid
     * arguments return without calling back.
     */
    @Override
    public void exit(Activity activity, ICallback callback) {
        ICallback exitCallback = new ICallback() {
            @Override
            public void onFinished(int status, JSONObject msg) {
                // With the platform layer active, the online time is uploaded before the game is
                // told to quit.
                if (status == 27) {
                    if (ChannelManager.getInstance().isRequestYh()) {
                        /* 研发退出时 上报时长 */
                        UploadManager.getInstance().uploadOnlineTime();
                    }
                    callback.onFinished(27, MyCommon.jsonMsg("退出游戏"));
                } else if (status == 28) {
                    PlatformSdkManager platformSdkManager = PlatformSdkManager.getInstance();
                    Activity exitCallbackActivity = activity;
                    try {
                        Handler mainHandler = new Handler(Looper.getMainLooper());
                        mainHandler.post(new ExitDialogRunnable(platformSdkManager, exitCallbackActivity, this));
                    } catch (Throwable e) {
                        BnLog.catchLog(e);
                    }
                }
            }
        };
        if (activity == null || callback == null || this.activity == null) {
            BnLog.e("ExitGame Fail : Parameter Can Not Be Empty");
            return;
        }
        BnLog.i("Exit Start");
        if (ChannelManager.getInstance().isRequestYh()) {
            PlatformSdkManager.getInstance().exit(activity, exitCallback);
        }
        this.channelApi.getIAppStatus().exit(activity, exitCallback);
    }

    /**
     * Lifecycle forwarding: a null activity is logged and both layers are skipped. The lifecycle
     * methods below use the same order, platform first and then channel.
     */
    @Override
    public void onCreate(Activity activity) {
        if (activity == null) {
            BnLog.e("onCreate Activity Null");
            return;
        }

        BnLog.i("onCreate Start");
        if (ChannelManager.getInstance().isRequestYh()) {
            PlatformSdkManager.getInstance().onCreate(activity);
        }
        this.channelApi.getIAppStatus().onCreate(activity);
    }

    @Override
    public void onStart(Activity activity) {
        if (activity == null) {
            BnLog.e("onStart Activity Null");
            return;
        }

        BnLog.i("onStart Start");
        if (ChannelManager.getInstance().isRequestYh()) {
            PlatformSdkManager.getInstance().onStart(activity);
        }
        this.channelApi.getIAppStatus().onStart(activity);
    }

    @Override
    public void onRestart(Activity activity) {
        if (activity == null) {
            BnLog.e("onRestart Activity Null");
            return;
        }

        BnLog.i("onRestart Start");
        if (ChannelManager.getInstance().isRequestYh()) {
            PlatformSdkManager.getInstance().onRestart(activity);
        }
        this.channelApi.getIAppStatus().onRestart(activity);
    }

    @Override
    public void onPause(Activity activity) {
        if (activity == null) {
            BnLog.e("onPause Activity Null");
            return;
        }

        BnLog.i("onPause Start");
        if (ChannelManager.getInstance().isRequestYh()) {
            PlatformSdkManager.getInstance().onPause(activity);
        }
        this.channelApi.getIAppStatus().onPause(activity);
    }

    @Override
    public void onResume(Activity activity) {
        if (activity == null) {
            BnLog.e("onResume Activity Null");
            return;
        }

        BnLog.i("onResume Start");
        if (ChannelManager.getInstance().isRequestYh()) {
            PlatformSdkManager.getInstance().onResume(activity);
        }
        this.channelApi.getIAppStatus().onResume(activity);
    }

    @Override
    public void onStop(Activity activity) {
        if (activity == null) {
            BnLog.e("onStop Activity Null");
            return;
        }

        BnLog.i("onStop Start");
        if (ChannelManager.getInstance().isRequestYh()) {
            PlatformSdkManager.getInstance().onStop(activity);
        }
        this.channelApi.getIAppStatus().onStop(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        if (activity == null) {
            BnLog.e("onDestroy Activity Null");
            return;
        }

        BnLog.i("onDestroy Start");
        if (ChannelManager.getInstance().isRequestYh()) {
            PlatformSdkManager.getInstance().onDestroy(activity);
        }
        this.channelApi.getIAppStatus().onDestroy(activity);
    }

    /**
     * The intent is forwarded unchecked; only the activity is required.
     */
    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        if (activity == null) {
            BnLog.e("onNewIntent Activity Null");
            return;
        }

        BnLog.i("onNewIntent Start");
        if (ChannelManager.getInstance().isRequestYh()) {
            PlatformSdkManager.getInstance().onNewIntent(activity, intent);
        }
        this.channelApi.getIAppStatus().onNewIntent(activity, intent);
    }

    /**
     * hasFocus is logged and passed through unchanged.
     */
    @Override
    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        if (activity == null) {
            BnLog.e("onWindowFocusChanged Activity Null");
            return;
        }

        BnLog.i("onWindowFocusChanged Start , hasFocus : " + hasFocus);
        if (ChannelManager.getInstance().isRequestYh()) {
            PlatformSdkManager.getInstance().onWindowFocusChanged(activity, hasFocus);
        }
        this.channelApi.getIAppStatus().onWindowFocusChanged(activity, hasFocus);
    }

    /**
     * The request and result codes are logged and forwarded unchanged to both layers.
     */
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (activity == null) {
            BnLog.e("onActivityResult Activity Null");
            return;
        }

        BnLog.i("onActivityResult Start , requestCode = " + requestCode + ",resultCode = " + resultCode + ",data = " + data);
        if (ChannelManager.getInstance().isRequestYh()) {
            PlatformSdkManager.getInstance().onActivityResult(activity, requestCode, resultCode, data);
        }
        this.channelApi.getIAppStatus().onActivityResult(activity, requestCode, resultCode, data);
    }

    /**
     * Unlike the other upload methods, it does not require init or a uid; init and
     * runPermissionFlow call it themselves with null info. The channel side is reached through
     * getIAppsYH_Update.
     */
    @Override
    public void onUploadGameStart(Activity activity, HashMap<String, Object> info) {
        if (activity == null ) {
            BnLog.e("onUploadGameStart Parameter is empty , info = " + info);
            return;
        }

        BnLog.i("onUploadGameStart Start");
        if (ChannelManager.getInstance().isRequestYh()) {
            PlatformSdkManager.getInstance().onUploadGameStart(activity, info);
        }
        this.channelApi.getIAppsYH_Update().onUploadGameStart(activity, info);
    }

    /**
     * Checks init and uid before the activity, and each failure is only logged. info is passed on
     * even when it is null.
     */
    @Override
    public void onUploadLoginRsp(Activity activity, HashMap<String, Object> info) {
        if (!this.initialized) {
            BnLog.e("onUploadLoginRsp Fail : The Game is Not Initialized");
            return;
        }
        if (TextUtils.isEmpty(UserInfo.getInstance().getUid())) {
            BnLog.e("onUploadLoginRsp Fail : UsetID 为 null ");
            return;
        }

        if (activity == null ) {
            BnLog.e("onUploadLoginRsp Parameter is empty , info = ");
            return;
        }

        BnLog.i("onUploadLoginRsp Start");
        if (ChannelManager.getInstance().isRequestYh()) {
            PlatformSdkManager.getInstance().onUploadLoginRsp(activity, info);
        }
        this.channelApi.getIAppsYH_Update().onUploadLoginRsp(activity, info);
    }

    /**
     * Statistics record the role creation before the platform and channel calls. Both activity and
     * userInfo are required.
     */
    @Override
    public void onUploadCreateRole(Activity activity, HashMap<String, Object> userInfo) {
        if (!this.initialized) {
            BnLog.e("onUploadCreateRole Fail : The Game is Not Initialized");
            return;
        }
        if (TextUtils.isEmpty(UserInfo.getInstance().getUid())) {
            BnLog.e("onUploadCreateRole Fail : UsetID 为 null ");
            return;
        }

        if (activity == null || userInfo == null) {
            BnLog.e("onUploadCreateRole Parameter is empty , userInfo = " + userInfo);
            return;
        }

        BnLog.i("onUploadCreateRole Start");
        StatisticsManager.getInstance().onCreateRole(activity, userInfo);
        if (ChannelManager.getInstance().isRequestYh()) {
            PlatformSdkManager.getInstance().onUploadCreateRole(activity, userInfo);
        }
        this.channelApi.getIAppsUpdate().onUploadCreateRole(activity, userInfo);
    }

    @Override
    public void onLoginRoleInfo(Activity activity, HashMap<String, Object> userInfo) {
        if (!this.initialized) {
            BnLog.e("onLoginRoleInfo Fail : The Game is Not Initialized");
            return;
        }

        if (TextUtils.isEmpty(UserInfo.getInstance().getUid())) {
            BnLog.e("onLoginRoleInfo Fail : UsetID 为 null ");
            return;
        }

        if (activity == null || userInfo == null) {
            BnLog.e("onLoginRoleInfo Parameter is empty , userInfo = " + userInfo);
            return;
        }

        BnLog.i("onLoginRoleInfo Start");
        StatisticsManager.getInstance().onLoginRole(userInfo);
        // Channel 17 also starts periodic statistics here; logout cancels their timer.
        if (ChannelManager.getInstance().getChannelID().equals("17")) {
            PeriodStatistics.getInstance().initPeriod();
        }

        if (ChannelManager.getInstance().isRequestYh()) {
            PlatformSdkManager.getInstance().onLoginRoleInfo(activity, userInfo);
        }
        this.channelApi.getIAppsUpdate().onLoginRoleInfo(activity, userInfo);
    }

    /**
     * Statistics get the update first. The channel is reached through getIAppsUpdate, as with the
     * other role reports.
     */
    @Override
    public void onUpdateRoleInfo(Activity activity, HashMap<String, Object> userInfo) {
        if (!this.initialized) {
            BnLog.e("onUpdateRoleInfo Fail : The Game is Not Initialized");
            return;
        }
        if (TextUtils.isEmpty(UserInfo.getInstance().getUid())) {
            BnLog.e("onUpdateRoleInfo Fail : UsetID 为 null ");
            return;
        }

        if (activity == null || userInfo == null) {
            BnLog.e("onUpdateRoleInfo Parameter is empty , userInfo = " + userInfo);
            return;
        }

        BnLog.i("onUpdateRoleInfo Start");
        StatisticsManager.getInstance().onUpdateRole(activity,userInfo);
        if (ChannelManager.getInstance().isRequestYh()) {
            PlatformSdkManager.getInstance().onUpdateRoleInfo(activity, userInfo);
        }
        this.channelApi.getIAppsUpdate().onUpdateRoleInfo(activity, userInfo);
    }

    /**
     * The three-argument form passes null as the extended task info.
     */
    @Override
    public void onReportTaskEvent(Activity activity, String taskName, HashMap<String, Object> taskInfo) {
        onReportTaskEvent(activity, taskName, taskInfo, null);
    }

    public void onReportTaskEvent(Activity activity, String taskName, HashMap<String, Object> taskInfo,HashMap<String, Object> extendsTaskInfo) {
        if (!this.initialized) {
            BnLog.e("onReportTaskEvent Fail : The Game is Not Initialized");
            return;
        }
        if (TextUtils.isEmpty(UserInfo.getInstance().getUid())) {
            BnLog.e("onReportTaskEvent Fail : UsetID 为 null ");
            return;
        }

        // An empty task name becomes "unknown" before the remaining checks, so a report is not
        // dropped for lack of a name.
        if(TextUtils.isEmpty(taskName)){
            BnLog.d("onReportTaskEvent , taskName is Null");
            taskName = "unknown";
        }

        if (activity == null || taskInfo == null) {
            BnLog.e("onReportTaskEvent Parameter is empty , userInfo = " + taskInfo);
            return;
        }

        BnLog.i("onReportTaskEvent Start");
        if (ChannelManager.getInstance().isRequestYh()) {
            PlatformSdkManager.getInstance().onReportTaskEvent(activity, taskName, taskInfo,extendsTaskInfo);
        }
        this.channelApi.getIAppsUpdate().onReportTaskEvent(activity, taskName, taskInfo,extendsTaskInfo);
    }

    /**
     * activity, userInfo and orderInfo are all required; failures are only logged.
     */
    @Override
    public void onBuyItem(Activity activity, HashMap<String, Object> userInfo, HashMap<String, Object> orderInfo) {
        if (!this.initialized) {
            BnLog.e("onBuyItem Fail : The Game is Not Initialized");
            return;
        }
        if (TextUtils.isEmpty(UserInfo.getInstance().getUid())) {
            BnLog.e("onBuyItem Fail : UsetID 为 null ");
            return;
        }

        if (activity == null || userInfo == null || orderInfo == null) {
            BnLog.e("onBuyItem Parameter is empty , userInfo = " + userInfo + ", orderInfo = " + orderInfo);
            return;
        }

        BnLog.i("onBuyItem Start");
        if (ChannelManager.getInstance().isRequestYh()) {
            PlatformSdkManager.getInstance().onBuyItem(activity, userInfo, orderInfo);
        }
        this.channelApi.getIAppsUpdate().onBuyItem(activity, userInfo, orderInfo);
    }

    /**
     * buy's pay callback calls this with the error map from PlatformSdkManager.buildErrorMap. The
     * channel side uses getIAppsYH_Update.
     */
    @Override
    public void onPayFail(Activity activity, HashMap<String, Object> userInfo) {
        if (!this.initialized) {
            BnLog.e("onPayFail Fail : The Game is Not Initialized");
            return;
        }
        if (TextUtils.isEmpty(UserInfo.getInstance().getUid())) {
            BnLog.e("onPayFail Fail : UsetID 为 null ");
            return;
        }

        if (activity == null || userInfo == null) {
            BnLog.e("onPayFail Parameter is empty , orderInfo = " + userInfo);
            return;
        }

        BnLog.i("onPayFail Start");
        if (ChannelManager.getInstance().isRequestYh()) {
            PlatformSdkManager.getInstance().onPayFail(activity, userInfo);
        }
        this.channelApi.getIAppsYH_Update().onPayFail(activity, userInfo);
    }

    /**
     * When the IS_SHOW flag in the "user" preferences with prefix "bn_" is false, it shows the
     * start protocol screen first and continues with runPermissionFlow once the screen reports
     * back, whatever the code. If the flag is true, or reading it throws, the permission flow
     * starts directly.
     */
    @Override
    public void onRequestRunPermission(final Activity activity, final List<String> mustPermissions, final ICallback callback) {
        BnLog.d("onRequestRunPermission Start");

        try {
            SharePreDataUtils spUtils = new SharePreDataUtils("user", "bn_");
            boolean isShow = spUtils.getBoolean(StartProtocolFragment.IS_SHOW);
            if (!isShow) {
                StartProtocolFragment startProtocolFragment = new StartProtocolFragment();
                startProtocolFragment.setViewType("start_protocol");
                startProtocolFragment.disableBackPress(false);
                final YH_Common self = this;
                startProtocolFragment.setCallBack(new ICallback() {
                    @Override
                    public void onFinished(int code, JSONObject msg) {
                        self.runPermissionFlow(activity, mustPermissions, callback);
                    }
                });
                startProtocolFragment.show(activity.getFragmentManager(), "start_protocol");
                return;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        runPermissionFlow(activity, mustPermissions, callback);
    }

    /**
     * Registers push when enabled, then asks PermissionManager for the permissions. Only result 66
     * continues: the game start is uploaded, the channel's permission handler is called, and the
     * game's callback gets 66. Other results are not passed on, so the caller hears nothing.
     */
    public final void runPermissionFlow(final Activity activity, final List<String> mustPermissions, final ICallback callback){
        try {
            if(ChannelManager.getInstance().isPushSdk()){
                YHPushManager.getInstance().registerPush(activity, new MJPushSdk.PushInitCallback() {
                    @Override
                    public void onResult(boolean isSuccess) {
                        BnLog.d("push init isSuccess: " + isSuccess);
                    }
                });
            }
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }

        final YH_Common self = this;
        PermissionManager.getInstance().onRequestRunPermission(activity, mustPermissions, new ICallback() {
            @Override
            public void onFinished(int code, JSONObject data) {
                if(code == 66){
                    self.onUploadGameStart(activity, null);
                    try {
                        if (self.channelApi != null && self.channelApi.getIPermission() != null) {
                            self.channelApi.getIPermission().onRequestRunPermission(activity, mustPermissions, callback);
                        } else {
                            BnLog.d("onRequestPermissionsResult Fail , getIPermission is null");
                        }
                    } catch (Throwable e) {
                        BnLog.catchLog(e);
                    }
                    callback.onFinished(code, data);
                }
            }
        });
    }

    /**
     * The system result goes to PermissionManager first, then to the channel's permission handler
     * when one exists. Exceptions from the channel are logged.
     */
    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        BnLog.d("onRequestPermissionsResult Start");
        PermissionManager.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        try {
            if (this.channelApi != null && this.channelApi.getIPermission() != null) {
                this.channelApi.getIPermission().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
            } else {
                BnLog.d("onRequestPermissionsResult Fail , getIPermission is null");
            }
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
    }

    /**
     * Requires a logged-in uid, and reports failure through onDisplayFail with code 0 plus the ad
     * id and scene. The channel side goes through getIAppsAdSdk.
     */
    @Override
    public void showRewardAd(Activity activity, String adId, String scene, IAdCallback callback) {
        BnLog.d("showRewardAd Start");
        if (TextUtils.isEmpty(UserInfo.getInstance().getUid())) {
            BnLog.e("showRewardAd Fail : UsetID 为 null ");
            callback.onDisplayFail(0, "账号未登录", adId, scene);
            return;
        }

        if(ChannelManager.getInstance().isRequestYh()){
            PlatformSdkManager.getInstance().showRewardAd(activity, adId, scene, callback);
        }
        this.channelApi.getIAppsAdSdk().showRewardAd(activity, adId, scene, callback);
    }
}
