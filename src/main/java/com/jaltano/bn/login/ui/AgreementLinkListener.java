/*
 * Opens the user agreement dialog in the owning fragment's child fragment manager when the
 * agreement link is tapped. Under UI types 2 and 5 the tap does nothing.
 */
package com.jaltano.bn.login.ui;

import android.view.View;

import com.jaltano.sdk.utils.UIManager;

final class AgreementLinkListener implements View.OnClickListener {
    private UserLoginFragment fragment;

    AgreementLinkListener(UserLoginFragment frag) {
        this.fragment = frag;
    }

    @Override
    public void onClick(View v) {
        String uiType = UIManager.getSdkUiType();
        if ("2".equals(uiType) || "5".equals(uiType)) {
            return;
        }
        UserProtocolDialogFragment2 protocolDialog = UserProtocolDialogFragment2.newInstance();
        protocolDialog.showOnce(fragment.getChildFragmentManager(), "user_agreement_dialog");
    }
}
