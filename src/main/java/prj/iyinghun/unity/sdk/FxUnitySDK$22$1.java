package prj.iyinghun.unity.sdk;

import org.json.JSONObject;

import prj.iyinghun.platform.sdk.iapi.ICallback;

/**
 * Relays the exchange result: the code is unchanged, the message is "msg" or empty, and the data
 * is the whole object.
 */
final class FxUnitySDK$22$1 implements ICallback {

    private FxUnitySDK$22 owner;

    FxUnitySDK$22$1(FxUnitySDK$22 runnable) {
        owner = runnable;
    }

    @Override
    public final void onFinished(int code, JSONObject object) {
        owner.back.onFinish(code, object.optString("msg"), object.toString());
    }
}
