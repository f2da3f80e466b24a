/*
 * Click handler for the top-left icon that asks the controller to show the fragment tagged
 * phone_register, the same tag this fragment reports.
 */
package com.jaltano.bn.login.ui;

import android.view.View;

final class PhoneTabListener implements View.OnClickListener{

    private PhoneRegisterFragment fragment;

    PhoneTabListener(PhoneRegisterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.controller.showFragment("phone_register", null, 1);
    }

}
