/*
 * Turns the JSON array of product ids from FxUnitySDK.queryProduct into a string list and queries
 * the platform with it on the UI thread. The result goes back to the game through an inline
 * callback.
 */
package prj.iyinghun.unity.sdk;

import com.google.gson.Gson;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import prj.iyinghun.platform.sdk.YH_Platform;
import prj.iyinghun.platform.sdk.iapi.ICallback;
import prj.iyinghun.unity.sdk.iapi.FxUnityCallBack;

final class FxUnityQueryProductsTask implements Runnable {

    private FxUnitySDK sdk;
    private String productIdsJson;
    final FxUnityCallBack back;

    FxUnityQueryProductsTask(FxUnitySDK sdk, String productIdsJson, FxUnityCallBack back) {
        this.sdk = sdk;
        this.productIdsJson = productIdsJson;
        this.back = back;
    }

    @Override
    public final void run() {
        // The query goes ahead even on bad input. If the text is not a JSON array, is empty or
        // fails to convert, this empty list is sent instead.
        List productIdList = new ArrayList();

        try {
            JSONArray jsonArray = new JSONArray(this.productIdsJson);
            if (jsonArray.length() > 0) {
                Gson gson = new Gson();
                // The TypeToken subclass keeps the List<String> element type, so Gson yields
                // strings. For example, ["p1","p2"] becomes a two-element list.
                Type type = (new FxUnityStringListType(this)).getType();
                productIdList = gson.fromJson(jsonArray.toString(), type);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        YH_Platform.getInstance().queryProduct(UnityPlayer.currentActivity, productIdList, new ICallback() {

            // Holds the enclosing task so the callback can reach back once the platform answers.
            private FxUnityQueryProductsTask owner = FxUnityQueryProductsTask.this;

            @Override
            public final void onFinished(int code, JSONObject object) {

                this.owner.back.onFinish(code, object.optString("msg"), object.toString());
            }
        });
    }
}
