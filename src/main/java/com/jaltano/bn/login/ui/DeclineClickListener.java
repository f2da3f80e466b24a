/*
 * Click handler for the decline button: it dismisses the protocol dialog, then reports result 0
 * with null data through the dialog's callback.
 */
package com.jaltano.bn.login.ui;

import android.view.View;

final class DeclineClickListener implements View.OnClickListener {
    private UserProtocolDialogFragment fragment;

    DeclineClickListener(UserProtocolDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.dismiss();
        fragment.getCallback().onFinished(0, null);
    }
}
