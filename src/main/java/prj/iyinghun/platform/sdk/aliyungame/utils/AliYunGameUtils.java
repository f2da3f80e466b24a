package prj.iyinghun.platform.sdk.aliyungame.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import prj.iyinghun.platform.sdk.aliyungame.fragment.PromptViewFragment;
import prj.iyinghun.platform.sdk.common.BnLog;
import prj.iyinghun.platform.sdk.iapi.ICallback;
import prj.iyinghun.platform.sdk.manager.MyCommon;

/**
 * Dialogs of the cloud game.
 */
public class AliYunGameUtils {

    /**
     * Shows a prompt; its button gives the callback the prompt's type.
     */
    public static PromptViewFragment showPrompt(Activity activity, ICallback callback) {
        PromptViewFragment fragment = new PromptViewFragment();
        fragment.setCallback(callback);
        try {
            fragment.show(activity.getFragmentManager(), "PromptViewFragment");
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
        return fragment;
    }

    /**
     * Shows an error the game cannot go on from; its button answers 27 (leave the game).
     */
    public static void showError(Activity activity, String msg, final ICallback callback) {
        new AlertDialog.Builder(activity)
                .setTitle("提示")
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton("退出游戏", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        callback.onFinished(27, MyCommon.jsonMsg("退出游戏"));
                    }
                }).show();
    }
}
