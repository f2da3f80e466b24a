/*
 * Maps a text-check outcome for the game: success gives code 1, offensive text code 2 and failure
 * code 0. Each is sent through sdk.checkCallBack with the checked scene id and text. Both failure
 * cases also toast the platform's message, and the platform's own code argument is not forwarded.
 */
package prj.iyinghun.unity.sdk;

import com.jaltano.sdk.utils_sdk.ui.ToastUtils;

import prj.iyinghun.platform.sdk.iapi.CheckTextCallback;

final class FxUnitySendTextCheckCallback implements CheckTextCallback {

    private FxUnitySendTextCheckTask owner;

    FxUnitySendTextCheckCallback(FxUnitySendTextCheckTask runnable) {
        owner = runnable;
    }

    @Override
    public final void onSuccess(int sceneID, String text) {
        owner.sdk.checkCallBack(1, "成功", sceneID, text, owner.back);
    }

    @Override
    public final void onOffensiveText(int code, String msg, int sceneID, String text) {

        ToastUtils.showText("文本发送失败, " + msg);
        owner.sdk.checkCallBack(2, msg, sceneID, text, owner.back);
    }

    @Override
    public final void onFail(int code, String msg, int sceneID, String text) {
        ToastUtils.showText("文本发送失败, " + msg);
        owner.sdk.checkCallBack(0, msg, sceneID, text, owner.back);

    }
}
