/*
 * Acts as the single entry point a game calls, forwarding each request to the current ChannelSdk
 * while keeping shared state in BnSdkStateManager and BnSdkData. Calls are gated by the numeric
 * stage in BnSdkStateManager.lifeCycle: 0 before init finishes or after exit, 1 after channel init
 * or a logout, 2 after channel login, and 3 after a loginRsp that returns 7. Init validates its
 * input, then 500 ms later requests server config on the main thread, may swap the channel, shows
 * optional update and board dialogs, and finally initializes the channel, which sets stage 1 and
 * answers the game's stored init callback. Login, then loginRsp, must come before pay, user center
 * and real-name display. Activity lifecycle hooks pause and resume the timers and kick checks
 * whenever the app goes to or comes back from the background.
 */
package com.jaltano.sdk;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.jaltano.adsdk.GroMoreManager;
import com.jaltano.bn.bnfloat.envelope.EnvelopeManager;
import com.jaltano.bn.login.manager.ShanYanLoginManager;
import com.jaltano.bn.ui.StartProtocolFragment2;
import com.jaltano.bn.user.UserInfoManager;
import com.jaltano.bn.utils.PluginManager;
import com.jaltano.bn.verifyname.PayVerifyChecker;
import com.jaltano.bn.verifyname.RealNameManager;
import com.jaltano.bn.verifyname.VerifyNameManager;
import com.jaltano.bn.verifyname.VerifyNameManagerAdapter;
import com.jaltano.bn.verifyname.VerifyNameNewHelper2;
import com.jaltano.channel.ChannelSdk;
import com.jaltano.channel.ChannelSdkManager;
import com.jaltano.channel.entity.ChannelRealNameInfoEntity;
import com.jaltano.channel.sdk.ChannelCallback;
import com.jaltano.sdk.adapter.BnFunctionVsAdapter;
import com.jaltano.sdk.advert.AdvertSDK;
import com.jaltano.sdk.advert.buy.model.MediaOrderInfoModel;
import com.jaltano.sdk.advert.entity.AdvertEntity;
import com.jaltano.sdk.bnbuy.BnBuySDK;
import com.jaltano.sdk.bnbuy.model.BuyModel;
import com.jaltano.sdk.callback.ExitGameCallBack;
import com.jaltano.sdk.callback.InitCallBack;
import com.jaltano.sdk.callback.LoginCallBack;
import com.jaltano.sdk.callback.LoginRspCallback;
import com.jaltano.sdk.callback.OnCpRealNameListener;
import com.jaltano.sdk.callback.PayCallBack;
import com.jaltano.sdk.callback.ShowRealNameCallBack;
import com.jaltano.sdk.callback.VerifyNameCallBack;
import com.jaltano.sdk.entity.BnSdkData;
import com.jaltano.sdk.entity.ChannelLoginEntity;
import com.jaltano.sdk.entity.InitEntity;
import com.jaltano.sdk.entity.LoginVerificationEntity;
import com.jaltano.sdk.entity.OrderEntity;
import com.jaltano.sdk.model.MainModel;
import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.statistics.StatisticsKicksHelper;
import com.jaltano.sdk.statistics.StatisticsSDK;
import com.jaltano.sdk.ui.BoardDialogFragment;
import com.jaltano.sdk.ui.InitDismissListener;
import com.jaltano.sdk.ui.UpdateDialogFragment;
import com.jaltano.sdk.ui.widget.BuglyUtils;
import com.jaltano.sdk.utils.AliYunGameManager;
import com.jaltano.sdk.utils.AssetsUtils;
import com.jaltano.sdk.utils.BnBugCrashUtils;
import com.jaltano.sdk.utils.BnDefaultDataUtils;
import com.jaltano.sdk.utils.BnDialogFragmentManager;
import com.jaltano.sdk.utils.BnMiitHelper;
import com.jaltano.sdk.utils.BnPackgeManager;
import com.jaltano.sdk.utils.BnSdkStateManager;
import com.jaltano.sdk.utils.BnWebUtils;
import com.jaltano.sdk.utils.FinishApplicationManager;
import com.jaltano.sdk.utils.ManifestUtils;
import com.jaltano.sdk.utils.SdkManager;
import com.jaltano.sdk.utils.SdkUtils;
import com.jaltano.sdk.utils.SharePreDataUtils;
import com.jaltano.sdk.utils.SharePreUtils;
import com.jaltano.sdk.utils.StringUtils;
import com.jaltano.sdk.utils.ToastUtils;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import prj.iyinghun.platform.sdk.iapi.ICallback;
import prj.iyinghun.platform.sdk.manager.PermissionManager;

/**
 * One object serves as the game-facing SDK, the SDK info provider, the activity lifecycle sink and
 * the finish-application listener, so exit paths from FinishApplicationManager reach onExitGame
 * here.
 */
public class IBnSdk implements BnSDK, BnSDK.SdkInfoProvider, BnSDK.ActivityLifecycleListener, FinishApplicationManager.OnFinishApplicationListener {

    /**
     * Eagerly created, so the constructor has already set channelSdk once the class is loaded and
     * getChannelSdk never sees an unset field unless channel creation itself returned null.
     */
    private static final IBnSdk mSdk = new IBnSdk();
    /**
     * Static and reassignable: switchChannel may replace it after the init request, and every
     * later forward uses the new value, so callers of getChannelSdk should not cache the result.
     */
    static ChannelSdk channelSdk;

    private IBnSdk() {
        channelSdk = ChannelSdkManager.newInstance();
    }

    public static IBnSdk getInstance() {
        return mSdk;
    }

    /**
     * Returns whatever channel is current at call time, typed as the BnSDK interface; before the
     * init request completes this is the default channel from ChannelSdkManager.newInstance.
     */
    public static BnSDK getChannelSdk() {
        return channelSdk;
    }


    private void showLog(String msg) {
        BnLog.d("IBnSdk", msg);
    }

    /**
     * sdk初始化
     */
    @Override
    public synchronized void init(final Context mContext, int orientation, final InitCallBack initCallBack) {
        // initContext is stored before any check, so even a rejected call replaces it. The checks
        // run in order (Activity type, required permissions, duplicate init, manifest data) and
        // each failure answers the callback synchronously and returns; the real work happens later
        // in initTemplate.
        BnSdkStateManager.getInstance().initContext = mContext;
        //判断程序交互中是否传递的是Activity
        if (!(mContext instanceof Activity)) {
            showLog("init the context can not instanceof Activity");
            initCallBack.result(65, "当前传递的Activity对象异常");
            BnBugCrashUtils.uploadEvent("初始化-初始化失败", "当前传递的Activity对象异常");
            return;
        }

        //判断初始化权限是否已申请
        boolean has = "false".equals(ManifestUtils.get(mContext, "YH_FORCE_PERMISSION")) ||
                hasMustPermission(mContext);
        // Setting YH_FORCE_PERMISSION to the exact string "false" skips the permission check
        // entirely; any other value, or none, makes hasMustPermission decide, and a false result
        // fails init with 65.
        if (!has) {
            //当前没有权限
            showLog("init error, has permission not agree");
            initCallBack.result(65, "应用存在必须使用的权限未被申请");
            BnBugCrashUtils.uploadEvent("初始化-初始化失败", "应用存在必须使用的权限未被申请");
            return;
        }

        //当前已进行过初始化
        if (BnSdkStateManager.getInstance().lifeCycle > 0 &&
                BnSdkStateManager.getInstance().mInitCallBack != null) {
            // Duplicate detection needs both a stage above 0 and a stored callback, and the
            // callback is stored only after this check, so a second init sent while the first is
            // still in its delayed phase (stage still 0) passes and replaces the stored callback.
            initCallBack.result(64, "当前已经进行过初始化, 请勿重复初始化。");
            return;
        }
        //设置初始化回调
        BnSdkStateManager.getInstance().mInitCallBack = initCallBack;

        //检查配置参数的完整性及有效性
        if (!SdkManager.getInstance().checkUpManifestData()) {
            //数据不完整
            showLog("init error, check manifest data error, has data is empty");
            // mInitCallBack is already stored when this fails, but the stage stays 0, so a later
            // init call is not rejected as a duplicate and simply runs the checks again.
            initCallBack.result(65, "初始化失败，请检查配置参数是否完整。");
            BnBugCrashUtils.uploadEvent("初始化-初始化失败", "请检查配置参数是否完整");
            return;
        }

        // The template runs on the main looper 500 ms later whatever thread called init. If it
        // throws, the error is logged and uploaded, but nothing in this catch answers the init
        // callback.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // The caller's orientation is applied first; a non-empty server orientation of
                    // "0" or "1" overrides it later in switchOrientation.
                    initTemplate(orientation);
                } catch (Throwable e) {
                    BnLog.catchLog(e);
                    BnBugCrashUtils.uploadEvent("初始化-初始化工具类或请求接口异常", BnBugCrashUtils.getErrorStack(e));
                }
            }
        }, 500);
    }

    //判断权限申请情况
    private boolean hasMustPermission(Context context) {
        //非6.0API，默认权限授予成功
        if (context.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.M) {
            // Apps targeting below API 23 get their permissions at install time, so the runtime
            // check is skipped and init may continue.
            BnLog.d("PermissionManager SDK API < 23 , not needed permission");
            return true;
        }

        //遍历配置文件值判断权限是否已授权
        String jsonStr = AssetsUtils.getFile(context, "yhsdk/config/permission_config.json");
        // The asset holds a JSON array of permission names, checked in order; the first one not
        // granted returns false. For example,
        // ["android.permission.READ_PHONE_STATE","android.permission.CAMERA"] on an API 30 device
        // skips the first and returns false if CAMERA is denied. An empty array returns true, and
        // text that is not a JSON array returns false, which fails init.
        try {
            JSONArray array = new JSONArray(jsonStr);
            for (int i = 0; i < array.length(); i++) {
                // READ_PHONE_STATE is never required on devices at API 29 or above, and
                // WRITE_EXTERNAL_STORAGE is skipped only when both the device and the app's target
                // are at 30 or above.
                if (Build.VERSION.SDK_INT >= 29 &&
                        Manifest.permission.READ_PHONE_STATE.equals(array.get(i).toString())) {
                    showLog("PermissionManager Device Api >= 29, Do not apply READ_PHONE_STATE");
                } else if (Build.VERSION.SDK_INT >= 30 && context.getApplicationInfo().targetSdkVersion >= 30 &&
                        Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(array.get(i).toString())) {
                    showLog("PermissionManager Device Api >= 30, Do not apply WRITE_EXTERNAL_STORAGE");
                } else if (PackageManager.PERMISSION_GRANTED != BnFunctionVsAdapter.checkSelfPermission(context,
                        array.get(i).toString())) {
                    showLog("Permission granted : " + array.get(i).toString());
                    return false;
                }
            }
        } catch (JSONException e) {
            BnLog.catchLog(e);
            BnBugCrashUtils.uploadEvent("初始化-获取权限授权情况异常", BnBugCrashUtils.getErrorStack(e));
            return false;
        }
        return true;
    }

    /**
     * Sends the open-game statistic with no stage or manifest check, so it can run before init.
     */
    public void sdkOpen() {
        BnLog.d("IbnSdk", "sdk open");
        StatisticsSDK.getInstance().openGame();
    }

    public void sdkStart() {
        BnLog.d("IbnSdk", "sdk start");
        // Sends the entry statistic only when the manifest data passes the check and
        // uploadStartResult is still false; initStatics sends the same statistic again, without
        // that guard, once the init request returns.
        if (SdkManager.getInstance().checkUpManifestData() && !BnSdkStateManager.getInstance().uploadStartResult) {
            StatisticsSDK.getInstance().entryGame();
        }
    }

    /**
     * The order matters. Orientation is set before anything that may show UI, the ad SDK and
     * phone-number prefetch start next, the finish-application manager registers this object so
     * exits reach onExitGame, and plugin config follows. initShellData comes last because it
     * starts the network request whose callback drives the rest of init.
     */
    private void initTemplate(int orientation) {

        Context mContext = BnSdkStateManager.getInstance().initContext;
        //sdk管理类初始化
        initSdkManager(orientation);

        //广告SDK初始化
        AdvertSDK.getInstance().init(BnSdkStateManager.getInstance().initContext);

        //预取号
        ShanYanLoginManager.getInstance().requestPhoneInfo();

        //初始化程序退出管理工具
        FinishApplicationManager.getInstance().init(mContext, this);

        //插件配置
        PluginManager.getInstance().initConfig(mContext);

        //初始化阶段通用兼容
        initShellData();
    }

    private void initSdkManager(int orientation) {
        // getFirstTime is called only for its effect here; any value it returns is not used.
        SdkManager.getInstance().getFirstTime();

        //sdk屏幕方向设置
        SdkManager.getInstance().setOrientation(orientation);
    }

    /**
     * Default shell data is initialized before the request, so BnSdkData holds usable values even
     * when the request fails.
     */
    private void initShellData() {

        //初始化shell默认数据
        BnSdkData.getInstance().init();

        //显示update或board或直接渠道初始化
        new MainModel().requestInit(new MainModel.InitCallBack() {

            @Override
            public void finish(final InitEntity initEntity, String s) {

                // initEntity is null when the request fails. switchOrientation and the branch that
                // chooses between the dialogs and direct channel init use this raw value, while
                // all stored data uses the defaulted copy from judgeInitEntity.
                showLog("init request finish , result is null ? " + (initEntity == null));

                // Server orientation is applied before channelInit reads SdkManager's orientation,
                // so the channel starts with the server's choice.
                switchOrientation(initEntity);

                //统计数据初始化
                initStatics();

                //不管是否为空，都是由这里统一处理得到的
                final InitEntity InitEntity = BnDefaultDataUtils.judgeInitEntity(initEntity);

                // limitToPayFromRn later reads getInitData() and dereferences is_verify without a
                // null check, so pay relies on this value having been stored during init.
                BnSdkData.getInstance().setInitData(InitEntity);

                // The period manager and the channel switch both run before channelInit, so the
                // channel initialized at the end of init is the switched one.
                StatisticsSDK.getInstance().initRnPeriodManager();

                //根据渠道开关切换渠道
                switchChannel(InitEntity.is_sw_bn);


                //判断oaid是否初始化失败
                if (BnMiitHelper.getInstance().isCert_error()) {
                    // Retries oaid setup after a certificate error, preferring the server's
                    // oaid_cert and falling back to the stored one. A non-empty value is saved
                    // back and the helper is re-initialized; when both are empty, no retry
                    // happens.
                    showLog("oaid init fail, certError afresh init");

                    String cert = InitEntity.oaid_cert;
                    if (TextUtils.isEmpty(cert)) {
                        cert = new SharePreDataUtils("oaid").getString("cert");
                    }
                    if (!TextUtils.isEmpty(cert)) {
                        new SharePreDataUtils("oaid").putString("cert", cert);
                        BnMiitHelper.getInstance().init(BnSdkStateManager.getInstance().initContext);
                    }
                }

                // Only a real server response shows the update and board dialogs and writes the
                // service URL and ad config; a failed request goes straight to channel init with
                // the defaulted data already stored.
                if (initEntity != null) {
                    new SharePreDataUtils("kefu").putString("url", InitEntity.kefu_url);
                    // gm_ad_id has the form "appID;unitID". For example, "100;200" stores appID
                    // "100" and unitID "200", and parts after the second are ignored. A value with
                    // no ';' stores nothing and keeps any previous pair, while an empty value
                    // clears both.
                    String gm_ad_id = InitEntity.gm_ad_id;
                    if (!TextUtils.isEmpty(gm_ad_id)) {
                        String[] gmArray = gm_ad_id.split(";");
                        if (gmArray.length >= 2) {
                            new SharePreDataUtils("gmAdConfig").putString("appID", gmArray[0]);
                            new SharePreDataUtils("gmAdConfig").putString("unitID", gmArray[1]);
                        }
                    } else {
                        new SharePreDataUtils("gmAdConfig").putString("appID", "");
                        new SharePreDataUtils("gmAdConfig").putString("unitID", "");
                    }


                    // Starts the chain of update dialog, then board dialog, then channelInit; each
                    // step moves to the next only when its dialog is skipped or dismissed without
                    // ending the app.
                    showUpdate(InitEntity);
                } else {
                    channelInit();
                }
            }
        });
    }

    /**
     * "0" selects sensor landscape and "1" sensor portrait; a null entity, an empty value or any
     * other string keeps the orientation set from init.
     */
    public void switchOrientation(InitEntity InitEntity) {
        if (InitEntity != null && !StringUtils.isEmpty(InitEntity.orientation)) {
            /*
             * orientation为"0" 横屏
             * orientation为"1" 竖屏
             */
            if ("0".equals(InitEntity.orientation)) {
                SdkManager.getInstance().setOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            } else if ("1".equals(InitEntity.orientation)) {
                SdkManager.getInstance().setOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            }
        }
    }

    /**
     * Only "1" switches channel. If switchBnChannel returns null, channelSdk stays unchanged and
     * SdkManager.switchChannel is not called at all; any other value calls switchChannel(false).
     */
    private void switchChannel(String is_sw_bn) {
        /*
         * is_sw_bn为1时切换为bingniao渠道
         */
        if ("1".equals(is_sw_bn)) {
            ChannelSdk bnChannel = ChannelSdkManager.switchBnChannel();
            if (bnChannel == null) {
                return;
            }
            channelSdk = bnChannel;
            SdkManager.getInstance().switchChannel(true);
        } else {
            SdkManager.getInstance().switchChannel(false);
        }
    }

    /**
     * Sends the entry statistic without sdkStart's guard; retryTime runs after it.
     */
    private void initStatics() {
        //统计数据初始化
        StatisticsSDK.getInstance().entryGame();

        StatisticsSDK.getInstance().retryTime();

    }

    /**
     * Uses the orientation stored in SdkManager, which by now may be the server's value rather
     * than the one the game passed to init.
     */
    private void channelInit() {
        showLog("channel will init");

        // Whatever code the channel reports, the stage becomes 1, so login is accepted after this
        // callback even when the channel's init reported a failure code.
        channelSdk.init(BnSdkStateManager.getInstance().initContext, SdkManager.getInstance().getSdkInfo().orientation, new InitCallBack() {
            @Override
            public void result(int code, String msg) {

                //init流程已走完，设置生命周期为已初始化
                BnSdkStateManager.getInstance().lifeCycle = 1;
                //补全调用生命周期名称标识
                BnSdkStateManager.getInstance().lifeCycleName = "init_end";
                BuglyUtils.queryId();

                showLog("channel init finish: " + code + "   " + msg);

                //广告SDK游戏启动
                AdvertSDK.getInstance().startGame(BnSdkStateManager.getInstance().initContext);
                EnvelopeManager envelopeManager = EnvelopeManager.getInstance();
                BnSdkStateManager.getInstance();
                envelopeManager.init();

                //返回渠道的初始化结果
                showLog("channel init callback");
                // The game's init callback is answered only after the ad start and envelope init
                // steps before it, and with the channel's own code and message unchanged.
                BnSdkStateManager.getInstance().mInitCallBack.result(code, msg);
                try {
                    // Class.forName throws when the optional ad manager class is not packaged; the
                    // catch then skips its init, so the app runs without that module.
                    Class.forName("com.jaltano.adsdk.GroMoreManager");
                    GroMoreManager.getInstance().init((Activity) BnSdkStateManager.getInstance().initContext);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * When the stored agreement flag is false, the dialog takes ownership of callback and this
     * method returns without calling it. When the flag is already true, or reading it or showing
     * the dialog throws, callback runs at once with 0 and null.
     */
    public void showProtocol(Activity activity, ICallback callback) {
        try {
            boolean isAgree = SharePreUtils.getBoolean(StartProtocolFragment2.showStartProtocolKey);
            if (!isAgree) {
                StartProtocolFragment2 startProtocolFragment2 = StartProtocolFragment2.newInstance(callback);
                if (!startProtocolFragment2.isAdded()) {
                    startProtocolFragment2.show(activity.getFragmentManager(), "user_agreement_dialog");
                }
                return;
            }
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
        callback.onFinished(0, null);
    }

    /**
     * The update dialog needs a non-null update block with status "1" and a non-empty link;
     * anything else moves straight on to the board check.
     */
    private void showUpdate(final InitEntity InitEntity) {
        //为1的情况弹出弹框，为其它值的情况正常进行下面逻辑
        if (InitEntity.update != null && "1".equals(InitEntity.update.status)
                && !TextUtils.isEmpty(InitEntity.update.link)) {
            update(InitEntity);
        } else {
            showBoard(InitEntity);
        }
    }

    /**
     * The board dialog needs a non-null board block with status "1" and a non-empty msg; otherwise
     * init moves straight on to the channel.
     */
    private void showBoard(final InitEntity InitEntity) {
        if (InitEntity.board != null && "1".equals(InitEntity.board.status)
                && !TextUtils.isEmpty(InitEntity.board.msg)) {

            board(InitEntity);

        } else {
            afterInit();
        }
    }

    /**
     * The final step of the dialog chain, used whenever no dialog remains or a dialog was
     * dismissed without ending the app.
     */
    private void afterInit() {
        channelInit();
    }

    /**
     * The dialog shows the update data stored in BnSdkData, which is the defaulted copy of the
     * same response. On dismiss, update_type "1" ends the app (over(1), then killGame on an
     * Activity or System.exit(0) otherwise); null or any other type continues to the board check.
     */
    private void update(final InitEntity InitEntity) {
        showLog("update dialog will show");
        final UpdateDialogFragment updateDialogFragment = UpdateDialogFragment.newInstance();
        if (!updateDialogFragment.isAdded()) {
            if (BnSdkData.getInstance().getInitData() != null) {
                updateDialogFragment.setUpdate(BnSdkData.getInstance().getInitData().update);
            }
            updateDialogFragment.setDismissListener(new InitDismissListener() {
                @Override
                public void dismiss() {
                    //update中update_type为1时，关闭APP，其它公告状态
                    if (InitEntity.update.update_type != null) {
                        if (!"1".equals(InitEntity.update.update_type)) {
                            showBoard(InitEntity);
                        } else {
                            FinishApplicationManager.getInstance().over(1);
                            if (BnSdkStateManager.getInstance().initContext instanceof Activity) {
                                FinishApplicationManager.getInstance().
                                        killGame((Activity) BnSdkStateManager.getInstance().initContext);
                            } else {
                                System.exit(0);
                            }
                        }
                    } else {
                        showBoard(InitEntity);
                    }
                }
            });
            // Casts initContext to Activity; init rejected non-Activity contexts, so this holds as
            // long as initContext has not been replaced since.
            updateDialogFragment.show(((Activity) BnSdkStateManager.getInstance().initContext).getFragmentManager(), "updata_dialog");
        }
    }

    /**
     * Same pattern as update: board_type "1" on dismiss ends the app; null or any other value
     * continues to channelInit, so init never completes while this dialog stays open.
     */
    private void board(final InitEntity InitEntity) {
        showLog("board dialog will show");
        final BoardDialogFragment boardDialogFragment = BoardDialogFragment.newInstance();
        if (!boardDialogFragment.isAdded()) {
            if (BnSdkData.getInstance().getInitData() != null) {
                boardDialogFragment.setBoard(BnSdkData.getInstance().getInitData().board);
            }
            boardDialogFragment.setDismissListener(new InitDismissListener() {
                @Override
                public void dismiss() {
                    //board中board_type为1时，关闭APP，其它公告状态进行后续逻辑
                    if (InitEntity.board.board_type != null) {
                        if (!"1".equals(InitEntity.board.board_type)) {
                            afterInit();
                        } else {
                            FinishApplicationManager.getInstance().over(1);
                            if (BnSdkStateManager.getInstance().initContext instanceof Activity) {
                                FinishApplicationManager.getInstance().
                                        killGame((Activity) BnSdkStateManager.getInstance().initContext);
                            } else {
                                System.exit(0);
                            }
                        }
                    } else {
                        afterInit();
                    }
                }
            });
            boardDialogFragment.show(((Activity) BnSdkStateManager.getInstance().initContext).getFragmentManager(), "board_dialog");
        }
    }

    /**
     * 登录
     */
    @Override
    public void login(final Context context, final LoginCallBack callBack) {
        //上报登录流程调用情况
        BnSdkStateManager.getInstance().lifeCycleName = "login_start_2";
        // The context and callback are stored before the lock check, so a call rejected by the
        // lock still replaces the callback that the login in progress will report to, because
        // ChannnelLogin answers through the stored loginCallBack.
        BnSdkStateManager.getInstance().loginContext = context;
        BnSdkStateManager.getInstance().loginCallBack = callBack;

        // loginlock is set here and cleared when the channel login returns, on each early failure
        // below, and in logout. A second call while it is set returns silently without any
        // callback.
        if (BnSdkStateManager.getInstance().loginlock) {
            showLog("now landing , so login lock");
            return;
        }
        BnSdkStateManager.getInstance().loginlock = true;

        //未进行init调用
        if (BnSdkStateManager.getInstance().lifeCycle == 0) {
            // Stage 0 means init has not finished, so the stored callback gets code 1 and the lock
            // is released for a later attempt.
            showLog("login fail, no init");
            BnSdkStateManager.getInstance().loginCallBack.finish("", "", 1, "未进行初始化");
            BnSdkStateManager.getInstance().loginlock = false;
            BnBugCrashUtils.uploadEvent("登录接口调用失败", "未进行初始化, lifeCycle=0");
            return;
        }

        //已完成二次验证时，先注销再登录
        if (BnSdkStateManager.getInstance().lifeCycle == 3) {
            showLog("login fail, now is login , the lifeCycle = 3");
            logout(new LoginCallBack() {
                @Override
                public void finish(String s, String s1, int code, String s2) {
                    showLog("login result form lifeCycle==3, the result is:" + code);
                    //注销成功，继续登陆
                    if (code == 6 || code == 21) {
                        ChannnelLogin(context);
                    } else {
                        if (callBack != null) {
                            callBack.finish("", "", 1, s2);
                        }
                        BnSdkStateManager.getInstance().loginlock = false;
                    }
                }
            });
            return;
        }

        //与渠道交互登录
        ChannnelLogin(context);
    }

    /***
     * 与渠道CP进行交互登录操作
     * @param context
     */
    private void ChannnelLogin(final Context context) {
        //上报登录流程调用情况
        BnSdkStateManager.getInstance().lifeCycleName = "login_start_3";

        // context must be an Activity; the cast throws otherwise, before channel login starts and
        // with the lock still held.
        AdvertSDK.getInstance().loginStart((Activity) context);
        showLog("channel login will start");

        channelSdk.login(context, new LoginCallBack() {
            @Override
            public void finish(String s, final String s1, final int i, final String s2) {
                try {
                    ShanYanLoginManager.getInstance().resetLoginViewShowing(false);

                    // Every channel result, success or not, first sets stage 2 and releases the
                    // lock; only after the game's callback returns do codes 6 and 21 drop the
                    // stage back to 1 and clear login data.
                    showLog("channel login finish, the result is:" + i + "   " + s2);

                    //生命周期赋值
                    BnSdkStateManager.getInstance().lifeCycle = 2;
                    BnSdkStateManager.getInstance().lifeCycleName = "login_end";

                    BnSdkStateManager.getInstance().loginlock = false;

                    // The game hears the result through the stored loginCallBack, that is, the
                    // callback of the most recent login call, and the lock is already free, so the
                    // game may call login again from inside it.
                    BnSdkStateManager.getInstance().loginCallBack.finish(s, s1, i, s2);

                    //阿里云上报登录信息
                    AliYunGameManager.getInstance().sendLoginInfoToGame(context);

                    // Non-zero codes other than 6 and 21 leave the stage at 2 with nothing
                    // cleared; only code 0 records the login for the ad SDK and saves the checkbox
                    // preference.
                    if (i != 0) {
                        if (21 == i || 6 == i) {

                            showLog("channel login callback, logout");

                            BnSdkStateManager.getInstance().lifeCycleName = "logout";

                            //账号注销
                            BnSdkStateManager.getInstance().lifeCycle = 1;
                            BnSdkData.getInstance().loginOut();
                            AdvertSDK.getInstance().logout();
                        }
                    } else {

                        BuglyUtils.login();

                        AdvertSDK.getInstance().loginFinish((Activity) context, i);

                        new SharePreDataUtils("checkBoxState").putBoolean("loginCheckBox", true);
                    }
                } catch (Throwable e) {
                    // Any exception here, including one thrown from the game's own callback, is
                    // logged and uploaded instead of reaching the channel.
                    BnLog.catchLog(e);
                    BnBugCrashUtils.uploadEvent("登录接口(ChannnelLogin)回调处理失败", BnBugCrashUtils.getErrorStack(e));
                }
            }
        });
    }

    /**
     * 二次验证
     */
    @Override
    public void loginRsp(String rspData, final HashMap<String, Object> userInfo, final LoginRspCallback callback) {

        // Only stage 0 is rejected here; the stage is not checked for a finished channel login, so
        // the channel's loginRsp decides whether the data is acceptable.
        if (BnSdkStateManager.getInstance().lifeCycle == 0) {
            showLog("loginRsp fail, no init");
            callback.finish(8, "未进行初始化");
            return;
        }

        // Empty data logs the user out through the stored login callback; the loginRsp callback is
        // not called on this path. At stage 1, logout just answers 22.
        if (TextUtils.isEmpty(rspData)) {
            showLog("loginRsp fail, the rspData is null");
            BnBugCrashUtils.uploadEvent("登录-二次验证数据为空", "研发调用二次验证，检测到传入的数据为空");
            logout(BnSdkStateManager.getInstance().loginCallBack);
            return;
        }

        showLog("the login rsp data length is: " + rspData.length());

        //获取userId和token，进行赋值
        String loginData;
        // Unwraps up to two layers. For example, {"content":{"data":{"accessToken":"t"}}} gives
        // rspData {"data":{"accessToken":"t"}} and loginData {"accessToken":"t"}. Without those
        // keys, the whole string is used as is. setChannelData receives the unwrapped rspData, so
        // cData must sit inside content when content is present.
        try {

            JSONObject jsonObject2 = new JSONObject(rspData);
            if (jsonObject2.has("content")) {
                rspData = jsonObject2.optString("content");
            }

            JSONObject json2 = new JSONObject(rspData);
            if (json2.has("data")) {
                loginData = json2.optString("data");
            } else {
                loginData = rspData;
            }
            final LoginVerificationEntity loginVerificationEntity = new Gson().
                    fromJson(loginData, LoginVerificationEntity.class);
            // A missing or empty accessToken counts as a failed verification and logs out; nothing
            // is stored in that case.
            if (loginVerificationEntity != null && !StringUtils.isEmpty(loginVerificationEntity.accessToken)) {
                BnSdkData.getInstance().setLoginVerifiData(loginVerificationEntity);

                setChannelData(rspData, loginVerificationEntity);
            } else {
                showLog("loginRsp fail, the token is null");
                logout(BnSdkStateManager.getInstance().loginCallBack);
                return;
            }
        } catch (Throwable e) {
            // Any parse failure, including one thrown inside setChannelData, logs out through the
            // stored login callback; the game's loginRsp callback is not called.
            showLog("loginRsp analytic data error:" + e.getMessage());
            BnBugCrashUtils.uploadEvent("登录-二次验证错误", BnBugCrashUtils.getErrorStack(e));
            BnLog.catchLog(e);
            BuglyUtils.crash(e);
            logout(BnSdkStateManager.getInstance().loginCallBack);
            return;
        }

        showLog("channel will loginRsp");
        // The channel receives the unwrapped loginData, not the original rspData.
        channelSdk.loginRsp(loginData, userInfo, new LoginRspCallback() {
            @Override
            public void finish(final int code, String msg) {

                showLog("channel loginRsp result: " + code + "   " + msg);

                // 7 means verified. The game is called back after the stage becomes 3, so calls
                // made synchronously inside that callback, such as pay, are accepted. On
                // other codes the game's loginRsp callback is never invoked.
                if (code == 7) {
                    //验证通过,生命周期赋值和开启kick检测
                    BnSdkStateManager.getInstance().lifeCycle = 3;
                    BnSdkStateManager.getInstance().lifeCycleName = "rsp_end";

                    //返回验证结果
                    callback.finish(code, msg);

                    // The uid may be empty when channel login data is missing, and the kick check,
                    // ad uid, order checking and duration statistics still start with that empty
                    // value.
                    final String BnUid;
                    if (BnSdkData.getInstance().getChannelLoginEntity() != null &&
                            !TextUtils.isEmpty(BnSdkData.getInstance().getChannelLoginEntity().getUid())) {
                        BnUid = BnSdkData.getInstance().getChannelLoginEntity().getUid();
                    } else {
                        BnUid = "";
                    }
                    setAdvertUid(BnUid);

                    startKick(BnUid);

                    MediaOrderInfoModel.getInstance().startCheckOrder();

                    //登录时长统计
                    StatisticsSDK.getInstance().uploadTime(0, BnUid);

                    // fetchUserInfo receives the caller's userInfo map, which may be null as
                    // passed.
                    UserInfoManager.getInstance().fetchUserInfo(userInfo);

                } else {
                    // A failed verification logs out only when a login callback is stored, and the
                    // toast shows the channel's message either way.
                    if (BnSdkStateManager.getInstance().loginCallBack != null) {
                        logout(BnSdkStateManager.getInstance().loginCallBack);
                    }
                    ToastUtils.show(msg);
                }
            }
        });
    }

    /***
     * 展示用户中心
     * @param activity
     */
    @Override
    public void showUserCenter(Activity activity) {
        // Both early returns are silent with no callback; the user center opens only at stage 3.
        if (BnSdkStateManager.getInstance().lifeCycle == 0) {
            showLog("showUserCenter fail, no init");
            return;
        }
        if (BnSdkStateManager.getInstance().lifeCycle < 3) {
            showLog("showUserCenter fail, no loginRsp");
            return;
        }
        channelSdk.showUserCenter(activity);
    }

    @Override
    public void showFloat() {
    }

    //向广告对象中设置uid
    private void setAdvertUid(String BnUid) {
        // Wraps the uid in a new AdvertEntity.Login; an empty uid is passed through unchanged.
        AdvertEntity advertEntity = new AdvertEntity();
        AdvertEntity.Login login = new AdvertEntity.Login();
        login.uid = BnUid;
        advertEntity.login = login;
        AdvertSDK.getInstance().setUid(advertEntity);
    }

    //根据渠道判断是否需要设置channelData的信息
    private void setChannelData(String rspData, LoginVerificationEntity loginVerificationEntity) throws Throwable {

        // The token is always written, but a newly created entity is stored in BnSdkData only in
        // the branch below when cData.content holds both user_id and user_name, for example
        // {"cData":{"content":{"user_id":"9","user_name":"a"}}}.
        ChannelLoginEntity channelLoginEntity = BnSdkData.getInstance().getChannelLoginEntity();
        if (channelLoginEntity == null) {
            channelLoginEntity = new ChannelLoginEntity();
        }

        channelLoginEntity.token = loginVerificationEntity.accessToken;

        // For the channel whose ChannelSdkManager.channelName is "bingniao", the uid and name are
        // not read from rspData.
        if (!"bingniao".equals(ChannelSdkManager.channelName)) {
            //从cData的content中获取bnUid和用户名
            try {
                JSONObject json = new JSONObject(rspData);
                if (json.has("cData")) {
                    // getJSONObject throws when cData or content is missing or not an object; the
                    // catch only logs, so the entity keeps its previous uid and name.
                    JSONObject content = json.getJSONObject("cData").getJSONObject("content");
                    if (content.has("user_id") && content.has("user_name")) {
                        channelLoginEntity.setBnUid(content.getString("user_id"));
                        channelLoginEntity.username = content.getString("user_name");
                        BnSdkData.getInstance().setChannelLoginEntity(channelLoginEntity);
                    }
                }
            } catch (JSONException e) {
                BnLog.catchLog(e);
            }
        }
    }

    /**
     * 开启kick
     */
    private void startKick(String BnUid) {
        // A kick from the statistics service logs out through the stored login callback and shows
        // a toast telling the user to log in again.
        showLog("startKick form loginRsp");

        StatisticsSDK.getInstance().startKick(BnUid, new StatisticsKicksHelper.KickResultListener() {
            @Override
            public void onKick() {
                logout(BnSdkStateManager.getInstance().loginCallBack);
                ToastUtils.show("帐号异常，请重新登录。");
            }
        });
    }


    /**
     * 注销
     */
    @Override
    public void logout(final LoginCallBack callBack) {
        // At stages 0 and 1 the callback gets 22 and the channel is not contacted. At stage 2 the
        // notice dialogs are cleared, the lock is released and the channel is asked to log out,
        // while the stage 3 teardown of kick, timers, order check and real-name services is
        // skipped.
        showLog("logout");

        //未登录，无需进行下面操作
        if (BnSdkStateManager.getInstance().lifeCycle <= 1) {
            if (callBack != null) {
                callBack.finish("", "", 22, "当前未登录，无法注销。");
            }
            return;
        }

        //关闭所有公告页
        BnDialogFragmentManager.getInstance().clear();

        BnSdkStateManager.getInstance().loginlock = false;

        //本地生命周期为登录，则关闭kick统计
        if (BnSdkStateManager.getInstance().lifeCycle == 3) {

            //关闭kick统计
            StatisticsSDK.getInstance().closeKick();
            final String BnUid;
            if (BnSdkData.getInstance().getChannelLoginEntity() != null &&
                    !TextUtils.isEmpty(BnSdkData.getInstance().getChannelLoginEntity().getUid())) {
                BnUid = BnSdkData.getInstance().getChannelLoginEntity().getUid();
            } else {
                BnUid = "";
            }
            //结束登录时长统计
            StatisticsSDK.getInstance().uploadTime(1, BnUid);
            StatisticsSDK.getInstance().closePeriod();
            MediaOrderInfoModel.getInstance().closeCheckOrder();

            //关闭在线时长
            StatisticsSDK.getInstance().stopOnlineTime(true);
            //关闭实名认证
            VerifyNameManagerAdapter.stopVerifyName();
            VerifyNameManagerAdapter.stopTimer();
            // Real-name data is cleared only when the helper reports version 3; other versions
            // rely on the two stop calls above.
            if (VerifyNameNewHelper2.getInstance().getVersion() == 3) {
                RealNameManager.getInstance().clearAll();
            }
        }

        // Only codes 21 and 6 reset the stage to 1 and clear login and ad data; other codes keep
        // the current stage, even though the stage 3 statistics were already stopped above. The
        // caller always receives the channel's code with empty first two strings.
        channelSdk.logout(new LoginCallBack() {
            @Override
            public void finish(String s, String s1, int code, String s2) {

                if (21 == code || 6 == code) {
                    //账号注销
                    BnSdkStateManager.getInstance().lifeCycle = 1;
                    BnSdkStateManager.getInstance().lifeCycleName = "logout";
                    BnSdkData.getInstance().loginOut();
                    AdvertSDK.getInstance().logout();
                }
                if (callBack != null) {
                    callBack.finish("", "", code, s2);
                }
            }
        });
    }


    /**
     * 支付
     */
    @Override
    public void onPay(final Context payContext, final HashMap<String, String> BnOrderInfo, final PayCallBack payCallBack) {

        // BnOrderInfo must not be null, because toString is called before any check. The context
        // and callback are stored even when a gate below rejects the call.
        showLog("onPay the data:   " + BnOrderInfo.toString());

        BnSdkStateManager.getInstance().payContext = payContext;
        BnSdkStateManager.getInstance().payCallBack = payCallBack;

        // Each rejection answers 33 with a different message: not initialized, not logged in
        // (stage below 3), missing keys, and an amount that cannot be parsed.
        if (BnSdkStateManager.getInstance().lifeCycle == 0) {
            showLog("pay fail, no init");
            payCallBack.finish(33, "未进行初始化");
            return;
        }
        if (BnSdkStateManager.getInstance().lifeCycle < 3) {
            showLog("pay fail, no login");
            payCallBack.finish(33, "当前未登录，无法支付。");
            return;
        }

        //判断订单参数
        if (!judgePayData(BnOrderInfo)) {
            showLog("pay fail, have null params");
            payCallBack.finish(33, "订单参数缺失，支付失败。");
            return;
        }
        //校正订单参数
        if (!updataOrderData(BnOrderInfo, payCallBack)) {
            payCallBack.finish(33, "订单金额错误，支付失败。");
            return;
        }
        showLog("onPay the final data:   " + BnOrderInfo.toString());

        //支付订单统计
        StatisticsSDK.getInstance().uploadOrder(BnOrderInfo);

        //获取实名配置开关
        boolean showRealName = true;
        try {
            // IS_SHOW_FX_REAL_NAME defaults to true when absent or empty; Boolean.parseBoolean
            // turns any value other than "true" (case ignored) into false. When the flag is false,
            // the pay limit check still runs for the "bingniao" channel or when is_sdk_pay_limit()
            // is true.
            String isShowFxRealName = ManifestUtils.get("IS_SHOW_FX_REAL_NAME");
            if (!TextUtils.isEmpty(isShowFxRealName)) {
                showRealName = Boolean.parseBoolean(isShowFxRealName);

            }
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }

        if (showRealName || "bingniao".equals(ChannelSdkManager.channelName) ||
                VerifyNameManager.getInstance().is_sdk_pay_limit()) {
            limitToPayFromRn(payContext, BnOrderInfo, payCallBack);
        } else {
            buyFromChannel(payContext, BnOrderInfo, payCallBack);
        }
    }

    //支付参数判断
    private boolean judgePayData(HashMap<String, String> BnOrderInfo) {
        try {
            // All 15 keys must be present, but only cp_order_id, amount and notify_url must also
            // be non-empty. The && chain stops at the first missing key, so only that key is
            // logged.
            if (judgePayDataFromKey(BnOrderInfo, "cp_order_id") &&
                    judgePayDataFromKey(BnOrderInfo, "role_id") &&
                    judgePayDataFromKey(BnOrderInfo, "role_name") &&
                    judgePayDataFromKey(BnOrderInfo, "role_level") &&
                    judgePayDataFromKey(BnOrderInfo, "vip_level") &&
                    judgePayDataFromKey(BnOrderInfo, "server_id") &&
                    judgePayDataFromKey(BnOrderInfo, "server_name") &&
                    judgePayDataFromKey(BnOrderInfo, "amount") &&
                    judgePayDataFromKey(BnOrderInfo, "product_count") &&
                    judgePayDataFromKey(BnOrderInfo, "product_name") &&
                    judgePayDataFromKey(BnOrderInfo, "product_type") &&
                    judgePayDataFromKey(BnOrderInfo, "product_id") &&
                    judgePayDataFromKey(BnOrderInfo, "desc") &&
                    judgePayDataFromKey(BnOrderInfo, "rate") &&
                    judgePayDataFromKey(BnOrderInfo, "notify_url") &&
                    !TextUtils.isEmpty(BnOrderInfo.get("cp_order_id")) &&
                    !TextUtils.isEmpty(BnOrderInfo.get("amount")) &&
                    !TextUtils.isEmpty(BnOrderInfo.get("notify_url"))) {
                return true;
            }
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
        return false;
    }

    /**
     * containsKey is true for a key mapped to null, so a present key with a null value passes this
     * check.
     */
    private boolean judgePayDataFromKey(HashMap<String, String> BnOrderInfo, String key) {
        if (!BnOrderInfo.containsKey(key)) {
            showLog("pay, the order have not key " + key);
        }
        return BnOrderInfo.containsKey(key);
    }

    //校正amount参数为整数
    private boolean updataOrderData(HashMap<String, String> BnOrderInfo, PayCallBack payCallBack) {
        try {
            // Truncates toward zero and writes the value back into the caller's map: "6.99"
            // becomes "6", "-1.5" becomes "-1", "1e3" becomes "1000", and "3e10" saturates to
            // "2147483647". A null or non-numeric amount returns false.
            BnOrderInfo.put("amount", String.valueOf((int) Double.parseDouble(BnOrderInfo.get("amount"))));
        } catch (Throwable e) {
            BnLog.catchLog(e);
            return false;
        }
        return true;
    }

    //跟RN商议是否需要进行限制支付
    private void limitToPayFromRn(final Context context, final HashMap<String, String> BnOrderInfo, final PayCallBack payCallBack) {
        //1、is_verify_v3为空时，进入判断is_verify
        //2、is_verify_v3不为空时，进入判断is_verify_v3
        int type = BnSdkData.getInstance().getInitData().is_verify_v3 == null ||
                TextUtils.isEmpty(BnSdkData.getInstance().getInitData().is_verify_v3.open) ||
                "0".equals(BnSdkData.getInstance().getInitData().is_verify_v3.open) ?
                2 : 3;
        // type is 3 only when is_verify_v3 exists and its open is non-empty and not "0"; otherwise
        // it is 2. With type 3, open "2" or fork_limit_pay other than "1" skips the limit and goes
        // straight to channel pay.
        switch (type) {
            case 3:
                if ("1".equals(BnSdkData.getInstance().getInitData().is_verify_v3.open) &&
                        "1".equals(BnSdkData.getInstance().getInitData().is_verify_v3.fork_limit_pay)) {
                    //新版实名判断限制
                    limitToPay(context, BnOrderInfo, 3, payCallBack);
                    return;
                }
                break;
            case 2:
                // For type 2 any open value except "0", including null or empty, triggers the
                // old-style limit; is_verify itself is dereferenced without a null check.
                if (!"0".equals(BnSdkData.getInstance().getInitData().is_verify.open)) {
                    //旧版实名判断限制
                    limitToPay(context, BnOrderInfo, 2, payCallBack);
                    return;
                }
                break;
            default:
                break;
        }
        //不需要进行限制
        buyFromChannel(context, BnOrderInfo, payCallBack);
    }

    /***
     * 跟RN进行交互，是否调用支付
     * @param context
     * @param BnOrderInfo
     * @param payCallBack
     * @param type 3 为新版实名限制   2 为旧版实名限制
     */
    private void limitToPay(final Context context, final HashMap<String, String> BnOrderInfo, int type, final PayCallBack payCallBack) {

        // The checker decides whether this order may be paid; result 1 continues to channel pay,
        // and any other result answers 33 with the checker's message.
        BnLog.d("BnPlatformSdk", "will verifname from Pay");
        PayVerifyChecker manager3 = new PayVerifyChecker(context, BnOrderInfo);
        manager3.setCallback(new PayVerifyChecker.ResultCallback() {
            @Override
            public void onResult(int code, String msg) {
                if (code == 1) {
                    buyFromChannel(context, BnOrderInfo, payCallBack);
                } else {
                    payCallBack.finish(33, msg);
                }
            }
        });
        manager3.checkPayVerify(type);
    }

    /***
     * 进行支付渠道回调
     * @param context
     * @param BnOrderInfo
     * @param payCallBack
     */
    private void buyFromChannel(final Context context, final HashMap<String, String> BnOrderInfo, final PayCallBack payCallBack) {
        showLog("channel will pay");
        //特殊游戏类型qhxz直接获取订单，不走渠道支付流程
        if ("qhxz".equals(SdkManager.getInstance().getSdkInfo().specialGameType)) {
            new BuyModel().getBnOrder("148", BnOrderInfo, new BuyModel.GetBnOrderResult() {
                @Override
                public void finish(int code, String message, OrderEntity orderEntity) {
                    if (code == 1) {
                        payCallBack.finish(32, message);
                    } else {
                        payCallBack.finish(33, message);
                    }
                }
            });
        } else {
            // context must be an Activity for the ad start and finish calls around channel pay.
            AdvertSDK.getInstance().buyStart((Activity) context);

            channelSdk.onPay(context, BnOrderInfo, new PayCallBack() {
                @Override
                public void finish(int code, String msg) {
                    // The ad report gets the raw channel code, so a 40 is recognized there and
                    // skipped, while the game receives 32 for it.
                    setBuyResultToAdvert(BnOrderInfo, code);
                    //渠道返回40时按32回调
                    int statusCode = code == 40 ? 32 : code;
                    AdvertSDK.getInstance().buyFinish((Activity) context);
                    payCallBack.finish(statusCode, msg);
                }
            });
        }
    }

    /***
     * 上传支付结果到广告中心
     * @param BnOrderInfo
     * @param code
     */
    private void setBuyResultToAdvert(HashMap<String, String> BnOrderInfo, int code) {
        // Only code 32 counts as a success. The amount is the normalized integer from the order
        // map unless BnBuySDK holds a positive override, which is used once and then reset to -1.
        // For example, amount "6" with override 12 reports 12, and the next report uses the map
        // again.
        showLog("upload advert pay data is: " + BnOrderInfo.toString());
        //webCode=3  ，第三方负责订单对账
        if (code == 40) {
            showLog("no upload advert pay, webcode = 3");
            return;
        }

        boolean isSuccess = code == 32;
        try {
            int buyAmount = Double.valueOf(BnOrderInfo.get("amount")).intValue();
            AdvertEntity ad_object = new AdvertEntity();
            AdvertEntity.Buy buy = new AdvertEntity.Buy();
            buy.productName = BnOrderInfo.get("product_name");
            buy.productID = BnOrderInfo.get("product_id");
            buy.buyPlatform = "默认";
            buy.isSuccess = isSuccess;
            buy.amount = buyAmount;

            int amount = BnBuySDK.getInstance().getmAmount();

            if (amount > 0) {
                buy.amount = amount;
                BnBuySDK.getInstance().setmAmount(-1);
            }

            buy.bn_order_id = BnSdkStateManager.getInstance().getBn_order_id();

            ad_object.buy = buy;
            AdvertSDK.getInstance().buy(ad_object, BnOrderInfo);
        } catch (Throwable e) {
            showLog("pay result upload advert error：" + e.getMessage());
            BnLog.catchLog(e);
        }
    }


    /****************游戏中统计上传*******************/

    /**
     * 创角
     */
    @Override
    public void createRoleInfo(HashMap<String, Object> userInfo) {
        // Only stage 0 is rejected, so a role can be created before login; uploadRole then skips
        // the statistics upload when no uid exists, while the ad SDK and the channel still receive
        // the data.
        if (BnSdkStateManager.getInstance().lifeCycle == 0) {
            showLog("initRoleInfo fail, no init");
            return;
        }

        BnSdkData.getInstance().setUserInfo(userInfo);

        AdvertSDK.getInstance().createRole(userInfo);

        uploadRole(userInfo, "CREATE");

        channelSdk.createRoleInfo(userInfo);

    }

    /**
     * 进入游戏
     */
    @Override
    public void initRoleInfo(HashMap<String, Object> userInfo) {
        // Requires init and a non-empty uid from channel login; without a uid nothing is stored or
        // sent. The session period and online timers start only after the channel has been told.
        if (BnSdkStateManager.getInstance().lifeCycle == 0) {
            showLog("initRoleInfo fail, no init");
            return;
        }

        //若uid为空，则上报打点失败
        String BnUid = "";
        if (BnSdkData.getInstance().getChannelLoginEntity() != null) {
            BnUid = BnSdkData.getInstance().getChannelLoginEntity().getUid();
        }
        if (StringUtils.isEmpty(BnUid)) {
            showLog("initRoleInfo fail, the uid is null");
            return;
        }

        BnSdkData.getInstance().setUserInfo(userInfo);

        uploadRole(userInfo, "GAME");

        AdvertSDK.getInstance().enterServer(userInfo);

        StatisticsSDK.getInstance().startPeriod();

        channelSdk.initRoleInfo(userInfo);

        //启动在线时长计时器
        StatisticsSDK.getInstance().startOnlineTime();
    }

    /**
     * 升级
     */
    @Override
    public void uploadRoleInfo(HashMap<String, Object> userInfo) {
        // Same uid requirement as entering the game; without a uid the level-up is not stored or
        // sent anywhere.
        if (BnSdkStateManager.getInstance().lifeCycle == 0) {
            showLog("uploadRoleInfo fail, no init");
            return;
        }

        //若uid为空，则上报打点失败
        String BnUid = "";
        if (BnSdkData.getInstance().getChannelLoginEntity() != null) {
            BnUid = BnSdkData.getInstance().getChannelLoginEntity().getUid();
        }
        if (StringUtils.isEmpty(BnUid)) {
            showLog("uploadRoleInfo fail, the uid is null");
            return;
        }

        BnSdkData.getInstance().setUserInfo(userInfo);

        uploadRole(userInfo, "ROLEUPDATE");

        AdvertSDK.getInstance().updateRole(userInfo);

        channelSdk.uploadRoleInfo(userInfo);
    }


    /**
     * 自定义事件
     */
    @Override
    public void uploadCustomEvent(String cp_event, HashMap<String, Object> event_data) {
        // Unlike the role calls, a missing uid does not stop the event: the caller's event_data
        // gains a "uid" entry that may be empty or null. With null event_data, nothing is stored
        // and the statistics receive null.
        if (BnSdkStateManager.getInstance().lifeCycle == 0) {
            showLog("uploadCustomEvent fail, no init");
            return;
        }

        String BnUid = "";
        if (BnSdkData.getInstance().getChannelLoginEntity() != null) {
            BnUid = BnSdkData.getInstance().getChannelLoginEntity().getUid();
        }


        if (event_data != null) {
            //自定义事件存储uid在event_data内
            BnSdkData.getInstance().setUserInfo(event_data);
            event_data.put("uid", BnUid);
        }

        //shell打点，不设置values，默认是空
        StatisticsSDK.getInstance().uploadCustomEvent(cp_event, null, event_data);

        //广告SDK自定事件埋点
        AdvertSDK.getInstance().customEvent(cp_event, null);

        channelSdk.uploadCustomEvent(cp_event, event_data);
    }

    /**
     * 日志上报
     */
    @Override
    public void uploadMsgInfo(String logKey, String logValue, HashMap<String, Object> logData) {
        // Same as custom events: the uid is not required, and logData, when non-null, gains a
        // "uid" entry before being sent to the statistics and the channel.
        if (BnSdkStateManager.getInstance().lifeCycle == 0) {
            showLog("uploadMsgInfo fail, no init");
            return;
        }

        String BnUid = "";
        if (BnSdkData.getInstance().getChannelLoginEntity() != null) {
            BnUid = BnSdkData.getInstance().getChannelLoginEntity().getUid();
        }


        if (logData != null) {
            //存储uid在logData内
            BnSdkData.getInstance().setUserInfo(logData);
            logData.put("uid", BnUid);
        }

        StatisticsSDK.getInstance().uploadMsgInfo(logKey, logValue, logData);
        channelSdk.uploadMsgInfo(logKey, logValue, logData);
    }


    /***
     * 将角色数据上报统计和红包服务
     * @param userInfo
     * @param uploadRoleType
     */
    private void uploadRole(HashMap<String, Object> userInfo, String uploadRoleType) {
        // Writes the uid into the caller's map before uploading, so the map passed to the channel
        // afterwards also carries it; without a uid neither the statistics nor the envelope upload
        // runs.
        String BnUid = "";
        if (BnSdkData.getInstance().getChannelLoginEntity() != null) {
            BnUid = BnSdkData.getInstance().getChannelLoginEntity().getUid();
        }
        if (StringUtils.isEmpty(BnUid)) {
            showLog("uploadRole fail, the uid is null");
            return;
        }

        userInfo.put("uid", BnUid);

        //统计数据上报
        StatisticsSDK.getInstance().initRoleInfo(userInfo, uploadRoleType);

        // The open check uses the bnfloat EnvelopeManager, while the upload uses the one in
        // com.jaltano.bn.envelope, hence the fully qualified name.
        if (EnvelopeManager.getInstance().isOpen()) {
            com.jaltano.bn.envelope.EnvelopeManager.getInstance().uploadRoleInfo(BnSdkStateManager.getInstance().initContext, userInfo);
        }
    }


    /**
     * 退出游戏
     */
    @Override
    public void exitGame(Context context, ExitGameCallBack exitGameCallBack) {
        // The context is kept for onExitGame's ad cleanup. Cleanup runs only when the channel
        // calls finish, with code 27, and then the game's callback runs if one was given.
        BnSdkStateManager.getInstance().exitContex = context;
        channelSdk.exitGame(context, new ExitGameCallBack() {

            @Override
            public void finish() {
                // Runs when the channel finishes the exit, before the game's callback; 27 is the
                // exit code the game gets.
                onExitGame(27);
                if (exitGameCallBack != null) {
                    exitGameCallBack.finish();
                }
            }
        });
    }

    /**
     * The stage is reset first, so later calls are rejected as uninitialized even if cleanup
     * throws. The inner try keeps a missing optional ad manager from aborting the rest; other
     * failures are logged and end the remaining cleanup.
     */
    @Override
    public void onExitGame(int code) {

        //将生命周期设置为初始化前
        BnSdkStateManager.getInstance().lifeCycle = 0;

        //清除数据
        try {

            if (BnSdkStateManager.getInstance().exitContex instanceof Activity) {
                AdvertSDK.getInstance().exitGame((Activity) BnSdkStateManager.getInstance().exitContex);
            }
            //实名认证服务停止
            VerifyNameManagerAdapter.stopVerifyName();
            VerifyNameManagerAdapter.stopTimer();

            //准备结束登录时长统计和账号下线统计

            String userId = "";
            if (BnSdkData.getInstance().getLoginVerifiData() != null) {
                userId = BnSdkData.getInstance().getLoginVerifiData().userId;
            }
            // The duration statistic ends with the verified login's userId, not the channel uid
            // that the other statistics use; it is empty when no loginRsp succeeded.
            StatisticsSDK.getInstance().endTime(userId);
            StatisticsSDK.getInstance().closeKick();
            StatisticsSDK.getInstance().closePeriod();
            StatisticsSDK.getInstance().stopOnlineTime(true);

            //退出时关闭公告
            BnDialogFragmentManager.getInstance().clear();

            //关闭悬浮球
            closeFloat();
            try {
                Class.forName("com.jaltano.adsdk.GroMoreManager");
                GroMoreManager.getInstance().onDestroy();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } catch (Throwable e) {
            showLog("exit game clean data error: " + e.getMessage());
            BnLog.catchLog(e);
        }
    }

    @Override
    public void closeFloat() {
        // Forwards to the current channel, which may be the switched one.
        channelSdk.closeFloat();
    }


    /**
     * 实名认证
     */
    @Override
    public void verifyName(Activity activity, VerifyNameCallBack verifyNameCallBack) {
        // Forwards to the channel with no stage check.
        channelSdk.verifyName(activity, verifyNameCallBack);
    }

    /***
     * 设置实名认证结果监听
     * @param activity
     * @param onRnListener
     */
    public void setOnRnListener(Activity activity, OnCpRealNameListener onRnListener) {
        // Only RealNameManager keeps the listener; activity is not used.
        RealNameManager.getInstance().addRealNameListener(onRnListener);
    }

    /***
     * 根据姓名和id进行实名认证
     * @param activity
     * @param userInfo
     */
    public void updateUserInfo(Activity activity, HashMap<String, Object> userInfo) {
        // real_name and real_id are cast to String, so values of another type throw; a null map or
        // either value empty skips verification. It runs only under the same flag or "bingniao"
        // channel rule as pay, without the pay-limit condition, and with no stage check.
        if (userInfo != null) {
            String realName = userInfo.containsKey("real_name") ? (String) userInfo.get("real_name") : "";
            String realId = userInfo.containsKey("real_id") ? (String) userInfo.get("real_id") : "";
            //获取实名配置开关
            boolean showRealName = true;
            try {
                String isShowFxRealName = ManifestUtils.get("IS_SHOW_FX_REAL_NAME");
                if (!TextUtils.isEmpty(isShowFxRealName)) {
                    showRealName = Boolean.parseBoolean(isShowFxRealName);
                }
            } catch (Throwable e) {
                BnLog.catchLog(e);
            }
            if (showRealName || "bingniao".equals(ChannelSdkManager.channelName)) {
                if (!TextUtils.isEmpty(realName) && !TextUtils.isEmpty(realId)) {
                    RealNameManager.getInstance().verifyRealName(realName, realId);
                }
            }
        }
    }

    /*****************生命周期*************/
    @Override
    public void onCreate(Activity activity) {
        // Records the lifecycle name, then forwards to the channel before the ad SDK; onRestart
        // records no name.
        BnSdkStateManager.getInstance().sdkLifeCycle = "onCreate";
        channelSdk.onCreate(activity);
        AdvertSDK.getInstance().onCreate(activity);
    }

    @Override
    public void onStart(Activity activity) {
        BnSdkStateManager.getInstance().sdkLifeCycle = "onStart";
        channelSdk.onStart(activity);
        AdvertSDK.getInstance().onStart(activity);
    }

    @Override
    public void onRestart(Activity activity) {
        channelSdk.onRestart(activity);
    }

    @Override
    public void onResume(Activity activity) {

        BnSdkStateManager.getInstance().sdkLifeCycle = "onResume";
        channelSdk.onResume(activity);
        AdvertSDK.getInstance().onResume(activity);

        //从后台切到前台
        if (BnSdkStateManager.getInstance().isBackground
                && (SdkUtils.isAppOnForeground(activity) || SdkUtils.isAppOnForeground2(activity))) {
            showLog("inter page from Back-stage");
            //重新设置内存状态
            BnSdkStateManager.getInstance().isBackground = false;

            String uid = "";
            if (BnSdkData.getInstance().getChannelLoginEntity() != null &&
                    !StringUtils.isEmpty(BnSdkData.getInstance().getChannelLoginEntity().getUid())) {
                uid = BnSdkData.getInstance().getChannelLoginEntity().getUid();
            }

            //开启登录时长统计
            StatisticsSDK.getInstance().startTime(uid);

            if (BnSdkStateManager.getInstance().lifeCycle == 3) {
                if (BnSdkStateManager.getInstance().kickState != 0) {
                    StatisticsSDK.getInstance().replaceKick();
                } else {
                    //重新开启kick检测
                    if (!StringUtils.isEmpty(uid)) {
                        startKick(uid);
                    }
                }
            }

            StatisticsSDK.getInstance().reStartPeriod();

            //重启在线时长计时器
            StatisticsSDK.getInstance().reStartOnlineTime();
        }
    }

    @Override
    public void onPause(Activity activity) {

        BnSdkStateManager.getInstance().sdkLifeCycle = "onPause";
        channelSdk.onPause(activity);
        AdvertSDK.getInstance().onPause(activity);
    }


    @Override
    public void onStop(Activity activity) {
        BnSdkStateManager.getInstance().sdkLifeCycle = "onStop";
        channelSdk.onStop(activity);
        AdvertSDK.getInstance().onStop(activity);

        //进入后台
        if (!SdkUtils.isAppOnForeground(activity) || !SdkUtils.isAppOnForeground2(activity)) {
            showLog("into Back-stage");
            //设置内存状态
            BnSdkStateManager.getInstance().isBackground = true;
            String uid = "";
            if (BnSdkData.getInstance().getChannelLoginEntity() != null &&
                    !StringUtils.isEmpty(BnSdkData.getInstance().getChannelLoginEntity().getUid())) {
                uid = BnSdkData.getInstance().getChannelLoginEntity().getUid();
            }
            //结束登录时长统计
            StatisticsSDK.getInstance().endTime(uid);
            StatisticsSDK.getInstance().stopKick();
            StatisticsSDK.getInstance().stopPeriod();
            AdvertSDK.getInstance().enterHome(activity);

            StatisticsSDK.getInstance().stopOnlineTime(false);
        }
    }


    @Override
    public void onDestroy(Activity activity) {
        BnSdkStateManager.getInstance().sdkLifeCycle = "onDestroy";
        // Forwards destroy, then tears down the optional ad manager, skipping that step when its
        // class is not packaged.
        channelSdk.onDestroy(activity);
        AdvertSDK.getInstance().onDestroy(activity);
        try {
            Class.forName("com.jaltano.adsdk.GroMoreManager");
            GroMoreManager.getInstance().onDestroy();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        channelSdk.onNewIntent(activity, intent);
        AdvertSDK.getInstance().onNewIntent(activity, intent);
    }

    @Override
    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        // The only forward with a null check on channelSdk, so focus changes are ignored when no
        // channel exists.
        if (channelSdk != null) {
            channelSdk.onWindowFocusChanged(activity, hasFocus);
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // File-chooser results go to the web helper, and every result, this one included, is also
        // forwarded to the channel.
        if (requestCode == BnWebUtils.REQUEST_CODE_FILE) {
            BnWebUtils.getInstance().seleteH5File(resultCode, data);
        }
        channelSdk.onActivityResult(activity, requestCode, resultCode, data);
    }


    /************************SdkInfo start********************************/

    @Override
    public String getGameID() {
        // The four getters read the SdkManager values, so getOrientation reflects any server
        // override applied during init.
        return SdkManager.getInstance().getSdkInfo().gameId;
    }

    @Override
    public String getChannelID() {
        return SdkManager.getInstance().getSdkInfo().channelId;
    }

    @Override
    public String getAppID() {
        return SdkManager.getInstance().getSdkInfo().appId;
    }

    @Override
    public int getOrientation() {
        return SdkManager.getInstance().getSdkInfo().orientation;
    }


    /***
     * 判断用户实名认证状态信息
     * @param activity
     * @param iCallback
     */
    public void getUserState(Activity activity, final ICallback iCallback) {
        // Other channels always answer 1 with is_real_name from the channel entity. The "bingniao"
        // channel answers 1 with name, id and an optional age from cached data, or fetches first
        // and then answers, possibly later. An exception answers 0 with is_real_name "0".
        try {
            if (!"bingniao".equals(ChannelSdkManager.channelName)) {
                //渠道获取实名状态
                JSONObject object = new JSONObject();
                try {
                    object.put("msg", "获取用户信息成功");
                    object.put("is_real_name", ChannelRealNameInfoEntity.getInstance().isRealName() ? "1" : "0");
                } catch (Throwable e) {
                    BnLog.catchLog(e);
                }
                iCallback.onFinished(1, object);
            } else {
                //直登渠道获取实名状态
                if (RealNameManager.getInstance().hasRealNameData()) {
                    JSONObject object = new JSONObject();
                    try {
                        object.put("msg", "获取用户信息成功");
                        object.put("is_real_name", "1");
                        object.put("real_name", RealNameManager.getInstance().getUsername());
                        object.put("real_id", RealNameManager.getInstance().getToken());

                        String age = RealNameManager.getInstance().getExtra();
                        if (!TextUtils.isEmpty(age)) {
                            object.put("age", age);
                        }
                        object.put("real_id", RealNameManager.getInstance().getToken());
                    } catch (Throwable e) {
                        BnLog.catchLog(e);
                    }
                    iCallback.onFinished(1, object);
                } else {
                    RealNameManager.getInstance().fetchAccountInfo(new RealNameManager.RefreshCallback() {
                        @Override
                        public void onRefreshed() {
                            if (RealNameManager.getInstance().hasRealNameData()) {
                                JSONObject object = new JSONObject();
                                try {
                                    object.put("msg", "获取用户信息成功");
                                    object.put("is_real_name", "1");
                                    object.put("real_name", RealNameManager.getInstance().getUsername());
                                    object.put("real_id", RealNameManager.getInstance().getToken());

                                    String age = RealNameManager.getInstance().getExtra();
                                    if (!TextUtils.isEmpty(age)) {
                                        object.put("age", age);
                                    }
                                } catch (Throwable e) {
                                    BnLog.catchLog(e);
                                }
                                iCallback.onFinished(1, object);
                            } else {
                                JSONObject object = new JSONObject();
                                try {
                                    object.put("msg", "获取用户信息成功");
                                    object.put("is_real_name", "0");
                                } catch (Throwable e) {
                                    BnLog.catchLog(e);
                                }
                                iCallback.onFinished(1, object);
                            }
                        }
                    });
                }
            }
        } catch (Throwable e) {
            BnLog.catchLog(e);
            BnBugCrashUtils.uploadEvent("其它-获取用户状态错误", BnBugCrashUtils.getErrorStack(e));
            JSONObject object = new JSONObject();
            try {
                object.put("msg", "获取用户信息失败");
                object.put("is_real_name", "0");
            } catch (Throwable e2) {
                BnLog.catchLog(e2);
            }
            iCallback.onFinished(0, object);
        }
    }

    /******************RealName Start****************/
    @Override
    public void showRealName(Activity activity, ShowRealNameCallBack showRealNameCallBack) {
        // Below stage 3 the callback gets 0 at once. The same flag and "bingniao" rule as pay
        // picks SDK real-name handling, with is_sdk_real_name() in place of the pay-limit check;
        // otherwise the channel's own real-name flow is used.
        if (BnSdkStateManager.getInstance().lifeCycle < 3) {
            showRealNameCallBack.result(0, "实名认证失败，当前未登录完成。");
            return;
        }
        //获取实名配置开关
        boolean showRealName = true;
        try {
            String isShowFxRealName = ManifestUtils.get("IS_SHOW_FX_REAL_NAME");
            if (!TextUtils.isEmpty(isShowFxRealName)) {
                showRealName = Boolean.parseBoolean(isShowFxRealName);
            }
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
        if (showRealName || "bingniao".equals(ChannelSdkManager.channelName) ||
                VerifyNameManager.getInstance().is_sdk_real_name()) {
            //SDK的实名认证标准
            VerifyNameNewHelper2.getInstance().showRealName(activity, showRealNameCallBack);
        } else {
            //以渠道实名认证为标准
            channelSdk.showRealName(activity, showRealNameCallBack);
        }
    }

    /******************RealName End****************/

    /******************Request Permission************/
    @Override
    public void onRequestRunPermission(final Activity activity, final List<String> list, final ChannelCallback callback) {
        //展示用户协议，协议处理完成后继续后续流程
        getInstance().showProtocol(activity, new IBnSdkAfterProtocolCallback(this, activity, list, callback));
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode,
                                           String[] permissions, int[] grantResults) {
        // Every permission result goes to the permission manager, the ad SDK and the channel, in
        // that order, with no filtering by request code.
        PermissionManager.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        AdvertSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
        channelSdk.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    public HashMap<String, String> getAppInfos(Activity activity) {
        // Delegates to BnPackgeManager with no stage check.
        return BnPackgeManager.getAllAppInfo(activity);
    }

    /******************Request Permission End************/
}
