package com.jaltano.bn.login.ui;

import android.view.View;

/**
 * A tap on the code boxes brings up the keyboard for the hidden input field.
 */
final class VerifyViewClickListener implements View.OnClickListener {
    private PhoneVerifyFragment fragment;

    VerifyViewClickListener(PhoneVerifyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.verifyView.input();
    }
}
