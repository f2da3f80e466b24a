/*
 * Swallows the Back key on the error dialog: a Back key-down returns true so the dialog does not
 * act on it, and every other key or action returns false for default handling.
 */
package com.jaltano.sdk.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class ErrorBackKeyListener implements DialogInterface.OnKeyListener {
    private ErrorDialogFragment owner;

    ErrorBackKeyListener(ErrorDialogFragment owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode,
                               KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            return true;
        }
        return false;
    }

}
