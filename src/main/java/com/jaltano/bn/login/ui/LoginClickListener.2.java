package com.jaltano.bn.login.ui;

import android.view.View;

final class LoginClickListener implements View.OnClickListener {
    private UserLoginFragment fragment;

    LoginClickListener(UserLoginFragment frag) {
        this.fragment = frag;
    }

    /**
     * The "other login" link always tries one-click first, with the dialog theme.
     */
    @Override
    public void onClick(View v) {
        fragment.showLoginView(true, true);
    }
}
