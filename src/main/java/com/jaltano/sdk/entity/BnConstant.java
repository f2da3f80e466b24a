/*
 * Collects the SDK's fixed values in one interface: string keys and tags, small integer codes,
 * relative config file paths, class names held as strings, and server URLs built from BnBaseEntity
 * hosts. Interface fields are implicitly public, static and final, and no methods are declared, so
 * it carries no state. Several constants share one string or int value, so a value alone does not
 * tell which constant produced it.
 */
package com.jaltano.sdk.entity;

public interface BnConstant {
    // 以下是定义的常量key
    String AppID = "AppID";
    /**
     * AppID through BN_SDK_UI_TYPE hold their own identifier as text, except SHOW_BN_INFO, whose
     * value is BN_SHOW_BN_INFO; keys are case-sensitive, so AppID, APPID and APP_ID further down
     * are three different keys.
     */
    String AppName = "AppName";
    String SdkPackName = "SdkPackName";
    String ConfigKey = "ConfigKey";
    String SHOW_BN_INFO = "BN_SHOW_BN_INFO";
    String BN_SDK_UI_TYPE = "BN_SDK_UI_TYPE";
    /**
     * Network codes run 0 to 5 with no repeats; NETWORN_NONE is 0, so an int left at its default
     * reads as no network.
     */
    int NETWORN_NONE = 0;
    int NETWORN_WIFI = 1;
    int NETWORN_2G = 2;
    int NETWORN_3G = 3;
    int NETWORN_4G = 4;
    int NETWORN_MOBILE = 5;
    String FILE_BN = "jaltano";
    String FILE_UPDATE = "update";
    String SAVE_LOGIN = "savelogin";
    String SHAREPER_NAME = "bn_user";

    String DEVICE_INFO = "device_info";

    String SCREEN_SIZE = "screen_size";
    String BN_SDK_DELAY_OAID = "BN_SDK_DELAY_OAID";

    // 移动输出渠道的数据
    String IS_MOVE_CHANNEL_DATA = "IS_MOVE_CHANNEL_DATA";
    String CHANNEL_MOVE_ROLE = "CHANNEL_MOVE_ROLE";

    /**
     * Each IS_*_SDK flag here carries its own name as its value, but the two TOU_TIAO entries
     * below add a BN_ prefix, so a key typed from the constant's name would miss them.
     */
    String IS_BD_SDK = "IS_BD_SDK";
    String IS_GDT_SDK = "IS_GDT_SDK";
    String IS_KS_SDK = "IS_KS_SDK";
    String IS_RY_SDK = "IS_RY_SDK";
    String IS_XIAO_MI_SDK = "IS_XIAO_MI_SDK";
    String IS_UC_SDK = "IS_UC_SDK";
    // 头条SDK
    String IS_TOU_TIAO_SDK = "BN_IS_TOU_TIAO_SDK";
    // 头条API
    String IS_TOU_TIAO_API = "BN_IS_TOU_TIAO_API";
    String IS_KE_YI_AS_SDK = "IS_KE_YI_AS_SDK";
    /**
     * WALLE_ values are short tags such as bn_bd and bn_tt; they share no text with the .json
     * names that follow, so one cannot be derived from the other.
     */
    String WALLE_bn_baidu_config = "bn_bd";
    String WALLE_bn_gdt_config = "bn_gdt";
    String WALLE_bn_kuaishou_config = "bn_ks";
    String WALLE_bn_xiaomi_config = "bn_xm";
    String WALLE_bn_uc_config = "bn_uc";
    String WALLE_bn_toutiao_config = "bn_tt";

    /**
     * Bare file names; the PATH_ group below repeats them under a config directory, for example
     * bd_sdk_config.json and bnsdk/config/bd_sdk_config.json, so the two stay equal only if both
     * are edited together.
     */
    String META_INF_PATH_bd_sdk_config = "bd_sdk_config.json";
    String META_INF_PATH_gdt_sdk_config = "gdt_sdk_config.json";
    String META_INF_PATH_ks_sdk_config = "ks_sdk_config.json";
    String META_INF_PATH_ry_sdk_config = "ry_sdk_config.json";
    String META_INF_PATH_xiao_mi_config = "xiao_mi_config.json";
    String META_INF_PATH_uc_sdk_config = "uc_sdk_config.json";
    String META_INF_PATH_app_log_config = "app_log_config.json";


    String WALLE_bn_channel = "bn_channel";
    String WALLE_bn_log_level = "bn_log_level";
    String META_INF_PATH_bn_log_level = "bn_log_level.txt";

    /**
     * Relative paths split across two roots: gvn, yh, gdt and the two yh protocol files sit under
     * yhsdk/config, every other entry under bnsdk/config, so PATH_gdt_sdk_config does not share a
     * directory with PATH_bd_sdk_config.
     */
    String PATH_gvn_config = "yhsdk/config/gvn_config.json";
    String PATH_yh_sdk_config = "yhsdk/config/yh_sdk_config.json";
    String PATH_bd_sdk_config = "bnsdk/config/bd_sdk_config.json";
    String PATH_gdt_sdk_config = "yhsdk/config/gdt_sdk_config.json";
    String PATH_ks_sdk_config = "bnsdk/config/ks_sdk_config.json";
    String PATH_ry_sdk_config = "bnsdk/config/ry_sdk_config.json";
    String PATH_xiao_mi_config = "bnsdk/config/xiao_mi_config.json";
    String PATH_uc_sdk_config = "bnsdk/config/uc_sdk_config.json";
    String PATH_bn_child = "bnsdk/config/bn_child.txt";
    String PATH_bn_service = "bnsdk/config/bn_service.txt";
    String PATH_yh_user_protocol = "yhsdk/config/yh_user_protocol.txt";
    String PATH_yh_hide_protocol = "yhsdk/config/yh_hide_protocol.txt";
    String PATH_bn_protocol = "bnsdk/config/bn_protocol.txt";
    String PATH_bn_h5_protocol = "bnsdk/config/bn_h5_protocol.txt";
    String PATH_bn_hide = "bnsdk/config/bn_hide.txt";
    String PATH_game_plugin = "bnsdk/config/GamePlugin";
    String PATH_plugin_info = "bnsdk/config/plugin_info.json";
    String PATH_app_log_config = "bnsdk/config/app_log_config.json";

    /**
     * Leading-slash path suffixes, ready to append to a host; none contains a host itself.
     */
    String PATH_bn_statistics = "/sdk/statistics";
    String PATH_bn_statistics_uc = "/sdk/statistics/uc";
    String PATH_bn_verifyname_v3 = "/sdk/verifyname/v3";
    String PATH_bn_visitorlimit_v3 = "/sdk/visitorlimit/v3";
    String PATH_bn_childplay_v3 = "/sdk/childplay/v3";
    String PATH_bn_float = "/sdk/float";
    String PATH_env_online = "/sdk/env/online";
    /**
     * Each PATH_SP_ value is the matching path with /sdk/ dropped and later slashes turned into
     * underscores, for example /sdk/verifyname/v3 becomes verifyname_v3; the two statistics paths
     * have no such counterpart.
     */
    String PATH_SP_env_online = "env_online";
    String PATH_SP_bn_verifyname_v3 = "verifyname_v3";
    String PATH_SP_bn_visitorlimit_v3 = "visitorlimit_v3";
    String PATH_SP_bn_childplay_v3 = "childplay_v3";
    String PATH_SP_bn_float = "float";

    // 反射加载的类名
    String SDK_BN_CHANNEL_NAME = "com.jaltano.channel.sdk.Instantializer";
    /**
     * Because these names are plain strings, the compiler does not check them: moving or renaming
     * a named class or the instantialize method fails only when the string is looked up at run
     * time.
     */
    String SDK_BN_CLASS_NAME = "com.jaltano.bn.BnPlatformSdk";
    String SDK_CHANNEL_CLASS_NAME = "prj.iyinghun.platform.sdk.manager.Instantializer";
    String SDK_CHANNEL_CREATE_METHOD = "instantialize";
    String BN_AdvertSDK_NAME = "com.jaltano.bn.advert.AdvertSDK";

    String EXIST_ALI = "exist_ali";
    String SIGN = "sign";
    String CHANNEL = "channel";
    /**
     * CHANNEL_UID holds userId in camelCase, while USER_ID further down is user_id; they are
     * separate keys.
     */
    String CHANNEL_UID = "userId";
    String CHANNEL_SID = "channel_sid";
    // 支付方式
    String PAY_TYPE = "pay_type";
    // 支付宝支付
    String ALIPAY = "alipay";
    // 微信支付
    String WEIXIN = "weixin";
    String CHANNEL_BN = "bingniao";
    String AND_ID = "and_id";
    /**
     * ROLEID and ROLE_ID, like SERVERID and SERVER_ID, differ only by an underscore in their
     * values, so each pair names two separate keys.
     */
    String ROLEID = "roleid";
    String ROLE_ID = "role_id";
    String ROLE_LEVEL = "role_level";
    String VIP_LEVEL = "vip_level";
    String SERVERID = "serverid";
    String SERVER_ID = "server_id";
    String APPID = "appid";
    String GAME = "GAME";
    String GAME_ID = "game_id";
    String GAME_VERSION = "game_version";
    String OAID = "oaid";
    String SERVER = "server";
    String CONTROLLE = "controlle";
    String INFO = "info";
    String MONEY = "money";
    String ORDER_SN = "order_sn";
    String LIFECYCLE = "lifeCycle";
    String STATISTICS_TIME = "STATISTICS_TIME";
    String USER_INFO = "user_info";
    String UID = "uid";
    String NAME = "name";
    String IMEI = "imei";
    String IMSI = "imsi";
    String DEVICEID = "deviceid";
    /**
     * These SQL_ values repeat other keys: SQL_NAME equals NAME, SQL_PASSWORD equals PASSWORD,
     * SQL_TYPE equals TYPE, SQL_TIME equals TIME and SQL_TEL equals TEL, so put in one map they
     * overwrite each other.
     */
    String SQL_NAME = "name";
    String SQL_PASSWORD = "password";
    String SQL_TOKEN = "token";
    String SQL_TIME = "time";
    String SQL_TYPE = "type";
    String SQL_PHONE = "phone";
    String SQL_TEL = "tel";
    String SQL_PASS = "pass";
    String SQL_MD5PASSWORD = "md5password";
    String SQL_USERNAME = "username";
    String SQL_STATUS = "status";
    String SQL_NORMAN_PASS = "normalPass";
    String SQL_AREA_CODE = "areaCode";
    String ST = "st";
    String DUR = "dur";
    String PERIOD = "period";
    String HINT_DIALOG = "hint_dialog";
    String EVENT = "event";
    String UPDATA_DIALOG = "updata_dialog";
    String UPDATA_LOADING_DIALOG = "updata_loading_dialog";
    String FROM_H5 = "from_h5";
    // 是否是第一次启动
    String FST_START = "fst_start";

    // 生命周期
    String ONCREATE = "onCreate";
    String ONSTART = "onStart";
    String ONRESUME = "onResume";
    String ONPAUSE = "onPause";
    String ONSTOP = "onStop";
    String ONDESTROY = "onDestroy";

    String REGISTER = "register";
    String REGISTERFINISH = "register_finish";
    String CODE = "code";
    String PASSWORD = "password";
    String REG_TYPE = "reg_type";
    // 用户名注册
    String USERNAME_REG = "username_reg";
    // 手机号码注册
    String PHONE_REG = "phone_reg";

    String OTHER = "other";
    String LOGIN = "login";

    // 手机号登录
    String PHONE_LOGIN = "phone_login";
    String PHONEREGISTER = "phone_register";
    // 手机号动态登录
    String PHONEVERIFY = "phone_verify";
    // 用户名登录
    String USERNAMELOGIN = "username_login";
    // 微信登录
    String PLUGIN_WX_LOGIN = "pluginwxlogin";
    /**
     * WX_LOGIN and P_TAG_WXLOGIN both equal wxlogin, while PLUGIN_WX_LOGIN is the separate value
     * pluginwxlogin.
     */
    String WX_LOGIN = "wxlogin";
    String OP_TYPE = "op_type";
    String WXMINIP="wxminip";
    String WXMINI_VERSION = "wxmini_version";
    /**
     *  账号登录
     */
    String USERLOGIN="user_login";
    String OPEN_VIEW="openview";

    // 用户输入手机号
    String TEL = "tel";
    String SMSCODE = "smscode";

    String WFTMINI = "wftmini";

    // 重置密码
    String CHGPWD_WEB = "chgpwd";
    String CUR_PASSWORD = "cur_password";
    String NEW_PASSWORD = "new_password";
    String FORGOTPASSWORD = "forgot_password";

    String COPY_WEB = "copy";
    String FLY_WEB = "fly";

    // 登录框
    String LOGIN_DIALOG = "login_dialog";

    String VEROFI_NAME_DIALOG = "verifi_name_dialog";

    String MAINLOGIN="main_login";

    String INTERCEPT="f23ed13e";
    // 切换用户

    String LOGOUT = "logout";
    // 退出
    String EXIT = "exit";
    // 用户登录方式
    String LOGIN_TYPE = "login_type";
    /**
     * Fully qualified class names held as strings; a moved or renamed class is not caught by the
     * compiler, only when the string is used.
     */
    String PLUGIN_WX="com.jaltano.payplugin.WxActivity";
    String PLUGIN_WXLOGIN="com.jaltano.wxlogin.WxLoginActivity";
    //微信跳转
    String PLUGIN_WX_JUMP="com.jaltano.mini.MiniJumpActivity";

    String GO_WEB = "go";

    String OUT_WEB = "outweb";


    String PHONE_BIND = "bind";
    String PHONE_UNBIND = "unbind";
    String BIND_TEL = "bindtel";
    String UNBIND_TEL = "unbindtel";
    String BIND_REAL = "bindreal";

    String BINDING_PHONE_DIALOG = "binding_phone_dialog";
    /**
     * TYPE_USER and TYPE_PHONE are the int codes 0 and 1; TYPE just below is a string key, not one
     * of these codes.
     */
    int TYPE_USER = 0;
    int TYPE_PHONE = 1;
    String TYPE = "type";
    String MINI_ID = "mini_id";
    String MINI_URL = "mini_url";
    String TIPS_DIALOG = "tips_dialog";
    String PAY_DIALOG = "pay_dialog";
    String EXIT_GAME_DIALOG = "exit_game_dialog";
    String FULLSCREEN_WEB_DIALOG = "fullscreen_web_dialog";
    String FLOAT_DETAILS = "float_details";
    String FLOAT_DETAILS_DIALOG = "float_details_dialog";
    // 悬浮窗隐藏
    String FLOAT_HIDE_DIALOG = "float_hide_dialog";
    String LOADING_DIALOG = "loading_dialog";
    String USER_AGREEMENT_DIALOG = "user_agreement_dialog";
    String NOHINT_INSTALL_PLUGIN = "nohint_install_plugin";
    String BINGDING_PHONE_DIALOG = "bingding_phone_dialog";
    String LOGIN_ERROR_DIALOG = "login_error_dialog";
    /**
     * Same value as VEROFI_NAME_DIALOG, so the two names are interchangeable.
     */
    String VERIFI_NAME_DIALOG = "verifi_name_dialog";
    String BOARD_DIALOG = "board_dialog";

    String MINI_PROGRAM_TYPE = "miniprogramType";

    // 本次登录时间
    String ONLINE_TIME = "online_time";

    /**
     * HTTP_YES, HTTP_STRONG and HTTP_PORTRAIT all equal the string 1 and HTTP_LANDSCAPE the string
     * 0; they compare as text, and a 1 cannot show which of the three was meant.
     */
    String HTTP_YES = "1";
    String HTTP_STRONG = "1";
    String HTTP_LANDSCAPE = "0";
    String HTTP_PORTRAIT = "1";
    String HTTP_CONTENT = "content";
    String DATA = "data";
    String HTTP_DATA = "data";

    // 手机号码登录
    String PHONELOGIN = "phone_login";
    String HINT_VNAME_NATIVE = "save_VerName_native";
    String HINT_PHONE_NATIVE = "save_phone_native";

    // 验证码发送短信
    String HTTP_SEND_MSMREG = "smsreg";
    String HTTP_SEND_MSMLOGIN = "smslogin";
    String HTTP_SEND_SMSREGLOGIN = "smsreglogin";


    /**
     * The only negative constant here, so it cannot be mistaken for any other int code in this
     * interface.
     */
    int REQUEST_ERROR = -1;
    String HTTP = "http";
    String HTTPS = "https";
    /**
     * CP_ codes 0 and 1 reuse values also held by TYPE_USER, TYPE_PHONE, the RN_ codes and the
     * network codes, so the group must be known before a value is read.
     */
    int CP_EXIT = 1;
    int CP_FINISH = 0;
    // 游客升级成功
    int RN_VF_SUCCESS = 4;
    // 实名认证成功
    int RN_SUCCESS = 1;
    // 游客直接关闭游戏
    int RN_EXIT = 0;
    // 完成注册
    int RN_FINISH = 2;
    // 游客取消绑定
    int RN_CANCEL = 3;

    String PRODUCT = "product";
    String PRODUCT_ID = "product_id";
    String ID = "id";
    String TIME = "time";
    /**
     * Three consecutive codes 50, 51 and 52, distinct from each other and from every other int
     * constant here; a new code should pick another value.
     */
    int INSTALL_REQUEST = 50;
    int INTENT_WX = 51;
    int INTENT_PHOTO = 52;

    String IS_VISITOR = "is_visitor";
    String DEVICE_NAME = "device_name";
    // 自定义标记名字
    String P_TAG_WXLOGIN = "wxlogin";
    String P_TAG_MINI_JUMP = "mini_jump";
    String P_TAG_NOT_SUPPORT = "not_support";

    String MINIJUMP="minijump";
    String PJUMP="pjump";
    String PJUMP_V="pjump_v";
    String COLOSE_WEB="pclose";

    /**
     * These codes are the strings 1, 2 and 3, not ints, so they must be compared as text.
     */
    String CUS_SERVICE_QQ = "1";
    String CUS_SERVICE_TEL = "2";
    String CUS_SERVICE_WX = "3";

    String C_NAME = "name";
    String C_VALUE = "value";
    String C_ANDROID = "android";
    String C_OTHER = "other";

    //toutiao_pay times
    String TOUTIAO_PAY_TIMES = "toutiao_pay_times";
    String LIFEID = "lifeid";
    String EXCHANGE_RATE = "exchange_rate";
    String YSDK_TOKEN = "ysdk_token";
    String ACTIVATE_CODE = "activate_code";
    String ACTIVE_CODE = "active_code";
    String NEED_CERT = "need_cert";

    /**
     * Three string states rather than a boolean: UNKNOWN stays apart from NOT_INSTALLED, so a
     * check for not_installed does not match the unknown case.
     */
    interface InstallApp {
        // 未知
        String UNKNOWN = "unknown";
        // 安装
        String INSTALLED = "installed";
        // 未安装
        String NOT_INSTALLED = "not_installed";
    }

    // //////////////////////////////////////////////////////////////////////////////////////////////
    //
    //                              平台定义的业务常量
    //
    // //////////////////////////////////////////////////////////////////////////////////////////////
    // 支持token
    String ACCESS_TOKEN = "access_token";
    String AD_ID = "ad_id";
    // 平台分发的id
    String APP_ID = "app_id";
    String OS_VERSION = "os_version";
    //base版本信息
    String PLUGIN_TOPS_VERSION = "plugin_tops_version";
    //壳包版本信息
    String SDK_VERSION = "sdk_version";
    String APP_ROLE_ID = "app_role_id";
    String APP_ROLE_NAME = "app_role_name";
    String PACKAGE_NAME = "package_name";
    String USER_ID = "user_id";
    String USER_NAME = "user_name";
    String DEVICE_ID = "device_id";
    // 手机号
    String PHONE_TOKEN = "phone_token";
    String TOATL_FEE = "total_fee";
    String ORDER_INFO = "order_info";
    String REAL_INFO = "real_info";
    String MAX_ID = "max_id";
    String TEL_NUM = "tel_num";
    String OS = "os";
    String NETWORK = "network";
    String NOTIFY_URL = "notify_url";
    /**
     * SIMPLE_ keys are the short forms dn, osv and sdkv, distinct from DEVICE_NAME, OS_VERSION and
     * SDK_VERSION, whose values are device_name, os_version and sdk_version.
     */
    String SIMPLE_DN = "dn";
    // 操作系统版本
    String SIMPLE_OSV = "osv";
    // CPSDK版本
    String SIMPLE_SDKV = "sdkv";

    String CP_TRADE_NO = "cp_trade_no";
    String CP_NAME = "cp_name";
    String CP_IDCARD = "cp_idcard";

    String YH = "yh";

    interface OneKeyLogin {
        /**
         * 1000 and 1001 sit far above every other int code here, so they do not overlap the 0 to 5
         * or 50 to 52 ranges.
         */
        int OTHER_LOGIN = 1000;
        int SHOW_FAIL = 1001;
    }

    // //////////////////////////////////////////////////////////////////////////////////////////////
    //
    //                              URL
    //
    // //////////////////////////////////////////////////////////////////////////////////////////////


    // base 1
    String INIT_URL = BnBaseEntity.SDK_DOMAIN_NAME + "/api/init";
    String USER_PROTOCOL_URL = BnBaseEntity.SDK_DOMAIN_NAME + "/index/agreements";
    String USER_INFO_URL = BnBaseEntity.SDK_DOMAIN_NAME + "/account/info";
    String FLOAT_PAGE = BnBaseEntity.SDK_DOMAIN_NAME + "/index/floatPage";
    String RED_DOT_URL = BnBaseEntity.SDK_DOMAIN_NAME + "/account/reddot";

    // base 2
    String UPLOAD_ROLE_INFO = BnBaseEntity.SDK_DOMAIN_NAME + "/cash/reportLevel";  //主
    /**
     * Names ending in 2 use SDK_DOMAIN_NAME_SPARE with the same path as the unsuffixed name; only
     * UPLOAD_ROLE_INFO, UPLOAD_ONLINE_TIME, REQUEST_BUY, QUICKREG_URL, USERKREG_URL, LOGIN_URL and
     * VERIFINAMELIMIT_URL have such a pair.
     */
    String UPLOAD_ROLE_INFO2 = BnBaseEntity.SDK_DOMAIN_NAME_SPARE + "/cash/reportLevel";  //备

    String UPLOAD_ONLINE_TIME = BnBaseEntity.SDK_DOMAIN_NAME + "/cash/reportOnline";  //主
    String UPLOAD_ONLINE_TIME2 = BnBaseEntity.SDK_DOMAIN_NAME_SPARE + "/cash/reportOnline";  //备

    String UPLOAD_ONLINE_CLOCK = BnBaseEntity.SDK_DOMAIN_NAME + "/cash/onlineClock";
    /**
     * Built on SDK_RN_DOMAIN_NAME, not the main host; KICE_URL below likewise uses
     * SDK_KICK_DOMAIN_NAME.
     */
    String UPLOAD_RN_ONLINE_CLOCK = BnBaseEntity.SDK_RN_DOMAIN_NAME + "/real/report";

    // buy 1
    String REQUEST_BUY = BnBaseEntity.SDK_DOMAIN_NAME + "/index/web";  //主
    String REQUEST_BUY2 = BnBaseEntity.SDK_DOMAIN_NAME_SPARE + "/index/web";  //备

    String SWITCH_BUY = BnBaseEntity.SDK_DOMAIN_NAME + "/api/ysdksw";

    // buy 2
    String BUY_ORDER = BnBaseEntity.SDK_DOMAIN_NAME + "/api/request";
    String CHECK_ORDER = BnBaseEntity.SDK_DOMAIN_NAME + "/api/backState";

    // upload params ysdk only
    String UPLOAD_INFO_URL = BnBaseEntity.SDK_DOMAIN_NAME + "/ysdk/info";

    // kick URL
    String KICE_URL = BnBaseEntity.SDK_KICK_DOMAIN_NAME + "/kick";

    // 游客注册
    String QUICKREG_URL = BnBaseEntity.SDK_DOMAIN_NAME + "/account/quickReg";
    String QUICKREG_URL2 = BnBaseEntity.SDK_DOMAIN_NAME_SPARE + "/account/quickReg";

    // 用户注册
    String USERKREG_URL = BnBaseEntity.SDK_DOMAIN_NAME + "/account/userReg";
    String USERKREG_URL2 = BnBaseEntity.SDK_DOMAIN_NAME_SPARE + "/account/userReg";

    // 用户登录
    String LOGIN_URL = BnBaseEntity.SDK_DOMAIN_NAME + "/account/authorize";  //主
    String LOGIN_URL2 = BnBaseEntity.SDK_DOMAIN_NAME_SPARE + "/account/authorize";  //备

    // 手机号发送给短信
    String SEND_MESSAGE_URL = BnBaseEntity.SDK_DOMAIN_NAME + "/account/sendCode";

    // 修改密码
    String REPLACE_PASSWORD_URL = BnBaseEntity.SDK_DOMAIN_NAME + "/account/telChgPwd";

    // 忘记密码
    String FORGET_PASSWORD_URL = BnBaseEntity.SDK_DOMAIN_NAME + "/account/userChgPwd";

    // 绑定手机号
    String BINDPHONE_URL = BnBaseEntity.SDK_DOMAIN_NAME + "/account/opBind";

    // 实名认证
    String VERIFINAME_URL = BnBaseEntity.SDK_DOMAIN_NAME + "/account/bindReal";

    // 实名认证 / 预验证
    String VERIFINAMELIMIT_URL = BnBaseEntity.SDK_DOMAIN_NAME + "/api/preRequest";  //主
    String VERIFINAMELIMIT_URL2 = BnBaseEntity.SDK_DOMAIN_NAME_SPARE + "/api/preRequest";  //备

    String REPORT_REAL_ONLINE_TIME = BnBaseEntity.SDK_DOMAIN_NAME + "/account/reportReal";
}
