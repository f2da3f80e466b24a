/*
 * Handles the two buttons of the real name hint dialog opened by RealNameDialogManager, reading
 * and writing that manager's package-private fields directly. The left button closes the hint,
 * resets the level and reports onExit. The right button depends on whether the SDK runs its own
 * real name flow. If it does not, verification goes to the channel SDK's real name screen. If it
 * does, the hint is replaced by the verify dialog at the manager's current level.
 */
package com.jaltano.bn.verifyname;

import android.app.Activity;

import com.jaltano.sdk.BnChannelSDK;
import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.ui.widget.BnHintDialog;
import com.jaltano.sdk.utils.ToastUtils;

import org.json.JSONObject;

import prj.iyinghun.platform.sdk.iapi.ICallback;

/**
 * Handles the buttons of the real name hint dialog.
 *
 */
final class HintDialogClickListener implements
        BnHintDialog.OnClickListener {

    /** The owner. */
    final
    RealNameDialogManager owner;

    /**
     * Instantiates a new hint dialog click listener.
     *
     * @param owner the owner
     */
    HintDialogClickListener(RealNameDialogManager owner) {
        this.owner = owner;
    }

    /*
     * (non-Javadoc)
     * @see com.jaltano.sdk.ui.widget.BnHintDialog.OnClickListener#clickLeft()
     */
    @Override
    public final void clickLeft() {
        owner.dismissHint();
        // Zeroing the level after dismissHint has set the state to idle means the next
        // showVerifyName accepts any level as a fresh start.
        owner.level = 0;
        if (owner.listener != null) {
            owner.listener.onExit();
        }
    }

    /*
     * (non-Javadoc)
     * @see com.jaltano.sdk.ui.widget.BnHintDialog.OnClickListener#clickRight()
     */
    @Override
    public final void clickRight() {
        // 不使用sdk实名认证
        if (!VerifyNameManager.getInstance().is_sdk_real_name()) {
            BnLog.d("BnRnDialogManager", "not bn channel and do not use"
                    + " sdk_real_name, not proceed realname");
            // 转发至渠道实名认证接口进行实名认证
            try {
                // The channel screen needs an Activity. With any other context, or when the call
                // throws, control falls through to the toast that points the user to the floating
                // window.
                if (owner.context instanceof Activity) {
                    BnChannelSDK.getInstance().showRealName((Activity) owner.context,
                            new ICallback() {
                                @Override
                                public final void onFinished(int iResultCode,
                                                             JSONObject jsonObject) {
                                    // Result codes 1 and 2 both count as success: the cached real
                                    // name state is refreshed and the hint is closed. Any other
                                    // code only shows a failure toast and leaves the hint open.
                                    if (iResultCode == 1
                                            || iResultCode == 2) {
                                        ToastUtils.show("实名认证成功");
                                        RealNameManager.getInstance()
                                                .refresh((RealNameManager.RefreshCallback) null);
                                        owner.dismissHint();
                                    } else {
                                        ToastUtils.show("实名认证失败");
                                    }
                                }
                            });
                    // Returns at once because the outcome arrives later through onFinished.
                    return;
                }
            } catch (Throwable throwable) {
                BnLog.catchLog(throwable);
            }
            ToastUtils.show("请在悬浮窗内进行实名认证操作");
            return;
        }
        // dismissHint sets the state to idle but keeps animManager, so the verify dialog can reuse
        // the stored manager and then move the state to the view state.
        owner.dismissHint();
        owner.showVerifyDialog(owner.animManager, owner.level);
    }
}
