package prj.iyinghun.platform.sdk.realname;

/**
 * Result of a real-name step (see BnRnManager for the states), or state 1 from each online-clock
 * report of BnRnUploadManager.
 */
public interface OnBnRnCallback {
    void onResult(int state, String message);
}
