/*
 * Reports code 1000 to the manager's current callback when the "other login" text on the
 * default-style page is tapped, leaving the showing flag unchanged; with no callback set the tap
 * is only logged.
 */
package com.jaltano.bn.login.manager;

import android.content.Context;
import android.view.View;

import com.chuanglan.shanyan_sdk.listener.ShanYanCustomInterface;
import com.jaltano.sdk.platform.BN_SdkAdapter;
import com.jaltano.sdk.statistics.BnLog;

final class OtherLoginTapListener implements ShanYanCustomInterface {
    private ShanYanLoginManager loginManager;

    OtherLoginTapListener(ShanYanLoginManager loginManager) {
        this.loginManager = loginManager;
    }

    @Override
    public void onClick(Context context, View view) {
        BnLog.d("SyPhoneLoginManager", "click other login btn");
        if (this.loginManager.callback != null) {
            this.loginManager.callback.onFinished(1000, BN_SdkAdapter.jsonMsg("其他登录方式"));
        }
    }
}
