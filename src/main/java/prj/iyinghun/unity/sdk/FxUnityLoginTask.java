package prj.iyinghun.unity.sdk;

import com.unity3d.player.UnityPlayer;

import prj.iyinghun.platform.sdk.YH_Platform;
import prj.iyinghun.unity.sdk.iapi.FxUnityCallBack;

/**
 * Starts platform login on the UI thread. The result reaches back through FxUnityLoginCallback.
 */
final class FxUnityLoginTask implements Runnable {

    private FxUnitySDK sdk;
    final FxUnityCallBack back;
    FxUnityLoginTask(FxUnitySDK sdk, FxUnityCallBack back) {
        this.sdk = sdk;
        this.back = back;
    }

    @Override
    public final void run() {
        YH_Platform.getInstance().login(UnityPlayer.currentActivity, new FxUnityLoginCallback(this));
    }
}
