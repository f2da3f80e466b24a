/*
 * Subclassing TypeToken captures List<String> at runtime, so Gson can convert
 * FxUnityQueryProductsTask's product-id array into strings.
 */
package prj.iyinghun.unity.sdk;

import com.google.gson.reflect.TypeToken;

import java.util.List;

final class FxUnityStringListType extends TypeToken<List<String>> {
    private FxUnityQueryProductsTask owner;

    FxUnityStringListType(FxUnityQueryProductsTask runnable) {
        owner = runnable;
    }
}
