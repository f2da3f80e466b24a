/*
 * Blocks the Back key on the board dialog when the board's board_type is "1", so such a board is
 * not closed by Back; other types, other keys and key-up events return false for default handling.
 */
package com.jaltano.sdk.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class BoardBackKeyListener implements DialogInterface.OnKeyListener {
    private BoardDialogFragment owner;

    BoardBackKeyListener(BoardDialogFragment owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode,
                               KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (owner.Board != null && "1".equals(owner.Board.board_type)) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

}
