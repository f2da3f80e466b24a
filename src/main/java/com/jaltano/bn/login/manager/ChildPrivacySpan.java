/*
 * Makes the child-privacy label clickable. A tap opens the "child" protocol dialog and sets the
 * consent check box from the dialog's result, and drawing recolors the label for some UI types.
 */
package com.jaltano.bn.login.manager;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;

import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.utils.UIManager;

import prj.iyinghun.platform.sdk.iapi.ICallback;

final class ChildPrivacySpan extends ClickableSpan {

    private AgreementManager agreementManager;
    private Activity activity;
    final CheckBox checkBox;

    ChildPrivacySpan(AgreementManager agreementManager, Activity activity, CheckBox checkBox) {
        this.agreementManager = agreementManager;
        this.activity = activity;
        this.checkBox = checkBox;
    }

    @Override
    public final void onClick(View widget) {
        BnLog.d("onClick child");
        AgreementManager.showProtocolDialog("child", new ICallback.Status() {
            @Override
            public void callback(int status, String msg) {
                // A success status checks the box and a cancel status unchecks it. Any other
                // status leaves the box unchanged.
                if (ICallback.STATUS_SUCCESS == status) {
                    checkBox.setChecked(true);
                } else if (ICallback.STATUS_CANCEL == status) {
                    checkBox.setChecked(false);
                }
            }
        });
    }

    @Override
    public final void updateDrawState(TextPaint ds) {
        // The base call sets the link color and underline. UI types "2" and "5" then swap in their
        // own fixed color, and all other types keep the link color.
        super.updateDrawState(ds);
        if ("2".equals(UIManager.getSdkUiType())) {
            ds.setColor(Color.parseColor("#818DBD"));
        }else if ("5".equals(UIManager.getSdkUiType())) {
            ds.setColor(Color.parseColor("#EF771E"));
        }
    }
}
