package com.jaltano.sdk.ui;

import android.view.View;

/**
 * Closes the error dialog from its confirm button.
 */
final class ErrorConfirmClickListener implements View.OnClickListener {

    private ErrorDialogFragment owner;

    ErrorConfirmClickListener(ErrorDialogFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        owner.onClose();
    }
}
