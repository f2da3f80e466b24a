/*
 * Enforces play-time limits for users whose config does not mark them as adults, and reports a
 * result code to the config's listener. startProtect first checks the rest-time windows and then
 * the accumulated online minutes. If either check fails, it shows a blocking dialog whose buttons
 * report 1. Otherwise it shows a floating online-time counter and may show a hint. It then
 * registers a CurfewListener, so clock ticks call back into checkCurfew, which goes through
 * OvertimeCheckCallback to checkOverTime and its reminder or time-up dialogs. protectConfig and
 * timerStarted are the shared state between these paths, and the whole flow is reached through one
 * lazily created instance.
 */
package com.jaltano.bn.verifyname;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import com.jaltano.bn.bnfloat.TimerFloatManager;
import com.jaltano.bn.verifyname.entity.VerifyNameParams;
import com.jaltano.bn.verifyname.manager.RnOnlineClockManager;
import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.ui.widget.BnHintDialog;
import com.jaltano.sdk.utils.BnSdkStateManager;
import com.jaltano.sdk.utils.ManifestUtils;
import com.jaltano.sdk.utils.UIManager;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class CpManager {

    private static final int DEFAULT_STATE = 1;

    private final static int ONE_MINUTE_MILLIS = 60 * 1000;

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static CpManager instance;

    /**
     * Set by startProtect and null until then. checkCurfew falls back to checkOverTime when it is
     * null, and the dialog callbacks null-check it before reporting.
     */
    VerifyLimitConfig protectConfig;

    /**
     * Stays 0 until startProtect passes both blocking checks, then becomes 1. It decides whether
     * stopTimer runs before a quit or time-up dialog, and stopTimer never resets it.
     */
    int timerStarted = 0;

    private AtomicInteger counter = new AtomicInteger(0);

    /**
     * Double-checked locking: the second null test inside the lock stops two threads that both saw
     * null from each creating an instance.
     */
    public static CpManager getInstance() {
        if (instance == null) {
            synchronized (CpManager.class) {
                if (instance == null) {
                    instance = new CpManager();
                }
            }
        }
        return instance;
    }

    private static void logDebug(String message) {
        BnLog.d("BnCpManager", message);
    }

    /**
     * Must run before the clock callbacks, because it stores the config that checkCurfew and
     * checkOverTime read.
     */
    public final void startProtect(VerifyLimitConfig config) {
        this.protectConfig = config;
        // Any value other than "0", null included, is treated as adult. Such users get result 0 at
        // once, with no timer or dialogs.
        if (!"0".equals(protectConfig.getAdult())) {
            logDebug("child protect end, the user adult");
            if (protectConfig.getListener() != null) {
                protectConfig.getListener().onResult(0);
            }
            return;
        }

        List<String> list = protectConfig.getRestTimes();

        //判断是否在限制时段
        if (VerifyNameUtil.isInRestrictedTime(list)) {
            logDebug("child protect finish this time cannot play");
            showQuitDialog(PromptTextUtils.getRestrictedText(list));
            return;
        }


        //最后校验一次，游戏是否已经达到需要的时长
        double childLimitHour = protectConfig.getChildLimitHour();
        int onlineTime = RnOnlineClockManager.getInstance().getOnlineTime();
        // The limit is in hours and the online time in minutes. For example, childLimitHour 1.5
        // gives 90, so 90 or more online minutes triggers the time-up dialog instead of play.
        if (onlineTime >= 60.0 * childLimitHour) {
            logDebug("child protect finish, over time");
            showTimeUpDialog(PromptTextUtils.getTimeUpText(childLimitHour));
            return;
        }

        //显示累计在线时长悬浮窗
        TimerFloatManager.getInstance().show(BnSdkStateManager.getInstance().loginContext);
        // Minutes are split with integer division and remainder, so 125 minutes shows as 2 hours
        // and 5 minutes.
        TimerFloatManager.getInstance().updateContent("累计在线时长：\n" + onlineTime / 60 + "小时" + onlineTime % 60 + "分");

        // With the manifest flag set to "true" the hint dialog always shows. Otherwise it shows
        // only when hint text exists and nextCount returns zero or less.
        if ("true".equals(ManifestUtils.get("BN_OPEN_TIMER"))) {
            showTimeHintDialog(childLimitHour, list);
        } else {
            CharSequence timeHintText = PromptTextUtils.getTimeHintText(childLimitHour, list);
            if (timeHintText == null) {
                logDebug("child protect , not adult prompt show fail , time is null");
            } else {
                int count = VerifyNameUtil.nextCount();
                logDebug("child protect , not adult prompt , num : " + count);
                if (count <= 0) {
                    showTimeHintDialog(childLimitHour, list);
                }
            }
        }

        //时长管理
        timerStarted = 1;

        // From here on, clock countdown ticks reach checkCurfew through this listener.
        RnOnlineClockManager.getInstance().setListener(new CurfewListener(this));

        // Result 0 is reported only after the timer and listener are in place.
        if (protectConfig.getListener() != null) {
            protectConfig.getListener().onResult(0);
        }
    }

    /**
     * Repeats startProtect's steps after the adult check, using the stored config. protectConfig
     * must already be set, since the first line dereferences it.
     */
    private void checkTime() {
        List<String> list = protectConfig.getRestTimes();

        //判断是否在限制时段
        if (VerifyNameUtil.isInRestrictedTime(list)) {
            logDebug("child protect finish this time cannot play");
            showQuitDialog(PromptTextUtils.getRestrictedText(list));
            return;
        }


        //最后校验一次，游戏是否已经达到需要的时长
        double childLimitHour = protectConfig.getChildLimitHour();
        int onlineTime = RnOnlineClockManager.getInstance().getOnlineTime();
        if (onlineTime >= 60.0 * childLimitHour) {
            logDebug("child protect finish, over time");
            showTimeUpDialog(PromptTextUtils.getTimeUpText(childLimitHour));
            return;
        }

        //显示累计在线时长悬浮窗
        TimerFloatManager.getInstance().show(BnSdkStateManager.getInstance().loginContext);
        TimerFloatManager.getInstance().updateContent("累计在线时长：\n" + onlineTime / 60 + "小时" + onlineTime % 60 + "分");

        if ("true".equals(ManifestUtils.get("BN_OPEN_TIMER"))) {
            showTimeHintDialog(childLimitHour, list);
        } else {
            CharSequence timeHintText = PromptTextUtils.getTimeHintText(childLimitHour, list);
            if (timeHintText == null) {
                logDebug("child protect , not adult prompt show fail , time is null");
            } else {
                int count = VerifyNameUtil.nextCount();
                logDebug("child protect , not adult prompt , num : " + count);
                if (count <= 0) {
                    showTimeHintDialog(childLimitHour, list);
                }
            }
        }

        //时长管理
        timerStarted = 1;

        RnOnlineClockManager.getInstance().setListener(new CurfewListener(this));

        if (protectConfig.getListener() != null) {
            protectConfig.getListener().onResult(0);
        }
    }

    /**
     * Type 2 blocking dialog. Confirm and cancel both report 1, so dismissing it still ends play
     * for the caller.
     */
    void showQuitDialog(CharSequence message) {
        VerifyNameParams params = new VerifyNameParams();

        params.message = message;
        params.realName = "退出游戏";
        params.type = 2;
        params.appContext = BnSdkStateManager.getInstance().loginContext;

        params.callback = new ChildProtectDialogManager.ChildProtectListener() {
            @Override
            public void onConfirm() {
                if (protectConfig != null && protectConfig.getListener() != null) {
                    protectConfig.getListener().onResult(1);
                }
            }

            @Override
            public void onCancel() {
                if (protectConfig != null && protectConfig.getListener() != null) {
                    protectConfig.getListener().onResult(1);
                }
            }
        };

        ChildProtectDialogManager.getInstance().show(params);
    }

    /**
     * Type 1 dialog whose CloseHintCallback buttons report nothing to the config listener.
     */
    void showCloseHintDialog(CharSequence message) {
        VerifyNameParams params = new VerifyNameParams();

        params.message = message;
        params.realName = "关闭提醒";
        params.type = 1;
        params.appContext = BnSdkStateManager.getInstance().loginContext;

        params.callback = new CloseHintCallback(this);
        ChildProtectDialogManager.getInstance().show(params);
    }

    /**
     * Same reporting as showQuitDialog; only the message text passed in differs.
     */
    private void showTimeUpDialog(CharSequence message) {
        VerifyNameParams params = new VerifyNameParams();
        params.message = message;
        params.realName = "退出游戏";
        params.type = 2;
        params.appContext = BnSdkStateManager.getInstance().loginContext;

        params.callback = new ChildProtectDialogManager.ChildProtectListener() {
            @Override
            public void onConfirm() {
                if (protectConfig != null && protectConfig.getListener() != null) {
                    protectConfig.getListener().onResult(1);
                }
            }

            @Override
            public void onCancel() {
                if (protectConfig != null && protectConfig.getListener() != null) {
                    protectConfig.getListener().onResult(1);
                }
            }
        };

        ChildProtectDialogManager.getInstance().show(params);
    }

    /**
     * Type 1 dialog; the button label is replaced when isCzdmx is true.
     */
    void showConfirmHintDialog(CharSequence message) {
        VerifyNameParams params = new VerifyNameParams();
        params.message = message;
        params.realName = "关闭提醒";
        if (VerifyNameManager.getInstance().isCzdmx()) {
            params.realName = "确定";
        }
        params.type = 1;
        params.appContext = BnSdkStateManager.getInstance().loginContext;

        params.callback = new ConfirmHintCallback(this);
        ChildProtectDialogManager.getInstance().show(params);
    }

    /**
     * Local hint dialog, separate from ChildProtectDialogManager. Both buttons only dismiss it,
     * and nothing is reported to the listener.
     */
    private void showTimeHintDialog(double childLimitHour, List<String> list) {
        final BnHintDialog dialog = new BnHintDialog(BnSdkStateManager.getInstance().loginContext);
        dialog.setData(PromptTextUtils.getTimeHintText(childLimitHour, list), "关闭提示");
        // Calls setData a second time with the same text so that only the button label changes.
        if (VerifyNameManager.getInstance().isCzdmx()) {
            dialog.setData(PromptTextUtils.getTimeHintText(childLimitHour, list), "确定");
        }
        dialog.setOnClickListener(new BnHintDialog.OnClickListener() {
            @Override
            public void clickLeft() {
                dialog.dissmiss();
            }

            @Override
            public void clickRight() {
                dialog.dissmiss();
            }
        });

        dialog.show();
    }

    /**
     * Runs on each countdown tick of 1. With a config, the rest windows and tip minutes decide
     * through OvertimeCheckCallback whether to block, warn or go on to checkOverTime.
     */
    void checkCurfew() {
        logDebug("will judge this time is curfew");
        if (protectConfig != null) {
            // Final so the same list reaches the callback that builds the restricted-time text.
            final List<String> list = protectConfig.getRestTimes();

            VerifyNameUtil.checkTimeWindow(list, protectConfig.getRestTipMinutes(), new OvertimeCheckCallback(this, list));
        } else {
            checkOverTime();
        }
    }

    /**
     * Lets VerifyNameUtil compare play time with protectConfig and choose between the limit and
     * reminder callbacks below.
     */
    final void checkOverTime() {
        logDebug("will judge this time is cp overTime");
        VerifyNameUtil.notifyPlayTimeLimit(protectConfig, new VerifyNameUtil.PlayTimeListener() {
            @Override
            public void onLimitReached(double restHoursF) {
                // Stops the floating timer and clock listener before the time-up dialog, so no
                // further ticks start new checks.
                if (timerStarted != 0) {
                    stopTimer();
                }
                showTimeUpDialog(PromptTextUtils.getTimeUpText(restHoursF));
            }

            @Override
            public void onReminder(double restHoursF, int remainingMinutes) {
                SpannableStringBuilder builder;
                SpannableStringBuilder hourTime = new SpannableStringBuilder("根据国家相关法规，未满18周岁的玩家每日限制游戏时间。您的在线时间即将达到限制，请及时下线避免损失。");
                SpannableStringBuilder singleHourTime;
                if (restHoursF > 0 && remainingMinutes > 0) {
                    singleHourTime = null;
                    // Over one hour, the text keeps the fractional hours, for example 1.5 hours.
                    // Otherwise it is whole minutes, so 0.5 hours gives "30".
                    if (restHoursF > 1 && !VerifyNameManager.getInstance().isCzdmx()) {
                        singleHourTime = new SpannableStringBuilder(restHoursF + "小时");
                    } else {
                        int minutes = (int) (restHoursF * 60);
                        singleHourTime = new SpannableStringBuilder(minutes + "");
                    }
                    hourTime = new SpannableStringBuilder("根据国家相关法规，未成年玩家仅能在");
                    SpannableStringBuilder begin = new SpannableStringBuilder("周五、周六、周日和法定节假日的每日20时至21时");
                    SpannableStringBuilder center = new SpannableStringBuilder("登录游戏，其他时间段不能登录游戏，请合理安排游戏时间。");
                    SpannableStringBuilder lashHourTime = new SpannableStringBuilder("");
                    SpannableStringBuilder lashLast = new SpannableStringBuilder("您今天的时间已累计");
                    SpannableStringBuilder lashLastTime = new SpannableStringBuilder(remainingMinutes + "分钟");
                    SpannableStringBuilder last = new SpannableStringBuilder("，请及时下线避免损失。");
                    // This branch parses singleHourTime as an integer, which needs the minutes
                    // form chosen above. With 0.5 hours and remainingMinutes 20, the remaining
                    // time shown is 30 - 20 = 10 minutes.
                    if (VerifyNameManager.getInstance().isCzdmx()) {
                        hourTime = new SpannableStringBuilder("您目前为");
                        begin = new SpannableStringBuilder("未成年人帐号");
                        center = new SpannableStringBuilder("，已被纳入防沉迷系统，根据国家新闻出版署《关于防止未成年人沉迷网络游戏的通知》，您仅可在");
                        lashHourTime = new SpannableStringBuilder("周五、周六、周日和法定节假日的每日20时至21时");
                        lashLast = new SpannableStringBuilder("登陆游戏，您目前游戏剩余时间");
                        lashLastTime = new SpannableStringBuilder(Integer.parseInt(singleHourTime.toString()) - remainingMinutes + "分钟");
                        last = new SpannableStringBuilder("。");
                    }
                    int color = Color.RED;
                    // UI type "4" swaps the highlight from red to the parsed hex colour.
                    if ("4".equals(UIManager.getSdkUiType())) {
                        color = Color.parseColor("#EFA641");
                    }
                    // Each highlighted part is coloured over its full length before appending, and
                    // exclusive bounds keep the text appended after it uncoloured.
                    begin.setSpan(new ForegroundColorSpan(color), 0, begin.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    lashHourTime.setSpan(new ForegroundColorSpan(color), 0, lashHourTime.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    lashLastTime.setSpan(new ForegroundColorSpan(color), 0, lashLastTime.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // append returns the same builder, so builder is hourTime with every part
                    // added in reading order.
                    builder = hourTime.append(begin).append(center).append(lashHourTime).append(lashLast).append(lashLastTime).append(last);
                } else {
                    builder = hourTime;
                }
                showConfirmHintDialog(builder);
            }
        });
    }

    /**
     * Static, so OvertimeCheckCallback can call it through the class. Clearing the clock listener
     * stops the curfew checks, and the floating counter is removed.
     */
    public static void stopTimer() {
        RnOnlineClockManager.getInstance().setListener(null);
        TimerFloatManager.getInstance().remove();
    }
}
