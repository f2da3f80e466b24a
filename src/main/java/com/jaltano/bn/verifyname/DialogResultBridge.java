/*
 * Holds a show adapter and answers dialog open and close events with empty handlers, so neither
 * event has any effect.
 */
package com.jaltano.bn.verifyname;

final class DialogResultBridge implements VerifyNameDialogManager.DialogEventListener {
    private VerifyNameV3ShowAdapter showAdapter = null;

    private DialogResultBridge(VerifyNameV3ShowAdapter showAdapter) {
        this.showAdapter = showAdapter;
    }

    @Override
    public final void onOpen() {
    }

    @Override
    public final void onClose() {
    }
}
