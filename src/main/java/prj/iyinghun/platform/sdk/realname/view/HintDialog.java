/*
 * Holds an AlertDialog.Builder that is set up once in the constructor and shown on demand. The two
 * buttons forward to an OnHintClickListener, which may be set or replaced at any time before a
 * click, because each click reads the field when it happens.
 */
package prj.iyinghun.platform.sdk.realname.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A real-name hint with two buttons, built by AlertDialog (no layout). The back key does not
 * close it.
 */
public class HintDialog {

    public interface OnHintClickListener {
        void onLeftClick();

        void onRightClick();
    }

    private final AlertDialog.Builder builder;
    private AlertDialog dialog;
    private OnHintClickListener listener;

    /**
     * The left text becomes the negative button and the right text the positive one. A standard
     * AlertDialog button closes the dialog after its listener runs.
     */
    public HintDialog(Context context, String content, String leftText, String rightText) {
        builder = new AlertDialog.Builder(context)
                .setTitle("实名认证")
                .setMessage(content)
                .setCancelable(false)
                .setNegativeButton(leftText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (listener != null) {
                            listener.onLeftClick();
                        }
                    }
                })
                .setPositiveButton(rightText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (listener != null) {
                            listener.onRightClick();
                        }
                    }
                });
    }

    public void setOnHintClickListener(OnHintClickListener listener) {
        this.listener = listener;
    }

    public void show() {
        // Each call shows a new dialog from the same builder and keeps only the latest one in
        // dialog, so isShowing and dismiss act on that one.
        dialog = builder.show();
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    /**
     * Does nothing if show was never called or the dialog is already closed.
     */
    public void dismiss() {
        if (isShowing()) {
            dialog.dismiss();
        }
    }
}
