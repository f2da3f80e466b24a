package prj.iyinghun.platform.sdk.common;

import android.content.Context;
import android.content.pm.ActivityInfo;

import com.jaltano.sdk.utils.AssetsUtils;
import com.jaltano.sdk.utils.ManifestUtils;

import prj.iyinghun.platform.sdk.manager.ProxyApplication;

/**
 * The game's SDK settings: the manifest meta-data ("channel XML") and the config files under
 * assets/yhsdk/config. A missing value reads as "".
 */
public class SdkInfo {
    private static final SdkInfo instance = new SdkInfo();

    private static final String PATH_SDK_CONFIG = "yhsdk/config/yh_sdk_config.json";
    private static final String PATH_CHANNEL_CONFIG = "yhsdk/config/channel_config.json";
    private static final String PATH_PERMISSION_CONFIG = "yhsdk/config/permission_config.json";
    private static final String PATH_GAME_PERMISSION_CONFIG = "yhsdk/config/game_permission_config.json";

    /**
     * Orientation given to init, used by the SDK's own activities. Unset until init runs.
     */
    private int orientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;

    public static SdkInfo getInstance() {
        return instance;
    }

    public String getChannelXml(String key) {
        return ManifestUtils.get(ProxyApplication.context, key);
    }

    public String getGameID() {
        return getChannelXml("YH_GAME_ID");
    }

    public String getChannelId() {
        return getChannelXml("YH_CHANNEL_ID");
    }

    public String getAppID() {
        return getChannelXml("YH_APP_ID");
    }

    public String getPaySign() {
        return getChannelXml("YH_PAY_SIGN");
    }

    public String getSignKey() {
        return getChannelXml("YH_SIGN_KEY");
    }

    public String getBnAppID() {
        return getChannelXml("BN_APPID");
    }

    public String getBnAppKey() {
        return getChannelXml("BN_APPKEY");
    }

    public String getJHChannel() {
        return getChannelXml("JUNHAI Channel");
    }

    public boolean isDebugEnable() {
        return "true".equals(getChannelXml("YH_DEBUG"));
    }

    public boolean getIsGdtSdk() {
        return "true".equals(getChannelXml("IS_GDT_SDK"));
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public String getSDKConfig() {
        return getAccessConfig(ProxyApplication.context, PATH_SDK_CONFIG);
    }

    public String getConfig() {
        return getAccessConfig(ProxyApplication.context, PATH_CHANNEL_CONFIG);
    }

    /**
     * JSON array of the permissions the SDK needs.
     */
    public String getPermissionConfig(Context context) {
        return getAccessConfig(context, PATH_PERMISSION_CONFIG);
    }

    /**
     * JSON array of the permissions the game itself asks for.
     */
    public String getGamePermissionConfig(Context context) {
        return getAccessConfig(context, PATH_GAME_PERMISSION_CONFIG);
    }

    /**
     * Whole text of an asset file.
     */
    public String getAccessConfig(Context context, String assetPath) {
        return AssetsUtils.getFile(context == null ? ProxyApplication.context : context, assetPath);
    }
}
