/*
 * Runs a one-second tick loop on the main looper that, while enabled and running, counts ticks and
 * every 60 ticks asks BnRnUploadManager to report online time. initialize turns the feature on
 * from the init configuration. start resets the count and begins ticking, stop pauses it and can
 * drop the handler, and resume re-posts the tick on an existing handler. Ticks keep accumulating
 * across stop and resume, since only start and upload reset them.
 */
package prj.iyinghun.platform.sdk.statistics.manager;

import android.os.Handler;
import android.os.Looper;

import prj.iyinghun.platform.sdk.common.BnLog;
import prj.iyinghun.platform.sdk.entity.InitData;
import prj.iyinghun.platform.sdk.manager.ChannelManager;
import prj.iyinghun.platform.sdk.realname.manager.BnRnUploadManager;

/**
 * 上报管理
 *
 */
public final class PeriodManager {

    private static PeriodManager instance = new PeriodManager();
    private final String tag = "PeriodManager";
    private Handler handler;
    private int tickIntervalMillis = 1000;
    private int uploadThresholdTicks = 60;
    private int elapsedTicks = 0;
    private boolean enabled = false;
    private boolean running;
    /**
     * Each run reposts itself, forming a single self-scheduling chain; returning early when
     * disabled or stopped ends the chain without a repost.
     */
    private Runnable tickTask = new Runnable() {
        @Override
        public void run() {
            try {
                if (!PeriodManager.this.enabled) {
                    return;
                }

                if (!PeriodManager.this.running) {
                    return;
                }

                elapsedTicks++;
                if (elapsedTicks >= uploadThresholdTicks) {
                    try {
                        upload();
                    } catch (Throwable e) {
                        BnLog.catchLog(e);
                    }
                }

                // Reached even when upload throws, because that is caught just above, so one
                // failed upload does not stop the loop.
                handler.postDelayed(this, tickIntervalMillis);
            } catch (Throwable e) {
                BnLog.catchLog(e);
            }
        }
    };

    public PeriodManager() {
    }

    public static PeriodManager getInstance() {
        return instance;
    }

    public final void initialize() {
        try {
            // Enabled only when the verify v3 switch is "1" and the channel ID is not "2"; a null
            // anywhere along the config chain is caught and leaves the feature off.
            if (InitData.getInitData().getContent().getIs_verify_v3().getOpen().equals("1") && !"2".equals(ChannelManager.getInstance().getChannelID())) {
                BnLog.d(tag, "init PeriodManager");
                enabled = true;
            }
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
    }

    public void start() {
        try {
            if (!enabled) {
                return;
            }
            if (running) {
                BnLog.d(tag,"重复start");
                // A repeated start removes the pending tick and drops the old handler first, so
                // two chains never run together.
                stop(true);
            }
            BnLog.d(tag,"startTime");
            this.elapsedTicks = 0;
            this.running = true;
            handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(tickTask, tickIntervalMillis);
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
    }

    /**
     * After stop(true) the handler is null, so resume only sets running and schedules nothing;
     * ticking restarts only with start.
     */
    public void resume() {
        try {
            if (!this.enabled) {
                return;
            }
            this.running = true;
            if (handler != null && tickTask != null) {
                BnLog.d(tag, "reStart");
                handler.removeCallbacks(tickTask);
                handler.postDelayed(tickTask, tickIntervalMillis);
            }
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
    }

    /**
     * destroyHandler true also forgets the handler, which makes a later resume a no-op until start
     * builds a new one.
     */
    public void stop(boolean destroyHandler) {
        try {
            if (!this.enabled) {
                return;
            }
            BnLog.d(tag,"stopTime");
            this.running = false;
            if (handler != null && tickTask != null) {
                handler.removeCallbacks(tickTask);
                if (destroyHandler) {
                    handler = null;
                }
            }
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
    }

    private void upload() {
        if (!enabled) {
            return;
        }
        // Reset first, so the next upload comes after another 60 ticks, about 60 seconds at the
        // 1000 ms interval.
        this.elapsedTicks = 0;
        BnLog.d(tag,"upload start");
        if (InitData.getInitData().getContent().getIs_verify_v3().getOpen().equals("1")) {
            BnRnUploadManager.getInstance().uploadOnlineClock();
        }
    }
}
