package prj.iyinghun.unity.sdk;

import prj.iyinghun.platform.sdk.YH_Platform;
import prj.iyinghun.unity.sdk.iapi.FxUnityCallBack;

/**
 * Hands loginData to the platform unchanged. Unlike the other tasks, it passes no activity.
 */
final class FxUnitySDK$16 implements Runnable {

    private FxUnitySDK sdk;
    private String loginData;
    final FxUnityCallBack back;

    FxUnitySDK$16(FxUnitySDK sdk, String loginData, FxUnityCallBack back) {
        this.sdk = sdk;
        this.loginData = loginData;
        this.back = back;
    }

    @Override
    public final void run() {
        YH_Platform.getInstance().onLoginRsp(loginData, new FxUnitySDK$16$1(this));
    }
}
