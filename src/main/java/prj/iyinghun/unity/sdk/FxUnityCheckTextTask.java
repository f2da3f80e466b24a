/*
 * Holds one text-check request from FxUnitySDK.checkText and, when run on the UI thread, passes it
 * to YH_Platform.checkText with the role map built by sdk.getRoleInfo. The sdk and back fields are
 * package-visible, and this task is handed to the FxUnityCheckTextCallback it creates.
 */
package prj.iyinghun.unity.sdk;

import com.unity3d.player.UnityPlayer;

import prj.iyinghun.platform.sdk.YH_Platform;
import prj.iyinghun.unity.sdk.iapi.FxUnityCallBack;

final class FxUnityCheckTextTask implements Runnable {

    final FxUnitySDK sdk;
    private int type;
    private String text;
    private String roleInfoJson;
    final FxUnityCallBack back;

    FxUnityCheckTextTask(FxUnitySDK sdk, int type, String text, String roleInfoJson, FxUnityCallBack back) {
        this.sdk = sdk;
        this.type = type;
        this.text = text;
        this.roleInfoJson = roleInfoJson;
        this.back = back;
    }

    @Override
    public final void run() {
        YH_Platform.getInstance().checkText(UnityPlayer.currentActivity, type, text, this.sdk.getRoleInfo(roleInfoJson), new FxUnityCheckTextCallback(this));
    }
}
