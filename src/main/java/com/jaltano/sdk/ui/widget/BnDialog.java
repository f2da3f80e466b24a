package com.jaltano.sdk.ui.widget;

import android.app.Dialog;
import android.content.Context;

/**
 * The dialog behind every BaseDialogFragment. BaseDialogFragment marks it "really" started between
 * onStart and onStop.
 */
public class BnDialog extends Dialog {

    private boolean realy;

    public BnDialog(Context context, int theme) {
        super(context, theme);
    }

    public void setRealy(boolean realy) {
        this.realy = realy;
    }
}
