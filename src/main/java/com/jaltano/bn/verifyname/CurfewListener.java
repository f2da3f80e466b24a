/*
 * Forwards clock countdown ticks to CpManager, running the curfew check only when the tick value
 * is 1.
 */
package com.jaltano.bn.verifyname;

final class CurfewListener implements CountdownListener {

    private CpManager cpManager;

    CurfewListener(CpManager manager) {
        this.cpManager = manager;
    }

    @Override
    public void onCountdown(int time) {
        if (time == 1) {
            cpManager.checkCurfew();
        }
    }
}
