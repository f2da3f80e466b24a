/*
 * Relays a permission-request result to the back callback of its FxUnityRequestPermissionTask. It
 * passes the code unchanged, the msg field or an empty string, and the full result as JSON text.
 */
package prj.iyinghun.unity.sdk;

import org.json.JSONObject;

import prj.iyinghun.platform.sdk.iapi.ICallback;

final class FxUnityRequestPermissionCallback implements ICallback {

    private FxUnityRequestPermissionTask owner;

    FxUnityRequestPermissionCallback(FxUnityRequestPermissionTask runnable) {
        owner = runnable;
    }

    @Override
    public final void onFinished(int code, JSONObject object) {
        owner.back.onFinish(code, object.optString("msg"), object.toString());
    }
}
