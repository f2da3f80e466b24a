/*
 * Tracks a pending verification dialog and its priority level. showDialog ignores null data and
 * any level below the current one. An equal or higher level replaces both the data and the level.
 * The level starts at 0. The event callback points at this adapter, whose open and close handlers
 * are empty. Example: at level 2, a request at level 1 is dropped and one at level 2 replaces the
 * data.
 */
package com.jaltano.bn.verifyname;

import com.jaltano.bn.verifyname.entity.VerifyNameData;
import com.jaltano.sdk.statistics.BnLog;

public class VerifyNameV3ShowAdapter implements VerifyNameDialogManager.DialogEventListener {
    private VerifyNameData dialogData;

    private VerifyNameDialogManager.DialogEventListener callback;

    private int level;

    private DialogCallback listener;


    public VerifyNameV3ShowAdapter() {
        this.callback = this;
    }

    private static void logDebug(String msg) {
        BnLog.d("VerifyNameV3ShowAdapter", msg);
    }

    private void setListener(DialogCallback listener) {
        this.listener = listener;
    }

    private void showDialog(VerifyNameData data, int level) {
        if (data == null) {
            logDebug("show dialog error, data is null");
            return;
        }

        if (level < this.level) {
            logDebug("this level less than now level");
            return;
        }

        this.level = level;
        this.dialogData = data;
    }

    private static void clearDialog() {
    }

    @Override
    public void onOpen() {
    }

    @Override
    public void onClose() {
    }

    public interface DialogCallback {
        void onConfirm();

        void onCancel();
    }
}
