/*
 * Close-button handler for either the phone login or the phone verify page, chosen by which
 * constructor ran. A verify host closes its controller directly; a login host closes its
 * controller, or shows a failure toast when none is set.
 */
package com.jaltano.bn.login.ui;

import android.view.View;

import com.jaltano.sdk.utils.ToastUtils;

final class CloseClickListener implements View.OnClickListener {
    private PhoneLoginFragment host;
    private PhoneVerifyFragment verifyHost;

    CloseClickListener(PhoneLoginFragment host) {
        this.host = host;
    }

    CloseClickListener(PhoneVerifyFragment host) {
        this.verifyHost = host;
    }

    @Override
    public void onClick(View v) {
        if (verifyHost != null) {
            verifyHost.loginController.close();
            return;
        }
        if (host.loginController != null)
            host.loginController.close();
        else ToastUtils.show(host.getActivity(), "系统操作失败，请退出后重试。");
    }
}
