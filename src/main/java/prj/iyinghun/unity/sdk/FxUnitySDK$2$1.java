package prj.iyinghun.unity.sdk;

import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Subclassing TypeToken keeps the List<String> element type, which Gson needs to read the array.
 */
final class FxUnitySDK$2$1 extends TypeToken<List<String>> {
    private FxUnitySDK$2 owner;

    FxUnitySDK$2$1(FxUnitySDK$2 runnable) {
        owner = runnable;
    }
}
