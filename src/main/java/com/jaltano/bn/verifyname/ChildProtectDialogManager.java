/*
 * Shows one minor-protection notice at a time through a process-wide singleton, and lets only a
 * request of equal or higher level replace the pending one. show() filters each request: it drops
 * one with no callback, confirms a type 0 at once, and logs and ignores a type below maxLevel. The
 * first accepted request builds, wires and shows a BnHintDialog. A later request of higher type
 * only rewrites that dialog's text. Either button clears both levels, drops the dialog and calls
 * onConfirm on the latest pending request only, so a replaced request's callback is not called
 * here.
 */
package com.jaltano.bn.verifyname;

import android.text.TextUtils;

import com.jaltano.bn.verifyname.entity.VerifyNameParams;
import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.ui.widget.BnHintDialog;
import com.jaltano.sdk.utils.ToastUtils;

/**
 * 未成年提示弹框管理器
 *
 */
public class ChildProtectDialogManager {
    private static void log(String object) {
        BnLog.d("ChildProtectDialogManager", object);
    }

    private VerifyNameParams pendingData;

    /**
     * Zero means no dialog is up; otherwise it holds the type the dialog was last shown or covered
     * with, and a later request must exceed it to change the text.
     */
    private volatile int shownLevel = 0;
    /**
     * The highest type accepted since the last reset. Any request below it is refused, so levels
     * can only rise until a button resets both fields to 0.
     */
    private int maxLevel;

    private BnHintDialog hintDialog;

    /**
     * Volatile so that a thread passing the unlocked null check in getInstance sees a fully
     * constructed object under the Java memory model.
     */
    private static volatile ChildProtectDialogManager instance = null;

    public static ChildProtectDialogManager getInstance() {
        if (instance == null) {
            synchronized (ChildProtectDialogManager.class) {
                if (instance == null) {
                    instance = new ChildProtectDialogManager();
                }
            }
        }
        return instance;
    }

    public final void show(VerifyNameParams data) {
        // Checked first because every later path either calls the callback or stores it for
        // notifyConfirm.
        if (data.callback == null) {
            log("show dialog error, data is null");
            return;
        }
        // Type 0 carries no level, so the caller's flow is released at once with onConfirm and
        // nothing is queued.
        if (data.type == 0) {
            log("show error , the htype is null");
            ToastUtils.show("未成年人保护提示框错误");
            data.callback.onConfirm();
            return;
        }
        // Example: with maxLevel 2, a type 1 request is refused. A type 2 request replaces
        // pendingData but leaves the dialog unchanged, because it does not exceed shownLevel 2. A
        // type 3 request covers the dialog.
        if (data.type >= maxLevel) {
            maxLevel = data.type;
            pendingData = data;
            if (shownLevel == 0) {
                shownLevel = data.type;
                showDialog(false, data);
            } else if (data.type > shownLevel) {
                shownLevel = data.type;
                showDialog(true, data);
            }
        } else {
            log("show error , the level less than new level");
        }
    }

    /**
     * Shows the dialog, or covers the shown one when the level rises.
     */
    private void showOrCover(VerifyNameParams data) {
        if (shownLevel == 0) {
            shownLevel = data.type;
            showDialog(false, data);
            return;
        }
        if (data.type > shownLevel) {
            shownLevel = data.type;
            showDialog(true, data);
        }
    }

    /**
     * When exceed is false it creates the dialog if needed, fills it, attaches the button listener
     * and shows it. When true it only rewrites the text of the dialog already on screen; it
     * neither calls show() nor sets a listener.
     */
    private void showDialog(boolean exceed, VerifyNameParams data) {
        String title = "根据国家相关法规，未成年用户部分游戏功能将受到限制。";
        CharSequence message = title;
        String btns = null;
        if (exceed) {
            if (hintDialog == null) {
                hintDialog = new BnHintDialog(data.appContext);
            } else {
                // On an existing dialog the second setData argument defaults to the cancel label;
                // a non-empty realName replaces it either way.
                title = "取消";
            }
            CharSequence contentHint = "";
            if (!TextUtils.isEmpty(data.message)) {
                contentHint = data.message;
            }
            if (!TextUtils.isEmpty(data.realName)) {
                title = data.realName;
            }
            // btns starts as null and is set to an empty string here, so the two-argument setData
            // below is the one that runs.
            if (TextUtils.isEmpty(btns)) {
                btns = "";
            }
            // A cover request with no message returns early, leaving the text of the previous
            // level on screen, although shownLevel and pendingData have already moved up.
            if (TextUtils.isEmpty(contentHint)) {
                log("cover hint dialog show error, contentHint is null");
                return;
            }
            if (!TextUtils.isEmpty(btns)) {
                hintDialog.setData(contentHint, title, btns);
            } else {
                hintDialog.setData(contentHint, title);
            }

        } else {
            if (hintDialog == null) {
                hintDialog = new BnHintDialog(data.appContext);
            }
            if (!TextUtils.isEmpty(data.message)) {
                message = data.message;
            }
            String contentHint1 = "";
            if (!TextUtils.isEmpty(data.realName)) {
                contentHint1 = data.realName;
            }
            if (TextUtils.isEmpty(btns)) {
                btns = "";
            }
            if (!TextUtils.isEmpty(btns)) {
                hintDialog.setData(message, contentHint1, btns);
            } else {
                hintDialog.setData(message, contentHint1);
            }

            // Both buttons do the same thing, so the notice only acknowledges and cannot decline.
            hintDialog.setOnClickListener(new BnHintDialog.OnClickListener() {
                @Override
                public void clickLeft() {
                    // The reset runs before the callback, so a show() made from inside onConfirm
                    // starts from level 0 and opens a fresh dialog.
                    resetDialog();
                    notifyConfirm();
                }

                @Override
                public void clickRight() {
                    resetDialog();
                    notifyConfirm();
                }
            });
            hintDialog.show();
        }
    }

    private void resetDialog() {
        shownLevel = 0;
        maxLevel = 0;
        hintDialog.dissmiss();
        if (hintDialog != null) {
            hintDialog = null;
        }
    }

    /**
     * Reads the most recent accepted request, since each accepted request overwrites pendingData,
     * and then clears it so the same request is confirmed at most once.
     */
    private void notifyConfirm() {
        VerifyNameParams data = this.pendingData;
        if (data != null) {
            data.callback.onConfirm();
        }
        this.pendingData = null;
    }

    private void dismissDialog() {
        hintDialog.dissmiss();
        if (hintDialog != null) {
            hintDialog = null;
        }
    }

    public interface ChildProtectListener {
        void onConfirm();

        void onCancel();
    }
}
