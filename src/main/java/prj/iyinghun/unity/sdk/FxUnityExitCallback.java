/*
 * Ends the app when the platform's exit flow reports code 27. It finishes the Unity activity,
 * kills the process and exits the VM, catching and logging any throwable on the way. Any other
 * code is ignored and the app keeps running.
 */
package prj.iyinghun.unity.sdk;

import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;

import prj.iyinghun.platform.sdk.common.BnLog;
import prj.iyinghun.platform.sdk.iapi.ICallback;

final class FxUnityExitCallback implements ICallback {

    private FxUnityExitTask owner;

    FxUnityExitCallback(FxUnityExitTask runnable) {
        owner = runnable;
    }

    @Override
    public final void onFinished(int code, JSONObject object) {
        if (code == 27) {
            try {
                owner.sdk.showLog("exit Success , kill process");
                UnityPlayer.currentActivity.finish(); // 结束当前的activity
                int pid = android.os.Process.myPid(); // 获取当前进程的pid
                if (pid != 0) {
                    android.os.Process.killProcess(pid); // 结束当前进程
                }
                System.exit(0);
            } catch (Throwable ex) {
                BnLog.catchLog(ex);
            }
        }
    }
}
