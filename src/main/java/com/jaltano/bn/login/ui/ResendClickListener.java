/*
 * Resend click handler: it disables the resend text against repeat taps, then sends again with the
 * fragment's last reported type, with the result going to the fragment's onStatus.
 */
package com.jaltano.bn.login.ui;

import android.view.View;

import com.jaltano.sdk.statistics.BnLog;

final class ResendClickListener implements View.OnClickListener {
    private PhoneVerifyFragment fragment;

    ResendClickListener(PhoneVerifyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.resendText.setClickable(false);
        BnLog.d("PhoneVerifyFragment", "reSend message, the type is: " + fragment.sendType);
        fragment.loginController.sendMessage(fragment.getActivity(), fragment.sendType, fragment);
    }
}
