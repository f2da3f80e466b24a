package prj.iyinghun.unity.sdk;

import com.unity3d.player.UnityPlayer;

import prj.iyinghun.platform.sdk.YH_Platform;
import prj.iyinghun.unity.sdk.iapi.FxUnityCallBack;

/**
 * Starts platform login on the UI thread. The result reaches back through FxUnitySDK$12$1.
 */
final class FxUnitySDK$12 implements Runnable {

    private FxUnitySDK sdk;
    final FxUnityCallBack back;
    FxUnitySDK$12(FxUnitySDK sdk, FxUnityCallBack back) {
        this.sdk = sdk;
        this.back = back;
    }

    @Override
    public final void run() {
        YH_Platform.getInstance().login(UnityPlayer.currentActivity, new FxUnitySDK$12$1(this));
    }
}
