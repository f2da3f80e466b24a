/*
 * Maps steps of the visitor real-name flow onto manager actions. 0 reports exit (result 1), 3 and
 * any unlisted code report continue (result 0), and 1 starts child protection. 4 also starts child
 * protection, but success then gives no onFinished.
 */
package com.jaltano.bn.verifyname;

final class VisitorStepListener implements CountdownListener {
    private VerifyNameV3Manager manager;

    VisitorStepListener(VerifyNameV3Manager manager) {
        this.manager = manager;
    }

    @Override
    public final void onCountdown(int countdown) {
        if (countdown == 3) {
            if (this.manager.listener != null) {
                this.manager.listener.onResult(0);
            }
        } else if (countdown == 0) {
            if (this.manager.listener != null) {
                this.manager.listener.onResult(1);
            }
        } else if (countdown == 1) {
            this.manager.startChildProtect(true);
        } else if (countdown == 4) {
            this.manager.startChildProtect(false);
        } else if (this.manager.listener != null) {
            this.manager.listener.onResult(0);
        }
    }
}
