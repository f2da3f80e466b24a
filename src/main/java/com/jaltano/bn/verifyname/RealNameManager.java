/*
 * Coordinates real-name verification: it caches a user name, token and extra for callers that ask
 * for real-name data, queues verification tasks behind one shared dialog manager, and runs the
 * visitor online-time flow. Each flow entry method gives a config a VerifyStateListener, then
 * either pushes the config onto pendingTasks or keeps it as visitorTask, and then calls showFloat.
 * The dialog manager's verified, cancel and exit callbacks drain pendingTasks and also notify
 * visitorTask. fetchAccountInfo reloads account data and, when a name and token are held, closes
 * any open dialog and reports success. For visitor timing, the online clock's listener calls
 * startEndTimeCheck, which shows either the final dialog or a time prompt.
 */
package com.jaltano.bn.verifyname;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.jaltano.bn.bnfloat.FloatAnimManager;
import com.jaltano.bn.bnfloat.TimerFloatManager;
import com.jaltano.bn.login.LoginSDK;
import com.jaltano.bn.model.UserInfoModel;
import com.jaltano.bn.verifyname.manager.RnOnlineClockManager;
import com.jaltano.sdk.callback.OnCpRealNameListener;
import com.jaltano.sdk.entity.AccountInfoEntity;
import com.jaltano.sdk.entity.BnSdkData;
import com.jaltano.sdk.model.MainModel;
import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.utils.BnSdkStateManager;
import com.jaltano.sdk.utils.TimeUtil;
import com.jaltano.sdk.utils.UIManager;

import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;

/**
 * 实名认证管理器：管理实名信息回调、待处理的实名任务、
 * 游客在线时长计时以及实名弹窗展示。
 */
public class RealNameManager {
    private static final String TAG = "BnRnManager";
    /**
     * Created on the first getInstance call; the constructor builds the dialog manager at that
     * moment, so BnSdkStateManager's initContext should already be set by then.
     */
    private static RealNameManager instance;
    /**
     * The single dialog manager that every flow shows through; its listener turns dialog results
     * into notifySuccess, notifyError or notifyCancel.
     */
    private RealNameDialogManager floatHelper;
    /**
     * username and token are set by updateRnData or the setters and reset to empty strings by
     * clearAll; hasRealNameData needs both of them to be non-empty.
     */
    private String token;
    private String username;
    private String extra;
    /**
     * Used as a stack through push and pop, so queued tasks get their results newest first; each
     * pop removes the task, so a queued config is notified once.
     */
    private LinkedList<VerifyNameConfig> pendingTasks = new LinkedList<>();
    /**
     * Holds listeners that asked before a name and token were present; it drains in stack order
     * once updateRnData supplies both.
     */
    private LinkedList<OnCpRealNameListener> pendingListeners = new LinkedList<>();
    /**
     * Unlike pendingTasks, the notify methods never pop this; it is cleared only by the visitor
     * success path, a level-3 visitor cancel, or clearAll.
     */
    ExtendedVerifyConfig visitorTask;
    /**
     * 查询账号信息后执行回调。
     */
    public interface RefreshCallback {
        /**
         * fetchAccountInfo runs this after resetFloatAndNotify, whether or not the query returned
         * usable account data.
         */
        void onRefreshed();
    }
    // region life cycle

    /**
     * 获取单例实例（双重检查锁定）。
     */
    public static RealNameManager getInstance() {
        if (instance == null) {
            synchronized (RealNameManager.class) {
                if (instance == null) {
                    instance = new RealNameManager();
                }
            }
        }
        return instance;
    }

    private RealNameManager() {
        // initContext is read here, so the dialog manager is bound to whatever context existed
        // when the singleton was first requested.
        initFloatHelper();
    }

    private static void logRn(String message) {
        BnLog.d(TAG, message);
    }

    private void initFloatHelper() {
        Context context = BnSdkStateManager.getInstance().initContext;
        floatHelper = new RealNameDialogManager(context);
        // Maps verified to success, cancel to error and exit to the limit callback, so one dialog
        // result settles every queued task at once.
        floatHelper.setListener(new RealNameDialogManager.VerifyNameListener() {
            @Override
            public void onVerified() {
                notifySuccess();
            }

            @Override
            public void onCancel() {
                notifyError();
            }

            @Override
            public void onExit() {
                notifyCancel();
            }
        });
    }
    // endregion

    // region 公开方法

    /**
     * 更新实名数据，extra 置为空。
     *
     * @param user 用户名
     * @param pass 令牌
     */
    public void updateRnDataPair(String user, String pass) {
        // Because extra is passed as an empty string, any extra stored earlier is overwritten.
        updateRnData(user, pass, "");
    }
    // endregion

    // region 回调管理

    /**
     * 更新实名数据并回调等待中的监听器。
     *
     * @param user      用户名
     * @param secret      令牌
     * @param extra 扩展字段
     */
    public void updateRnData(String user, String secret, String extra) {
        // All three fields are overwritten even when the values are empty; the listener drain that
        // follows does nothing unless both user and secret are non-empty.
        BnLog.d(TAG, "update rn data " + user);
        this.username = user;
        this.token = secret;
        this.extra = extra;
        // 有数据时回调等待中的监听器
        notifyRealNameListeners();
    }

    /**
     * 监听器入队：若已有数据则立即回调成功，否则放入等待队列。
     *
     * @param listener 自定义回调
     */
    public void addRealNameListener(OnCpRealNameListener listener) {
        // When data is already present, the listener is answered at once with code 1 and the
        // current user name and token, and it is never queued.
        if (hasRealNameData()) {
            listener.onResult(1, "获取实名认证信息成功", username, token);
            return;
        }
        // push puts the listener at the head of the list, so later-added listeners are answered
        // first when the queue drains.
        pendingListeners.push(listener);
    }

    /**
     * 数据齐全时，依次回调等待中的监听器。
     */
    private void notifyRealNameListeners() {
        if (!hasRealNameData() || pendingListeners == null) {
            return;
        }
        // Pops until the list is empty, so null entries are still removed, only skipped; each
        // listener is called once and then dropped.
        while (!pendingListeners.isEmpty()) {
            OnCpRealNameListener listener = pendingListeners.pop();
            if (listener != null) {
                BnLog.d(TAG, "callback to cp rn listener");
                listener.onResult(1, "获取实名认证信息成功", username, token);
            }
        }
    }

    /**
     * 用户名与令牌均不为空时返回 true。
     */
    public final boolean hasRealNameData() {
        // For example, username "a" with token "" gives false, and so does a null username.
        return !TextUtils.isEmpty(username) && !TextUtils.isEmpty(token);
    }
    // endregion

    // region 状态通知
    private void resetFloatAndNotify() {
        // Without a name and token nothing happens, and queued tasks keep waiting; with both, an
        // open dialog is closed first so it cannot report a second result after the success.
        if (hasRealNameData()) {
            // 若弹窗仍在展示则自动关闭
            if (floatHelper != null && floatHelper.isActive()) {
                floatHelper.onVerifiedElsewhere();
            }
            notifySuccess();
        }
    }
    // endregion

    // region 辅助工具

    /**
     * 执行待处理任务队列与游客任务的成功回调。
     */
    private void notifySuccess() {
        // Every entry method sets the verify listener before it pushes the config, so each popped
        // config carries a listener.
        if (pendingTasks != null) {
            while (!pendingTasks.isEmpty()) {
                VerifyNameConfig config = pendingTasks.pop();
                config.getVerifyListener().onVerifySuccess(config);
            }
        }
        // The visitor task is notified but left in place; its own listener decides whether to
        // clear it.
        if (visitorTask != null) {
            visitorTask.getVerifyListener().onVerifySuccess(visitorTask);
        }
    }

    /**
     * 执行待处理任务与游客任务的失败回调。
     */
    private void notifyError() {
        // For a visitor task bound by startVisitorFlow, onVerifyFail forwards to that listener's
        // onVerifyLimit, so fail and cancel both end in onVisitorCancel.
        if (pendingTasks != null) {
            while (!pendingTasks.isEmpty()) {
                VerifyNameConfig config = pendingTasks.pop();
                config.getVerifyListener().onVerifyFail(config);
            }
        }
        if (visitorTask != null) {
            visitorTask.getVerifyListener().onVerifyFail(visitorTask);
        }
    }

    /**
     * 执行待处理任务与游客任务的取消回调。
     */
    private void notifyCancel() {
        // The dialog's exit action reports through onVerifyLimit, which most flow listeners turn
        // into code 0 or 3.
        if (pendingTasks != null) {
            while (!pendingTasks.isEmpty()) {
                VerifyNameConfig config = pendingTasks.pop();
                config.getVerifyListener().onVerifyLimit(config);
            }
        }
        if (visitorTask != null) {
            visitorTask.getVerifyListener().onVerifyLimit(visitorTask);
        }
    }
    // endregion

    // region 实名绑定流程

    /**
     * 清空所有缓存任务与监听器，并关闭悬浮窗。
     */
    public void clearAll() {
        // The dialog is closed before the queues are replaced, so it cannot report into tasks that
        // are about to be discarded.
        if (floatHelper != null && floatHelper.isActive()) {
            floatHelper.onVerifiedElsewhere();
        }
        BnLog.d(TAG, "clear all list");
        // New lists replace the old ones, so tasks and listeners that were queued receive no
        // callback at all.
        pendingTasks = new LinkedList<>();
        visitorTask = null;
        pendingListeners = new LinkedList<>();
        // With empty strings, hasRealNameData returns false until updateRnData or the setters
        // supply new values.
        extra = "";
        token = "";
        username = "";
    }

    /**
     * 调用后端实名接口，传入姓名/证件号成功后刷新账号信息。
     *
     * @param name         姓名
     * @param idCardNumber 身份证号/证件号码
     */
    public void verifyRealName(String name, String idCardNumber) {
        UserInfoModel userInfoModel = new UserInfoModel();
        // Only result 1 triggers an account refresh, which runs with no callback; any other result
        // is ignored here.
        userInfoModel.verifyName(name, idCardNumber, new UserInfoModel.VerifiNameCallBack() {
            @Override
            public void finish(int result, String msg, String realName, String realIDCard) {
                if(result == 1){
                    // 认证成功后刷新账号信息
                    fetchAccountInfo(null);
                }
            }
        });
    }

    /**
     * True when the account info carries both a real name and an ID number.
     */
    public boolean isRealCertificated() {
        // Reads the cached account info without a network call; a null cache or an empty name or
        // ID gives false.
        AccountInfoEntity info = BnSdkData.getInstance().getAccountInfo();
        return info != null && !TextUtils.isEmpty(info.real_name) && !TextUtils.isEmpty(info.real_id);
    }

    /**
     * Refreshes account info and runs callback once the query has finished.
     */
    public void refresh(RefreshCallback callback) {
        fetchAccountInfo(callback);
    }

    /**
     * Stops the visitor countdown: the clock no longer reaches it and the timer float goes.
     */
    public static void stopTime(int mode) {
        // Detaching the listener stops clock ticks from reaching startEndTimeCheck; countdownState
        // goes back to 0, the value it holds before startOnlineCountdown sets 1.
        RnOnlineClockManager.getInstance().setListener(null);
        TimerFloatManager.getInstance().remove();
        getInstance().countdownState = 0;
    }

    /**
     * 拉取最新账号信息。
     */
    public void checkRealNameStatus() {
        fetchAccountInfo(null);
    }

    /**
     * 请求最新账号信息；完成后执行回调。
     *
     * @param callback 查询完成后的回调
     */
    public void fetchAccountInfo(final RefreshCallback callback) {
        MainModel mainModel = new MainModel();
        String userId = "";
        String userToken = "";
        // Credentials come from the login data first; if either value is empty and a channel login
        // entity exists, both values are taken from it instead. For example, login user "u" with
        // token "" is replaced entirely by the channel entity's pair. With neither source, the
        // request goes out with empty strings.
        if (LoginSDK.getInstance().getLoginData() != null) {
            userId = LoginSDK.getInstance().getLoginData().username;
            userToken = LoginSDK.getInstance().getLoginData().token;
        }
        if ((TextUtils.isEmpty(userId) || TextUtils.isEmpty(userToken)) && BnSdkData.getInstance().getChannelLoginEntity() != null) {
            userId = BnSdkData.getInstance().getChannelLoginEntity().username;
            userToken = BnSdkData.getInstance().getChannelLoginEntity().token;
        }
        mainModel.getUserInfo(userId, userToken, new MainModel.UserInfoCallBack() {
            @Override
            public void finish(AccountInfoEntity accountInfoEntity) {
                // Account info is stored only when verify_v3 is present; otherwise the earlier
                // cached info stays.
                if (accountInfoEntity != null && accountInfoEntity.verify_v3 != null) {
                    BnSdkData.getInstance().setAccountInfo(accountInfoEntity);
                }
                // This runs on every reply and checks this manager's name and token, not the
                // account info just fetched.
                resetFloatAndNotify();
                if (callback != null) {
                    callback.onRefreshed();
                }
            }
        });
    }

    /**
     * 非游客实名流程：开启 SDK 实名时弹出实名弹窗。
     *
     * @param config 当前流程共用配置
     */
    public void startUnVisitorFlow(VerifyNameConfig config) {
        if (config == null) return;
        boolean isReal = VerifyNameManager.getInstance().is_sdk_real_name();
        // With SDK real name off, this reports code 2 to the config's countdown listener and returns.
        if (!isReal) {
            BnLog.d(TAG, "not proceed realname, sdk_real_name: " + VerifyNameManager.getInstance().is_sdk_real_name());
            if (config.getCountdownListener() != null) {
                config.getCountdownListener().onCountdown(2);
            }
            return;
        }
        // Only closeText is set, so the dialog's content comes from the dialog manager's own
        // handling of type 2.
        Context context = BnSdkStateManager.getInstance().loginContext;
        FloatAnimManager floatHelper = new FloatAnimManager(context);
        floatHelper.closeText = "退出游戏";
        // Success reports 1 and both fail and limit report 0 to the countdown listener.
        config.setVerifyListener(new VerifyStateListener() {
            @Override
            public void onVerifySuccess(VerifyNameConfig config) {
                logRn("UnVisitor rn success");
                if (config != null && config.getCountdownListener() != null) {
                    config.getCountdownListener().onCountdown(1);
                }
            }

            @Override
            public void onVerifyFail(VerifyNameConfig config) {
                logRn("UnVisitor rn error");
                if (config != null && config.getCountdownListener() != null) {
                    config.getCountdownListener().onCountdown(0);
                }
            }

            @Override
            public void onVerifyLimit(VerifyNameConfig config) {
                logRn("UnVisitor rn cancel");
                if (config != null && config.getCountdownListener() != null) {
                    config.getCountdownListener().onCountdown(0);
                }
            }
        });
        pendingTasks.push(config);
        BnLog.d(TAG, "will show UnVisitor window");
        // The config is pushed before the dialog is shown, so a result from this dialog also
        // settles any tasks queued earlier.
        showFloat(floatHelper, 2, 2);
    }

    /**
     * 非强制实名流程：仍有提示次数时弹出实名弹窗，否则直接回调。
     *
     * @param config 用于读取配置
     */
    public void startRealNameFlow(VerifyNameConfig config) {
        if (config == null) return;
        boolean isReal = VerifyNameManager.getInstance().is_sdk_real_name();
        if (!isReal) {
            BnLog.d(TAG, "not proceed realname, sdk_real_name: " + VerifyNameManager.getInstance().is_sdk_real_name());
            if (config.getCountdownListener() != null) {
                config.getCountdownListener().onCountdown(2);
            }
            return;
        }

        // Code 2 is reported and no dialog is shown when the tip count is -1, when nextDaily is
        // -1, or when nextDaily exceeds the tip count; for example, tip count 3 with nextDaily 3
        // shows the dialog, while nextDaily 4 reports 2.
        int nextDaily = VerifyNameUtil.nextDailyCount(0);
        if (config.getTipCount() == -1 || nextDaily == -1 || nextDaily > config.getTipCount()) {
            if (config.getCountdownListener() != null) {
                config.getCountdownListener().onCountdown(2);
            }
            return;
        }
        startRealNameCountdown(config);
    }

    /**
     * Success reports 1 and both fail and limit report 3; the config is queued and then shown as
     * type 1 at level 1.
     */
    private void startRealNameCountdown(VerifyNameConfig config) {
        config.setVerifyListener(new VerifyStateListener() {
            @Override
            public void onVerifySuccess(VerifyNameConfig config) {
                logRn("UnForce rn success");
                if (config != null && config.getCountdownListener() != null) {
                    config.getCountdownListener().onCountdown(1);
                }
            }

            @Override
            public void onVerifyFail(VerifyNameConfig config) {
                logRn("UnForce rn error");
                if (config != null && config.getCountdownListener() != null) {
                    config.getCountdownListener().onCountdown(3);
                }
            }

            @Override
            public void onVerifyLimit(VerifyNameConfig config) {
                logRn("UnForce rn cancel");
                if (config != null && config.getCountdownListener() != null) {
                    config.getCountdownListener().onCountdown(3);
                }
            }
        });
        Context context = BnSdkStateManager.getInstance().loginContext;
        FloatAnimManager floatHelper = new FloatAnimManager(context);
        floatHelper.content = PromptTextUtils.getRealNameTip();
        floatHelper.closeText = "下次再说";
        floatHelper.cancelText = "下次再说";
        floatHelper.confirmText = "实名认证";
        pendingTasks.push(config);
        showFloat(floatHelper, 1, 1);
    }
    // endregion

    // region 游客流程

    /**
     * 统计自注册以来经过的天数。
     */
    private static int getRegGapCount() {
        // The start comes from the clock's extra through the Date(String) constructor and falls
        // back to now if parsing throws; reg_time is in seconds, so 86400 becomes 86400000 ms. If
        // that parse throws, regEndDate stays null and is passed on as is. Cached account info
        // must exist, because it is read without a null check.
        String regStart = RnOnlineClockManager.getInstance().getExtra();
        String regEndStr = BnSdkData.getInstance().getAccountInfo().reg_time;
        Date regStartDate;
        try {
            regStartDate = new Date(regStart);
        } catch (Throwable throwable) {
            BnLog.catchLog(throwable);
            Calendar today = Calendar.getInstance();
            today.setTimeInMillis(System.currentTimeMillis());
            regStartDate = today.getTime();
        }
        Date regEndDate = null;
        try {
            Calendar regEnd = Calendar.getInstance();
            regEnd.setTimeInMillis(Long.parseLong(regEndStr) * 1000);
            regEndDate = regEnd.getTime();
        } catch (Throwable throwable) {
            BnLog.catchLog(throwable);
        }
        return TimeUtil.getGapCount(regEndDate, regStartDate);
    }

    /**
     * 启动游客累计流程；支持首次弹窗、控制在线倒计时与终局弹窗。
     *
     * @param config 游客流程配置对象
     */
    public void startVisitorFlow(ExtendedVerifyConfig config) {
        if (config == null) return;
        String visitorLimitType = config.limitType;
        int currentVisitorTipCount = config.getVisitorTipCount();
        int currentVisitorNotLimitDay = config.visitorFreeDays;
        boolean isRealNameEnabled = VerifyNameManager.getInstance().is_sdk_real_name();
        boolean isVisitorLimitEnabled = VerifyNameManager.getInstance().is_sdk_visitor_limit();
        // Only limitType "1" runs the visitor flow; any other value, null included, just reports
        // code 2.
        if ("1".equals(visitorLimitType)) {
            BnLog.d(TAG, "Visitor rn open switch");
            // Fail is routed through this same listener's onVerifyLimit, so fail and cancel both
            // land in onVisitorCancel.
            config.setVerifyListener(new VerifyStateListener() {
                @Override
                public void onVerifySuccess(VerifyNameConfig config) {
                    onVisitorSuccess(config);
                }

                @Override
                public void onVerifyFail(VerifyNameConfig config) {
                    onVerifyLimit(config);
                }

                @Override
                public void onVerifyLimit(VerifyNameConfig config) {
                    onVisitorCancel(config);
                }
            });
            // Any earlier visitor task is replaced without a callback.
            visitorTask = config;

            // The free-days limit applies once freeDays is at most the registration gap plus one;
            // for example, freeDays 3 with gap 2 gives 3 <= 3 and shows the final dialog, while
            // gap 1 gives 3 <= 2 and the flow continues.
            if (currentVisitorNotLimitDay > 0 && currentVisitorNotLimitDay <= getRegGapCount() + 1 && isVisitorLimitEnabled) {
                BnLog.d(TAG, "visitor_not_limit_day: " + currentVisitorNotLimitDay + " <= regGapCount: " + getRegGapCount() + "1, enforce realname");
                endVisitorTime();
                return;
            } else if (currentVisitorNotLimitDay <= 0 && isVisitorLimitEnabled && RnOnlineClockManager.getInstance().getOnlineTime() >= config.getLimitHours() * 60) {
                BnLog.d(TAG, "timeover befour countdown");
                endVisitorTime();
                return;
            }

            int actualCount = VerifyNameUtil.nextDailyCount(1);
            // A prompt is shown when real name is enabled and either free days are set or a daily
            // tip remains; for example, tip count 2 with actualCount 1 prompts, while actualCount
            // 2 skips ahead to code 2 and the countdown.
            if (((currentVisitorTipCount != -1 && actualCount != -1 && actualCount < currentVisitorTipCount) || currentVisitorNotLimitDay > 0) && isRealNameEnabled) {
                BnLog.d(TAG, "Visitor rn has times");
                // Level 1 marks the first prompt: cancelling it reports 3 and starts the
                // countdown, and success reports 1.
                config.setLevel(1);
                Context context = BnSdkStateManager.getInstance().loginContext;
                FloatAnimManager floatHelper = new FloatAnimManager(context);
                floatHelper.content = PromptTextUtils.getVisitorTip(config.getLimitHours(), isVisitorLimitEnabled);
                // With free days and the visitor limit both active, the generic real-name tip
                // replaces the hours-based tip.
                if (currentVisitorNotLimitDay > 0 && isVisitorLimitEnabled){
                    floatHelper.content = PromptTextUtils.getRealNameTip();
                }
                floatHelper.closeText = "下次再说";
                floatHelper.confirmText = "立即认证";
                floatHelper.cancelText = "下次再说";

                if(VerifyNameManager.getInstance().isCzdmx()){
                    floatHelper.cancelText = "确定";
                }
                // Returns without starting the countdown; onVisitorCancel at level 1 starts it
                // once the prompt is dismissed.
                showFloat(floatHelper, 1, 1);
                return;
            }
            // With no prompt due, the caller gets code 2 and online timing starts at once.
            if (config.getCountdownListener() != null) {
                config.getCountdownListener().onCountdown(2);
            }
            startOnlineCountdown();
        } else {
            if (config.getCountdownListener() != null) {
                BnLog.d(TAG, "Visitor rn call back");
                config.getCountdownListener().onCountdown(2);
            }
        }
    }

    /**
     * Binds the visitor listener to the given task and keeps it as the current visitor task.
     */
    private void bindVisitorTask(ExtendedVerifyConfig newTask) {
        // Uses the same result mapping as startVisitorFlow, so fail and limit both reach
        // onVisitorCancel.
        newTask.setVerifyListener(new VerifyStateListener() {
            @Override
            public void onVerifySuccess(VerifyNameConfig config) {
                onVisitorSuccess(config);
            }

            @Override
            public void onVerifyFail(VerifyNameConfig config) {
                onVerifyLimit(config);
            }

            @Override
            public void onVerifyLimit(VerifyNameConfig config) {
                onVisitorCancel(config);
            }
        });
        this.visitorTask = newTask;
    }

    /**
     * 游客实名成功回调。
     */
    private void onVisitorSuccess(VerifyNameConfig config) {
        int previousState = countdownState;
        // Level 1 reports 1 and any other level reports 4; visitorTask is cleared in every case,
        // even when the config is not an ExtendedVerifyConfig.
        if (config instanceof ExtendedVerifyConfig) {
            ExtendedVerifyConfig visitorConfig = (ExtendedVerifyConfig) config;
            if (visitorConfig.getLevel() == 1) {
                BnLog.d(TAG, " visitor rn success first");
                if (visitorConfig.getCountdownListener() != null) {
                    visitorConfig.getCountdownListener().onCountdown(1);
                }

            } else {
                BnLog.d(TAG, " visitor rn success not first");
                if (visitorConfig.getCountdownListener() != null) {
                    visitorConfig.getCountdownListener().onCountdown(4);
                }
            }
        }
        visitorTask = null;
    }

    /**
     * 游客取消实名回调。
     */
    private void onVisitorCancel(VerifyNameConfig config) {
        if (config instanceof ExtendedVerifyConfig) {
            ExtendedVerifyConfig visitorConfig = (ExtendedVerifyConfig) config;
            // Level 1 reports 3 and starts the countdown, level 2 leaves the countdown and task
            // untouched, level 3 reports 0 and drops the task, and any other level does nothing.
            switch (visitorConfig.getLevel()) {
                case 1:
                    BnLog.d(TAG, " visitor rn cancel first");
                    if (visitorConfig.getCountdownListener() != null) {
                        visitorConfig.getCountdownListener().onCountdown(3);
                    }
                    startOnlineCountdown();
                    break;
                case 2:
                    BnLog.d(TAG, " visitor rn cancel cd");
                    break;
                case 3:
                    BnLog.d(TAG, " visitor rn cancel last");
                    int previousState = countdownState;
                    if (visitorConfig.getCountdownListener() != null) {
                        visitorConfig.getCountdownListener().onCountdown(0);
                    }
                    visitorTask = null;
                    break;
            }
        }
    }
    // endregion

    // region 支付 / 登录流程

    /**
     * 支付环节实名弹窗入口。
     */
    public void startPayRealName(Context context, VerifyNameConfig config) {
        // Success reports 1, and both fail and limit report 3; the caller supplies the dialog's
        // context.
        config.setVerifyListener(new VerifyStateListener() {
            @Override
            public void onVerifySuccess(VerifyNameConfig config) {
                logRn("rn success form pay");
                if (config != null && config.getCountdownListener() != null) {
                    config.getCountdownListener().onCountdown(1);
                }
            }

            @Override
            public void onVerifyFail(VerifyNameConfig config) {
                logRn("rn error form pay");
                if (config != null && config.getCountdownListener() != null) {
                    config.getCountdownListener().onCountdown(3);
                }
            }

            @Override
            public void onVerifyLimit(VerifyNameConfig config) {
                logRn("rn cancel form pay");
                if (config != null && config.getCountdownListener() != null) {
                    config.getCountdownListener().onCountdown(3);
                }
            }
        });
        FloatAnimManager floatHelper = new FloatAnimManager(context);

        floatHelper.content = PromptTextUtils.getVerifyRequiredTip();
        pendingTasks.push(config);
        BnLog.d(TAG, "will start rn form pay");
        // When isCzdmx is true, a three-button type 1 dialog is shown; otherwise a type 2 dialog
        // is shown whose close button reads "暂不充值".
        if(VerifyNameManager.getInstance().isCzdmx()){
            floatHelper.closeText = "下次再说";
            floatHelper.confirmText = "实名认证";
            floatHelper.cancelText = "确定";
            showFloat(floatHelper, 1, 1);
        }else{
            floatHelper.closeText = "暂不充值";
            showFloat(floatHelper, 2, 1);
        }
    }

    /**
     * CP 调用实名弹窗入口。
     */
    public void startCpRealName(Activity activity, VerifyNameConfig config) {
        // Uses the same result codes as the pay entry, but the dialog is always type 2 at level 1
        // and is bound to the given activity.
        config.setVerifyListener(new VerifyStateListener() {
            @Override
            public void onVerifySuccess(VerifyNameConfig config) {
                logRn("rn success form cp");
                if (config != null && config.getCountdownListener() != null) {
                    config.getCountdownListener().onCountdown(1);
                }
            }

            @Override
            public void onVerifyFail(VerifyNameConfig config) {
                logRn("rn error form cp");
                if (config != null && config.getCountdownListener() != null) {
                    config.getCountdownListener().onCountdown(3);
                }
            }

            @Override
            public void onVerifyLimit(VerifyNameConfig config) {
                logRn("rn cancel form cp");
                if (config != null && config.getCountdownListener() != null) {
                    config.getCountdownListener().onCountdown(3);
                }
            }
        });
        FloatAnimManager floatHelper = new FloatAnimManager(activity);

        floatHelper.content = PromptTextUtils.getVerifyRequiredTip();
        floatHelper.closeText = "下次再说";
        pendingTasks.push(config);
        showFloat(floatHelper, 2, 1);
    }
    // endregion

    // region 计时器与弹窗

    /**
     * 根据类型与等级呈现不同的实名弹窗；弹窗管理器不存在时只重新创建它。
     */
    private void showFloat(FloatAnimManager floatHelper, int type, int level) {
        // When the dialog manager is missing, it is rebuilt and this request is not shown,
        // although the config pushed beforehand stays queued.
        if (this.floatHelper == null) {
            initFloatHelper();
            return;
        }
        this.floatHelper.showVerifyName(floatHelper, type, level);
    }

    /**
     * Set to 1 when the online countdown attaches its clock listener and to 0 by stopTime.
     */
    int countdownState;
    public static void onStatusChanged(int mode) {}

    /**
     * 启动游客在线计时；超出免限天数或累计时长已超限时直接弹出终局弹窗。
     */
    void startOnlineCountdown() {
        // Checks run in order: no visitor task or the limit switch off returns; free days used up
        // shows the final dialog; free days still remaining returns without timing; otherwise the
        // minute limit is checked. For example, limit 2 hours with 130 minutes passed gives 130 >=
        // 120 and shows the final dialog, while 75 minutes shows "1小时15分".
        if (visitorTask == null) return;
        boolean isLimitEnabled = VerifyNameManager.getInstance().is_sdk_visitor_limit();
        if (!isLimitEnabled) {
            BnLog.d(TAG, "not limit, sdk_visitor_limit: " + VerifyNameManager.getInstance().is_sdk_visitor_limit());
            return;
        } else if (visitorTask.visitorFreeDays > 0 && visitorTask.visitorFreeDays <= getRegGapCount() + 1) {
            BnLog.d(TAG, "visitor_not_limit_day: " + visitorTask.visitorFreeDays + " <= regGapCount: " + (getRegGapCount() + 1) + ", enforce realname");
            endVisitorTime();
            return;
        } else if(visitorTask.visitorFreeDays > 0){
            BnLog.d(TAG, "not limit, visitor_not_limit_day: " + visitorTask.visitorFreeDays);
            return;
        } else {
            int passed = RnOnlineClockManager.getInstance().getOnlineTime();
            double limitHours = visitorTask.getLimitHours();
            if (passed >= limitHours * 60) {
                BnLog.d(TAG, "timeover befour countdown");
                endVisitorTime();
                return;
            }
            int hours = passed / 60;
            int minutes = passed % 60;

            TimerFloatManager.getInstance().show(BnSdkStateManager.getInstance().loginContext);
            TimerFloatManager.getInstance().updateContent("累计在线时长：\n" + hours + "小时" + minutes + "分");
            // Level 2 makes a cancel during the countdown a no-op in onVisitorCancel, while
            // success reports 4.
            visitorTask.setLevel(2);
            countdownState = 1;
            BnLog.d(TAG, "start cd");
            // Replaces any earlier clock listener; only state 1 triggers a play-time check, and
            // all other states are ignored.
            RnOnlineClockManager.getInstance().setListener(new CountdownListener() {
                @Override
                public void onCountdown(int state) {
                    switch (state) {
                        case 1:
                            startEndTimeCheck();
                            break;
                    }
                }
            });
        }
    }

    /**
     * Shows the final realname dialog for the current visitor task.
     */
    void endVisitorTime() {
        if (visitorTask != null) {
            // Level 3 means a cancel from this dialog reports 0 and clears the visitor task.
            visitorTask.setLevel(3);

            Context context = BnSdkStateManager.getInstance().loginContext;
            FloatAnimManager floatHelper = new FloatAnimManager(context);
            floatHelper.content = PromptTextUtils.getTimeOverTip(visitorTask.getLimitHours());

            // With free days set, the free-days text replaces the hours-based time-over text.
            if (visitorTask.visitorFreeDays > 0) {
                floatHelper.content = PromptTextUtils.getFreeDaysOverTip();
            }
            floatHelper.closeText = "退出游戏";
            floatHelper.confirmText = "立即认证";
            floatHelper.cancelText = "退出游戏";
            showFloat(floatHelper, 1, 2);
        }
    }

    /**
     * 计时回调后检查游戏时长：超限时弹出终局弹窗，否则提示已累计的时长。
     */
    private void startEndTimeCheck() {
        logRn("end time start");
        // Both callbacks read visitorTask, so they depend on it still being set when the rule
        // check answers.
        VerifyNameUtil.notifyPlayTimeRule(visitorTask, new VerifyNameUtil.PlayLimitCallback() {
            @Override
            public void onLimitExceeded() {
                logRn("end time and exceeding time");
                RealNameManager.onStatusChanged(1);
                endVisitorTime();
            }

            @Override
            public void onRemainingTime(int remainingMinutes) {
                Context context = BnSdkStateManager.getInstance().loginContext;
                FloatAnimManager floatHelper = new FloatAnimManager(context);
                double hours = visitorTask.getLimitHours();

                String timeStr;
                // With more than one hour and isCzdmx false, 1.5 gives "1.5小时"; otherwise the
                // limit is given as whole minutes, so 1.0 gives "60".
                if (hours > 1 && !VerifyNameManager.getInstance().isCzdmx()) {
                    timeStr = hours + "小时";
                } else {
                    timeStr = Double.valueOf(hours * 60).intValue() + "";
                }
                String tmpTimeStr;
                // Above 60 minutes the value is given in float hours, so 90 gives "1.5小时"; 60
                // stays "60分钟".
                if(remainingMinutes > 60){
                    tmpTimeStr = remainingMinutes / 60f + "小时";
                }else{
                    tmpTimeStr = remainingMinutes + "分钟";
                }
                // 构建富文本内容
                SpannableStringBuilder spannableString = new SpannableStringBuilder("根据国家相关法规，未实名认证的玩家累积游戏时间");
                // The minute unit is added only when timeStr did not already end in hours.
                SpannableStringBuilder spa1 = new SpannableStringBuilder("不能超过" + timeStr + (timeStr.endsWith("小时") ? "" : "分钟"));
                SpannableStringBuilder spa2 = new SpannableStringBuilder("。您今天的游戏时间已");
                SpannableStringBuilder spa3 = new SpannableStringBuilder("累计" + tmpTimeStr);
                SpannableStringBuilder spa4 = new SpannableStringBuilder("，请及时下线避免损失。");

                // timeStr is always whole minutes on this branch, because the hours form excludes
                // isCzdmx, so Integer.parseInt accepts it; a 1.0-hour limit gives "60", and 20
                // minutes gives "40分钟".
                if( VerifyNameManager.getInstance().isCzdmx()){
                    spannableString = new SpannableStringBuilder("您当前为游客模式，可体验");
                    spa1 = new SpannableStringBuilder( timeStr + "分钟");
                    spa2 = new SpannableStringBuilder("还剩下");
                    spa3 =  new SpannableStringBuilder( (Integer.parseInt(timeStr) - remainingMinutes) + "分钟");
                    spa4 = new SpannableStringBuilder("，根据国家新闻出版署《关于防止未成年人沉迷网络游戏的通知》，用户需要使用有效的证件进行实名认证才能完整体验游戏内容。");
                }


                // Red is the default highlight; UI type "4" uses a fixed amber color instead.
                int highLightColor = Color.RED;
                if ("4".equals(UIManager.getSdkUiType())) {
                    highLightColor = Color.parseColor("#EFA641");
                }
                // Spans cover the whole of spa1 and spa3 before appending, and append keeps them
                // on the combined text.
                spa1.setSpan(new ForegroundColorSpan(highLightColor), 0, spa1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spa3.setSpan(new ForegroundColorSpan(highLightColor), 0, spa3.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.append(spa1).append(spa2).append(spa3).append(spa4);
                floatHelper.content = spannableString;
                floatHelper.closeText = "下次再说";
                floatHelper.confirmText = "立即认证";
                floatHelper.cancelText = "下次再说";

                if(VerifyNameManager.getInstance().isCzdmx()){
                    floatHelper.cancelText = "确定";
                }
                // This prompt leaves the visitor level at 2, so its cancel does nothing and its
                // success reports 4 through visitorTask.
                showFloat(floatHelper, 1, 1);
            }
        });

    }
    // endregion

    // region 访问器

    public final String getUsername() {
        return this.username;
    }

    /**
     * The setters skip notifyRealNameListeners, so queued listeners are answered only by
     * updateRnData.
     */
    public final void setUsername(String value) {
        this.username = value;
    }

    public final String getToken() {
        return this.token;
    }

    public final void setToken(String value) {
        this.token = value;
    }

    public final String getExtra() {
        return this.extra;
    }

    public final void setExtra(String value) {
        this.extra = value;
    }
    // endregion
}
