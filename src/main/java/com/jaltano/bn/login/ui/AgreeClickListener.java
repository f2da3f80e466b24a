/*
 * Click handler for the agree button: it dismisses the protocol dialog, then reports result 1 with
 * null data through the dialog's callback.
 */
package com.jaltano.bn.login.ui;

import android.view.View;

final class AgreeClickListener implements View.OnClickListener {
    private UserProtocolDialogFragment fragment;

    AgreeClickListener(UserProtocolDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.dismiss();
        fragment.getCallback().onFinished(1, null);
    }
}
