/*
 * Click handler that empties the phone field, after which PhoneWatcher sees an empty field and
 * hides this clear icon.
 */
package com.jaltano.bn.login.ui;

import android.view.View;

final class ClearPhoneListener implements View.OnClickListener{

    private PhoneRegisterFragment fragment;

    ClearPhoneListener(PhoneRegisterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.phoneInput.setText("");
    }

}
