/*
 * Uploads the image at imagePath through YH_Platform.uploadImg on the UI thread for
 * FxUnitySDK.uploadImg. The reply returns to the game via FxUnityUploadImgCallback, which reads
 * back.
 */
package prj.iyinghun.unity.sdk;

import com.unity3d.player.UnityPlayer;

import prj.iyinghun.platform.sdk.YH_Platform;
import prj.iyinghun.unity.sdk.iapi.FxUnityCallBack;

final class FxUnityUploadImgTask implements Runnable {

    private FxUnitySDK sdk;
    private String imagePath;
    final FxUnityCallBack back;

    FxUnityUploadImgTask(FxUnitySDK sdk, String imagePath, FxUnityCallBack back) {
        this.sdk = sdk;
        this.imagePath = imagePath;
        this.back = back;
    }

    @Override
    public final void run() {
        YH_Platform.getInstance().uploadImg(UnityPlayer.currentActivity, imagePath, new FxUnityUploadImgCallback(this));
    }
}
