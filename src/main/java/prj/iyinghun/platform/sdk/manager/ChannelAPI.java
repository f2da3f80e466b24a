/*
 * Gives the SDK one object that implements the core app-status interface and its permission,
 * update, YH_Update and ad-sdk sub-interfaces, with every method body left empty. The working
 * handlers live in five protected static fields that subclass constructors fill in. getInstance
 * returns a plain base object whose own methods do nothing, so callers reach the filled-in
 * handlers through the getIAppStatus-style getters.
 */
package prj.iyinghun.platform.sdk.manager;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;
import java.util.List;

import prj.iyinghun.platform.sdk.iapi.IAdCallback;
import prj.iyinghun.platform.sdk.iapi.IAppStatus;
import prj.iyinghun.platform.sdk.iapi.ICallback;

public class ChannelAPI implements IAppStatus, IAppStatus.Permission, IAppStatus.Update, IAppStatus.YH_Update, IAppStatus.AdSdk {
    /**
     * Static and shared by every ChannelAPI object, so the last subclass constructed sets the
     * handler for all; each stays null until such a constructor has run.
     */
    protected static IAppStatus iAppStatus;
    protected static IAppStatus.Update iUpdate;
    protected static IAppStatus.YH_Update iYH_Update;
    protected static IAppStatus.Permission iPermission;
    protected static IAppStatus.AdSdk iAdSdk;

    /**
     * Created eagerly as a base ChannelAPI, not a subclass, so it never fills the static fields
     * itself.
     */
    private static final ChannelAPI instance = new ChannelAPI();

    /**
     * Returns the same base object on every call.
     */
    public static ChannelAPI getInstance() { return instance; }

    /**
     * Returns null if no subclass constructor has assigned the field yet.
     */
    public  IAppStatus getIAppStatus() {return iAppStatus;}
    public  IAppStatus.Update getIAppsUpdate() {return iUpdate;}
    public  IAppStatus.YH_Update getIAppsYH_Update() {return iYH_Update;}
    public  IAppStatus.Permission getIPermission(){ return iPermission;}
    public  IAppStatus.AdSdk getIAppsAdSdk(){ return iAdSdk;}
    /**
     * Empty here, so calling it on the base object does nothing and never invokes cb; the same
     * holds for every override below.
     */
    @Override
    public void onRequestRunPermission(Activity activity, List<String> permissions, ICallback cb) {

    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onUploadLoginRsp(Activity activity, HashMap<String, Object> gradle) {

    }

    @Override
    public void onUpdateRoleInfo(Activity activity, HashMap<String, Object> gradle) {

    }

    @Override
    public void onUploadCreateRole(Activity activity, HashMap<String, Object> gradle) {

    }

    @Override
    public void onUploadGameStart(Activity activity, HashMap<String, Object> gradle) {

    }

    @Override
    public void setOnRnListener(Activity activity, ICallback cb) {

    }

    @Override
    public void showRealName(Activity activity, ICallback cb) {

    }

    @Override
    public void showGameSpirit(Activity activity) {

    }



    @Override
    public void updateUserInfo(Activity activity, HashMap<String, Object> gradle) {

    }

    @Override
    public void showUserCenter(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public void onNewIntent(Activity activity, Intent data) {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    /**
     * Two init overloads exist, one taking loose values and one taking an InitConfig; both are
     * no-ops in this base class.
     */
    @Override
    public void init(Activity activity, int int4, boolean value, String appkey, ICallback cb) {

    }

    @Override
    public void init(Activity activity, InitConfig config, ICallback cb) {

    }



    @Override
    public void getUserInfo(Activity activity, ICallback cb) {

    }

    @Override
    public void login(Activity activity, ICallback cb) {

    }

    @Override
    public void logout(Activity activity, ICallback cb) {

    }

    @Override
    public void exit(Activity activity, ICallback cb) {

    }

    @Override
    public void onCreate(Activity activity) {

    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override

    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {

    }

    /**
     * The two onLoginRsp overloads differ only by the extra map; neither does anything here.
     */
    @Override
    public void onLoginRsp(String recode, HashMap<String, Object> extra, ICallback cb) {

    }

    @Override
    public void onLoginRsp(String reCode, ICallback cb) {

    }

    @Override
    public void onBuyItem(Activity activity, HashMap<String, Object> extra, HashMap<String, Object> payExtra) {

    }

    @Override
    public void onPayFail(Activity activity, HashMap<String, Object> buyInfo) {

    }

    @Override
    public void onReportTaskEvent(Activity activity, String type, HashMap<String, Object> data) {

    }

    @Override
    public void buy(Activity activity, HashMap<String, Object> buyInfo, ICallback cb) {

    }

    @Override
    public void onLoginRoleInfo(Activity activity, HashMap<String, Object> playerInfo) {

    }

    /**
     * Like the other overrides, this returns without showing an ad or calling callback.
     */
    @Override
    public void showRewardAd(Activity activity, String scene, String position, IAdCallback callback) {

    }
}
