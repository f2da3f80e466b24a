/*
 * Runs a repeating one-second tick on the main thread and, every sixtieth tick, uploads
 * online-time reports for the envelope and real-name features that are enabled. start resets the
 * counter and builds a fresh Handler. stop pauses by removing the pending tick, and resume reposts
 * it without resetting the count. The running flag is shared between these calls and the tick
 * itself, so a tick already queued when stop runs ends without rescheduling.
 */
package com.jaltano.sdk.statistics;

import android.os.Handler;
import android.os.Looper;

import com.jaltano.bn.bnfloat.envelope.EnvelopeManager;
import com.jaltano.bn.envelope.RnEnvelopeManager;
import com.jaltano.bn.verifyname.manager.RnOnlineClockManager;
import com.jaltano.sdk.entity.BnSdkData;

/**
 * Rn计时
 */
public final class PeriodManager {

    private final String tag = "PeriodManager";

    private Handler handler;
    private Runnable tickTask;
    private boolean running;
    /**
     * Delay between ticks in milliseconds; with the threshold of 60, an upload happens about every
     * 60 seconds of running time.
     */
    private int intervalMillis = 1000;
    private int uploadThreshold = 60;
    /**
     * Counts ticks since the last upload; it survives stop and resume, so paused time is not
     * counted but earlier progress is kept.
     */
    private int elapsedTicks = 0;

    public PeriodManager() {
        this.tickTask = new Runnable() {
            @Override
            public final void run() {
                try {
                    if (!running) return;

                    elapsedTicks++;

                    // Example: on the 60th tick the count reaches 60, is reset to 0, and the
                    // upload runs before the next tick is posted.
                    if (elapsedTicks >= uploadThreshold) {
                        elapsedTicks = 0;
                        // Upload failures are caught here so the tick below is still rescheduled.
                        try {
                            uploadStart();
                        } catch (Throwable uploadError) {
                            BnLog.catchLog(uploadError);
                        }
                    }

                    // Reposting itself is what keeps the loop alive; if this is skipped, the timer
                    // stops.
                    handler.postDelayed(this, intervalMillis);
                } catch (Throwable throwable) {
                    BnLog.catchLog(throwable);
                }
            }
        };
    }

    public final void start() {
        try {
            if (running) {
                BnLog.d(tag , "重复start");
                // Ends the previous run so two tick chains never share the counter.
                stop(true);
            }
            BnLog.d(tag , "startTime");
            elapsedTicks = 0;
            running = true;
            handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(tickTask, intervalMillis);
        } catch (Throwable throwable) {
            BnLog.catchLog(throwable);
        }
    }

    public final void resume() {
        try {
            running = true;
            if (handler != null && tickTask != null) {
                BnLog.d(tag , "reStart");
                // Removing first prevents a second chain when a tick is still queued; if
                // stop(true) already cleared the handler, only the flag is set and no tick resumes
                // until start.
                handler.removeCallbacks(tickTask);
                handler.postDelayed(tickTask, intervalMillis);
            }
        } catch (Throwable throwable) {
            BnLog.catchLog(throwable);
        }
    }

    public final void stop(boolean isDestroy) {
        try {
            BnLog.d(tag , "stopTime");
            running = false;
            if (handler != null && tickTask != null) {
                handler.removeCallbacks(tickTask);
                // Once the handler is dropped, resume can no longer restart the loop; only start
                // can.
                if(isDestroy){
                    handler = null;
                }
            }
        } catch (Throwable throwable) {
            BnLog.catchLog(throwable);
        }

    }

    private void uploadStart() {
        elapsedTicks = 0;
        BnLog.d(tag , "upload start");
        //信封
        if(EnvelopeManager.getInstance().isOpen() &&
                EnvelopeManager.getInstance().canUpload()){
            RnEnvelopeManager.getInstance().uploadOnlineClock();
        }
        //实名
        if(BnSdkData.getInstance().getInitData().is_verify_v3.open.equals("1")){
            RnOnlineClockManager.getInstance().uploadOnlineClock();
        }
    }
}
