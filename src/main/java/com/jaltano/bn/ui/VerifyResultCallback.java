/*
 * Handles the verification result: it dismisses the loading dialog, then on success copies the
 * submitted name and ID into the fragment's account info and refreshes user info; on failure it
 * shows the message and switches the login view to tab 2.
 */
package com.jaltano.bn.ui;

import com.jaltano.bn.model.UserInfoModel;
import com.jaltano.bn.verifyname.VerifyNameManager;
import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.ui.widget.BnLoadingDialog;
import com.jaltano.sdk.utils.ToastUtils;

final class VerifyResultCallback implements UserInfoModel.VerifiNameCallBack {
    /**
     *
     * 私有变量 fragment
     **/
    private VerifyNameFragment2 fragment;

    VerifyResultCallback(VerifyNameFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void finish(int resultCode, String message, String realName, String realId) {
        BnLog.d("VerifiNameFragment", "verfi name result: " + resultCode + "   " + message);
        BnLoadingDialog.getInstance().dismiss();
        // Only result code 1 counts as success; every other code takes the failure branch.
        if (resultCode == 1) {
            if (fragment.accountInfo != null) {
                fragment.accountInfo.real_name = realName;
                fragment.accountInfo.real_id = realId;
            }
            fragment.refreshUserInfo();
        } else {
            // isCzdmx picks the toast style: the bare message, or a titled mixed toast.
            if (VerifyNameManager.getInstance().isCzdmx()) {
                ToastUtils.show(message);
            } else {
                ToastUtils.showMix("实名认证失败", message);
            }
            if (fragment.loginCallback != null) {
                fragment.loginCallback.onShowTab(2);
            }
        }
    }
}
