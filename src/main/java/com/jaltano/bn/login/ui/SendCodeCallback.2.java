package com.jaltano.bn.login.ui;

/**
 * Any state other than 1 counts as a failed send. The countdown is reset before the failure
 * message is shown.
 */
final class SendCodeCallback implements ILoginView.StatusListener{

    private PhoneRegisterFragment fragment;

    SendCodeCallback(PhoneRegisterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onStatus(String statusCode, int state, String stateMsg) {
        fragment.updateCountdown(state);
        if (state != 1) {
            fragment.tipText.setText("发送失败, " + stateMsg + "。");
        }
    }

}
