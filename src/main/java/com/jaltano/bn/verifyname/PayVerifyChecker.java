/*
 * Decides whether a payment may go ahead under real-name verification rules and reports the
 * outcome once through a ResultCallback, with code 1 for success or 2 with a failure message.
 * checkPayVerify is the entry point. For type 3 it reads the account's verify_v3 data and may pass
 * at once, fail, or start a real-name flow. Otherwise it asks UserInfoModel for a limit check,
 * whose answer LimitCheckCallback turns into success, failure, a hint dialog or a verification
 * fragment. A fragment's dismissal feeds onPayResult. setCallback must be called before any result
 * arrives, because a null callback makes notifySuccess and notifyFailure drop the outcome
 * silently.
 */
package com.jaltano.bn.verifyname;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.jaltano.bn.model.UserInfoModel;
import com.jaltano.bn.ui.VerifyNameFragment;
import com.jaltano.sdk.entity.AccountInfoEntity;
import com.jaltano.sdk.entity.BnSdkData;
import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.ui.OnVerifynameDismissListener;
import com.jaltano.sdk.ui.widget.BnHintDialog;
import com.jaltano.sdk.utils.BnSdkStateManager;
import com.jaltano.sdk.utils.ToastUtils;

import java.util.HashMap;

public final class PayVerifyChecker {
    private ResultCallback callback;
    private Context context;
    /**
     * Passed unchanged as the request parameters of every limit check.
     */
    private HashMap<String, String> params;

    public interface ResultCallback {
        void onResult(int code, String msg);
    }

    public PayVerifyChecker(Context context, HashMap<String, String> hashMap) {
        this.context = context;
        this.params = hashMap;
    }

    /**
     * A new UserInfoModel is made per call, and type travels into the callback so finish can
     * branch on it.
     */
    private void checkVerifyLimit(int type) {
        new UserInfoModel().checkVerifyNameLimit(this.params, new LimitCheckCallback(type));
    }

    /**
     * For type 3 the checks run in order and the first match ends the call. Example: with the pay
     * limit on, status "0", is_visitor "1", visitor_free_day "3" and no real-name data, the
     * visitor rule passes at once.
     */
    public final void checkPayVerify(int type) {
        if (type == 3) {
            AccountInfoEntity accountInfo = BnSdkData.getInstance().getAccountInfo();
            if (accountInfo != null && accountInfo.verify_v3 != null) {
                // With the pay limit switched off, type 3 passes without any further check.
                if (!VerifyNameManager.getInstance().is_sdk_pay_limit()) {
                    notifySuccess();
                    return;
                }
                if ("1".equals(accountInfo.verify_v3.status)) {
                    notifySuccess();
                    return;
                }
                // Stays -1 when visitor_free_day is missing or not a number, so the visitor
                // free-day pass cannot apply.
                int visitorFreeDays = -1;
                try {
                    visitorFreeDays = Integer.parseInt(accountInfo.verify_v3.visitor_free_day);
                } catch (Throwable th) {
                    BnLog.catchLog(th);
                }
                if (!RealNameManager.getInstance().hasRealNameData() && "1".equals(accountInfo.verify_v3.is_visitor) && visitorFreeDays > 0) {
                    notifySuccess();
                    return;
                }
                if (!RealNameManager.getInstance().hasRealNameData()) {
                    // The real-name flow decides what follows: countdown result 1 goes on to the
                    // limit check, and any other result fails.
                    VerifyNameConfig verifyNameConfig = new VerifyNameConfig();
                    verifyNameConfig.setCountdownListener(new CountdownListener() {
                        @Override
                        public final void onCountdown(int result) {
                            if (result == 1) {
                                PayVerifyChecker.this.checkVerifyLimit(type);
                            } else {
                                PayVerifyChecker.this.notifyFailure("支付失败");
                            }
                        }
                    });
                    RealNameManager.getInstance().startPayRealName(this.context, verifyNameConfig);
                    // Return here so the limit check runs only later, from the countdown listener.
                    return;
                }
            } else {
                // Type 3 cannot be judged without account info and its verify_v3 part, so it fails
                // at once.
                notifyFailure("支付认证异常，请稍后重试。");
                return;
            }
        }
        // Reached for every type other than 3, and for type 3 when real-name data already exists.
        checkVerifyLimit(type);
    }

    private class LimitCheckCallback implements UserInfoModel.VerifiNameLimitCallBack {
        private int type;

        LimitCheckCallback(int type) {
            this.type = type;
        }

        @Override
        public final void finish(int result, String msg, VerifyNameV3Helper verifyNameV3Helper) {
            // For type 3, result 1 succeeds and result 2 shows a hint with the server message.
            // Only its right button reports a failure, since clickLeft does nothing. Any other
            // result fails with the message.
            if (this.type == 3) {
                if (result == 1) {
                    PayVerifyChecker.this.notifySuccess();
                } else if (result == 2) {
                    // The hint is built on the pay context, not on the login context that the
                    // fragment below uses.
                    BnHintDialog bnHintDialog = new BnHintDialog(BnSdkStateManager.getInstance().payContext);
                    bnHintDialog.setData(msg, "暂不充值");
                    bnHintDialog.setOnClickListener(new RechargeHintClickListener(this, bnHintDialog, msg));
                    bnHintDialog.show();
                } else {
                    PayVerifyChecker.this.notifyFailure("充值失败，" + msg + "。");
                }
            } else if (result != 1 || verifyNameV3Helper == null) {
                PayVerifyChecker.this.notifyFailure("支付失败");
            } else if ("1".equals(verifyNameV3Helper.verifyMode)) {
                VerifyNameFragment newInstance = VerifyNameFragment.newInstance();
                if (!newInstance.isAdded()) {
                    newInstance.setFlag(1);
                    // An empty server message falls back to the fixed legal notice as the title.
                    String titleText = !TextUtils.isEmpty(msg) ? msg : "根据国家相关法规，网游用户必须先进行实名认证后，方可进行游戏充值以及安全登录游戏，请使用有效身份证件进行实名认证。";
                    String buttonText = !"1".equals(verifyNameV3Helper.verifyMode) ? "暂不实名" : "暂不充值";
                    newInstance.storeTitleText(titleText);
                    newInstance.setExtraData(buttonText);
                    newInstance.setDismissListener(new LimitDismissListener(this, verifyNameV3Helper));
                    newInstance.show(((Activity) BnSdkStateManager.getInstance().loginContext).getFragmentManager(), "verifi_name_dialog");
                }
            } else {
                // For modes other than "1", onPayResult(0, mode) still reports success, since
                // result is only read for mode "1".
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtils.show(msg);
                }
                PayVerifyChecker.this.onPayResult(0, verifyNameV3Helper.verifyMode);
            }
        }

        /**
         * Forwards the fragment's dismiss result together with the helper's verifyMode, so only
         * result 1 counts as a pass.
         */
        final class LimitDismissListener implements OnVerifynameDismissListener {
            private VerifyNameV3Helper helper;

            LimitDismissListener(LimitCheckCallback limitCheckCallback, VerifyNameV3Helper verifyNameV3Helper) {
                this.helper = verifyNameV3Helper;
            }

            @Override
            public final void dismiss(int result) {
                PayVerifyChecker.this.onPayResult(result, this.helper.verifyMode);
            }
        }

        final class RechargeHintClickListener implements BnHintDialog.OnClickListener {
            private BnHintDialog dialog;
            private String message;

            RechargeHintClickListener(LimitCheckCallback limitCheckCallback, BnHintDialog bnHintDialog, String message) {
                this.dialog = bnHintDialog;
                this.message = message;
            }

            @Override
            public final void clickLeft() {
            }

            @Override
            public final void clickRight() {
                // The dialog is closed before failure is reported, so the callback never sees it
                // still open.
                this.dialog.dissmiss();
                PayVerifyChecker.this.notifyFailure("充值失败，" + this.message + "。");
            }
        }
    }

    /**
     * The value of result only matters when verifyMode is "1". Then result 1 marks and refreshes
     * the verified state before reporting success, and any other result fails. Any other
     * verifyMode reports success whatever result is.
     */
    private void onPayResult(int result, String verifyMode) {
        if ("1".equals(verifyMode)) {
            if (result != 1) {
                notifyFailure("支付失败");
                return;
            }
            VerifyNameStatus.markVerified();
            VerifyNameStatus.refresh();
        }
        notifySuccess();
    }

    /**
     * Package-private so the real-name countdown listener and the nested callbacks can report
     * success.
     */
    final void notifySuccess() {
        ResultCallback resultCallback = this.callback;
        if (resultCallback != null) {
            resultCallback.onResult(1, "验证成功");
        }
    }

    private void notifyFailure(String msg) {
        ResultCallback resultCallback = this.callback;
        if (resultCallback != null) {
            resultCallback.onResult(2, msg);
        }
    }

    /**
     * Replaces any earlier callback. Only the latest one receives results.
     */
    public final void setCallback(ResultCallback resultCallback) {
        this.callback = resultCallback;
    }
}
