/*
 * Submit handler for the code screen. It hides the soft keyboard, then sends the code from the
 * verify view to verifyFromPhone with "16" and the fragment's last send type; if the code is too
 * short it shows a toast instead.
 */
package com.jaltano.bn.login.ui;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.utils.ToastUtils;

final class VerifyClickListener implements View.OnClickListener {
    private PhoneVerifyFragment fragment;

    VerifyClickListener(PhoneVerifyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // A keyboard failure is only logged and does not stop verification.
        try {
            InputMethodManager imm = (InputMethodManager) fragment.getActivity().getApplicationContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(fragment.verifyView.getInputView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }

        String code = fragment.verifyView.getContent();
        // Needs six or more characters: "12345" only shows the toast, while a longer code is sent
        // in full.
        if (code != null && code.length() >= 6) {
            BnLog.d("PhoneVerifyFragment", "login by phone, the type is: " + fragment.sendType);
            fragment.loginController.verifyFromPhone(fragment.getActivity(), "16", fragment.sendType, code, "", null);
        } else {
            ToastUtils.show(fragment.getActivity(), "请输入完整的验证码");
        }
    }
}
