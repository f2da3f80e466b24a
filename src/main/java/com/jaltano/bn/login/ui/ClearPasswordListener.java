/*
 * Click handler that empties the password field, after which PasswordWatcher sees an empty field
 * and hides this clear icon.
 */
package com.jaltano.bn.login.ui;

import android.view.View;

final class ClearPasswordListener implements View.OnClickListener{

    private PhoneRegisterFragment fragment;

    ClearPasswordListener(PhoneRegisterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.passwordInput.setText("");
    }

}
