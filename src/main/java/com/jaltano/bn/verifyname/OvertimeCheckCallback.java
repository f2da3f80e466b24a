/*
 * Acts on the three outcomes of the rest-window check. At the limit, it stops a started timer and
 * shows the quit dialog. On a warning, it shows the close hint and still runs the play-time check.
 * When play is allowed, it only runs the play-time check.
 */
package com.jaltano.bn.verifyname;

import java.util.List;

final class OvertimeCheckCallback implements VerifyNameUtil.PlayTimeCallback {

    private CpManager manager;

    private List list;

    OvertimeCheckCallback(CpManager cpManager, List list) {
        this.manager = cpManager;
        this.list = list;
    }

    @Override
    public void onLimitReached() {
        if (manager.timerStarted != 0) {
            CpManager.stopTimer();
        }
        manager.showQuitDialog(PromptTextUtils.getRestrictedText(list));
    }

    @Override
    public void onWarning() {
        manager.showCloseHintDialog(PromptTextUtils.getRestrictedText(list));
        manager.checkOverTime();
    }

    @Override
    public void onAllowed() {
        manager.checkOverTime();
    }


}
