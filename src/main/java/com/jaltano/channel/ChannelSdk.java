package com.jaltano.channel;

import android.app.Activity;

import com.jaltano.sdk.BnSDK;
import com.jaltano.sdk.callback.ShowRealNameCallBack;
import com.jaltano.sdk.callback.VerifyNameCallBack;
import com.jaltano.sdk.statistics.BnLog;

/**
 * The channel behind IBnSdk: BnPlatformSdk (the SDK's own screens) or ChannelAdapter around a
 * channel's ChannelAPI. Subclasses implement every BnSDK and lifecycle call except the three
 * defaults below.
 */
public abstract class ChannelSdk implements BnSDK, BnSDK.ActivityLifecycleListener {

    /**
     * Default: nothing of its own to show; ChannelAdapter calls this before the channel's dialog.
     */
    @Override
    public void showRealName(Activity activity, ShowRealNameCallBack callBack) {
        BnLog.d("ChannelSdk", "showRealName");
    }

    /**
     * Default: verification goes through the channel's real-name flow with the same result.
     */
    @Override
    public void verifyName(Activity activity, final VerifyNameCallBack callBack) {
        showRealName(activity, new ShowRealNameCallBack() {
            @Override
            public void result(int code, String msg) {
                if (callBack != null) {
                    callBack.result(code, msg);
                }
            }
        });
    }

    /**
     * Default: the permission result is already handled by PermissionManager in IBnSdk.
     */
    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        BnLog.d("ChannelSdk", "onRequestPermissionsResult, requestCode: " + requestCode);
    }
}
