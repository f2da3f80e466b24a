/*
 * Opens forgot_password from username_login through the host's controller; init wires this only
 * for UI types 2 and 5.
 */
package com.jaltano.bn.login.ui;

import android.view.View;

final class ForgotPasswordListener implements View.OnClickListener {
    private PhoneLoginFragment host;

    ForgotPasswordListener(PhoneLoginFragment host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        host.loginController.showFragment("username_login", "forgot_password", 0);
    }
}
