/*
 * Click handler for the close icon that calls the controller's close, so setController must have
 * run before any click.
 */
package com.jaltano.bn.login.ui;

import android.view.View;

final class CloseListener implements View.OnClickListener{

    private PhoneRegisterFragment fragment;

    CloseListener(PhoneRegisterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.controller.close();
    }

}
