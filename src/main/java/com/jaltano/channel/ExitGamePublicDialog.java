/*
 * Wraps a non-cancelable AlertDialog with a quit button and a stay button that report through an
 * optional EndGameCallback. The dialog is built once in the constructor. setCallback may come
 * before or after show, since the button listeners read the callback field only when clicked.
 */
package com.jaltano.channel;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Exit confirmation shown when a channel's exit answers 28. "退出游戏" reports setResultCancel
 * (quit), "继续游戏" setResultOk (stay).
 */
public class ExitGamePublicDialog {

    public interface EndGameCallback {
        void setResultCancel();

        void setResultOk();
    }

    private final AlertDialog dialog;
    private EndGameCallback callback;

    public ExitGamePublicDialog(Context context) {
        // Not cancelable, so neither the back key nor an outside tap closes it; only the two
        // buttons or dismiss() do.
        dialog = new AlertDialog.Builder(context)
                .setTitle("退出游戏")
                .setMessage("确定要退出游戏吗？")
                .setCancelable(false)
                .setPositiveButton("退出游戏", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // With no callback set, a tap just closes the dialog, because AlertDialog
                        // buttons dismiss it by default, and reports nothing.
                        if (callback != null) {
                            callback.setResultCancel();
                        }
                    }
                })
                .setNegativeButton("继续游戏", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (callback != null) {
                            callback.setResultOk();
                        }
                    }
                })
                .create();
    }

    public void setCallback(EndGameCallback callback) {
        this.callback = callback;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
