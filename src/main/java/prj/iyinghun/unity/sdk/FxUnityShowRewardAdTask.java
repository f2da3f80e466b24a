/*
 * Shows a rewarded ad on the UI thread for FxUnitySDK.showRewardAd, passing the placement and
 * extra data unchanged to YH_Platform.showRewardAd. The task hands itself, with back, to
 * FxUnityRewardAdCallback.
 */
package prj.iyinghun.unity.sdk;

import com.unity3d.player.UnityPlayer;

import prj.iyinghun.platform.sdk.YH_Platform;
import prj.iyinghun.unity.sdk.iapi.FxUnityCallBack;

final class FxUnityShowRewardAdTask implements Runnable {

    private FxUnitySDK sdk;
    private String placement;
    private String extraData;
    final FxUnityCallBack back;

    FxUnityShowRewardAdTask(FxUnitySDK sdk, String placement, String extraData, FxUnityCallBack back) {
        this.sdk = sdk;
        this.placement = placement;
        this.extraData = extraData;
        this.back = back;
    }

    @Override
    public final void run() {
        YH_Platform.getInstance().showRewardAd(UnityPlayer.currentActivity, this.placement, this.extraData, new FxUnityRewardAdCallback(this));
    }
}
