/*
 * Opens and closes the saved-account dropdown of UserLoginFragment when the arrow or the account
 * text is tapped, reading and flipping the fragment's dropdownOpen flag. Opening shows
 * accountList. For UI types 2 and 5 it also rotates the arrow by 180 and gives the account box a
 * gradient background; other types switch to the expanded arrow drawable. Closing undoes each of
 * these steps. selete and getInterceptKey in the fragment also collapse the list, so changes here
 * should be matched there.
 */
package com.jaltano.bn.login.ui;

import android.graphics.Color;
import android.view.View;

import com.jaltano.sdk.BnR;
import com.jaltano.sdk.utils.UIManager;

final class ArrowToggleListener implements View.OnClickListener {
    private UserLoginFragment fragment;

    ArrowToggleListener(UserLoginFragment frag) {
        this.fragment = frag;
    }

    @Override
    public void onClick(View v) {
        // Only 0 counts as closed; any other value takes the closing branch.
        if (fragment.dropdownOpen == 0) {
            String uiType = UIManager.getSdkUiType();
            if ("2".equals(uiType) || "5".equals(uiType)) {
                fragment.arrowImage.updateRotationImage(180);
                fragment.accountBox.setBackground(UIManager.getGradientDrawable(fragment.getActivity(),
                        0.5f, Color.parseColor("#797979"), Color.parseColor("#E6E6E7"),
                        20, 0, 20, 0));
            } else {
                fragment.arrowImage.setImageResource(UIManager.getDrawable(fragment.getActivity(), BnR.drawable.arrowExpanded));
            }
            fragment.accountList.setVisibility(View.VISIBLE);
            fragment.dropdownOpen = 1;
        } else {
            String uiType = UIManager.getSdkUiType();
            if ("2".equals(uiType) || "5".equals(uiType)) {
                fragment.arrowImage.updateImage();
                fragment.accountBox.setBackgroundResource(UIManager.getDrawable(fragment.getActivity(), BnR.drawable.accountBoxBackground));
            } else {
                fragment.arrowImage.setImageResource(UIManager.getDrawable(fragment.getActivity(), BnR.drawable.arrowCollapsed));
            }
            fragment.accountList.setVisibility(View.GONE);
            fragment.dropdownOpen = 0;
        }
    }
}
