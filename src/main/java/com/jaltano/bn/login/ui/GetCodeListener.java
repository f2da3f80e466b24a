/*
 * Click handler for the get-code text that starts sendSmsCode, which checks the phone before
 * asking the controller for a code.
 */
package com.jaltano.bn.login.ui;

import android.view.View;

final class GetCodeListener implements View.OnClickListener{

    private PhoneRegisterFragment fragment;

    GetCodeListener(PhoneRegisterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.sendSmsCode();
    }

}
