/*
 * Reports a rewarded ad's reward, close or display failure, each tagged with its scene and
 * position.
 */
package prj.iyinghun.platform.sdk.iapi;

public interface IAdCallback {

    void onRewarded(String scene, String position, String event);

    void onClose(String scene, String position);

    void onDisplayFail(int i, String msg, String scene, String position);
}
