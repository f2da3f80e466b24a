/*
 * Runs platform initialisation on the UI thread for FxUnitySDK.init. It builds an InitConfig from
 * the orientation value the game passed, gives it an empty permission list and starts
 * YH_Platform.init. FxUnityInitCallback relays the result to back.
 */
package prj.iyinghun.unity.sdk;

import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;

import prj.iyinghun.platform.sdk.YH_Platform;
import prj.iyinghun.platform.sdk.manager.InitConfig;
import prj.iyinghun.unity.sdk.iapi.FxUnityCallBack;

final class FxUnityInitTask implements Runnable {

    private FxUnitySDK sdk;
    private int orientation;
    final FxUnityCallBack back;

    FxUnityInitTask(FxUnitySDK sdk, int orientation, FxUnityCallBack back) {
        this.sdk = sdk;
        this.orientation = orientation;
        this.back = back;
    }

    @Override
    public final void run() {
        InitConfig config = new InitConfig(orientation);
        // No permissions are requested through the config, since the list is left empty.
        ArrayList permissions = new ArrayList();
        config.setPermissions(permissions);
        YH_Platform.getInstance().init(UnityPlayer.currentActivity, config, new FxUnityInitCallback(this));
    }
}
