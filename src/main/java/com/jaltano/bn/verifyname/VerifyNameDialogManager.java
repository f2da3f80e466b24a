/*
 * Tracks which real-name prompt is on screen using two priority counters: shownPriority for the
 * verification fragment and pendingPriority for the lighter hint dialog. A request's priority sign
 * picks the path. Negative values go through enqueueVerify to the hint dialog, positive values go
 * through updateVerify to the fragment, and zero is rejected with a toast. A higher-priority
 * request can replace the hint dialog or update an open fragment in place, while lower ones are
 * dropped. Pressing the hint's right button turns it into a closable fragment. Closing the
 * fragment resets shownPriority and either notifies or clears the listener queue depending on the
 * dismiss result.
 */
package com.jaltano.bn.verifyname;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.jaltano.bn.ui.VerifyNameFragment;
import com.jaltano.bn.verifyname.entity.VerifyNameData;
import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.ui.OnVerifynameDismissListener;
import com.jaltano.sdk.ui.widget.BnHintDialog;
import com.jaltano.sdk.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public final class VerifyNameDialogManager {
    private BnHintDialog hintDialog;
    private DialogActionListener listener;
    private VerifyNameFragment verifyDialog;
    /**
     * The request last shown. The hint dialog's right button reuses it to open the fragment.
     */
    private VerifyNameData currentParams = null;
    private List<DialogEventListener> queue = new ArrayList();
    /**
     * Zero means no verification fragment is tracked, otherwise the priority it was shown with.
     */
    private volatile int shownPriority = 0;
    /**
     * Zero means no hint dialog is tracked. It holds the negated priority of the request that
     * opened it, so the value is positive.
     */
    private volatile int pendingPriority = 0;

    public interface DialogEventListener {
        void onClose();

        void onOpen();
    }

    private static void logDebug(String str) {
        BnLog.d("VerifyNameDialogManager", str);
    }

    /**
     * A request is accepted only while at least one of the two counters is zero. Example:
     * shownPriority 2 and pendingPriority 1 gives the error toast.
     */
    private void show0(VerifyNameData verifyNameData) {
        if (verifyNameData.priority == 0) {
            logDebug("show error , the htype and vntype is null");
            ToastUtils.show("实名认证提示框错误");
        } else if (this.shownPriority == 0 || this.pendingPriority == 0) {
            addQueueItem(verifyNameData);
        } else {
            ToastUtils.show("实名认证提示框错误");
        }
    }

    private synchronized void addQueueItem(VerifyNameData verifyNameData) {
        if (verifyNameData.priority < 0) {
            enqueueVerify(verifyNameData);
        } else {
            updateVerify(verifyNameData);
        }
    }

    /**
     * Example: with both counters at zero, priority -2 sets pendingPriority to 2 and shows the
     * hint dialog fresh.
     */
    private synchronized void enqueueVerify(VerifyNameData verifyNameData) {
        if (this.shownPriority == 0 && this.pendingPriority == 0) {
            this.pendingPriority = -verifyNameData.priority;
            showHintDialog(false, verifyNameData);
        } else if (this.pendingPriority > 0) {
            if (this.pendingPriority <= 0) {
                this.pendingPriority = 0;
                showHintDialog(true, verifyNameData);
            }
        } else if (this.shownPriority > 0 && this.shownPriority < 0) {
            verifyNameData.priority = 0;
            verifyNameData.subPriority = 0;
            this.pendingPriority = 0;
            this.shownPriority = verifyNameData.priority;
            showVerifyDialog(true, verifyNameData);
        }
    }

    /**
     * Example: with pendingPriority 2, priority 3 dismisses the hint and shows the fragment, while
     * priority 1 is ignored. With shownPriority 2, only a priority above 2 updates the open
     * fragment, and an equal or lower one is dropped.
     */
    private synchronized void updateVerify(VerifyNameData verifyNameData) {
        if (this.shownPriority == 0 && this.pendingPriority == 0) {
            this.shownPriority = verifyNameData.priority;
            showVerifyDialog(false, verifyNameData);
        } else if (this.pendingPriority > 0) {
            if (verifyNameData.priority >= this.pendingPriority) {
                resetPending();
                this.shownPriority = verifyNameData.priority;
                showVerifyDialog(false, verifyNameData);
            }
        } else if (this.shownPriority > 0 && verifyNameData.priority > this.shownPriority) {
            this.shownPriority = verifyNameData.priority;
            showVerifyDialog(true, verifyNameData);
        }
    }

    private synchronized void showHintDialog(boolean update, VerifyNameData verifyNameData) {
        this.currentParams = verifyNameData;
        String rightHint = null;
        if (update) {
            String contentHint = "";
            String leftHint = "取消";
            if (this.hintDialog == null) {
                this.hintDialog = new BnHintDialog(verifyNameData.context);
                leftHint = "根据国家相关法规，请进行实名认证。未实名认证的玩家相关游戏功能将受到限制。";
            }
            if (!TextUtils.isEmpty(null)) {
                contentHint = null;
            }
            if (!TextUtils.isEmpty(null)) {
                leftHint = null;
            }
            if (TextUtils.isEmpty(null)) {
                rightHint = "";
            }
            if (TextUtils.isEmpty(contentHint)) {
                logDebug("cover hint dialog show error, contentHint is null");
                return;
            } else if (!TextUtils.isEmpty(rightHint)) {
                this.hintDialog.setData(contentHint, leftHint, rightHint);
            } else {
                this.hintDialog.setData(contentHint, leftHint);
            }
        } else {
            // The dialog is created once and reused until dismissHintDialog drops it.
            if (this.hintDialog == null) {
                this.hintDialog = new BnHintDialog(verifyNameData.context);
            }
            String content = "根据国家相关法规，请进行实名认证。未实名认证的玩家相关游戏功能将受到限制。";
            String leftText = "";
            String rightText = null;
            if (!TextUtils.isEmpty(null)) {
                content = null;
            }
            if (!TextUtils.isEmpty(null)) {
                leftText = null;
            }
            // rightText always ends up empty here, so the two-argument setData is used.
            if (TextUtils.isEmpty(null)) {
                rightText = "";
            }
            if (!TextUtils.isEmpty(rightText)) {
                this.hintDialog.setData(content, leftText, rightText);
            } else {
                this.hintDialog.setData(content, leftText);
            }
            this.hintDialog.setOnClickListener(new BnHintDialog.OnClickListener() {
                @Override
                public final void clickLeft() {
                    // Cancelling drops the hint and discards the pending callbacks without showing
                    // the fragment.
                    VerifyNameDialogManager.this.resetPending();
                    VerifyNameDialogManager.this.clearCallbacks();
                }

                @Override
                public final void clickRight() {
                    VerifyNameDialogManager.this.shownPriority = 0;
                    // Lowering the request's priority to 0 makes showVerifyDialog treat it as
                    // closable with the "下次再说" button, and shownPriority stays 0 after the switch.
                    VerifyNameDialogManager.this.currentParams.priority = VerifyNameDialogManager.this.shownPriority;
                    VerifyNameDialogManager.this.currentParams.subPriority = 0;
                    Log.v("mmp", "点击结果：" + 0);
                    VerifyNameDialogManager.this.resetPending();
                    VerifyNameDialogManager.this.showVerifyDialog(false, VerifyNameDialogManager.this.currentParams);
                }
            });
            this.hintDialog.show();
        }
    }

    /**
     * When update is true and a dialog exists, it is updated in place; otherwise a fragment is
     * created if needed and shown. Priority above 1 makes it non-closable with the exit-game
     * text, and a non-empty label overrides either button text.
     */
    private void showVerifyDialog(boolean update, VerifyNameData verifyNameData) {
        this.currentParams = verifyNameData;
        // An update is applied only to a fragment that is still held. Otherwise a new one is
        // shown.
        if (update && this.verifyDialog != null) {
            String buttonText = this.currentParams.priority > 1 ? "退出游戏" : "下次再说";
            String titleText = "";
            if (!TextUtils.isEmpty(null)) {
                titleText = null;
            }
            if (!TextUtils.isEmpty(this.currentParams.label)) {
                buttonText = this.currentParams.label;
            }
            this.verifyDialog.updateExtraData(buttonText);
            if (!TextUtils.isEmpty(titleText)) {
                this.verifyDialog.setTitleText(titleText);
            }
            if (this.currentParams.priority > 1) {
                // On update, cancelability is set both ways, so a lower priority can make the
                // fragment closable again.
                this.verifyDialog.setCancelable(false);
            } else {
                this.verifyDialog.setCancelable(true);
            }
        } else {
            if (this.verifyDialog == null) {
                this.verifyDialog = VerifyNameFragment.newInstance();
            }
            // The isAdded check keeps a fragment that is already on screen from being shown a
            // second time.
            if (!this.verifyDialog.isAdded()) {
                String buttonText = this.currentParams.priority > 1 ? "退出游戏" : "下次再说";
                String titleText = "";
                if (!TextUtils.isEmpty(null)) {
                    titleText = null;
                }
                if (!TextUtils.isEmpty(this.currentParams.label)) {
                    buttonText = this.currentParams.label;
                }
                this.verifyDialog.setExtraData(buttonText);
                if (!TextUtils.isEmpty(titleText)) {
                    this.verifyDialog.storeTitleText(titleText);
                }
                if (this.currentParams.priority > 1) {
                    this.verifyDialog.setCancelable(false);
                }
                this.verifyDialog.setDismissListener(new OnVerifynameDismissListener() {
                    @Override
                    public final void dismiss(int i) {
                        // The fragment is closed and shownPriority reset before listeners run, so
                        // a new request can be accepted at once. Result 1 notifies, and any other
                        // result clears.
                        VerifyNameDialogManager.this.closeVerifyDialog();
                        if (i == 1) {
                            VerifyNameDialogManager.this.notifyCallbacks();
                        } else {
                            VerifyNameDialogManager.this.clearCallbacks();
                        }
                    }
                });
                // Only an Activity context can host the fragment. With any other context nothing
                // is shown, although shownPriority may already be set.
                if (this.currentParams.context instanceof Activity) {
                    this.verifyDialog.show(((Activity) this.currentParams.context).getFragmentManager(), "verifi_name_dialog");
                }
            }
        }
    }

    /**
     * onClose runs only on a cancelable fragment, but the reference is dropped either way.
     * shownPriority is reset outside the try, so it is cleared even if closing throws.
     */
    private void closeVerifyDialog() {
        VerifyNameFragment verifyNameFragment = this.verifyDialog;
        if (verifyNameFragment != null) {
            try {
                if (verifyNameFragment.isCancelable()) {
                    this.verifyDialog.onClose();
                }
                this.verifyDialog = null;
            } catch (Throwable th) {
                BnLog.catchLog(th);
            }
        }
        this.shownPriority = 0;
    }

    /**
     * The hint is dismissed before pendingPriority is cleared, so both go away together.
     */
    private void resetPending() {
        dismissHintDialog();
        this.pendingPriority = 0;
    }

    /**
     * Dropping the reference makes the next non-update showHintDialog build a new dialog.
     */
    private void dismissHintDialog() {
        BnHintDialog bnHintDialog = this.hintDialog;
        if (bnHintDialog != null) {
            try {
                if (bnHintDialog.isShow()) {
                    this.hintDialog.dissmiss();
                }
                this.hintDialog = null;
            } catch (Throwable th) {
                BnLog.catchLog(th);
            }
        }
    }

    /**
     * Clears currentParams and walks a copy of the queue, so the list itself may change while it
     * is walked.
     */
    private void notifyCallbacks() {
        this.currentParams = null;
        List<DialogEventListener> list = this.queue;
        if (list != null) {
            ArrayList arrayList = new ArrayList();
            arrayList.addAll(list);
            for (int i = 0; i < arrayList.size(); i++) {
                if (arrayList.get(i) != null) {
                    arrayList.get(i);
                }
            }
        }
    }

    private void clearCallbacks() {
        this.currentParams = null;
        Log.v("mmp", "取消实名认证的回调接口数据  " + this.queue.size());
        List<DialogEventListener> list = this.queue;
        if (list != null) {
            ArrayList arrayList = new ArrayList();
            arrayList.addAll(list);
            for (int i = 0; i < arrayList.size(); i++) {
                if (arrayList.get(i) != null) {
                    arrayList.get(i);
                }
            }
        }
    }

    private static boolean isVerifyEnabled() {
        return true;
    }

    /**
     * Tears down the request, the hint dialog and the fragment, which leaves both counters at
     * zero.
     */
    private void resetAll() {
        this.currentParams = null;
        resetPending();
        closeVerifyDialog();
        List<DialogEventListener> list = this.queue;
        if (list != null) {
            ArrayList arrayList = new ArrayList();
            arrayList.addAll(list);
            for (int i = 0; i < arrayList.size(); i++) {
                if (arrayList.get(i) != null) {
                    arrayList.get(i);
                }
            }
        }
    }

    /**
     * Unlike closeVerifyDialog, this leaves shownPriority unchanged.
     */
    private void hideVerifyDialog() {
        VerifyNameFragment verifyNameFragment = this.verifyDialog;
        if (verifyNameFragment != null) {
            try {
                if (verifyNameFragment.isCancelable()) {
                    this.verifyDialog.onClose();
                }
                this.verifyDialog = null;
            } catch (Throwable th) {
                BnLog.catchLog(th);
            }
        }
    }

    private void setListener(DialogActionListener dialogActionListener) {
        this.listener = dialogActionListener;
    }

    public interface DialogActionListener {
        void onCancel();

        void onConfirm();

        void onDismiss();
    }

    /**
     * The queue is recreated if it is null. The same listener can be added more than once.
     */
    private void queueListener(DialogEventListener dialogEventListener) {
        if (this.queue == null) {
            this.queue = new ArrayList();
        }
        this.queue.add(dialogEventListener);
    }

    /**
     * List.remove removes only the first matching entry, so a listener added twice stays once.
     */
    private void removeQueueItem(DialogEventListener dialogEventListener) {
        List<DialogEventListener> list = this.queue;
        if (list != null) {
            list.remove(dialogEventListener);
        }
    }
}
