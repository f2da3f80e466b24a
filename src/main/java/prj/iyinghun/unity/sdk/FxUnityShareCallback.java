/*
 * Relays the share result to the game as code, msg field (empty when absent) and the full result
 * object as JSON text.
 */
package prj.iyinghun.unity.sdk;

import org.json.JSONObject;

import prj.iyinghun.platform.sdk.iapi.ICallback;

final class FxUnityShareCallback implements ICallback {

    private FxUnityShareTask owner;

    FxUnityShareCallback(FxUnityShareTask runnable) {
        owner = runnable;
    }

    @Override
    public final void onFinished(int code, JSONObject object) {
        owner.back.onFinish(code, object.optString("msg"), object.toString());
    }
}
