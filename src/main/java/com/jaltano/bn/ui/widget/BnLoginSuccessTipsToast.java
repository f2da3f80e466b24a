/*
 * Shows a long toast near the top of the screen with the given text, using the alternate tips
 * layout when the SDK UI type is "4".
 */
package com.jaltano.bn.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltano.sdk.BnR;
import com.jaltano.sdk.utils.ToastUtils;
import com.jaltano.sdk.utils.UIManager;

public class BnLoginSuccessTipsToast {
    public void show(Context context, String text, long delay) {
        Toast toast = new Toast(context.getApplicationContext());
        View view = LayoutInflater.from(context).inflate(UIManager.getLayout(context, BnR.layout.dialogFragmentTips), null);
        if ("4".equals(UIManager.getSdkUiType())) {
            view = LayoutInflater.from(context).inflate(UIManager.getLayout(context, BnR.layout.dialogFragmentTips4), null);
        }
        TextView tv = (TextView) view.findViewById(UIManager.getID(context, BnR.id.tvPlain));
        // Empty or null text shows nothing; the inflated view is simply dropped.
        if (!TextUtils.isEmpty(text)) {
            tv.setText(text);
            toast.setView(view);
            toast.setDuration(Toast.LENGTH_LONG);
            // Offset of 36 in the y direction below the top edge.
            toast.setGravity(Gravity.TOP, 0, 36);
            ToastUtils.show(toast);
        }
    }
}
