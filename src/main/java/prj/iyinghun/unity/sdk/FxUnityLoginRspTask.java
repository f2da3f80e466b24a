/*
 * Forwards the login data string from FxUnitySDK.loginRsp to YH_Platform.onLoginRsp on the UI
 * thread, passing no activity. FxUnityLoginRspCallback relays the outcome to back.
 */
package prj.iyinghun.unity.sdk;

import prj.iyinghun.platform.sdk.YH_Platform;
import prj.iyinghun.unity.sdk.iapi.FxUnityCallBack;

final class FxUnityLoginRspTask implements Runnable {

    private FxUnitySDK sdk;
    private String loginData;
    final FxUnityCallBack back;

    FxUnityLoginRspTask(FxUnitySDK sdk, String loginData, FxUnityCallBack back) {
        this.sdk = sdk;
        this.loginData = loginData;
        this.back = back;
    }

    @Override
    public final void run() {
        YH_Platform.getInstance().onLoginRsp(loginData, new FxUnityLoginRspCallback(this));
    }
}
