/*
 * Exchanges a login sid for a verified user token through a signed POST to the platform's OAuth
 * domain. On success the raw response body goes to YH_Platform.onLoginRsp together with the
 * caller's callback. A nonzero ret, a parse error or a network failure all report code 8 and the
 * same message to that callback. The single eager instance holds no state between calls.
 */
package prj.iyinghun.unity.sdk;

import com.jaltano.sdk.network_sdk.iapi.OkHttpInterface;
import com.jaltano.sdk.network_sdk.network.OkHttpClientInstance;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

import prj.iyinghun.platform.sdk.YH_Platform;
import prj.iyinghun.platform.sdk.common.BnLog;
import prj.iyinghun.platform.sdk.iapi.ICallback;
import prj.iyinghun.platform.sdk.manager.COMMON_URL;
import prj.iyinghun.platform.sdk.manager.MyCommon;

public class BnUnitySdkManager {

	private static final BnUnitySdkManager instance = new BnUnitySdkManager();

	public static BnUnitySdkManager getInstance() {
		return instance;
	}

	//===========================================================二次验证token
	public void getUserToken(String sid, String extra, final ICallback callback) {
		// 参数签名
		String gameId = YH_Platform.getInstance().getGameID();
		String channelId = YH_Platform.getInstance().getChannelID();
		String appId = YH_Platform.getInstance().getAppID();

		HashMap<String, Object> params = new HashMap<>();
		params.put("gameId", gameId);
		params.put("channelId", channelId);
		params.put("appId", appId);
		params.put("extra", extra);
		params.put("sid", sid);
		// The sign is computed before "sign" is added, so it covers exactly these five fields; a
		// field added after the sign would be sent unsigned.
		String sign = MyCommon.getSign(params);
		params.put("sign", sign);

		String url = COMMON_URL.SDK_OAUTH_DOMAIN_NAME + "/user/api_token";
		OkHttpClientInstance.getInstance().post(url, params, new OkHttpInterface.CallBack() {
			@Override
			public void onSuccess(int requestCode, Call call, Response response, Object data) {
				try {
					// 响应中含有访问凭证，不输出原文
					BnLog.i("getUserToken success");
					JSONObject object = new JSONObject(data.toString());
					// The default of 1 makes a response without ret count as a failure.
					int ret = object.optInt("ret", 1);

					if (ret != 0) {
						BnLog.d("getUserToken fail, ret != 0");
						callback.onFinished(8, MyCommon.jsonMsg("请求二次验证失败"));
						return;
					}

					// If content or data is missing, the next line throws a NullPointerException,
					// which the catch turns into code 8.
					JSONObject jsonObject = object.optJSONObject("content").optJSONObject("data");

					String accessToken = jsonObject.optString("accessToken");
					BnLog.i("getUserToken success, u: " + jsonObject.optString("userId") + ", t: " + (accessToken.isEmpty() ? "" : "***"));
					// The whole raw body is passed on, not the extracted data object, so
					// onLoginRsp parses it again and delivers the final result.
					YH_Platform.getInstance().onLoginRsp(data.toString(), callback);

				} catch (Throwable e) {
					e.printStackTrace();
					callback.onFinished(8, MyCommon.jsonMsg("请求二次验证失败"));
				}
			}

			@Override
			public void onFailure(int requestCode, Call call, String errorMsg) {
				BnLog.d("getUserToken fail, msg: " + errorMsg);
				// A network failure reports the same code and message as a rejected token, so
				// callers cannot tell the two apart.
				callback.onFinished(8, MyCommon.jsonMsg("请求二次验证失败"));
			}
		});
	}
}
