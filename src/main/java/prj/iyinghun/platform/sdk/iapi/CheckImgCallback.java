/*
 * Receives an image check's outcome: success, failure, or offensive image.
 */
package prj.iyinghun.platform.sdk.iapi;

public interface CheckImgCallback {
    void onSuccess();

    void onFail(String msg);

    void onOffensiveImg(String msg);

}
