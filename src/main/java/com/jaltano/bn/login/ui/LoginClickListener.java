package com.jaltano.bn.login.ui;

import android.view.View;

final class LoginClickListener implements View.OnClickListener {
    private PhoneLoginFragment host;

    LoginClickListener(PhoneLoginFragment host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        // true means verify the entered code and log in.
        host.submitPhoneLogin(true);
    }
}
