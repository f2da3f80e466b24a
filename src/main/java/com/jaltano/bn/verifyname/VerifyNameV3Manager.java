/*
 * Chooses and starts a version 3 real-name flow for an account, then may continue into child
 * protection. Each flow gets a countdown listener that turns step codes into V3Callback results.
 * This manager handles the non-visitor flow, VisitorStepListener the visitor flow and
 * ForceStepListener the forced flow. Result 1 means exit and result 0 means continue. onFinished
 * marks a completed flow. setListener must come before verifyRealName, which does nothing without
 * a listener.
 */
package com.jaltano.bn.verifyname;

import com.jaltano.sdk.entity.AccountInfoEntity;
import com.jaltano.sdk.entity.BnSdkData;
import com.jaltano.sdk.statistics.BnLog;

public class VerifyNameV3Manager implements CountdownListener {
    /**
     * Package-private so that the step listeners can report through this manager's callback.
     */
    V3Callback listener;

    public final void verifyRealName(AccountInfoEntity info, String openFlag, boolean isVisitor) {
        if (this.listener == null) {
            return;
        }
        // Missing data and a status of "1" both report result 0, which the caller treats as
        // passed.
        if (info == null || info.verify_v3 == null) {
            logDebug("rn error, the data is null");
            this.listener.onResult(0);
            return;
        }
        if ("1".equals(info.verify_v3.status)) {
            logDebug("the user is realname in progress, real_status=" + info.verify_v3.status);
            this.listener.onResult(0);
            return;
        }

        // An already certified user skips the real-name dialogs and goes straight to child
        // protection, with onFinished allowed on success.
        if (RealNameManager.getInstance().isRealCertificated()) {
            logDebug("the user is realnamed");
            startChildProtect(true);
        } else if ("1".equals(openFlag)) {
            VerifyNameConfig config;
            RealNameManager instance;
            if (isVisitor) {
                logDebug("start rn visitor");
                instance = RealNameManager.getInstance();
                ExtendedVerifyConfig extConfig = createVisitorTask(info.verify_v3);
                instance.startVisitorFlow(extConfig);
                return;
            }else {
                logDebug("start rn unvisitor");
                instance = RealNameManager.getInstance();
                config = createRealNameTask(info.verify_v3);
                instance.startUnVisitorFlow(config);
                return;
            }
        } else if ("2".equals(openFlag)) {
            logDebug("start rn force");
            RealNameManager.getInstance().startRealNameFlow(createForceTask(info.verify_v3));
        } else {
            logDebug("start rn other");
            this.listener.onResult(0);
        }
    }

    /**
     * Uses this manager's own onCountdown as the step listener.
     */
    private VerifyNameConfig createRealNameTask(AccountInfoEntity.VerifyV3 config) {
        VerifyNameConfig taskConfig = new VerifyNameConfig();
        taskConfig.applyConfig(config);
        taskConfig.setCountdownListener(this);
        return taskConfig;
    }

    private ExtendedVerifyConfig createVisitorTask(AccountInfoEntity.VerifyV3 config) {
        ExtendedVerifyConfig taskConfig = new ExtendedVerifyConfig();
        taskConfig.applyConfig(config);
        taskConfig.setCountdownListener(new VisitorStepListener(this));
        return taskConfig;
    }

    private VerifyNameConfig createForceTask(AccountInfoEntity.VerifyV3 config) {
        VerifyNameConfig taskConfig = new VerifyNameConfig();
        taskConfig.applyConfig(config);
        taskConfig.setCountdownListener(new ForceStepListener(this));
        return taskConfig;
    }

    /**
     * Runs child protection using the account's verify_v3 limits. The flow ends with onFinished
     * when SDK child limits are off, when status is "1", or when data is missing. Otherwise it
     * ends when the tick result arrives. needContinue false suppresses onFinished after a
     * successful run but still reports an exit.
     */
    public final void startChildProtect(final boolean needContinue) {
        logDebug("will start cp");
        AccountInfoEntity accountInfoEntity = BnSdkData.getInstance().getAccountInfo();
        if (accountInfoEntity != null && accountInfoEntity.verify_v3 != null) {
            if (!VerifyNameManager.getInstance().is_sdk_child_limit()) {
                logDebug("not bn channel and do not use sdk_child_limit, not proceed childProtect");
                if (this.listener != null) {
                    this.listener.onFinished();
                }
                return;
            }

            if ("1".equals(accountInfoEntity.verify_v3.status)) {
                logDebug("the user is realname in progress, real_status=" + accountInfoEntity.verify_v3.status + ", ");
                if (this.listener != null) {
                    this.listener.onFinished();
                }

                return;
            }

            VerifyLimitConfig limitConfig = new VerifyLimitConfig();
            limitConfig.applyVerifyV3(accountInfoEntity.verify_v3);
            limitConfig.setListener(new TickListener() {
                @Override
                public void onResult(int status) {
                    // Status 0 is success. Any other status reports result 1, which the caller
                    // treats as cancelled.
                    if (status == 0) {
                        logDebug("cp result finish");
                        if (listener != null && needContinue) {
                            listener.onFinished();
                        }
                    } else {
                        logDebug("cp ");
                        logDebug("cp result exit");
                        if (listener != null) {
                            listener.onResult(1);
                        }
                    }
                }
            });
            CpManager.getInstance().startProtect(limitConfig);
        } else {
            if (this.listener != null) {
                logDebug("cp error request info data is null");
                this.listener.onFinished();
            }
        }
    }

    public final void setListener(V3Callback listener) {
        this.listener = listener;
    }

    /**
     * Step 0 reports exit, step 1 continues into child protection, and any other step reports
     * result 0.
     */
    @Override
    public void onCountdown(int countdown) {
        if (countdown == 0) {
            if (listener != null) {
                this.listener.onResult(1);
            }
        } else if(countdown == 1) {
            startChildProtect(true);
        } else {
            if (listener != null) {
                this.listener.onResult(0);
            }
        }
    }

    private static void logDebug(String msg) {
        BnLog.d("VerifyNameV3Manager", msg);
    }

    public interface V3Callback {
        void onResult(int result);

        void onFinished();

    }
}
