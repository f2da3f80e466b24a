/*
 * Click handler for the board's close button that forwards each click to the owning fragment's
 * onClose.
 */
package com.jaltano.sdk.ui;

import android.view.View;

final class BoardButtonClickListener implements View.OnClickListener {

    private BoardDialogFragment owner;

    BoardButtonClickListener(BoardDialogFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        owner.onClose();
    }
}
