/*
 * Click handler that empties the confirm-password field, after which ConfirmWatcher sees an empty
 * field and hides this clear icon.
 */
package com.jaltano.bn.login.ui;

import android.view.View;

final class ClearConfirmListener implements View.OnClickListener{

    private PhoneRegisterFragment fragment;

    ClearConfirmListener(PhoneRegisterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.confirmPasswordInput.setText("");

    }

}
