/*
 * Submit handler that collects the four text fields and passes them to submitRegister, which does
 * all checking.
 */
package com.jaltano.bn.login.ui;

import android.view.View;

final class SubmitListener implements View.OnClickListener{

    private PhoneRegisterFragment fragment;

    SubmitListener(PhoneRegisterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Values are read without trimming, so a field holding only spaces passes the empty checks
        // in submitRegister.
        String phone = fragment.phoneInput.getText().toString();
        String code = fragment.codeInput.getText().toString();
        String password = fragment.passwordInput.getText().toString();
        String confirmPassword = fragment.confirmPasswordInput.getText().toString();
        fragment.submitRegister(phone, code, password, confirmPassword);
    }

}
