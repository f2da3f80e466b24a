/*
 * Checks a logged-in user's session against the server on a five-minute cycle and logs the user
 * out when the server answers with code 403. setup stores the activity, enables heartbeats and
 * builds a timer whose finish sends one heartbeat and restarts it, so startKickTimer only has an
 * effect after setup. sendHeartBeat sends app id, user id and, when present, role and server ids
 * as GET parameters. Either callback path treats 403 as a kick and calls logoutKickedUser.
 */
package prj.iyinghun.platform.sdk.statistics;

import android.app.Activity;
import android.os.CountDownTimer;
import android.text.TextUtils;

import com.jaltano.sdk.network_sdk.iapi.OkHttpInterface;
import com.jaltano.sdk.network_sdk.network.OkHttpClientInstance;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

import prj.iyinghun.platform.sdk.UserInfo;
import prj.iyinghun.platform.sdk.common.BnLog;
import prj.iyinghun.platform.sdk.manager.COMMON_URL;
import prj.iyinghun.platform.sdk.manager.ChannelManager;
import prj.iyinghun.platform.sdk.manager.MyCommon;
import prj.iyinghun.platform.sdk.manager.YH_Common;

public final class KickManager {

    private static final KickManager instance = new KickManager();
    /**
     * False until setup runs; only a kick with a login callback registered sets it false again.
     */
    private boolean isEnabled = false;
    private CountDownTimer countDownTimer;
    private Activity myActivity;

    public static KickManager getInstance() {
        return instance;
    }

    public final void setup(Activity maActivity) {
        myActivity = maActivity;
        isEnabled = true;
        // Sends a heartbeat every five minutes and restarts itself
        countDownTimer = new CountDownTimer(300000, 1000) {
            @Override
            public final void onTick(long millisUntilFinished) {
            }

            @Override
            public final void onFinish() {
                // Restarting the same timer makes the cycle repeat; onTick does nothing.
                sendHeartBeat();
                startKickTimer();
            }
        };
    }

    public final void startKickTimer() {
        BnLog.d("startKickTime");
        // The timer is null before setup, so calling this early does nothing.
        if (countDownTimer != null)
            countDownTimer.start();
    }

    public final void stopKickTimer() {
        BnLog.d("stopKickTime");
        if (countDownTimer != null)
            countDownTimer.cancel();
    }

    public final void sendHeartBeat() {
        BnLog.d("YingHun heartBeat Start");
        if (!isEnabled) {
            return;
        }

        // No request is sent without a user id, but the timer keeps running, so the next cycle
        // tries again.
        if (TextUtils.isEmpty(UserInfo.getInstance().getUid())) {
            BnLog.d("YingHun heartBeat Fail , UserID is Null");
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("app_id", ChannelManager.getInstance().getAppID());
        params.put("uid", UserInfo.getInstance().getUid());
        params.put("type", 2);
        // Role and server ids are optional and are added only when the role map has them.
        HashMap roleInfo = ChannelManager.getInstance().getRole_info();
        if (roleInfo != null && roleInfo.containsKey("rid")) {
            params.put("role_id", roleInfo.get("rid"));
        }
        if (roleInfo != null && roleInfo.containsKey("sid")) {
            params.put("server", roleInfo.get("sid"));
        }
        OkHttpClientInstance.getInstance().get(COMMON_URL.URL.KICK_URL, params, new OkHttpInterface.CallBack() {
            @Override
            public void onSuccess(int i, Call call, Response response, Object o) {
                BnLog.d("HeartBeat Success , Code : " + i);
                if (i == 403)
                    logoutKickedUser();
            }

            @Override
            public void onFailure(int i, Call call, String s) {
                BnLog.d(s);
                // Code 403 is handled on both callback paths.
                if (i == 403)
                    logoutKickedUser();
            }
        });
    }

    private void logoutKickedUser() {
        try {
            UserInfo.getInstance().Logout();
            // Logout runs in every case, but the message, callback code 6 and stopping of
            // heartbeats happen only when a login callback is set.
            if (YH_Common.getInstance().getLoginCallback() != null) {
                MyCommon.showText(myActivity, "用户信息异常, 请尝试重新登陆");
                YH_Common.getInstance().getLoginCallback().onFinished(6, MyCommon.jsonMsg("用户信息异常, 请尝试重新登陆"));
                isEnabled = false;
                stopKickTimer();
            }
            BnLog.d("kick Logout Success");
        } catch (Throwable e) {
            BnLog.catchLog("kick Logout Fail", e);
            UploadCrash.getInstance().uploadErrInfo("踢下线-踢下线注销账号异常", e);
        }
    }
}
