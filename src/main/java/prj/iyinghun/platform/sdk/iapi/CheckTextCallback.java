/*
 * Receives a text check's outcome; the failure and offensive results also carry badLevel and
 * badMsg.
 */
package prj.iyinghun.platform.sdk.iapi;

public interface CheckTextCallback {
    void onSuccess(int checkResult, String msg);

    void onFail(int checkResult, String msg, int badLevel, String badMsg);

    void onOffensiveText(int checkResult, String msg, int badLevel, String badMsg);

}
