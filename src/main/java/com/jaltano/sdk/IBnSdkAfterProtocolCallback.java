/*
 * Runs the startup steps deferred until the protocol step finishes, whether the user agreed just
 * now or earlier. It may start delayed oaid setup, sets up crash reporting, tells the ad SDK about
 * the agreement, then starts the login manager's init2, and only when init2 calls back requests
 * the runtime permissions with the list and channel callback captured from onRequestRunPermission.
 * statusCode and data are not read.
 */
package com.jaltano.sdk;

import android.app.Activity;

import com.jaltano.bn.login.manager.ShanYanLoginManager;
import com.jaltano.channel.sdk.ChannelCallback;
import com.jaltano.sdk.advert.AdvertSDK;
import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.ui.widget.BuglyUtils;
import com.jaltano.sdk.utils.BnBugCrashUtils;
import com.jaltano.sdk.utils.BnMiitHelper;
import com.jaltano.sdk.utils.ManifestUtils;

import java.util.List;

import org.json.JSONObject;

import prj.iyinghun.platform.sdk.iapi.ICallback;
import prj.iyinghun.platform.sdk.manager.PermissionManager;
import prj.iyinghun.platform.sdk.manager.ProxyApplication;

final class IBnSdkAfterProtocolCallback
                implements ICallback {

            final Activity activity;
            final List list;
            final ChannelCallback callback;

            IBnSdkAfterProtocolCallback(IBnSdk sdk, Activity activity, List list, ChannelCallback callback) {
                this.sdk = sdk;
                this.activity = activity;
                this.list = list;
                this.callback = callback;

            }

            @Override
            public final void onFinished(int statusCode, JSONObject data) {
                // Only the exact value "true" delays oaid setup until this point, and it then uses
                // the application context rather than the activity.
                if ("true".equals(ManifestUtils.get("BN_SDK_DELAY_OAID"))) {
                    BnLog.d("IbnSdk", "delay oaid init start");
                    //若oaid延迟初始化，则在此时初始化
                    BnMiitHelper.getInstance().init(ProxyApplication.context);
                }
                BuglyUtils.init(activity);
                BnBugCrashUtils.setDeviceInfo();

                //同意隐私协议回调
                AdvertSDK.getInstance().agreeProtocol(activity);
                // The permission request is nested in init2's callback, so it starts only after
                // that init reports back; if it never does, no permissions are requested.
                ShanYanLoginManager.getInstance().init2(activity, new ICallback() {
                    @Override
                    public void onFinished(int i, JSONObject jsonObject) {
                        PermissionManager.getInstance().requestRunPermission(activity, list, callback);
                    }
                });
            }

            private IBnSdk sdk;
}
