/*
 * Holds one image-check request from FxUnitySDK.checkImg and, when run on the UI thread, hands it
 * to YH_Platform.checkImg. The role JSON is turned into a map by sdk.getRoleInfo only at run time.
 * The sdk and back fields are package-visible so FxUnityCheckImgCallback can deliver the result.
 */
package prj.iyinghun.unity.sdk;

import com.unity3d.player.UnityPlayer;

import prj.iyinghun.platform.sdk.YH_Platform;
import prj.iyinghun.unity.sdk.iapi.FxUnityCallBack;

final class FxUnityCheckImgTask implements Runnable {

    final FxUnitySDK sdk;
    private int checkType;
    private int imageType;
    private String imagePath;
    private String roleInfoJson;
    final FxUnityCallBack back;

    FxUnityCheckImgTask(FxUnitySDK sdk, int checkType, int imageType, String imagePath, String roleInfoJson, FxUnityCallBack back) {
        this.sdk = sdk;
        this.checkType = checkType;
        this.imageType = imageType;
        this.imagePath = imagePath;
        this.roleInfoJson = roleInfoJson;
        this.back = back;
    }

    @Override
    public final void run() {
        YH_Platform.getInstance().checkImg(UnityPlayer.currentActivity, checkType, imageType, imagePath, this.sdk.getRoleInfo(roleInfoJson), new FxUnityCheckImgCallback(this));
    }
}
