package com.jaltano.sdk.ui;

/**
 * The bind-phone dialog ended: finish when the phone was bound, close when it was left unbound.
 */
public interface OnBindingPhoneDismissListener {
    void finish();

    void close();
}
