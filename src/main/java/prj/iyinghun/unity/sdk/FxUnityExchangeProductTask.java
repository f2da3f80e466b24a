/*
 * Carries one product id from FxUnitySDK.exchangeProduct to YH_Platform.exchangeProduct when run
 * on the UI thread. back is package-visible because FxUnityExchangeProductCallback reads it to
 * return the result to the game.
 */
package prj.iyinghun.unity.sdk;

import com.unity3d.player.UnityPlayer;

import prj.iyinghun.platform.sdk.YH_Platform;
import prj.iyinghun.unity.sdk.iapi.FxUnityCallBack;

final class FxUnityExchangeProductTask implements Runnable {

    private FxUnitySDK sdk;
    private String productId;
    final FxUnityCallBack back;

    FxUnityExchangeProductTask(FxUnitySDK sdk, String productId, FxUnityCallBack back) {
        this.sdk = sdk;
        this.productId = productId;
        this.back = back;
    }

    @Override
    public final void run() {
        YH_Platform.getInstance().exchangeProduct(UnityPlayer.currentActivity, productId, new FxUnityExchangeProductCallback(this));
    }
}
