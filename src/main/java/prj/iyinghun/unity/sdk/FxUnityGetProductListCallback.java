/*
 * Relays the product-list result to the game callback of its FxUnityGetProductListTask. It passes
 * the code unchanged, the msg field or an empty string, and the full result as JSON text.
 */
package prj.iyinghun.unity.sdk;

import org.json.JSONObject;

import prj.iyinghun.platform.sdk.iapi.ICallback;

final class FxUnityGetProductListCallback implements ICallback {

    private FxUnityGetProductListTask owner;

    FxUnityGetProductListCallback(FxUnityGetProductListTask runnable) {
        this.owner = runnable;
    }

    @Override
    public final void onFinished(int code, JSONObject object) {
        this.owner.back.onFinish(code, object.optString("msg"), object.toString());
    }
}
