package prj.iyinghun.unity.sdk;

import com.unity3d.player.UnityPlayer;

import prj.iyinghun.platform.sdk.YH_Platform;
import prj.iyinghun.unity.sdk.iapi.FxUnityCallBack;

/**
 * Starts a platform share of the given content on the UI thread (the title has no place in it). The result is relayed
 * unchanged to back.
 */
final class FxUnityShareTask implements Runnable {

    private FxUnitySDK sdk;
    private String shareTitle;
    private String shareContent;
    final FxUnityCallBack back;

    FxUnityShareTask(FxUnitySDK sdk, String shareTitle, String shareContent, FxUnityCallBack back) {
        this.sdk = sdk;
        this.shareTitle = shareTitle;
        this.shareContent = shareContent;
        this.back = back;
    }

    @Override
    public final void run() {
        // share takes (text, image path): the content is the text to share, with no image.
        YH_Platform.getInstance().share(UnityPlayer.currentActivity, shareContent, null, new FxUnityShareCallback(this));
    }
}
