/*
 * Requests user info from YH_Platform on the UI thread for FxUnitySDK.getUserInfo. The result
 * returns through FxUnityGetUserInfoCallback, which reads the package-visible back field.
 */
package prj.iyinghun.unity.sdk;

import com.unity3d.player.UnityPlayer;

import prj.iyinghun.platform.sdk.YH_Platform;
import prj.iyinghun.unity.sdk.iapi.FxUnityCallBack;

final class FxUnityGetUserInfoTask implements Runnable {

    private FxUnitySDK sdk;
    final FxUnityCallBack back;

    FxUnityGetUserInfoTask(FxUnitySDK sdk, FxUnityCallBack back) {
        this.sdk = sdk;
        this.back = back;
    }

    @Override
    public final void run() {
        YH_Platform.getInstance().getUserInfo(UnityPlayer.currentActivity, new FxUnityGetUserInfoCallback(this));
    }
}
