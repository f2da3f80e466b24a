/*
 * Reports code 1000 to the manager's current callback when the "other login" text on the
 * dialog-style page is tapped, without touching the showing flag; nothing is reported while no
 * callback is set.
 */
package com.jaltano.bn.login.manager;

import android.content.Context;
import android.view.View;

import com.chuanglan.shanyan_sdk.listener.ShanYanCustomInterface;
import com.jaltano.sdk.platform.BN_SdkAdapter;
import com.jaltano.sdk.statistics.BnLog;

/**
 * 其他登录方式点击监听
 */
final class OtherLoginClickListener implements ShanYanCustomInterface {
    private ShanYanLoginManager loginManager;

    OtherLoginClickListener(ShanYanLoginManager loginManager) {
        this.loginManager = loginManager;
    }

    @Override
    public void onClick(Context context, View view) {
        BnLog.d("SyPhoneLoginManager", "click other login btn");

        if (loginManager.callback != null) {
            loginManager.callback.onFinished(1000, BN_SdkAdapter.jsonMsg("其他登录方式"));
        }
    }
}
