/*
 * Turns step codes from the forced real-name flow into manager callbacks. A value of 1 finishes
 * the flow, and any other value reports result 0. Both calls are skipped while the manager has no
 * listener.
 */
package com.jaltano.bn.verifyname;

final class ForceStepListener implements CountdownListener {
    private VerifyNameV3Manager manager;

    ForceStepListener(VerifyNameV3Manager manager) {
        this.manager = manager;
    }

    @Override
    public final void onCountdown(int countdown) {
        if (countdown == 1) {
            if (this.manager.listener != null) {
                this.manager.listener.onFinished();
            }
        } else if (this.manager.listener != null) {
            this.manager.listener.onResult(0);
        }
    }
}
