package com.jaltano.sdk.statistics;

import android.os.Handler;
import android.os.Looper;

import com.jaltano.sdk.entity.BnConstant;
import com.jaltano.sdk.network.BnHttpHelper;
import com.jaltano.sdk.network.HttpCallBack;
import com.jaltano.sdk.utils.BnSdkStateManager;
import com.jaltano.sdk.utils.SdkManager;

import java.util.HashMap;

/**
 * Kick check: while a user is logged in, asks BnConstant.KICE_URL every five minutes whether the
 * account is still allowed here; an HTTP 403 means it was taken over elsewhere, and the listener
 * is told. BnSdkStateManager.kickState: 0 idle, 1 running, 2 stopped (in background), 3 running
 * again after a stop.
 */
public class StatisticsKicksHelper {

    private static final long KICK_INTERVAL = 300000L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private KickResultListener kickResultListener;
    private String uid;

    private final Runnable kickTask = new Runnable() {
        @Override
        public void run() {
            requestKick();
            handler.postDelayed(this, KICK_INTERVAL);
        }
    };

    public void setOnKickResult(KickResultListener listener) {
        this.kickResultListener = listener;
    }

    public void startTime(String uid) {
        BnLog.d("StatisticsKicksHelper", "start kick, uid: " + uid);
        this.uid = uid;
        BnSdkStateManager.getInstance().kickState = 1;
        handler.removeCallbacks(kickTask);
        handler.postDelayed(kickTask, KICK_INTERVAL);
    }

    public void stopTime() {
        BnLog.d("StatisticsKicksHelper", "stop kick");
        BnSdkStateManager.getInstance().kickState = 2;
        handler.removeCallbacks(kickTask);
    }

    public void replaceKick() {
        BnLog.d("StatisticsKicksHelper", "replace kick");
        BnSdkStateManager.getInstance().kickState = 3;
        handler.removeCallbacks(kickTask);
        // back from background: check at once, then every interval
        handler.post(kickTask);
    }

    public void closeKick() {
        BnLog.d("StatisticsKicksHelper", "close kick");
        BnSdkStateManager.getInstance().kickState = 0;
        handler.removeCallbacks(kickTask);
        uid = null;
    }

    private void requestKick() {
        final String kickUid = uid;
        HashMap<String, Object> params = new HashMap<>();
        params.put("app_id", SdkManager.getInstance().getSdkInfo().appId);
        params.put("uid", kickUid);
        new BnHttpHelper.Builder().build().doGet(BnConstant.KICE_URL, params, new HttpCallBack<Object>() {
            @Override
            public void onSuccess(Object data, int code, String msg) {
                BnLog.d("StatisticsKicksHelper", "kick check ok");
            }

            @Override
            public void onError(Object data, int code, String msg) {
                super.onError(data, code, msg);
                // only the user the check was sent for, and only while the check is still on
                if (code == 403 && kickUid != null && kickUid.equals(uid)
                        && BnSdkStateManager.getInstance().kickState != 0) {
                    closeKick();
                    if (kickResultListener != null) {
                        kickResultListener.onKick();
                    }
                }
            }
        });
    }

    public interface KickResultListener {
        void onKick();
    }
}
