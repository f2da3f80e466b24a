package com.jaltano.bn.login.ui;

import android.view.View;

final class LoginClickListener implements View.OnClickListener {
    private PhoneLoginFragment host;
    private UserLoginFragment fragment;

    LoginClickListener(PhoneLoginFragment host) {
        this.host = host;
    }

    LoginClickListener(UserLoginFragment frag) {
        this.fragment = frag;
    }

    /**
     * On the phone login page: verify the entered code and log in. On the saved-account page, the
     * "other login" link always tries one-click first, with the dialog theme.
     */
    @Override
    public void onClick(View v) {
        if (fragment != null) {
            fragment.showLoginView(true, true);
            return;
        }
        // true means verify the entered code and log in.
        host.submitPhoneLogin(true);
    }
}
