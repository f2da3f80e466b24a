/*
 * Shows a dialog asking the player to confirm quitting the game. It is a Runnable so it can be run
 * on the activity's UI thread, where Android requires dialogs to be shown.
 */
package prj.iyinghun.platform.sdk.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import prj.iyinghun.platform.sdk.iapi.ICallback;

final class ExitDialogRunnable implements Runnable {
    private PlatformSdkManager manager;
    private Activity activity;
    final ICallback callback;
    ExitDialogRunnable(PlatformSdkManager manager,Activity activity, ICallback callback) {
        this.manager = manager;
        this.activity = activity;
        this.callback = callback;
    }
    public final void run() {
        // The continue button does nothing beyond the dialog closing itself.
        DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
            public final void onClick(DialogInterface dialog, int which) {
            }
        };
        DialogInterface.OnClickListener clickListener1 = new DialogInterface.OnClickListener() {
            public final void onClick(DialogInterface dialog, int which) {
                // Only the quit button reports back, with code 27; closing the dialog any other
                // way sends no callback.
                ExitDialogRunnable.this.callback.onFinished(27, MyCommon.jsonMsg("退出游戏"));
            }
        };
        new AlertDialog.Builder(this.activity, 3).setTitle("系统提示").setMessage("请确认是否要退出游戏！").setPositiveButton("继续游戏", clickListener).setNegativeButton("退出游戏", clickListener1).show();
    }

}
