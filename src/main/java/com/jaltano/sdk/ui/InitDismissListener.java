package com.jaltano.sdk.ui;

/**
 * Told when an init-time dialog (update, board, error prompt) has closed.
 */
public interface InitDismissListener {
    void dismiss();
}
