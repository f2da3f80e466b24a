// Stand-in for the push module's MJPushSdk (JPush wrapper): its callback type.
package prj.iyinghun.platform.sdk.jpush.iapi;

public interface MJPushSdk {
    interface PushInitCallback {
        void onResult(boolean isSuccess);
    }
}
