/*
 * Handles the username-login link: with a controller set it switches from phone_login to
 * username_login, otherwise it shows the generic failure toast instead.
 */
package com.jaltano.bn.login.ui;

import android.view.View;

import com.jaltano.sdk.utils.ToastUtils;

final class UsernameLoginListener implements View.OnClickListener {
    private PhoneLoginFragment host;

    UsernameLoginListener(PhoneLoginFragment host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        if (host.loginController != null) {
            host.loginController.showFragment("phone_login", "username_login", 0);
        } else ToastUtils.show(host.getActivity(), "系统操作失败，请退出后重试。");
    }
}
