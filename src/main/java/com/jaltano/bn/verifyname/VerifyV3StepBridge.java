/*
 * Maps step codes for a version 3 manager. 0 reports result 1, 1 starts child protection with
 * onFinished allowed, and anything else reports result 0. Each result call is skipped while the
 * manager has no listener.
 */
package com.jaltano.bn.verifyname;

final class VerifyV3StepBridge implements CountdownListener {
    private VerifyNameV3Manager v3Manager = null;

    private VerifyV3StepBridge(VerifyNameV3Manager v3Manager) {
        this.v3Manager = v3Manager;
    }

    @Override
    public final void onCountdown(int countdown) {
        if (countdown == 0) {
            if (this.v3Manager.listener != null) {
                this.v3Manager.listener.onResult(1);
            }
        } else if (countdown == 1) {
            this.v3Manager.startChildProtect(true);
        } else if (this.v3Manager.listener != null) {
            this.v3Manager.listener.onResult(0);
        }
    }
}
