package prj.iyinghun.unity.sdk;

import org.json.JSONObject;

import prj.iyinghun.platform.sdk.iapi.ICallback;

/**
 * Relays the product list: the code is unchanged, the message is "msg" or empty, and the data is
 * the whole object.
 */
final class FxUnitySDK$21$1 implements ICallback {

    private FxUnitySDK$21 owner;

    FxUnitySDK$21$1(FxUnitySDK$21 runnable) {
        this.owner = runnable;
    }

    @Override
    public final void onFinished(int code, JSONObject object) {
        this.owner.back.onFinish(code, object.optString("msg"), object.toString());
    }
}
