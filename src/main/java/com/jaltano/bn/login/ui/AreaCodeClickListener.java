/*
 * Handles a tap on the area-code control: hides the keyboard, then calls showView with the
 * area-code row, which only UI type 4 looks up, or else the container.
 */
package com.jaltano.bn.login.ui;

import android.view.View;

final class AreaCodeClickListener implements View.OnClickListener {
    private PhoneLoginFragment host;

    AreaCodeClickListener(PhoneLoginFragment host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        host.hideKeyboard();
        if (host.areaCodeRow != null)
            host.areaCodeView.showView(host.areaCodeRow);
        else
            host.areaCodeView.showView(host.areaCodeContainer);
    }
}
