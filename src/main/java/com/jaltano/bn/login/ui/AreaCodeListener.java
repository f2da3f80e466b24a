/*
 * Click handler for the area-code row that asks the fragment's area-code view to show itself with
 * the area-code layout, attached only for UI types 2 and 5.
 */
package com.jaltano.bn.login.ui;

import android.view.View;

final class AreaCodeListener implements View.OnClickListener{

    private PhoneRegisterFragment fragment;

    AreaCodeListener(PhoneRegisterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.areaCodeView.showView(fragment.areaCodeLayout);
    }
}
