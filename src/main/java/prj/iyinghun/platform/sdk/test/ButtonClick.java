package prj.iyinghun.platform.sdk.test;

import android.app.Activity;
import android.content.DialogInterface;

import prj.iyinghun.platform.sdk.UserInfo;
import prj.iyinghun.platform.sdk.iapi.ICallback;
import prj.iyinghun.platform.sdk.manager.MyCommon;

/**
 * Items of the test channel's exit dialog: 0 exit game (27 to the exit callback), 1 continue, 2
 * switch account (the login view again; a login there reaches the game as 5), 3 log out (6 on the
 * login callback).
 */
class ButtonClick implements DialogInterface.OnClickListener {

    private final TestActivity owner;
    private final ICallback callback;
    private final Activity activity;

    ButtonClick(TestActivity owner, ICallback callback, Activity activity) {
        this.owner = owner;
        this.callback = callback;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        switch (which) {
            case 0:
                callback.onFinished(27, MyCommon.jsonMsg("退出游戏"));
                break;
            case 2:
                if (TestActivity.getLoginView() == null) {
                    TestActivity.loginView = new TestLoginView(activity);
                }
                TestActivity.getLoginView().show(new LogoutCallback(owner));
                break;
            case 3:
                UserInfo.getInstance().Logout();
                owner.loginCallback.onFinished(6, MyCommon.jsonMsg("注销成功"));
                break;
            default:
                break;
        }
    }
}
