package com.jaltano.bn.login.ui;

/**
 * Listener of the activation code dialog. Callers override only the method they need: dismiss
 * receives a submitted code; onDismiss runs whenever the dialog has closed, after either button.
 */
public interface ActivateCodeDismissListener {

    default void onSubmitClick(String code) {
        dismiss(code);
        onDismiss();
    }

    default void onCancelClick() {
        onDismiss();
    }

    default void dismiss(String activateCode) {
    }

    default void onDismiss() {
    }
}
