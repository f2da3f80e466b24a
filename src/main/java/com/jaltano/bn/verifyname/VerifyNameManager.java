/*
 * Runs a repeating check on the main thread that reads the shared online clock every five minutes,
 * compares it with an hour limit and reports through TimeListener. startTime stores the uid and
 * limit, creates a main-looper Handler, schedules the first tick and calls onStart. Each tick
 * (endRime) loads or builds the per-uid DailyUsage record, fires onLimitReached and stops once the
 * limit is met, otherwise calls onTimeUpdate, then writes the record back. stopTime sets the stop
 * flag and removes pending ticks. The remaining methods read init data, the channel name and the
 * manifest to decide whether real-name checking and the visitor, child and pay limits are on, and
 * whether the czdmx type is set.
 */
package com.jaltano.bn.verifyname;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jaltano.bn.verifyname.entity.DailyUsage;
import com.jaltano.bn.verifyname.manager.RnOnlineClockManager;
import com.jaltano.channel.ChannelSdkManager;
import com.jaltano.sdk.entity.BnSdkData;
import com.jaltano.sdk.entity.InitEntity;
import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.utils.ManifestUtils;
import com.jaltano.sdk.utils.SdkManager;
import com.jaltano.sdk.utils.SharePreUtils;

import java.util.Calendar;

public class VerifyNameManager {

    private static final String TAG = "VerifyNameManager";

    private Handler handler;
    private Runnable runnable;
    private TimeListener onTimeListener;
    private double hour;
    private String uid;
    /**
     * Checked after each tick, so a tick that calls stopTime does not post itself again.
     */
    private boolean stop = false;

    public static VerifyNameManager verifyNameManager;

    public static VerifyNameManager getInstance() {
        if (verifyNameManager == null) {
            synchronized (VerifyNameManager.class) {
                if (verifyNameManager == null) {
                    verifyNameManager = new VerifyNameManager();
                }
            }
        }
        return verifyNameManager;
    }


    private VerifyNameManager() {

        // The runnable reposts itself only while stop is false; an exception from endRime skips
        // the repost and so ends the loop.
        runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    endRime();
                    if (!stop) {
                        handler.postDelayed(this, INTERVAL_TIME);
                    }

                } catch (Throwable e) {
                    BnLog.catchLog(e);
                }
            }
        };
    }

    /**
     * 设置要执行的时间，和触发的监听器
     */
    public void startTime(final String uid, double hours) {
        this.hour = hours;
        this.uid = uid;
        stop = false;
        handler = new Handler(Looper.getMainLooper());
        // The first tick comes one full interval after start, not immediately.
        handler.postDelayed(runnable, INTERVAL_TIME);
        if (onTimeListener != null) {
            onTimeListener.onStart();
        }
    }

    /**
     * 停止监听防沉迷时间
     */
    public void stopTime() {
        stop = true;
        if (handler != null && runnable != null) {
            try {
                handler.removeCallbacks(runnable);
            } catch (Throwable e) {
                BnLog.catchLog(e);
            }
        }
    }

    public static boolean isExceedTime(String uid, double hours) {
        // The clock is compared with hours * 60, so hours 1.5 gives a limit of 90; this is true
        // only above 90, while endRime also treats exactly 90 as reached.
        return RnOnlineClockManager.getInstance().getOnlineTime() > hours * 60;
    }

    /**
     * 时间监听，每隔5分钟执行一次
     */
    private void endRime() {
        int allTime = 0;

        // Records are kept per uid under this key prefix; a missing or unparsable value is
        // replaced by a blank record dated today.
        String data = SharePreUtils.getString("save_VerName_native" + uid);
        DailyUsage dailyUsage = null;


        Calendar calendar = Calendar.getInstance();

        if (TextUtils.isEmpty(data)) {
            dailyUsage = new DailyUsage();
            dailyUsage.year = calendar.get(Calendar.YEAR);
            dailyUsage.month = calendar.get(Calendar.MONTH) + 1;
            dailyUsage.day = calendar.get(Calendar.DAY_OF_MONTH);
        } else {
            try {
                Gson gson = new Gson();
                dailyUsage = gson.fromJson(data, DailyUsage.class);
            } catch (Throwable t) {
                dailyUsage = new DailyUsage();
                dailyUsage.year = calendar.get(Calendar.YEAR);
                dailyUsage.month = calendar.get(Calendar.MONTH) + 1;
                dailyUsage.day = calendar.get(Calendar.DAY_OF_MONTH);
            }
        }

        // The elapsed total comes from the shared clock, not from the record, which is only
        // reloaded and written back.
        allTime = RnOnlineClockManager.getInstance().getOnlineTime();

        // With hour 2 the limit is 120; at 120 onLimitReached fires and stopTime sets stop, so the
        // onTimeUpdate below is skipped for that tick.
        if (allTime >= hour * 60) {
            // 已经达到了预设的时间
            if (onTimeListener != null) {
                onTimeListener.onLimitReached(allTime);
            }
            stopTime();
        }

        if (onTimeListener != null && !stop) {
            onTimeListener.onTimeUpdate(allTime);
        }

        // Written on every tick, whether or not the limit was reached.
        saveTimeToNative(uid, dailyUsage);
    }

    public static void saveTimeToNative(String uid, DailyUsage data) {
        try {
            // serializeNulls keeps null fields in the JSON; if serialization throws, the stored
            // value is set to null.
            String json = new GsonBuilder().serializeNulls().create().toJson(data);
            SharePreUtils.putString("save_VerName_native" + uid, json);
        } catch (Throwable e) {
            SharePreUtils.putString("save_VerName_native" + uid, null);
            BnLog.catchLog(e);
        }
    }

    public void setOnTimeListener(TimeListener onTimeListener) {
        this.onTimeListener = onTimeListener;
    }

    /**
     * 每隔五分钟执行一次
     */
    public static final int INTERVAL_TIME_MIN = 5;// 分钟
    /**
     * 5 * 60 * 1000 = 300000 milliseconds, the delay given to postDelayed.
     */
    public static final int INTERVAL_TIME = INTERVAL_TIME_MIN * 60 * 1000;


    public interface TimeListener {
        void onStart();

        void onTimeUpdate(int allTime);

        void onLimitReached(int allTime);
    }

    /**
     * @return true 是实名认证, 即实名认证
     */
    public boolean is_sdk_real_name() {
        InitEntity initEntity = BnSdkData.getInstance().getInitData();
        // The "bingniao" channel turns this check on without reading init data, as in the three
        // checks below.
        if ("bingniao".equals(ChannelSdkManager.channelName)) {
            return true;
        }
        // Missing init data or a missing is_verify_v3 block means off; only the exact string "1"
        // turns it on.
        if (initEntity == null || BnSdkData.getInstance().getInitData().is_verify_v3 == null) {
            return false;
        } else {
            if ("1".equals(BnSdkData.getInstance().getInitData().is_verify_v3.sdk_real_name)) {
                BnLog.d(TAG, "not bn channel, use sdk_real_name: " + true);
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * @return true 游客启用时间限制
     */
    public boolean is_sdk_visitor_limit() {
        InitEntity initEntity = BnSdkData.getInstance().getInitData();
        if ("bingniao".equals(ChannelSdkManager.channelName)) {
            return true;
        }
        if (initEntity == null || BnSdkData.getInstance().getInitData().is_verify_v3 == null) {
            return false;
        } else {
            if ("1".equals(BnSdkData.getInstance().getInitData().is_verify_v3.sdk_visitor_limit)) {
                BnLog.d(TAG, "not bn channel, use sdk_visitor_limit=" + true);
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * @return true 儿童启用时间限制
     */
    public boolean is_sdk_child_limit() {
        InitEntity initEntity = BnSdkData.getInstance().getInitData();
        if ("bingniao".equals(ChannelSdkManager.channelName)) {
            return true;
        }
        if (initEntity == null || BnSdkData.getInstance().getInitData().is_verify_v3 == null) {
            return false;
        } else {
            if ("1".equals(BnSdkData.getInstance().getInitData().is_verify_v3.sdk_child_limit)) {
                BnLog.d(TAG, "not bn channel use sdk_child_limit=" + true);
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * @return true 启用支付限制
     */
    public boolean is_sdk_pay_limit() {
        InitEntity initEntity = BnSdkData.getInstance().getInitData();
        if ("bingniao".equals(ChannelSdkManager.channelName)) {
            return true;
        }
        if (initEntity == null || BnSdkData.getInstance().getInitData().is_verify_v3 == null) {
            return false;
        }

        if ("1".equals(BnSdkData.getInstance().getInitData().is_verify_v3.sdk_pay_limit)) {
            BnLog.d(TAG, "not bn channel use is_sdk_pay_limit=" + true);
            return true;
        } else {
            return false;
        }

    }

    /**
     * @return true 使用 czdmx 实名类型
     */
    public boolean isCzdmx() {
        // Reads the manifest entry BN_REAL_NAME_TYPE; any value other than "czdmx", including
        // none, gives false.
        String realNType = ManifestUtils.get(SdkManager.getInstance().getAppContext(), "BN_REAL_NAME_TYPE");
        if ("czdmx".equals(realNType)) {
            return true;
        } else {
            return false;
        }
    }

}
