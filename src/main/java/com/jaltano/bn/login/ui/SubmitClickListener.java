/*
 * Handles the login button. When the agreement row is visible and its checkbox is unchecked, it
 * shows a toast and stops; otherwise it asks the fragment to log in with the selected account.
 */
package com.jaltano.bn.login.ui;

import android.view.View;

import com.jaltano.sdk.utils.ToastUtils;

final class SubmitClickListener implements View.OnClickListener {
    private UserLoginFragment fragment;

    SubmitClickListener(UserLoginFragment frag) {
        this.fragment = frag;
    }

    @Override
    public void onClick(View v) {
        if (fragment.agreementLayout != null && fragment.agreementLayout.getVisibility() == View.VISIBLE) {
            if (!fragment.agreementCheckBox.isChecked()) {
                ToastUtils.show("请先同意用户协议");
                return;
            }
        }
        fragment.saveSelectedLogin();
    }
}
