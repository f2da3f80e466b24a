package prj.iyinghun.platform.sdk.ui;

import android.app.Activity;

/**
 * The outer layer's login-time windows: after login the game-spirit window of gvn_config.json
 * (scene "loginRsp"), hidden once a role enters the game.
 */
public class SdkDialogManager {

    public static void init(Activity activity, String configJson) {
        GameVnView.showWindow(activity, configJson, "loginRsp");
    }

    public static void onRoleLogin() {
        GameVnView.hideWindow();
    }
}
