package com.jaltano.sdk.ui;

/**
 * The real-name dialog closed; result 1 means verified.
 */
public interface OnVerifynameDismissListener {
    void dismiss(int result);
}
