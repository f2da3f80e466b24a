/*
 * Stores an open type, account info and a callback. startVerify passes when account info is
 * missing, and otherwise only works out and logs whether the account is a visitor, without calling
 * back. A visitor is an account whose verify_v3.is_visitor equals "1".
 */
package com.jaltano.bn.verifyname;

import com.jaltano.sdk.entity.AccountInfoEntity;
import com.jaltano.sdk.statistics.BnLog;

public class VerifyNameV3Helper {
    public String realName;

    public String realId;

    private String openType;

    private VerifyNameHelper2.VerifyCallback listener;

    public String verifyMode;

    private AccountInfoEntity accountInfo;

    private VerifyNameV3Helper(String openType, AccountInfoEntity accountInfo) {
        this.openType = openType;
        this.accountInfo = accountInfo;
    }

    public VerifyNameV3Helper() {
    }

    /**
     * With null account info the listener, if set, is told the account passed. The later path
     * issues no callback.
     */
    private void startVerify() {
        if (this.accountInfo == null) {
            if (this.listener != null) {
                this.listener.onPassed();
            }
            return;
        }
        boolean isVisitor = false;
        if (this.accountInfo.verify_v3 != null && "1".equals(this.accountInfo.verify_v3.is_visitor)) {
            isVisitor = true;
        }
        logDebug("start verify name, the visitor is " + isVisitor);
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

    private void setListener(VerifyNameHelper2.VerifyCallback listener) {
        this.listener = listener;
    }

    private static void logDebug(String msg) {
        BnLog.d("VerifyNameV3Helper", msg);
    }
}
