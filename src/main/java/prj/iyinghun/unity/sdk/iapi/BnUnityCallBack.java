package prj.iyinghun.unity.sdk.iapi;

import org.json.JSONObject;

/**
 * Results the SDK reports back to Unity. getDeviceInfoCallBack carries no type code, and the two
 * isShow callbacks carry only a boolean.
 */
public interface BnUnityCallBack {
	/**
	 * 初始化
	 * @param type int 返回错误码
	 * @param obj 操作结果
	 */
	void initCallBack(int type, JSONObject obj);

	/**
	 * 获取SDK配置相关参数
	 * @param appId app唯一标识
	 * @param channelId 渠道id
	 * @param config sdk配置信息
	 */
	void getSDKConfigInfoCallBack(String appId, String channelId, String config);

	/**
	 * 登录，需要服务端验证
	 * @param type int 返回错误码
	 * @param userInfo
	 *
	 * userInfo JSONObject 用户信息
	 * uid        String  用户ID
	 * channelUid String  渠道ID
	 * accessToken   String  凭证
	 * username   String  用户名
	 * mobile     String  手机号
	 * appId     String  app唯一标识
	 * channelId String  渠道ID
	 * userTag     String  用户标签
	 */
	void loginCallBack(int type, JSONObject userInfo);

	/**
	 * 登录验证结果
	 * @param type int 返回错误码
	 * @param userInfo
	 *
	 * userInfo JSONObject 用户信息
	 * uid        String  用户ID
	 * channelUid String  渠道ID
	 * accessToken   String  凭证
	 * username   String  用户名
	 * mobile     String  手机号
	 * appId     String  app唯一标识
	 * channelId String  渠道ID
	 * userTag     String  用户标签
	 */
	void loginRspCallBack(int type, JSONObject userInfo);

	/**
	 * 登出
	 * @param type int 错误码
	 * @param obj
	 */
	void logoutCallBack(int type, JSONObject obj);

	/**
	 * 支付
	 * @param type int 错误码
	 * @param obj
	 */
	void payCallBack(int type, JSONObject obj);

	/**
	 * 查询商品
	 * @param type int 返回错误码
	 * @param content
	 */
	void queryProductCallBack(int type, JSONObject content);

	/**
	 * 获取商品列表
	 * @param type int 返回错误码
	 * @param content
	 */
	void getProductCallBack(int type, JSONObject content);

	/**
	 * 领取兑换码奖励
	 * @param type int 返回错误码
	 * @param content
	 */
	void exchangeProductCallBack(int type, JSONObject content);

	/**
	 * 退出
	 * @param type int 返回错误码
	 * @param obj JSONObject
	 */
	void exitCallBack(int type, JSONObject obj);

	/**
	 * 获取用户信息
	 * @param type int 返回错误码
	 * @param obj JSONObject 用户信息
	 */
	void getUserInfoCallBack(int type, JSONObject obj);

	/**
	 * 获取设备信息
	 * @param obj JSONObject
	 */
	void getDeviceInfoCallBack(JSONObject obj);

	/**
	 * 实名认证
	 * @param type int 返回错误码
	 * @param obj JSONObject
	 */
	void showRealNameCallBack(int type, JSONObject obj);

	/**
	 * 评论
	 * @param show boolean
	 */
	void isShowGameSpiritButtonCallBack(boolean show);

	/**
	 * 显示svip按钮
	 * @param show boolean
	 */
	void isShowSvipButtonCallBack(boolean show);

	/**
	 * 分享
	 * @param type int 返回错误码
	 * @param obj JSONObject
	 */
	void shareCallBack(int type, JSONObject obj);

	/**
	 * 上传图片
	 * @param type int 返回错误码
	 * @param obj JSONObject
	 */
	void uploadImgCallBack(int type, JSONObject obj);

	/*
	 * 审核
	 * result 审核结果
	 * rspCode 审核码
	 * rspDesc 描述
	 * productId 测试id
	 * loginKey 登陆key(和测试id对应)
	 */
	void checkCallBack(String result, int rspCode, String rspDesc, int productId, String loginKey);

	/**
	 * Callback names kept as strings. Most values equal a method name of this interface exactly,
	 * so renaming a method means changing its constant too.
	 */
	class Name {
		public static final String INIT = "initCallBack";
		public static final String SDK_CONFIG = "getSDKConfigInfoCallBack";
		public static final String LOGIN = "loginCallBack";
		public static final String LOGIN_RSP = "loginRspCallBack";
		public static final String LOGOUT = "logoutCallBack";
		/**
		 * The constant BUY holds the name payCallBack.
		 */
		public static final String BUY = "payCallBack";
		public static final String QUERY_PRODUCT = "queryProductCallBack";
		public static final String GET_PRODUCT = "getProductCallBack";
		public static final String EXCHANGE_PRODUCT = "exchangeProductCallBack";
		public static final String EXIT = "exitCallBack";
		public static final String USER_INFO = "getUserInfoCallBack";
		public static final String DEVICE_INFO = "getDeviceInfoCallBack";
		public static final String REAL_NAME = "showRealNameCallBack";
		public static final String SHOW_GAME_SPIRIT_BUTTON = "isShowGameSpiritButtonCallBack";
		public static final String SHOW_SVIP_BUTTON = "isShowSvipButtonCallBack";
		public static final String SHARE = "shareCallBack";
		public static final String UPLOAD_IMG = "uploadImgCallBack";
		/**
		 * No method named checkTextCallBack or checkImgCallBack is declared in this interface. The
		 * review results use checkCallBack.
		 */
		public static final String CHECK_TEXT = "checkTextCallBack";
		public static final String CHECK_IMG = "checkImgCallBack";
	}
}
