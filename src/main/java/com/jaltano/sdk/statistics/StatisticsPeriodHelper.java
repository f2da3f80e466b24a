/*
 * Counts five-minute periods of foreground play on a main-thread handler. running gates the
 * repeating task, and period holds the last number sent. period survives stop and reStart, so
 * numbering goes on across background spells; only close resets it to 0. reStart does nothing
 * until start has set a listener.
 */
package com.jaltano.sdk.statistics;

import android.os.Handler;
import android.os.Looper;

import com.jaltano.sdk.entity.BnConstant;
import com.jaltano.sdk.entity.BnSdkData;
import com.jaltano.sdk.statistics.model.NewStatisticsModel;

import java.util.HashMap;

/**
 * Period statistics of one process life (lifeid): while the game is in front with a role, each
 * full five minutes of play is sent as the next period number (NewStatisticsModel.uploadPeriod).
 * stop pauses the count (background), reStart goes on, close ends it.
 */
public class StatisticsPeriodHelper {

    private static final long PERIOD_TIME = 300000L;

    private final long lifeid;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private PeriodListener listener;
    private boolean running = false;
    private int period = 0;

    private final Runnable periodTask = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            // Pre-increment: the first run sends 1, then 2 and so on; the next run is queued right
            // after the upload is started.
            upload(++period);
            handler.postDelayed(this, PERIOD_TIME);
        }
    };

    public StatisticsPeriodHelper(long lifeid) {
        this.lifeid = lifeid;
    }

    public void start(PeriodListener listener) {
        this.listener = listener;
        // Removing first keeps a second start from leaving two tasks queued; period is not reset
        // here.
        handler.removeCallbacks(periodTask);
        running = true;
        handler.postDelayed(periodTask, PERIOD_TIME);
        listener.onStart();
    }

    public void reStart() {
        if (running || listener == null) {
            return;
        }
        running = true;
        // A fresh full wait: play before stop that did not fill a period is not carried over, e.g.
        // 4 minutes in front, then background, then reStart needs another 5 minutes before the
        // next period.
        handler.postDelayed(periodTask, PERIOD_TIME);
        listener.onReStart();
    }

    public void stop() {
        if (!running) {
            return;
        }
        running = false;
        handler.removeCallbacks(periodTask);
        listener.onStop();
    }

    public void close() {
        running = false;
        handler.removeCallbacks(periodTask);
        period = 0;
        if (listener != null) {
            listener.onClose();
            listener = null;
        }
    }

    private void upload(int number) {
        HashMap<String, Object> data = new HashMap<>();
        HashMap<String, Object> role = BnSdkData.getInstance().getUserInfo();
        // uid is empty without a channel login; role ids are stored as they are, null when absent.
        data.put("uid", BnSdkData.getInstance().getChannelLoginEntity() == null ? "" : BnSdkData.getInstance().getChannelLoginEntity().getUid());
        data.put("role_id", role.get("rid"));
        data.put("server_id", role.get("sid"));
        data.put(BnConstant.LIFEID, String.valueOf(lifeid));
        data.put(BnConstant.PERIOD, Integer.valueOf(number));
        new NewStatisticsModel().uploadPeriod(data, new NewStatisticsModel.PeriodCallBack() {
            @Override
            public void finish(int resultCode) {
                BnLog.d("StatisticsPeriodHelper", "period " + number + " result: " + resultCode);
                // close may have cleared the listener before this reply arrives.
                if (listener != null) {
                    listener.onEnd();
                }
            }
        });
    }

    public interface PeriodListener {
        void onStart();

        void onStop();

        void onReStart();

        void onEnd();

        void onClose();
    }
}
