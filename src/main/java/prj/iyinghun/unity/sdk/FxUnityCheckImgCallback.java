/*
 * Turns the platform's image-check outcome into a toast and a result for the game. Success reports
 * code 1, an offensive image code 2 and any other failure code 0, each through the owning task's
 * sdk.checkCallBack with that task's callback.
 */
package prj.iyinghun.unity.sdk;

import android.text.TextUtils;

import com.jaltano.sdk.utils_sdk.ui.ToastUtils;

import prj.iyinghun.platform.sdk.iapi.CheckImgCallback;

final class FxUnityCheckImgCallback implements CheckImgCallback {

    private FxUnityCheckImgTask owner;

    FxUnityCheckImgCallback(FxUnityCheckImgTask runnable) {
        owner = runnable;
    }

    @Override
    public final void onSuccess() {
        ToastUtils.showText("图片上传成功");
        owner.sdk.checkCallBack(1, "成功", -1, "", owner.back);
    }

    @Override
    public final void onOffensiveImg(String errorMsg) {
        // The error text is appended only when it is non-empty. For example, errorMsg "bad" gives
        // 图片上传失败, bad。 while null or "" gives 图片上传失败。
        ToastUtils.showText("图片上传失败" + (!TextUtils.isEmpty(errorMsg) ? ", " + errorMsg + "。" : "。"));
        owner.sdk.checkCallBack(2, errorMsg, -1, "", owner.back);
    }

    @Override
    public final void onFail(String errorMsg) {
        ToastUtils.showText("图片上传失败" + (!TextUtils.isEmpty(errorMsg) ? ", " + errorMsg + "。" : "。"));
        owner.sdk.checkCallBack(0, errorMsg, -1, "", owner.back);
    }
}
