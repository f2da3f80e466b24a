package prj.iyinghun.unity.sdk;

import com.unity3d.player.UnityPlayer;

import java.util.List;

import prj.iyinghun.platform.sdk.YH_Platform;
import prj.iyinghun.unity.sdk.iapi.FxUnityCallBack;

/**
 * Asks for the given runtime permissions on the UI thread; the result is relayed unchanged to
 * back.
 */
final class FxUnityRequestPermissionTask implements Runnable {

    private FxUnitySDK sdk;
    private List<String> permissions;
    final FxUnityCallBack back;

    FxUnityRequestPermissionTask(FxUnitySDK sdk, List<String> permissions, FxUnityCallBack back) {
        this.sdk = sdk;
        this.permissions = permissions;
        this.back = back;
    }

    @Override
    public final void run() {
        YH_Platform.getInstance().onRequestRunPermission(UnityPlayer.currentActivity, permissions, new FxUnityRequestPermissionCallback(this));
    }
}
