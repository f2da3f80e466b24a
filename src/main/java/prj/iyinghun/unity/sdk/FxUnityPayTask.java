/*
 * Hands the order map that FxUnitySDK.pay built from the game's JSON to YH_Platform.buy on the UI
 * thread. FxUnityPayCallback returns the payment result through the package-visible back.
 */
package prj.iyinghun.unity.sdk;

import com.unity3d.player.UnityPlayer;

import java.util.HashMap;

import prj.iyinghun.platform.sdk.YH_Platform;
import prj.iyinghun.unity.sdk.iapi.FxUnityCallBack;

final class FxUnityPayTask implements Runnable {

    private FxUnitySDK sdk;
    private HashMap orderParams;
    final FxUnityCallBack back;

    FxUnityPayTask(FxUnitySDK sdk, HashMap orderParams, FxUnityCallBack back) {
        this.sdk = sdk;
        this.orderParams = orderParams;
        this.back = back;
    }

    @Override
    public final void run() {
        YH_Platform.getInstance().buy(UnityPlayer.currentActivity, orderParams, new FxUnityPayCallback(this));
    }
}
