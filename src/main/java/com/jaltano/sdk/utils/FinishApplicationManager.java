package com.jaltano.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Process;

import com.jaltano.sdk.statistics.BnLog;

/**
 * Ends the game after a forced update, a forced board or a refused protocol: over() lets the SDK
 * finish its exit work and tell the game, killGame() closes the activity and the process.
 */
public class FinishApplicationManager {
    private static final FinishApplicationManager instance = new FinishApplicationManager();
    private Context context;
    private OnFinishApplicationListener listener;

    public interface OnFinishApplicationListener {
        void onExitGame(int code);
    }

    public static FinishApplicationManager getInstance() {
        return instance;
    }

    public void init(Context context, OnFinishApplicationListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void over(int code) {
        BnLog.d("FinishApplicationManager", "over, code: " + code);
        if (listener != null) {
            listener.onExitGame(code);
        }
    }

    public void killGame(Activity activity) {
        BnLog.d("FinishApplicationManager", "kill game");
        try {
            if (activity != null) {
                activity.finish();
            }
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
        Process.killProcess(Process.myPid());
    }
}
