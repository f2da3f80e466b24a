/*
 * Gathers the channel, device and configuration values the SDK reports to its servers, mostly by
 * reading through to SdkInfo, DeviceInfo and ApkInfo, and keeps runtime flags set during the
 * session. It is a singleton; init stores the context once and reads the game version. Some values
 * are lazily cached: the config strings, channel info and login extras. The channel-switch flag
 * changes what getChannelID and isRequestYh return.
 */
package prj.iyinghun.platform.sdk.manager;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.text.TextUtils;

import com.jaltano.sdk.utils_sdk.data.JsonUtils;
import com.jaltano.sdk.utils_sdk.data.SharePreDataUtils;
import com.jaltano.sdk.utils_sdk.device.ApkInfo;
import com.jaltano.sdk.utils_sdk.device.DeviceInfo;
import com.jaltano.sdk.utils_sdk.device.DeviceInfoModel;

import java.util.HashMap;

import org.json.JSONObject;

import prj.iyinghun.platform.sdk.YH_Application;
import prj.iyinghun.platform.sdk.YH_Platform;
import prj.iyinghun.platform.sdk.aliyungame.YH_CloudSdk;
import prj.iyinghun.platform.sdk.common.BnLog;
import prj.iyinghun.platform.sdk.common.SdkInfo;
import prj.iyinghun.platform.sdk.entity.InitData;

public class ChannelManager {
    private boolean isBuyActivity = false;
    private boolean isSwChannel = false;
    private String oldChannelID;
    /**
     * Static and set only by the first init call. getDeviceId passes it to the cloud-game check,
     * and the GDT channel methods fall back to YH_Application.context while it is still null.
     */
    private static Context context;
    private static final ChannelManager instance = new ChannelManager();

    public static ChannelManager getInstance() {
        return instance;
    }

    /**
     * Returned by getMySDKVersion and logged by init.
     */
    private static final String MY_SDK_VERSION = "2.4.3.2";

    public void init(Context ctx) {
        // A non-null context means init already ran, so later calls only log; they never replace
        // the first context or reread the game version.
        if (context == null) {
            BnLog.i("PLATFORM SDK INIT");
            BnLog.i("PLATFORM SDK Version: " + getMySDKVersion());
            context = ctx;
            // Its return value is discarded; the getADID method below reads DeviceInfo.getAD_ID
            // instead.
            DeviceInfo.getADID();
            gameVersion = getChannelXml(context, "YH_VERSION");
        } else {
            BnLog.d("ChannelManager init 不重复初始化");
        }
    }

    public String getGameID() {
        return SdkInfo.getInstance().getGameID();
    }

    public String getChannelID() {
        // While the channel switch is on, every caller sees channel "2" regardless of SdkInfo's
        // configured channel.
        if (isSwChannel) {
            BnLog.i("SwitchChannel , ChannelID : 2");
            return "2";
        }

        return SdkInfo.getInstance().getChannelId();
    }

    public String getOldChannelID() {

        // Maps a null or empty stored value to "", so callers never get null.
        return TextUtils.isEmpty(oldChannelID) ? "" : oldChannelID;
    }

    public void setOldChannelID(String oldChannelID) {
        this.oldChannelID = oldChannelID;
    }

    private boolean isShowGameSpiritButton = false;
    private boolean isShowSvipButton = false;

    public boolean isShowGameSpiritButton() {
        return isShowGameSpiritButton;
    }

    public void setShowGameSpiritButton(boolean showGameSpiritButton) {
        isShowGameSpiritButton = showGameSpiritButton;
    }

    public boolean isShowSvipButton() {
        return isShowSvipButton;
    }

    public void setShowSvipButton(boolean showSvipButton) {
        isShowSvipButton = showSvipButton;
    }

    public String getPaySign() {
        String sign = SdkInfo.getInstance().getPaySign();
        // Falls back to the sign key when no separate pay sign is configured.
        return TextUtils.isEmpty(sign) ? SdkInfo.getInstance().getSignKey() : sign;
    }

    public String getAppID() {
        return SdkInfo.getInstance().getAppID();
    }

    public String getBnAppKey() {
        return SdkInfo.getInstance().getBnAppKey();
    }

    public String getBnAppID() {
        return SdkInfo.getInstance().getBnAppID();
    }

    /**
     * 获得九合分包
     *
     * @return 九合分包
     */
    public String getJHChannel() {
        Context ctx = ChannelManager.context;
        if (ctx == null)
            ctx = YH_Application.context;

        // Lookup order: a channel already held by BnUserReporter wins and is returned without any
        // prefix; next comes the bn_channel.txt file in META-INF; last comes SdkInfo's configured
        // channel.
        String channel = BnUserReporter.getInstance().getChannel();
        if (!TextUtils.isEmpty(channel)) {
            return channel;
        }
        String bn_channel = ApkInfo.getMetaInfFile("bn_channel.txt");
        if (TextUtils.isEmpty(bn_channel)) {
            bn_channel = SdkInfo.getInstance().getJHChannel();
        }

        // Adds the gdt_ prefix only when the old channel ID is "17" and the GDT SDK is present.
        // For example, bn_channel "abc" with old ID "17" gives "gdt_abc", and with old ID "5"
        // gives "abc".
        if (!TextUtils.isEmpty(getOldChannelID()) && getOldChannelID().equals("17") && isGdtSdk(ctx)) {
            return "gdt_" + bn_channel;
        } else {
            return bn_channel;
        }
    }

    /**
     * 获取优量汇渠道号（需判断gdtReport是否=1）
     */
    public String getJHChannelGdt() {
        Context ctx = ChannelManager.context;
        if (ctx == null)
            ctx = YH_Application.context;

        String channel = BnUserReporter.getInstance().getChannel();
        if (!TextUtils.isEmpty(channel)) {
            return channel;
        }
        String bn_channel = ApkInfo.getMetaInfFile("bn_channel.txt");
        if (TextUtils.isEmpty(bn_channel)) {
            bn_channel = SdkInfo.getInstance().getJHChannel();
        }

        // Same as getJHChannel but also requires gdtReport to equal 1. Because of short-circuit
        // evaluation, InitData is read only once the first three checks pass.
        if (!TextUtils.isEmpty(getOldChannelID()) && getOldChannelID().equals("17") && isGdtSdk(ctx) && InitData.getInitData().getContent().getGdtReport() == 1) {
            return "gdt_" + bn_channel;
        } else {
            return bn_channel;
        }
    }

    public String getDeviceId() {
        // On a cloud game the ID comes from BnUserReporter rather than from the local device.
        if (YH_CloudSdk.getInstance().isCloudGame(context)) {
            return BnUserReporter.getInstance().getDeviceId();
        }
        String deviceId = DeviceInfoModel.getInstance().getDeviceID();
        if (!TextUtils.isEmpty(deviceId)) {
            return deviceId;
        }
        return "";
    }

    public String getADID() {
        return DeviceInfo.getAD_ID();
    }

    public String getAndroidID() {
        String androidID = DeviceInfo.getAndroidID();
        // Records the first Android ID seen in the "deviceInfo" preferences and never overwrites
        // it, while still returning the current ID; getLAndroidID reads that first value back.
        SharePreDataUtils sp = new SharePreDataUtils("deviceInfo", "fx");
        String oldAndroidId = sp.getString("android_id");
        if (TextUtils.isEmpty(oldAndroidId))
            sp.putString("android_id", androidID);
        return androidID;
    }

    public String getLAndroidID() {
        SharePreDataUtils sp = new SharePreDataUtils("deviceInfo", "fx");
        String oldAndroidId = sp.getString("android_id");
        // May differ from getAndroidID if the ID changed after it was first stored, and is
        // whatever SharePreDataUtils returns for a missing key if getAndroidID has never run.
        return oldAndroidId;
    }

    public String getIMEI() {
        return DeviceInfo.getIMEI();
    }

    public String getAppName() {
        return ApkInfo.getAppName();
    }

    public String getApkPackageName() {
        return ApkInfo.getApkPackageName();
    }

    public String getApkVersion() {
        return ApkInfo.getApkVersion();
    }

    public int getApkVersionCode() {
        return ApkInfo.getVersionCode();
    }

    public String getDeviceName() {
        return DeviceInfo.getDeviceName();
    }

    public String getLocalIpAddress() {
        return DeviceInfo.getLocalIpAddress();
    }

    public String getMACAddress() {
        return DeviceInfo.getMACAddress();
    }

    public String getAndroidVersion() {
        return DeviceInfo.getAndroidVersion();
    }

    public String getAndroidSDKLevel() {
        // Concatenating with "" turns the int SDK level into a string, so 30 becomes "30".
        return "" + DeviceInfo.getAndroidSDKInt();
    }

    /**
     * The context argument is ignored; the answer comes only from SdkInfo.
     */
    public static boolean isDebugEnble(Context context) {
        return SdkInfo.getInstance().isDebugEnable();
    }

    private String platform;
    private String platformData;

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getPlatformData() {
        return platformData;
    }

    public void setPlatformData(String platformData) {
        this.platformData = platformData;
    }

    private JSONObject channelInfo;

    public JSONObject getChannelInfo() {
        // Created lazily so callers never get null, even after setChannelInfo(null), which just
        // makes the next call create a fresh empty object.
        if (channelInfo == null)
            channelInfo = new JSONObject();

        return channelInfo;
    }

    public void setChannelInfo(JSONObject channelInfo) {
        this.channelInfo = channelInfo;
    }

    private String gameVersion;

    public void setGameVersion(String gameVersion) {
        this.gameVersion = gameVersion;
    }

    public String getGameVersion() {
        return gameVersion;
    }

    private String orientation;

    public String getOrientation() {
        return orientation;
    }

    public void setOrientation(String orientation) {
        this.orientation = orientation;
        // "0" selects sensor portrait and "1" selects sensor landscape; any other value, or null,
        // is stored but leaves YH_Common's orientation unchanged.
        if (!TextUtils.isEmpty(orientation) && orientation.equals("0")) {
            YH_Common.getInstance().setOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);

        } else if (!TextUtils.isEmpty(orientation) && orientation.equals("1")) {
            YH_Common.getInstance().setOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

        }

    }


    public boolean getSwitchChannel() {
        return isSwChannel;
    }

    public void setSwitchChannel(boolean switchChannel) {
        isSwChannel = switchChannel;
    }

    //判断优量汇下单开关是否打开（优量汇是否开启）
    public int getIsOpenGdtBuy() {
        // Returns the raw gdtReport value; 1 is the value getJHChannelGdt treats as enabled.
        return InitData.getInitData().getContent().getGdtReport();
    }

    private HashMap<String, Object> loginRspExtra;

    public HashMap<String, Object> getLoginRspExtra() {
        // Created lazily and returned by reference, so entries a caller adds stay for later
        // callers until setLoginRspExtra replaces the map.
        if (loginRspExtra == null) {
            loginRspExtra = new HashMap<>();
        }
        return loginRspExtra;
    }

    public void setLoginRspExtra(HashMap<String, Object> loginRspExtra) {
        this.loginRspExtra = loginRspExtra;
    }

    /**
     * 是否接入gdtSdk
     */
    public boolean isGdtSdk(Context ctx) {
        // ctx is unused; the answer comes from SdkInfo's configuration.
        return SdkInfo.getInstance().getIsGdtSdk();
    }

    private HashMap<String, Object> role_info = null;

    public void setRole_info(HashMap<String, Object> role_info) {
        this.role_info = role_info;
    }

    public HashMap<String, Object> getRole_info() {
        return role_info;
    }

    public boolean isBuyActivity() {
        return isBuyActivity;
    }

    public void setBuyActivity(boolean buyActivity) {
        isBuyActivity = buyActivity;
    }

    private String config;

    public String getChannelConfig(Context ctx, String key) {
        // The config string is cached only once it is non-empty, so an empty result from SdkInfo
        // is fetched again on the next call; the key is then looked up with JsonUtils.
        if (TextUtils.isEmpty(config)) {
            config = SdkInfo.getInstance().getConfig();
        }
        String gameId = JsonUtils.getJsonDataValue(config, key);
        BnLog.i("Get Channel Config Info : " + key + " ===> " + gameId);

        return gameId;
    }

    private String sdkConfig;

    public String getSDKConfig(Context ctx, String key) {
        if (TextUtils.isEmpty(sdkConfig)) {
            sdkConfig = SdkInfo.getInstance().getSDKConfig();
        }
        return JsonUtils.getJsonDataValue(sdkConfig, key);
    }

    public String getChannelXml(Context ctx, String key) {
        String gameId;
        gameId = SdkInfo.getInstance().getChannelXml(key);
        BnLog.i("Get Channel XML , Config Info : " + key + " ===> " + gameId);

        return gameId;
    }

    /**
     * 是否为纯平台-无九合、易接SDK
     */
    public boolean isPurePlatform() {
        boolean isPureBn;
        try {
            // Boolean.parseBoolean is true only for "true" in any letter case, so "1" or "yes"
            // count as false; a missing value or any exception also gives false.
            String purePlatform = getSDKConfig(context, "IS_PURE_BN");
            if (!TextUtils.isEmpty(purePlatform))
                isPureBn = Boolean.parseBoolean(purePlatform);
            else
                isPureBn = false;
        } catch (Throwable t) {
            isPureBn = false;
            BnLog.catchLog(t);
        }

        return isPureBn;
    }

    /**
     * 是否为FX游戏
     */
    public boolean isFxGame() {
        boolean isFxGame;
        try {
            // Unlike the other switches, a missing value or an exception defaults to true. A
            // present value other than "true", such as "no" or "1", still gives false.
            String purePlatform = getSDKConfig(context, "IS_FX_GAME");
            if (!TextUtils.isEmpty(purePlatform))
                isFxGame = Boolean.parseBoolean(purePlatform);
            else
                isFxGame = true;//默认FX游戏
        } catch (Throwable t) {
            isFxGame = true;
            BnLog.catchLog(t);
        }

        return isFxGame;
    }

    /**
     * 是否为专服逻辑
     */
    public boolean isChannelB() {
        boolean isChannelB;
        try {
            String channel = getSDKConfig(context, "IS_CHANNEL_B");
            if (!TextUtils.isEmpty(channel))
                isChannelB = Boolean.parseBoolean(channel);
            else
                isChannelB = false;
        } catch (Throwable t) {
            isChannelB = false;
            BnLog.catchLog(t);
        }

        return isChannelB;
    }

    /**
     * 是否为请求FXServer
     */
    public boolean isRequestYh() {
        //是否为FX游戏 -》是
        if (isFxGame()) {
            // An FX game always requests the FX server; otherwise it does so only when the build
            // is not pure platform and the channel switch is off. For example, IS_FX_GAME "false",
            // IS_PURE_BN absent and the switch off give true, while turning the switch on gives
            // false.
            return true;
        }
        //是否为FX游戏 -》否 && 是否为纯平台 -》否 && 是否切换渠道 -》否
        return !isPurePlatform() && !getSwitchChannel();
    }

    public boolean isPushSdk() {
        try {
            // Detects whether the push module is packaged by loading its class by name.
            // Class.forName also runs that class's static initializer when the class is found; a
            // missing class is logged and reported as false.
            Class.forName("prj.iyinghun.platform.sdk.jpush.manager.YHPushManager");
            return true;
        } catch (Throwable t) {
            BnLog.catchLog(t);
            return false;
        }
    }

    public boolean isAdSdk() {
        try {
            Class.forName("prj.iyinghun.adsdk.TopOnAdManager");
            return true;
        } catch (Throwable t) {
            BnLog.catchLog(t);
            return false;
        }
    }

    public boolean isAutoLoginRsp() {
        String gameId = YH_Platform.getInstance().getGameID();
        // True only for the two listed game IDs; every other ID gives false.
        return !gameId.equals("120000160") && !gameId.equals("120000177") ? false : true;
    }

    public String getMySDKVersion() {
        return MY_SDK_VERSION;
    }

}
