/*
 * Callback that bindListeners gives to a parent LoginDialog, only under UI type 4. Whatever result
 * it receives, it collapses the account dropdown if it is showing, resetting the arrow image and
 * dropdownOpen the same way the closing branch of ArrowToggleListener does for non-2/5 types.
 */
package com.jaltano.bn.login.ui;

import android.view.View;

import com.jaltano.sdk.BnR;
import com.jaltano.sdk.utils.UIManager;

import org.json.JSONObject;

import prj.iyinghun.platform.sdk.iapi.ICallback;

final class DropdownDismissCallback implements ICallback {
    private UserLoginFragment fragment;

    DropdownDismissCallback(UserLoginFragment frag) {
        this.fragment = frag;
    }

    @Override
    public void onFinished(int result, JSONObject data) {
        if (fragment.accountList != null && fragment.accountList.getVisibility() == View.VISIBLE) {
            fragment.arrowImage.setImageResource(UIManager.getDrawable(fragment.getActivity(), BnR.drawable.arrowCollapsed));
            fragment.accountList.setVisibility(View.GONE);
            fragment.dropdownOpen = 0;
        }
    }
}
