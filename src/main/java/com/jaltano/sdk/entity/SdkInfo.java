/*
 * Holds the SDK's runtime settings for the current game, such as its app, channel and game ids,
 * screen orientation and app type, together with the key names and fixed numbers that go with
 * them. MainModel reads appId, xmlChannel and appType from the instance SdkManager returns, and
 * sends SDK_VERSION with each init and user-info request.
 */
package com.jaltano.sdk.entity;

public class SdkInfo {
    public String appId;
    public String advertisingId;//dsp广告id
    public String channelId;
    public String paySign;
    public String xmlChannel;
    public String gameId;
    /**
     * The values match the PORTRAIT, LANDSCAPE and SENSOR constants below, so compare against
     * those rather than against raw numbers.
     */
    public int orientation;//竖屏 7 横屏6   默认4
    /**
     * requestInit checks this with an exact, case-sensitive "H5" comparison; any other value,
     * including "h5", takes the native request setup.
     */
    public String appType = "NATIVE";//NATIVE,H5 默认原生
    public int isFx = -1;
    public int isChannelBn = -1;
    public String specialGameType = "0";//默认0 特殊游戏类型--不保存存储
    public boolean isShowBnInfo = true;    //微信授权登录后显示SDK的游戏攻略和公告

    public static final String YH_VERSION = "YH_VERSION";


    /**
     * The XML_ and BN_ constants here are only key name strings; the class itself holds no value
     * for any of them.
     */
    public static final String XML_BN_APP_ID = "YH_APP_ID";
    public static final String XML_BN_CHANNEL_ID = "YH_CHANNEL_ID";
    public static final String XML_BN_BUGLY_ID = "YH_BUGLY_ID";
    public static final String XML_BN_CHANNEL = "JUNHAI Channel";
    public static final String XML_BN_PAY_SIGN = "YH_PAY_SIGN";
    public static final String XML_BN_GAME_ID = "YH_GAME_ID";
    public static final String XML_BN_REAL_NAME_TYPE = "BN_REAL_NAME_TYPE";//实名制类型 1是强制实名, 0是非强制实名, 不接此标签默认按照0处理
    public static final String XML_BN_CANNCEL_AUTO_LOGIN = "BN_CANNCEL_AUTO_LOGIN";//取消自动登录 1是取消自动登陆, 0是自动登陆, 不接此标签默认按照0处理    渠道初始化完成后直接调用登陆并吊起用户界面
    public static final String XML_BN_ENV_SHOW_FLOAT_LEVEL = "BN_ENV_SHOW_FLOAT_LEVEL";    //悬浮球层级   0：最上层遮挡    1：从属
    public static final String XML_BN_ENV_SHOW_FLOAT_POSITION = "BN_ENV_SHOW_FLOAT_POSITION";    //悬浮球生成位置   0：左侧上    1：左侧居中    2：左侧下
    public static final String BN_APP_TYPE = "BN_APP_TYPE";
    public static final String XML_BN_ENV_IS_ONLINE_TIME = "BN_ENV_IS_ONLINE_TIME";  //在线时长开关 1：开， 0： 关
    public static final String XML_BN_PRIORITY_PHONE_LOGIN = "BN_PRIORITY_PHONE_LOGIN";  //手机号登录优先为0 则手机号登录可切
    public static final String XML_BN_ENV_FLOAT_POSITION = "BN_ENV_FLOAT_POSITION";
    public static final String XML_BN_CLOSE_REG_VIEW = "BN_CLOSE_REG_VIEW";
    public static final String XML_IS_SHOW_FX_REAL_NAME = "IS_SHOW_FX_REAL_NAME"; // 是否显示浮点实名验证   1是显示
    public static final String XML_FX_PAY_SIGN = "BN_PAYSIGN";
    public static final String XML_BN_IS_ALI_YUNGAME = "BN_IS_ALI_YUNGAME"; // 默认0     1代表阿里云游戏
    public static final String BN_NATIVE_BUY = "BN_NATIVE_BUY"; // 默认不填  填fuxi临时切换sy代码
    public static final String XML_BN_CHANGE_PAY_PAGE = "BN_CHANGE_PAY_PAGE"; // 默认不填   等于fx临时切换sy代码


    public static final String XML_BN_ANDROID_X = "BN_ANDROID_X";

    public static final String XML_FX_OPEN_TIMER = "BN_OPEN_TIMER";
    public static final String XML_FX_APP_ID = "BN_APPID";  // 浮点app id

    public final static String BN_SPECIAL_GAME_TYPE = "BN_SPECIAL_GAME_TYPE";//特殊游戏类型--不保存存储

    /**
     * Sent unchanged as the sdk_version parameter of both requestInit and getUserInfo, so the
     * server sees a new value as soon as this string changes.
     */
    public static final String SDK_VERSION = "3.5.4.2";
    public static final int PORTRAIT = 7;//竖屏
    public static final int LANDSCAPE = 6;//横屏
    public static final int SENSOR = 4;//转屏
    public static final int PERIOD_VERSION = 1;
}
