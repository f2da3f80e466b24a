package prj.iyinghun.unity.sdk.iapi;

/**
 * Calls the Unity side makes into the SDK. Each result comes back through the BnUnityCallBack
 * method whose Name constant is linked in that call's doc.
 */
public interface BnUnityAction {

	/**
	 * 初始化
	 * channel int  渠道id
	 * gameId String 游戏id
	 * appKey String app唯一标识
	 * debug boolean 是否需要日志
	 */
	void init(int channel, boolean debug, String gameId, String appKey);

	/**
	 * 获取SDK配置相关参数
	 * 回调{@link BnUnityCallBack.Name#SDK_CONFIG}
	 *
	 * appId String app唯一标识
	 * channelId String 渠道id
	 * config String sdk配置信息
	 */
	void getSDKConfigInfo();

	/**
	 * 登录，需要服务端验证
	 * 回调{@link BnUnityCallBack.Name#LOGIN}
	 *
	 * type int 错误码
	 * result JSONObject 用户信息
	 *
	 * uid         String  用户ID
	 * channelUid  String  渠道ID
	 * accessToken String  凭证
	 * username    String  用户名
	 * mobile      String  手机号
	 * appId       String  app唯一标识
	 * channelId   String  渠道ID
	 * userTag     String  用户标签
	 */
	void login();

	/**
	 * 登录回调
	 * 回调{@link BnUnityCallBack.Name#LOGIN_RSP}
	 *
	 * type int 错误码
	 * result JSONObject 用户信息
	 *
	 * uid         String  用户ID
	 * channelUid  String  渠道ID
	 * accessToken String  凭证
	 * username    String  用户名
	 * mobile      String  手机号
	 * appId       String  app唯一标识
	 * channelId   String  渠道ID
	 * userTag     String  用户标签
	 */
	void loginRsp(String request);

	/**
	 * 登出
	 * 回调{@link BnUnityCallBack.Name#LOGOUT}
	 */
	void logout();

	/**
	 * 支付
	 * payInfo String 支付信息
	 *
	 * 回调{@link BnUnityCallBack.Name#BUY}
	 *
	 * type int 错误码
	 * result JSONObject
	 */
	void pay(String payInfo);

	/**
	 * 查询商品信息
	 * 回调{@link BnUnityCallBack.Name#QUERY_PRODUCT}
	 *
	 * type int 错误码
	 * result JSONObject 商品信息
	 *
	 * productId 商品id
	 */
	void queryProduct(String productId);

	/**
	 * 获取商品列表
	 * 回调{@link BnUnityCallBack.Name#GET_PRODUCT}
	 *
	 * type int 错误码
	 * result JSONObject 商品列表
	 */
	void getProductList();

	/**
	 * 领取兑换码奖励
	 * 回调{@link BnUnityCallBack.Name#EXCHANGE_PRODUCT}
	 *
	 * type int 错误码
	 * result JSONObject
	 */
	void exchangeProduct(String code);

	/**
	 * 退出游戏
	 * 回调{@link BnUnityCallBack.Name#EXIT}
	 *
	 * type int 错误码
	 * result JSONObject
	 */
	void exit();

	/**
	 * 获取设备信息
	 * 回调{@link BnUnityCallBack.Name#DEVICE_INFO}
	 *
	 * type int 错误码
	 * result JSONObject
	 */
	void getDeviceInfo();

	/**
	 * 获取用户信息
	 * 回调{@link BnUnityCallBack.Name#USER_INFO}
	 *
	 * type int 错误码
	 * result JSONObject 用户基本信息
	 */
	void getUserInfo();

	/**
	 * 显示实名认证面板
	 * 回调{@link BnUnityCallBack.Name#REAL_NAME}
	 */
	void showRealName();

	/**
	 * 显示用户中心
	 */
	void showUserCenter();

	//==========================================评价
	/**
	 * 显示评价按钮
	 *
	 * 回调{@link BnUnityCallBack.Name#SHOW_GAME_SPIRIT_BUTTON}
	 *
	 * show boolean 是否显示评价入口
	 */
	void isShowGameSpiritButton();

	/**
	 * 评价游戏
	 */
	void showGameSpirit();

	//==========================================社交分享
	/**
	 * 显示社交分享面板入口
	 *
	 * 回调{@link BnUnityCallBack.Name#SHARE}
	 *
	 * type int 返回错误码
	 *
	 * @param title   内容标题
	 * @param content 内容说明
	 */
	void share(String title, String content);

	//==============================svip
	/**
	 * 判断sdk是否展示svip按钮
	 *
	 * 回调{@link BnUnityCallBack.Name#SHOW_SVIP_BUTTON}
	 *
	 * show boolean 是否显示svip入口
	 */
	void isShowSvipButton();

	/**
	 * 显示svip
	 */
	void showSvipWindow();

	//===================================
	/**
	 * 上传文件
	 *
	 * 回调{@link BnUnityCallBack.Name#UPLOAD_IMG}
	 *
	 * type int 返回错误码
	 *
	 * @param testimgpath   图片路径
	 */
	void uploadImg(String testimgpath);

	/**
	 * 图片审核
	 *
	 * 回调{@link BnUnityCallBack.Name#CHECK_IMG}
	 *
	 * @param serverId   游服ID
	 * @param userId   用户ID
	 * @param extra   负载参数
	 * @param checkType   审核类型
	 */
	void checkImg(int serverId, int userId, String extra, String checkType);

	/**
	 * 文本审核
	 *
	 * 回调{@link BnUnityCallBack.Name#CHECK_TEXT}
	 *
	 * @param serverId   游服ID
	 * @param text       审核内容
	 * @param checkType  审核类型
	 */
	void checkText(int serverId, String text, String checkType);
}
