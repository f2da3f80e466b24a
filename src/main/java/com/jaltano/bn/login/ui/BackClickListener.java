/*
 * Handles the back tap on the code page by asking the fragment's loginController to switch from
 * phone_verify back to phone_login.
 */
package com.jaltano.bn.login.ui;

import android.view.View;

/**
 * Steps back from the code page to phone_login.
 */
final class BackClickListener implements View.OnClickListener {
    private PhoneVerifyFragment fragment;

    BackClickListener(PhoneVerifyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.loginController.showFragment("phone_verify", "phone_login", 1);
    }
}
