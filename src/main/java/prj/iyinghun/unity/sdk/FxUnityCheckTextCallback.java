/*
 * Adapts the platform's text-check results for Unity: each outcome calls the owning task's
 * sdk.checkCallBack with its back callback, passing sceneID and text through unchanged.
 */
package prj.iyinghun.unity.sdk;

import prj.iyinghun.platform.sdk.iapi.CheckTextCallback;

/**
 * Maps text-check outcomes to Unity codes: 1 passed, 2 offensive, 0 failed. The platform's own
 * code is dropped.
 */
final class FxUnityCheckTextCallback implements CheckTextCallback {

    private FxUnityCheckTextTask owner;

    FxUnityCheckTextCallback(FxUnityCheckTextTask runnable) {
        owner = runnable;
    }

    @Override
    public final void onSuccess(int sceneID, String text) {
        // Success always sends the fixed message "成功".
        owner.sdk.checkCallBack(1, "成功", sceneID, text, owner.back);
    }

    @Override
    public final void onOffensiveText(int code, String msg, int sceneID, String text) {
        // The platform's msg is passed on as it is, even when empty.
        owner.sdk.checkCallBack(2, msg, sceneID, text, owner.back);
    }

    @Override
    public final void onFail(int code, String msg, int sceneID, String text) {
        owner.sdk.checkCallBack(0, msg, sceneID, text, owner.back);
    }
}
