/*
 * Listener for CpManager's confirm-hint dialog; it stores the manager, and its confirm and cancel
 * handlers run no code.
 */
package com.jaltano.bn.verifyname;

final class ConfirmHintCallback implements ChildProtectDialogManager.ChildProtectListener {

    private CpManager manager;

    ConfirmHintCallback(CpManager cpManager) {
        this.manager = cpManager;
    }

    @Override
    public void onConfirm() {
    }

    @Override
    public void onCancel() {
    }

}
