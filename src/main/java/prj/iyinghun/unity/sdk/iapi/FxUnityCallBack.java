package prj.iyinghun.unity.sdk.iapi;

/**
 * Single-method callback carrying a code, a result string and an extra string.
 */
public interface FxUnityCallBack {
	/**
	 * onFinish
	 * @param type int 返回错误码
	 * @param result
	 * @param extra
	 */
	void onFinish(int type, String result, String extra);
}
