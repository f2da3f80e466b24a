/*
 * Decides whether an account without real-name data may play, based on the open type. It passes at
 * once, shows a verify dialog, or starts an online-time timer, depending on the login data, the
 * init limit hours and how long the account has already played. Dialog results, hint-dialog
 * buttons and the timer's limit event all lead to notifyPassed or notifyCancelled. The listener
 * must be set before start(), because several branches call back synchronously.
 */
package com.jaltano.bn.verifyname;

import android.app.Activity;
import android.text.TextUtils;

import com.jaltano.bn.login.LoginSDK;
import com.jaltano.bn.ui.VerifyNameFragment;
import com.jaltano.sdk.entity.BnSdkData;
import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.ui.OnVerifynameDismissListener;
import com.jaltano.sdk.ui.widget.BnHintDialog;
import com.jaltano.sdk.utils.BnSdkStateManager;

public class VerifyNameHelper2 implements VerifyNameManager.TimeListener {
    /**
     * Limit in hours taken from is_verify.enter, or 0.0 when init data has none. A value of zero
     * or below turns off the time-based branches.
     */
    private Double limitHours = 0.0;

    /**
     * Selects the branch in start(): "0" passes, "1" checks time and then offers a skippable
     * dialog, "2" shows a non-cancelable dialog, and "3" checks time and then starts the timer.
     * Null or any other value passes.
     */
    private String openType;

    private VerifyCallback listener;

    public VerifyNameHelper2(String openType) {
        this.openType = openType;
    }

    public final void start() {
        // This branch runs only when real_name or real_id is empty. When both are present, the
        // code falls through to the log line below and passes.
        if (TextUtils.isEmpty(BnSdkData.getInstance().getAccountInfo().real_name) || TextUtils.isEmpty(BnSdkData.getInstance().getAccountInfo().real_id)) {
            // Without a logged-in user id there is nothing to track time against, so the account
            // passes.
            if (LoginSDK.getInstance().getLoginData() == null || TextUtils.isEmpty(LoginSDK.getInstance().getLoginData().user_id)) {
                BnLog.d("VerifyNameHelper", "real_name error, uid is null");
                notifyPassed();
                return;
            } else {
                if (BnSdkData.getInstance().getInitData() != null && BnSdkData.getInstance().getInitData().is_verify != null) {
                    this.limitHours = BnSdkData.getInstance().getInitData().is_verify.enter;
                } else {
                    this.limitHours = 0.0;
                }
                BnLog.d("VerifyNameHelper", "get verifyName enter is: " + this.limitHours + "     the open is: " + this.openType);
                if ("0".equals(this.openType)) {
                    notifyPassed();
                    return;
                } else if ("1".equals(this.openType)) {
                    checkTimeLimit(1);
                    return;
                } else if ("2".equals(this.openType)) {
                    showExitDialog();
                    return;
                } else if ("3".equals(this.openType)) {
                    checkTimeLimit(3);
                    return;
                }
                notifyPassed();
                return;
            }
        }
        BnLog.d("VerifyNameHelper", "real_name or real_id is null");
        notifyPassed();
    }

    /**
     * Compares the time already played with the limit. Over the limit (with a positive limit), it
     * shows the blocking hint. Otherwise it continues by type: 1 shows the skip dialog and 3
     * starts the timer. Example: type 3 with enter 2.0 and not yet exceeded leads to startTimer.
     */
    private void checkTimeLimit(int type) {
        boolean isOverCount = false;
        // Any exception here, such as missing login or init data, is logged and leaves isOverCount
        // false. The type-based path is then taken.
        try {
            isOverCount = VerifyNameManager.isExceedTime(LoginSDK.getInstance().getLoginData().user_id, BnSdkData.getInstance().getInitData().is_verify.enter);
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
        if (isOverCount && this.limitHours > 0) {
            showHintDialog(0);
        } else if (type == 1) {
            showSkipDialog();
        } else if (type == 3) {
            startTimerOrFinish();
        }
    }

    private void startTimerOrFinish() {
        if (this.limitHours > 0) {
            startTimer();
        } else {
            notifyPassed();
        }
    }


    private void showSkipDialog() {
        showVerifyDialog(0);
    }

    /**
     * Checks the account again, so an account verified in the meantime starts no timer and gets no
     * callback. The listener is registered before startTime so that onLimitReached reaches this
     * object.
     */
    private void startTimer() {
        if (TextUtils.isEmpty(BnSdkData.getInstance().getAccountInfo().real_name) || TextUtils.isEmpty(BnSdkData.getInstance().getAccountInfo().real_id)) {
            VerifyNameManager.getInstance().setOnTimeListener(this);
            VerifyNameManager.getInstance().startTime(LoginSDK.getInstance().getLoginData().user_id, BnSdkData.getInstance().getInitData().is_verify.enter);
        }
    }

    private void showExitDialog() {
        showVerifyDialog(1);

    }

    /**
     * Type 0 gets the skip label and stays cancelable. Types 1 and 2 get the exit label and cannot
     * be dismissed by cancel. The chosen type is captured for handleDialogResult. loginContext
     * must be an Activity for the cast below.
     */
    private void showVerifyDialog(final int type) {
        BnLog.d("BnPlatformSdk", "show verifiName dialog");
        final VerifyNameFragment verifyNameFragment = VerifyNameFragment.newInstance();
        if (!verifyNameFragment.isAdded()) {
            if (type == 0) {
                verifyNameFragment.setExtraData("下次再说");
            } else {
                verifyNameFragment.setExtraData("退出游戏");
            }
            if (type != 0) {
                verifyNameFragment.setCancelable(false);
            }
            verifyNameFragment.setDismissListener(new OnVerifynameDismissListener() {
                @Override
                public void dismiss(int result) {
                    VerifyNameHelper2.this.handleDialogResult(type, result);
                }
            });
            verifyNameFragment.show(((Activity) BnSdkStateManager.getInstance().loginContext).getFragmentManager(), "verifi_name_dialog");
        }
    }

    /**
     * type 0: a positive limit and a result other than 1 starts the timer, anything else passes.
     * type 1 and type 2: result 1 passes, any other cancels.
     */
    private void handleDialogResult(int type, int result) {
        if (type == 0) {
            if (this.limitHours > 0.0D && result != 1) {
                startTimer();
            } else {
                notifyPassed();
            }
        } else if (type == 1) {
            if (result == 1) {
                notifyPassed();
            } else {
                notifyCancelled();
            }
        } else if (type == 2) {
            if (result == 1) {
                notifyPassed();
            } else {
                notifyCancelled();
            }
        }
    }

    /**
     * Type 0 shows the over-limit message with the configured hours, and type 1 shows the log-out
     * question. Any other type leaves the dialog text unset.
     */
    final void showHintDialog(int type) {
        final BnHintDialog hintDialog = new BnHintDialog(BnSdkStateManager.getInstance().loginContext);
        if (type == 0) {
            hintDialog.setData("当前帐号未实名认证，您的在线时长已经超过" + BnSdkData.getInstance().getInitData().is_verify.enter + "小时，受到防沉迷系统的限制，请先进行实名认证后继续游戏。", "退出游戏", "立即认证");
        } else if (type == 1) {
            hintDialog.setData("当前帐号未实名认证，是否退出当前帐号。", "退出游戏", "继续认证");
        }
        hintDialog.setOnClickListener(new BnHintDialog.OnClickListener() {
            // The left button cancels the verification. The right button opens a type 2 verify
            // dialog, whose result passes on 1 and cancels otherwise.
            @Override
            public void clickLeft() {
                hintDialog.dissmiss();
                VerifyNameHelper2.this.notifyCancelled();
            }

            @Override
            public void clickRight() {
                hintDialog.dissmiss();
                VerifyNameHelper2.this.showVerifyDialog(2);
            }
        });
        hintDialog.show();
    }

    private void notifyPassed() {
        if (this.listener != null) {
            this.listener.onPassed();
        }
    }

    private void notifyCancelled() {
        if (this.listener != null) {
            this.listener.onCancelled();
        }
    }

    public final void setListener(VerifyCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onStart() {
        BnLog.d("BnPlatformSdk", "verifiName time start");
    }

    @Override
    public void onTimeUpdate(int hours) {
        BnLog.d("BnPlatformSdk", "verifiName time progress:" + hours);
    }

    /**
     * Shows the blocking hint only if the account still lacks real-name data. Otherwise the limit
     * event produces no callback.
     */
    @Override
    public void onLimitReached(int hours) {
        BnLog.d("BnPlatformSdk", "verifiName time finish:" + hours);
        if (TextUtils.isEmpty(BnSdkData.getInstance().getAccountInfo().real_name) || TextUtils.isEmpty(BnSdkData.getInstance().getAccountInfo().real_id)) {
            showHintDialog(0);
        }
    }

    /**
     * Outcome callback shared by the version 2 and version 3 flows. Exactly one method is called
     * for each outcome that is reached.
     */
    public interface VerifyCallback {
        void onPassed();

        void onCancelled();
    }
}
