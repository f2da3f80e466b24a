package com.jaltano.bn.login.ui;

import com.jaltano.sdk.utils.ToastUtils;

final class SendCodeCallback implements ILoginView.StatusListener {
    private PhoneLoginFragment host;
    private PhoneRegisterFragment fragment;

    SendCodeCallback(PhoneLoginFragment host) {
        this.host = host;
    }

    SendCodeCallback(PhoneRegisterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onStatus(String flag, int status, String msg) {
        // Phone registration page: any state other than 1 counts as a failed send. The countdown
        // is reset before the failure message is shown.
        if (fragment != null) {
            fragment.updateCountdown(status);
            if (status != 1) {
                fragment.tipText.setText("发送失败, " + msg + "。");
            }
            return;
        }
        // The countdown is started or reset on every result. Any status other than 1 shows msg as
        // the failure text.
        host.startCountdown(status);
        if (status != 1) {
            if (host.errorText != null)
                host.errorText.setText("发送失败, " + msg + "。");
            else ToastUtils.show(host.getActivity(), "发送失败, " + msg + "。");
        }
    }
}
