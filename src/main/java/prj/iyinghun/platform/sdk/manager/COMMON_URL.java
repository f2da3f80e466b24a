/*
 * Holds the server base addresses and the full endpoint addresses the SDK calls, grouped by host:
 * account and login, payment, statistics, online-time reporting and heartbeat. The base addresses
 * are mutable statics. Each endpoint in URL is fixed once, when URL is first loaded, by joining a
 * base address to a path.
 */
package prj.iyinghun.platform.sdk.manager;

public final class COMMON_URL {
    /**
     * These base addresses are not final, so they can be reassigned, but only before
     * COMMON_URL.URL is first touched. The endpoints below copy the values during URL's class
     * initialization and never see later changes.
     */
    public static String SDK_HEART_DOMAIN_NAME = "https://heartbeat-sdk.game.example";
    /**
     * Holds the same value as SDK_TJ_DOMAIN_NAME but is a separate field, read only by
     * P_BN_UPDATE_DATA, so the two hosts can be pointed apart.
     */
    public static String SDK_BN_TJ_DOMAIN_NAME = "https://tj-sdk.game.example";
    public static String SDK_OAUTH_DOMAIN_NAME = "https://oauth-sdk.game.example";
    public static String SDK_PAY_DOMAIN_NAME = "https://pay-sdk.game.example";
    public static String SDK_RN_DOMAIN_NAME = "https://act-sdk.game.example";
    public static String SDK_TJ_DOMAIN_NAME = "https://tj-sdk.game.example";

    /**
     * Every field here joins a non-final string, so none is a compile-time constant; each is
     * computed at runtime in this class's static initializer rather than inlined into callers.
     */
    public static final class URL {
        //SDK_INIT
        public static final String SDK_INIT = SDK_OAUTH_DOMAIN_NAME + "/app/init/v3";
        //绑定激活
        public static final String BIND_ACTIVE = SDK_OAUTH_DOMAIN_NAME + "/user/bindActive";
        //实名认证获取状态
        public static final String GET_REAL_NAME_INFO = SDK_OAUTH_DOMAIN_NAME + "/user/info/v2";
        //实名认证绑定
        public static final String REAL_NAME = SDK_OAUTH_DOMAIN_NAME + "/user/bind";
        //上传图片
        public static final String UPLOAD_IMG = SDK_OAUTH_DOMAIN_NAME + "/check/upload_image";
        //文本检测
        public static final String CHECK_TEXT = SDK_OAUTH_DOMAIN_NAME + "/check/check_text";
        //图片检测
        public static final String CHECK_IMG = SDK_OAUTH_DOMAIN_NAME + "/check/check_image";
        //预初始化
        public static final String IS_OPEN_URL = SDK_PAY_DOMAIN_NAME + "/api/init";
        //预请求
        public static final String PRE_REQUEST = SDK_PAY_DOMAIN_NAME + "/api/preRequest";
        //获取订单
        public static final String GET_ORDER_URL = SDK_PAY_DOMAIN_NAME + "/api/request";
        //未完成订单组列表、可查询的
        public static final String CHECK_ORDER_URL = SDK_PAY_DOMAIN_NAME + "/api/unfinish";
        //订单完成通知
        public static final String ORDER_FINISH_URL = SDK_PAY_DOMAIN_NAME + "/api/modNotify";

        //品牌福利获取商品列表
        public static final String GET_PRODUCT_LIST = SDK_PAY_DOMAIN_NAME + "/hake/productList";
        //查询权益所有信息
        public static final String QUERY_PRODUCT_INFO = SDK_PAY_DOMAIN_NAME + "/hake/ownedList";
        //添加商品兑换
        public static final String EXCHANGE_PRODUCT = SDK_PAY_DOMAIN_NAME + "/hake/exchange";
        //角色登录行为上传
        public static final String UPDATE_DATA = SDK_TJ_DOMAIN_NAME + "/fxapp";
        //屏幕检测
        public static final String P_UPDATE_DATA = SDK_TJ_DOMAIN_NAME + "/fxa1";
        //屏蔽检测
        public static final String P_BN_UPDATE_DATA = SDK_BN_TJ_DOMAIN_NAME + "/bna1";
        //上报在线时间
        public static final String UPLOAD_RN_ONLINE_CLOCK = SDK_RN_DOMAIN_NAME + "/real/report";
        //发送停玩提醒
        public static final String KICK_URL = SDK_HEART_DOMAIN_NAME + "/kick";

        public static final String BUY_URL = SDK_PAY_DOMAIN_NAME +"/pay/center";

        /**
         * Uses the /pay path on the payment host, unlike GET_ORDER_URL, which uses /api.
         */
        public static final String YH_GET_ORDER_URL = SDK_PAY_DOMAIN_NAME + "/pay/request";

        public static final String GET_ORDER_STATUS = SDK_PAY_DOMAIN_NAME + "/api/getOrderInfo";

        public static final String TEST_LOGIN = SDK_OAUTH_DOMAIN_NAME + "/account/login";

        public static final String TEST_REG = SDK_OAUTH_DOMAIN_NAME + "/account/register";

    }
}
