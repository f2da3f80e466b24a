/*
 * Listener for the close-hint dialog that CpManager shows; it keeps the manager, but both button
 * handlers are empty.
 */
package com.jaltano.bn.verifyname;

final class CloseHintCallback implements ChildProtectDialogManager.ChildProtectListener {

    private CpManager manager;

    CloseHintCallback(CpManager cpManager) {
        this.manager = cpManager;
    }

    @Override
    public void onConfirm() {

    }

    @Override
    public void onCancel() {

    }
}
