/*
 * Asks YH_Platform for the product list on the UI thread for FxUnitySDK.getProductList. back is
 * package-visible so FxUnityGetProductListCallback can hand the result to the game.
 */
package prj.iyinghun.unity.sdk;

import com.unity3d.player.UnityPlayer;

import prj.iyinghun.platform.sdk.YH_Platform;
import prj.iyinghun.unity.sdk.iapi.FxUnityCallBack;

final class FxUnityGetProductListTask implements Runnable {

    private FxUnitySDK sdk;
    final FxUnityCallBack back;

    FxUnityGetProductListTask(FxUnitySDK sdk, FxUnityCallBack back) {
        this.sdk = sdk;
        this.back = back;
    }

    @Override
    public final void run() {
        YH_Platform.getInstance().getProductList(UnityPlayer.currentActivity, new FxUnityGetProductListCallback(this));
    }
}
