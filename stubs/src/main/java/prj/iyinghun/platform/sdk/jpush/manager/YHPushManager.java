// Stand-in for the push module's YHPushManager (JPush wrapper): no push service here. Init and
// registration answer false and there is no registration id.
package prj.iyinghun.platform.sdk.jpush.manager;

import android.app.Activity;
import android.content.Context;

import prj.iyinghun.platform.sdk.jpush.iapi.MJPushSdk;

public class YHPushManager {
    private static final YHPushManager instance = new YHPushManager();

    public static YHPushManager getInstance() {
        return instance;
    }

    public void init(Context context, String channel, boolean debug, MJPushSdk.PushInitCallback callback) {
        System.out.println("[Push] init " + channel + ": no push service");
        callback.onResult(false);
    }

    public void registerPush(Activity activity, MJPushSdk.PushInitCallback callback) {
        System.out.println("[Push] registerPush: no push service");
        callback.onResult(false);
    }

    public String getRegistrationID() {
        return "";
    }

    public void onPause(Activity activity) {
    }

    public void onResume(Activity activity) {
    }
}
