/*
 * Handles the switch icon on the phone login page: with a controller set it moves from phone_login
 * to main_login passing 1, otherwise it shows a failure toast.
 */
package com.jaltano.bn.login.ui;

import android.view.View;

import com.jaltano.sdk.utils.ToastUtils;

final class PhoneLoginSwitchListener implements View.OnClickListener {
    private PhoneLoginFragment host;

    PhoneLoginSwitchListener(PhoneLoginFragment host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        if (host.loginController != null)
            host.loginController.showFragment("phone_login", "main_login", 1);
        else ToastUtils.show(host.getActivity(), "系统操作失败，请退出后重试。");
    }
}
