/*
 * Handles the fast-login link on the phone login page. With a controller set, UI types 2 and 5
 * switch from phone_login to phone_register, while other types call loginFromFast; with no
 * controller a failure toast appears.
 */
package com.jaltano.bn.login.ui;

import android.view.View;

import com.jaltano.sdk.utils.ToastUtils;
import com.jaltano.sdk.utils.UIManager;

final class FastLoginListener implements View.OnClickListener {
    private PhoneLoginFragment host;

    FastLoginListener(PhoneLoginFragment host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        if (host.loginController != null) {
            if ("2".equals(UIManager.getSdkUiType()) || "5".equals(UIManager.getSdkUiType()))
                host.loginController.showFragment("phone_login", "phone_register", 0);
            else
                host.loginController.loginFromFast();
        } else ToastUtils.show(host.getActivity(), "系统操作失败，请退出后重试。");
    }
}
