package prj.iyinghun.unity.sdk;

import com.unity3d.player.UnityPlayer;

import prj.iyinghun.platform.sdk.YH_Platform;
import prj.iyinghun.unity.sdk.iapi.FxUnityCallBack;

/**
 * Starts a platform share with the given title and content on the UI thread. The result is relayed
 * unchanged to back.
 */
final class FxUnitySDK$13 implements Runnable {

    private FxUnitySDK sdk;
    private String shareTitle;
    private String shareContent;
    final FxUnityCallBack back;

    FxUnitySDK$13(FxUnitySDK sdk, String shareTitle, String shareContent, FxUnityCallBack back) {
        this.sdk = sdk;
        this.shareTitle = shareTitle;
        this.shareContent = shareContent;
        this.back = back;
    }

    @Override
    public final void run() {
        YH_Platform.getInstance().share(UnityPlayer.currentActivity, shareTitle, shareContent, new FxUnitySDK$13$1(this));
    }
}
