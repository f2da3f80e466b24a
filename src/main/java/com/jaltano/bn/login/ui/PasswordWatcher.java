/*
 * Keeps the password clear icon in step with its field: shown while the field holds text, gone
 * once it is empty.
 */
package com.jaltano.bn.login.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class PasswordWatcher implements TextWatcher{

    private PhoneRegisterFragment fragment;

    PasswordWatcher(PhoneRegisterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Reads the field through the fragment rather than s; GONE also frees the icon's layout
        // space, which INVISIBLE would keep.
        if (fragment.passwordInput.getText().length() > 0) {
            fragment.clearPasswordView.setVisibility(View.VISIBLE);
        } else {
            fragment.clearPasswordView.setVisibility(View.GONE);
        }
    }

}
