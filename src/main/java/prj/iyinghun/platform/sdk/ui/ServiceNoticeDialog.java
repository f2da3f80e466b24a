/*
 * Shows one non-cancelable AlertDialog whose single button depends on forceMsg, which is fixed at
 * construction. The message and callback must be set beforehand: the message is read when
 * showNotice runs, and the callback when the button is clicked.
 */
package prj.iyinghun.platform.sdk.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import prj.iyinghun.platform.sdk.common.BnLog;
import prj.iyinghun.platform.sdk.iapi.ICallback;
import prj.iyinghun.platform.sdk.manager.MyCommon;

/**
 * The service notice of the init reply (server not open). forceMsg 1: the game cannot be entered,
 * the only button "退出游戏" closes it; otherwise "进入游戏" answers 0 (enter the game) to the
 * callback. Built by AlertDialog.
 */
public class ServiceNoticeDialog {

    private final Activity activity;
    private final int forceMsg;
    /**
     * Empty unless setBoardMessage is called before showNotice.
     */
    private String boardMessage = "";
    private ICallback callback;

    public ServiceNoticeDialog(Activity activity, int forceMsg) {
        this.activity = activity;
        this.forceMsg = forceMsg;
    }

    public void setBoardMessage(String boardMessage) {
        this.boardMessage = boardMessage;
    }

    public void setCallback(ICallback callback) {
        this.callback = callback;
    }

    public void showNotice() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle("公告")
                .setMessage(boardMessage)
                .setCancelable(false);
        // Any forceMsg other than 1, including 0, takes the enter-game branch.
        if (forceMsg == 1) {
            builder.setPositiveButton("退出游戏", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        // Finishes the activity, then kills this app's own process, so the whole
                        // app ends rather than just this screen.
                        activity.finish();
                        int pid = android.os.Process.myPid();
                        if (pid != 0) android.os.Process.killProcess(pid);
                    } catch (Throwable e) {
                        BnLog.catchLog(e);
                    }
                }
            });
        } else {
            builder.setPositiveButton("进入游戏", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Without a callback the button only closes the dialog. With one, the callback
                    // receives code 0.
                    if (callback != null) {
                        callback.onFinished(0, MyCommon.jsonMsg("开始游戏"));
                    }
                }
            });
        }
        builder.show();
    }
}
