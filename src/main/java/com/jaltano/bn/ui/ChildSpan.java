/*
 * Clickable span that opens a UserProtocolDialogFragment2 of type "child" in the host fragment's
 * child fragment manager when tapped, and sets its link color from the SDK UI type.
 */
package com.jaltano.bn.ui;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.jaltano.bn.login.ui.UserProtocolDialogFragment2;
import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.utils.UIManager;

final class ChildSpan extends ClickableSpan{

    private StartProtocolFragment2 fragment;

    ChildSpan(StartProtocolFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View widget) {
        BnLog.d("StartProtocolFragment", "onClick child");
        try {
            UserProtocolDialogFragment2 fragment2 = UserProtocolDialogFragment2.newInstance();
            fragment2.setProtocolType("child");
            fragment2.showOnce(fragment.getChildFragmentManager(), "user_agreement_dialog");
        } catch (Throwable e) {
            // Any failure while creating or showing the dialog is logged here instead of escaping
            // the click handler.
            BnLog.catchLog(e);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        // UI types "4" and "5" each get their own link color; any other value, including null,
        // gets the default color.
        if ("4".equals(UIManager.getSdkUiType())) {
            ds.setColor(Color.parseColor("#E6B877"));
        } else{
            if ("5".equals(UIManager.getSdkUiType())) {
                ds.setColor(Color.parseColor("#EF771E"));
            } else{
                ds.setColor(Color.parseColor("#29B6EB"));
            }
        }
    }
}
