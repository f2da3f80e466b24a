/*
 * On every layout pass under UI type 4, sets the area-code list width to the area-code row's width
 * minus 16dp; any Throwable is printed and dropped.
 */
package com.jaltano.bn.login.ui;

import android.view.ViewTreeObserver;

import com.jaltano.sdk.utils.UIManager;

final class LayoutWidthListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private PhoneLoginFragment host;

    LayoutWidthListener(PhoneLoginFragment host) {
        this.host = host;
    }

    @Override
    public void onGlobalLayout() {
        try {
            if ("4".equals(UIManager.getSdkUiType()))
                host.areaCodeView.setTotalWid(host.areaCodeRow.getWidth() - UIManager.dip2px(host.getActivity(), 16));
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
