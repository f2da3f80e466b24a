package prj.iyinghun.unity.sdk;

import com.unity3d.player.UnityPlayer;

import prj.iyinghun.platform.sdk.YH_Platform;
import prj.iyinghun.unity.sdk.iapi.FxUnityCallBack;

/**
 * Sets the platform's real-name listener on the UI thread; each real-name result is relayed
 * unchanged to back.
 */
final class FxUnitySetRealNameListenerTask implements Runnable {

    private FxUnitySDK sdk;
    final FxUnityCallBack back;

    FxUnitySetRealNameListenerTask(FxUnitySDK sdk, FxUnityCallBack back) {
        this.sdk = sdk;
        this.back = back;
    }

    @Override
    public final void run() {
        YH_Platform.getInstance().setOnRnListener(UnityPlayer.currentActivity, new FxUnityRealNameListenerCallback(this));
    }
}
