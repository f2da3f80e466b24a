/*
 * Runs the real name prompts as a small state machine: idle, the hint dialog showing, or the
 * VerifyNameFragment showing. showVerifyName is the entry point. When idle, it opens the hint for
 * htype 1 or the verify view for htype 2. While the hint is up, a same-or-higher level rewrites
 * it, and htype 2 swaps it for the verify view. While the view is up, a same-or-higher level
 * updates its exit text, title and cancelability. Level 2 makes the view non-cancellable and its
 * exit button read as exiting the game. The fragment's dismiss listener reports the result and
 * resets everything, and onVerifiedElsewhere closes the prompts from outside.
 */
package com.jaltano.bn.verifyname;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.jaltano.bn.bnfloat.FloatAnimManager;
import com.jaltano.bn.ui.VerifyNameFragment;
import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.ui.OnVerifynameDismissListener;
import com.jaltano.sdk.ui.widget.BnHintDialog;
import com.jaltano.bn.bnfloat.widget.FloatWindowSmallView;

/**
 * 实名认证弹框管理器
 *
 */
public final class RealNameDialogManager {

    /** The Constant STATE_IDLE. */
    private static final int STATE_IDLE = 0;

    /** The Constant STATE_DIALOG. */
    private static final int STATE_DIALOG = 1;

    /** The Constant STATE_VIEW. */
    private static final int STATE_VIEW = 2;

    /** The state. */
    private int state = STATE_IDLE;

    /** The level. */
    int level = 0;

    /** The context. */
    Context context;

    /** The hint dialog. */
    private BnHintDialog hintDialog;

    /** The float view. */
    private FloatWindowSmallView floatView;

    /** The verify fragment. */
    private VerifyNameFragment verifyDialog;

    /** The anim manager. */
    FloatAnimManager animManager;

    /** The listener. */
    VerifyNameListener listener;

    /**
     * Sets the listener.
     *
     * @param listener the new listener
     */
    public final void setListener(VerifyNameListener listener) {
        this.listener = listener;
    }

    /**
     * Instantiates a new real name dialog manager.
     *
     * @param context
     *            the context
     */
    public RealNameDialogManager(Context context) {
        this.context = context;
    }

    /**
     * Checks if is active.
     *
     * @return true, if is active
     */
    public final boolean isActive() {
        // Becomes true when a dialog or view is opened. It turns false again through dismissHint
        // or the fragment's dismiss callback.
        return state != STATE_IDLE;
    }

    /**
     * Show verify name.
     *
     * @param bnfmanager the bnfmanager
     * @param htype      the htype
     * @param level      the level
     */
    public final void showVerifyName(FloatAnimManager bnfmanager, int htype,
                                     int level) {

        // In the view state a lower level is ignored. Example: with this.level 2, a level 1
        // request is dropped, so the view keeps its non-cancellable exit-game setup.
        if (state == STATE_VIEW) {
            if (level >= this.level) {
                if (verifyDialog == null) {
                    showVerifyDialog(bnfmanager, level);
                } else {
                    // Same text and cancel rules as showVerifyDialog, applied to the fragment that
                    // is already shown.
                    String exitText = "下次再说";
                    if (level == 2) {
                        exitText = "退出游戏";
                    }

                    CharSequence title = "";
                    if (!TextUtils.isEmpty(bnfmanager.content)) {
                        title = bnfmanager.content;
                    }
                    if (!TextUtils.isEmpty(bnfmanager.closeText)) {
                        exitText = bnfmanager.closeText;
                    }
                    verifyDialog.updateExtraData(exitText);
                    if (!TextUtils.isEmpty(title)) {
                        verifyDialog.setTitleText(title);
                    }
                    if (level == 2) {
                        verifyDialog.setCancelable(false);
                    } else {
                        verifyDialog.setCancelable(true);
                    }
                }
                this.level = level;
                this.animManager = bnfmanager;
            }

        } else if (state == STATE_DIALOG) {
            // htype 1 shows the hint dialog, 2 the verify dialog
            if (htype == 1) {
                // A hint request only rewrites the open hint when its level is not lower than the
                // stored one.
                if (level >= this.level) {
                    updateHintDialog(bnfmanager);
                    this.level = level;
                    this.animManager = bnfmanager;
                }
            } else if (htype == 2) {
                // htype 2 switches even at a lower level. switchToVerifyDialog keeps the higher
                // level: with this.level 2 and a request at 1, the view opens at level 2.
                switchToVerifyDialog(bnfmanager, level);
            }
        } else {
            // From idle the level is taken as given. For an htype other than 1 or 2, the level is
            // stored but nothing is shown and the state stays idle.
            this.level = level;
            if (htype == 1) {
                showHintDialog(bnfmanager);
            } else if (htype == 2) {
                showVerifyDialog(bnfmanager, level);
            }
        }
    }

    /**
     * Closes the hint dialog and shows the verify dialog.
     *
     * @param bnfmanager the bnfmanager
     * @param level      the level
     */
    private void switchToVerifyDialog(FloatAnimManager bnfmanager, int level) {
        // Closing the hint first resets the state to idle, which the view needs before
        // showVerifyDialog can move the state to the view state.
        dismissHint();
        if (level >= this.level) {
            this.level = level;
        }
        showVerifyDialog(bnfmanager, this.level);
    }

    /**
     * Shows a new hint dialog.
     *
     * @param bnfmanager the bnfmanager
     */
    private void showHintDialog(FloatAnimManager bnfmanager) {
        if (hintDialog == null) {
            hintDialog = new BnHintDialog(context);
        }
        // Default notice text, used when bnfmanager has no content.
        CharSequence contentHint = "根据国家相关法规，请进行实名认证。未实名认证的玩家相关游戏功能将受到限制。";
        if (!TextUtils.isEmpty(bnfmanager.content)) {
            contentHint = bnfmanager.content;
        }
        // bnfmanager's cancelText fills the second setData argument and its confirmText the third;
        // the three-argument form is used only when that third value is non-empty.
        String confirmText = "";
        if (!TextUtils.isEmpty(bnfmanager.cancelText)) {
            confirmText = bnfmanager.cancelText;
        }
        String detail = "";
        if (!TextUtils.isEmpty(bnfmanager.confirmText)) {
            detail = bnfmanager.confirmText;
        }
        if (!TextUtils.isEmpty(detail)) {
            hintDialog.setData(contentHint, confirmText, detail);
        } else {
            hintDialog.setData(contentHint, confirmText);
        }
        // Gives each new hint a listener bound to this manager, so its buttons act on this
        // instance's fields.
        hintDialog.setOnClickListener(new HintDialogClickListener(this));
        // The state is set before show(), so a request arriving while the hint is up is routed to
        // the hint branch of showVerifyName.
        state = STATE_DIALOG;
        this.animManager = bnfmanager;
        hintDialog.show();
    }

    /**
     * Updates the data of the hint dialog.
     *
     * @param bnfmanager the bnfmanager
     */
    private void updateHintDialog(FloatAnimManager bnfmanager) {
        String confirmText;
        // Without a dialog, one is built from bnfmanager's context with the notice text as its
        // second argument. An existing dialog gets the cancel label instead. A non-empty
        // cancelText overrides both.
        if (hintDialog == null) {
            hintDialog = new BnHintDialog(bnfmanager.context);
            confirmText = "根据国家相关法规，请进行实名认证。未实名认证的玩家相关游戏功能将受到限制。";
        } else {
            confirmText = "取消";
        }
        CharSequence contentHint = "根据国家相关法规，请进行实名认证。未实名认证的玩家相关游戏功能将受到限制。";
        if (!TextUtils.isEmpty(bnfmanager.content)) {
            contentHint = bnfmanager.content;
        }
        if (!TextUtils.isEmpty(bnfmanager.cancelText)) {
            confirmText = bnfmanager.cancelText;
        }
        String detail = "";
        if (!TextUtils.isEmpty(bnfmanager.confirmText)) {
            detail = bnfmanager.confirmText;
        }
        if (!TextUtils.isEmpty(detail)) {
            hintDialog.setData(contentHint, confirmText, detail);
            return;
        }
        hintDialog.setData(contentHint, confirmText);
    }

    /**
     * Dismisses the hint dialog.
     */
    final void dismissHint() {
        // The state goes to idle whether or not a hint exists, so this method also serves as the
        // reset step before switching to the view.
        state = STATE_IDLE;
        BnHintDialog dialog = this.hintDialog;
        // dissmiss is only called on a dialog that is currently showing; the reference is dropped
        // either way.
        if (dialog != null && dialog.isShow()) {
            this.hintDialog.dissmiss();
        }
        floatView = null;
        this.hintDialog = null;
    }

    /**
     * Shows the verify dialog.
     *
     * @param bnfmanager the bnfmanager
     * @param level      the level
     */
    final void showVerifyDialog(FloatAnimManager bnfmanager, int level) {
        // An existing fragment is reused, so a switch keeps the same instance until its dismiss
        // callback clears it.
        if (verifyDialog == null) {
            verifyDialog = VerifyNameFragment.newInstance();
        }
        // An already added fragment is left untouched here, so a second call while the view is up
        // neither shows it twice nor changes its text.
        if (!verifyDialog.isAdded()) {
            String exitText = level == 2 ? "退出游戏" : "下次再说";
            CharSequence title = "";
            if (!TextUtils.isEmpty(bnfmanager.content)) {
                title = bnfmanager.content;
            }
            if (!TextUtils.isEmpty(bnfmanager.closeText)) {
                exitText = bnfmanager.closeText;
            }
            verifyDialog.updateExtraData(exitText);
            if (!TextUtils.isEmpty(title)) {
                verifyDialog.setTitleText(title);
            }
            if (level == 2) {
                verifyDialog.setCancelable(false);
            } else {
                verifyDialog.setCancelable(true);
            }
            // Reports only while the state is not idle: result 1 sends onVerified and any other
            // result sends onExit. It then clears the state, level, animManager and fragment, so
            // the next request starts from idle.
            verifyDialog.setDismissListener(new OnVerifynameDismissListener() {
                @Override
                public final void dismiss(int result) {
                    if (state != STATE_IDLE) {
                        if (result == 1) {
                            if (listener != null) {
                                listener.onVerified();
                            }
                        } else if (listener != null) {
                            listener.onExit();
                        }
                    }
                    state = STATE_IDLE;
                    RealNameDialogManager.this.level = 0;
                    animManager = null;
                    verifyDialog = null;
                }
            });
            // Showing requires an Activity's FragmentManager. With another context the fragment is
            // configured but not shown, and the state is left unchanged.
            if (bnfmanager.context instanceof Activity) {
                state = STATE_VIEW;
                this.animManager = bnfmanager;
                verifyDialog.show(((Activity) bnfmanager.context).getFragmentManager(),
                        "verifi_name_dialog");
            }
        }
    }

    /**
     * Updates the verify dialog.
     *
     * @param bnfmanager the bnfmanager
     * @param level      the level
     */
    private void updateVerifyDialog(FloatAnimManager bnfmanager,
                                    int level) {
        // With no fragment it falls back to creating and showing one, applying the same
        // level-based exit text and cancel rules.
        if (verifyDialog == null) {
            showVerifyDialog(bnfmanager, level);
            return;
        }
        String exitText = "下次再说";
        if (level == 2) {
            exitText = "退出游戏";
        }
        CharSequence title = "";
        if (!TextUtils.isEmpty(bnfmanager.content)) {
            title = bnfmanager.content;
        }
        if (!TextUtils.isEmpty(bnfmanager.closeText)) {
            exitText = bnfmanager.closeText;
        }
        verifyDialog.updateExtraData(exitText);
        if (!TextUtils.isEmpty(title)) {
            verifyDialog.setTitleText(title);
        }

        if (level == 2) {
            verifyDialog.setCancelable(false);
        } else {
            verifyDialog.setCancelable(true);
        }
    }

    /**
     * 他处实名认证成功，通知弹框管理器关闭弹框
     */
    public final void onVerifiedElsewhere() {
        BnLog.d("BnRnDialogManager", "其它地方实名认证成功，通知弹框管理器关闭弹框");
        // dismissHint sets the state to idle first. If closing the fragment fires its dismiss
        // listener, that listener then sends neither onVerified nor onExit.
        dismissHint();
        level = 0;
        animManager = null;
        VerifyNameFragment dialog = this.verifyDialog;
        if (dialog != null) {
            // onClose is called on the local copy, and the field is then cleared so a later
            // showVerifyDialog builds a new fragment.
            dialog.onClose();
            this.verifyDialog = null;
        }
    }

    /**
     * Receives the results of the real name dialogs.
     */
    public interface VerifyNameListener {

        /**
         * On verified.
         */
        void onVerified();

        /**
         * On cancel.
         */
        void onCancel();

        /**
         * On exit.
         */
        void onExit();
    }
}
