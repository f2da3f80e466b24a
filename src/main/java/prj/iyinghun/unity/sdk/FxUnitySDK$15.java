package prj.iyinghun.unity.sdk;

import com.unity3d.player.UnityPlayer;

import prj.iyinghun.platform.sdk.YH_Platform;

/**
 * Asks the platform to exit on the UI thread. Any shutdown is done by FxUnitySDK$15$1.
 */
final class FxUnitySDK$15 implements Runnable {

    final FxUnitySDK sdk;

    FxUnitySDK$15(FxUnitySDK sdk) {
        this.sdk = sdk;
    }

    @Override
    public final void run() {
        YH_Platform.getInstance().exit(UnityPlayer.currentActivity, new FxUnitySDK$15$1(this));
    }
}
