package prj.iyinghun.unity.sdk;

import com.unity3d.player.UnityPlayer;

import prj.iyinghun.platform.sdk.YH_Platform;
import prj.iyinghun.unity.sdk.iapi.FxUnityCallBack;

/**
 * Text check before sending a text (e.g. chat): like FxUnityCheckTextTask, and a refused text also shows
 * a toast.
 */
final class FxUnitySendTextCheckTask implements Runnable {

    final FxUnitySDK sdk;
    private int scene;
    private String text;
    private String roleInfoJson;
    final FxUnityCallBack back;

    FxUnitySendTextCheckTask(FxUnitySDK sdk, int scene, String text, String roleInfoJson, FxUnityCallBack back) {
        this.sdk = sdk;
        this.scene = scene;
        this.text = text;
        this.roleInfoJson = roleInfoJson;
        this.back = back;
    }

    @Override
    public final void run() {
        YH_Platform.getInstance().checkText(UnityPlayer.currentActivity, scene, text, this.sdk.getRoleInfo(roleInfoJson), new FxUnitySendTextCheckCallback(this));
    }
}
