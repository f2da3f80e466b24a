/*
 * Reacts to the real-name verification flow. Choosing exit uploads online time when
 * ChannelManager.isRequestYh() is true, closes the login activity and kills the app's own process;
 * finishing only logs.
 */
package prj.iyinghun.platform.sdk.manager;

import prj.iyinghun.platform.sdk.common.BnLog;
import prj.iyinghun.platform.sdk.realname.VerifyNameHelper;
import prj.iyinghun.platform.sdk.statistics.UploadManager;

final class VerifyNameListener implements VerifyNameHelper.OnVerifyNameHelperListener {
    private PlatformSdkManager manager;

    VerifyNameListener(PlatformSdkManager manager) {
        this.manager = manager;
    }

    public void exitGame() {
        BnLog.d("实名认证 界面点击了 退出游戏");

        if (ChannelManager.getInstance().isRequestYh()) {
            UploadManager.getInstance().uploadOnlineTime();
        }

        YH_Common.getInstance().getLoginActivity().finish();
        // killProcess ends the app at once, so the upload and the activity finish must be started
        // before it.
        int pid = android.os.Process.myPid();
        if (pid != 0) {
            android.os.Process.killProcess(pid);
        }
    }

    public void finish() {
        BnLog.d("实名认证流程结束");
    }
}
