/*
 * Relays the exchange-product result to the game unchanged in code. It adds the result's msg
 * field, or an empty string if absent, and the whole result object as JSON text.
 */
package prj.iyinghun.unity.sdk;

import org.json.JSONObject;

import prj.iyinghun.platform.sdk.iapi.ICallback;

final class FxUnityExchangeProductCallback implements ICallback {

    private FxUnityExchangeProductTask owner;

    FxUnityExchangeProductCallback(FxUnityExchangeProductTask runnable) {
        owner = runnable;
    }

    @Override
    public final void onFinished(int code, JSONObject object) {
        owner.back.onFinish(code, object.optString("msg"), object.toString());
    }
}
