/*
 * Closes the verify screen without verifying: it hides the keyboard first, then hands off to the
 * login callback when one is set, otherwise to the navigator.
 */
package com.jaltano.bn.ui;

import android.view.View;

/**
 * The "下次再说" / "退出游戏" button: closes the verify screen without verifying.
 */
final class ActionButtonClickListener implements View.OnClickListener {

    private VerifyNameFragment2 fragment;

    ActionButtonClickListener(VerifyNameFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.hideKeyboard();
        // The callback takes precedence; when both are null the tap only hides the keyboard.
        if (fragment.loginCallback != null) {
            fragment.loginCallback.onShow();
        } else if (fragment.navigator != null) {
            fragment.navigator.back();
        }
    }
}
