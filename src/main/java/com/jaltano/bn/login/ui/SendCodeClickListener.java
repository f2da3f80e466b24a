/*
 * Send-code link handler: submitPhoneLogin(false) checks the phone number, then requests an SMS
 * code instead of logging in.
 */
package com.jaltano.bn.login.ui;

import android.view.View;

final class SendCodeClickListener implements View.OnClickListener {
    private PhoneLoginFragment host;

    SendCodeClickListener(PhoneLoginFragment host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        host.submitPhoneLogin(false);
    }
}
