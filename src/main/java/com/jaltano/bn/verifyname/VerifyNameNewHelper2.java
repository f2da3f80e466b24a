/*
 * Process-wide entry point that picks the real-name verification version from init data and runs
 * the matching flow. The order of calls is updateVersion, setAccountInfo and setListener, then
 * startVerify. Version 3 runs a new VerifyNameV3Manager and maps its results onto the shared
 * VerifyCallback. Version 2 hands off to VerifyNameHelper2. showRealName is a separate on-demand
 * path that reports a numeric status to the caller.
 */
package com.jaltano.bn.verifyname;

import android.app.Activity;
import android.text.TextUtils;

import com.jaltano.sdk.callback.ShowRealNameCallBack;
import com.jaltano.sdk.entity.AccountInfoEntity;
import com.jaltano.sdk.entity.InitEntity;
import com.jaltano.sdk.statistics.BnLog;

public class VerifyNameNewHelper2 {
    private static volatile VerifyNameNewHelper2 instance = null;
    private VerifyNameV3Manager v3Manager = null;
    private AccountInfoEntity accountInfo = null;
    /**
     * Stays 0 until updateVersion receives non-null init data. In that state, startVerify gives no
     * callback at all.
     */
    private int version;
    private String openFlag;
    private VerifyNameHelper2.VerifyCallback listener;

    public static VerifyNameNewHelper2 getInstance() {
        if (instance == null) {
            synchronized (VerifyNameNewHelper2.class) {
                if (instance == null) {
                    instance = new VerifyNameNewHelper2();
                }
            }
        }
        return instance;
    }

    private static void logDebug(String msg) {
        BnLog.d("VerifyNameNewHelper", msg);
    }

    /**
     * Uses version 3 when is_verify_v3.open is present and not "0". Otherwise it falls back to
     * version 2 with is_verify.open. Example: an open value of "2" gives version 3 with flag "2",
     * and "0" gives version 2. Null init data keeps the previous values.
     */
    public final void updateVersion(InitEntity initData) {
        if (initData != null) {
            if (initData.is_verify_v3 != null && !TextUtils.isEmpty(initData.is_verify_v3.open) && !"0".equals(initData.is_verify_v3.open)) {
                this.version = 3;
                this.openFlag = initData.is_verify_v3.open;
            } else {
                this.version = 2;
                this.openFlag = initData.is_verify.open;
            }
        }
    }

    public final int getVersion() {
        return this.version;
    }

    public final void setAccountInfo(AccountInfoEntity info) {
        this.accountInfo = info;
    }

    public final void setListener(VerifyNameHelper2.VerifyCallback listener) {
        this.listener = listener;
    }

    public final void startVerify() {
        // With no listener there is nobody to notify, so it returns without starting any flow.
        if (this.listener == null) {
            return;
        }
        if (this.accountInfo == null) {
            this.listener.onPassed();
            return;
        }
        logDebug("use verifyname version is "+ this.version);
        if (this.version == 3) {
            // Only flags "1" and "2" run the version 3 flow. Any other flag passes immediately.
            if ("1".equals(this.openFlag) || "2".equals(this.openFlag)) {
                boolean isVisitor = false;
                if (this.accountInfo.verify_v3 != null && "1".equals(this.accountInfo.verify_v3.is_visitor)) {
                    isVisitor = true;
                }
                VerifyNameV3Manager v3Manager = new VerifyNameV3Manager();
                v3Manager.setListener(new VerifyNameV3Manager.V3Callback() {
                    @Override
                    public void onResult(int type) {
                        logDebug("rn cancel");
                        if (type == 1) {
                            VerifyNameNewHelper2.this.listener.onCancelled();
                        } else {
                            VerifyNameNewHelper2.this.listener.onPassed();
                        }
                    }

                    @Override
                    public void onFinished() {
                        logDebug("rn sure");
                        VerifyNameNewHelper2.this.listener.onPassed();
                    }
                });
                v3Manager.verifyRealName(this.accountInfo, this.openFlag, isVisitor);
            } else {
                logDebug("is_verify_v3 is null, cann`t verifyname");
                this.listener.onPassed();
            }
        } else if (this.version == 2) {
            VerifyNameHelper2 v2 = new VerifyNameHelper2(this.openFlag);
            v2.setListener(this.listener);
            v2.start();
        }
    }

    /**
     * Reports 2 when the user is already certified. Otherwise it starts the real-name flow and
     * reports 1 when the countdown value is 1, and 0 for any other value.
     */
    public final void showRealName(Activity context, final ShowRealNameCallBack callBack) {
        RealNameManager realNameManager = RealNameManager.getInstance();
        if (realNameManager.isRealCertificated()) {
            callBack.result(2, "当前用户已经实名认证");
            return;
        }
        VerifyNameConfig config = new VerifyNameConfig();
        config.setCountdownListener(new CountdownListener() {
            @Override
            public void onCountdown(int flag) {
                if(flag == 1){
                    callBack.result(1, "完成实名认证");
                }else {
                    callBack.result(0, "实名认证取消");
                }
            }
        });
        realNameManager.startCpRealName(context, config);
    }
}
