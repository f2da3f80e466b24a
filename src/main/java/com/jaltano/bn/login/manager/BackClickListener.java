/*
 * Handles taps on the custom back image of the dialog-style authorization page: it hides the
 * loading indicator through the manager, then, only when going back is allowed and a callback is
 * set, clears the manager's showing flag and reports code 2.
 */
package com.jaltano.bn.login.manager;

import android.content.Context;
import android.view.View;

import com.chuanglan.shanyan_sdk.listener.ShanYanCustomInterface;
import com.jaltano.sdk.platform.BN_SdkAdapter;
import com.jaltano.sdk.statistics.BnLog;

final class BackClickListener implements ShanYanCustomInterface {
    private ShanYanLoginManager loginManager;
    private boolean backPressable;

    BackClickListener(ShanYanLoginManager loginManager, boolean backPressable) {
        this.loginManager = loginManager;
        this.backPressable = backPressable;
    }

    @Override
    public void onClick(Context context, View view) {
        BnLog.d("SyPhoneLoginManager", "click back btn success, isBack: " + this.backPressable);
        // Called even when going back is disallowed, so each tap still counts toward hideLoading's
        // four-call limit.
        this.loginManager.hideLoading();
        if (this.loginManager.callback != null && this.backPressable) {
            this.loginManager.loginViewShowing = false;
            this.loginManager.callback.onFinished(2, BN_SdkAdapter.jsonMsg("关闭登录页面"));
        }
    }
}
