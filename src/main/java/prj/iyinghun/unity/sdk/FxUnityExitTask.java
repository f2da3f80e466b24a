package prj.iyinghun.unity.sdk;

import com.unity3d.player.UnityPlayer;

import prj.iyinghun.platform.sdk.YH_Platform;

/**
 * Asks the platform to exit on the UI thread. Any shutdown is done by FxUnityExitCallback.
 */
final class FxUnityExitTask implements Runnable {

    final FxUnitySDK sdk;

    FxUnityExitTask(FxUnitySDK sdk) {
        this.sdk = sdk;
    }

    @Override
    public final void run() {
        YH_Platform.getInstance().exit(UnityPlayer.currentActivity, new FxUnityExitCallback(this));
    }
}
