/*
 * Click handler for the board's close image that forwards each click to the owning fragment's
 * onClose.
 */
package com.jaltano.sdk.ui;

import android.view.View;

final class BoardCloseClickListener implements View.OnClickListener {

    private BoardDialogFragment owner;

    BoardCloseClickListener(BoardDialogFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        owner.onClose();
    }
}
