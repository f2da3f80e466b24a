/*
 * Counts the current user's play time in whole minutes and reports it each time the count reaches
 * the next checkpoint in a fixed ascending list of minute marks. initPeriod restores the stored
 * minute count for the user, picks the index of the next checkpoint and posts startPeriod to the
 * main looper. startPeriod runs a one-minute CountDownTimer whose finish calls advancePeriod,
 * which adds one minute, uploads on a checkpoint match, persists the count and restarts the timer
 * only while the app is in the foreground. The timer, minute count, checkpoint index and leftover
 * seconds are mutable state shared by these calls.
 */
package prj.iyinghun.platform.sdk.statistics;

import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;

import com.jaltano.sdk.utils_sdk.data.FileUtils;
import com.jaltano.sdk.utils_sdk.device.AppInfo;

import java.util.HashMap;

import org.json.JSONObject;

import prj.iyinghun.platform.sdk.UserInfo;
import prj.iyinghun.platform.sdk.common.BnLog;
import prj.iyinghun.platform.sdk.common.Cryptography;
import prj.iyinghun.platform.sdk.data.PeriodStore;
import prj.iyinghun.platform.sdk.manager.ChannelManager;
import prj.iyinghun.platform.sdk.manager.YH_Common;

public final class PeriodStatistics {
    /**
     * Single shared instance: every caller drives the same timer and counters held on it.
     */
    private static final PeriodStatistics instance = new PeriodStatistics();
    /**
     * The active one-minute countdown; initPeriod and startPeriod cancel the previous one before
     * going on, so these methods leave at most one running.
     */
    CountDownTimer timer;
    /**
     * 打点时间点(分钟)，依次增长
     */
    int[] periodPositions = new int[]{3, 5, 15, 30, 45, 60, 75, 90, 105, 120, 150, 180, 210, 240, 270, 300, 330, 360};
    // 是否初始化完成
    private boolean initialized = false;
    // 本地时间
    int currentTime = 0;
    // 打点坐标
    int periodPosition = 0;
    // 默认倒计时时间(秒)
    private long defaultPeriodSeconds = 1 * 60;
    // 剩余计算时间(秒)
    long remainingSeconds = 0;


    public static PeriodStatistics getInstance() {
        return instance;
    }

    /**
     * 初始化，本地时间localTime，打点坐标periodPosition
     */
    public final void initPeriod() {
        try {
            // Reset before reading so that a missing or unparseable stored value leaves the count
            // at 0, making the first checkpoint (3 minutes) the target.
            currentTime = 0;
            periodPosition = 0;
            String uid = UserInfo.getInstance().getUid();
            String localTimeStr = PeriodStore.getInstance().getPeriodTime(uid);
            try {
                currentTime = Integer.parseInt(localTimeStr);
                try {
                    // Finds the first checkpoint strictly above the stored minutes: for 20, index
                    // 2 matches (15 <= 20 < 30) and the target becomes index 3, i.e. 30. Below 3
                    // nothing matches and the index stays 0. At 360 or more it becomes -1. On the
                    // last index the check against periodPositions[i] continues before i + 1 is
                    // read, because 360 and above were already excluded.
                    for (int i = 0; i < periodPositions.length; i++) {
                        // Max Time, No period
                        if (currentTime >= periodPositions[periodPositions.length - 1]) {
                            periodPosition = -1;
                            break;
                        }
                        if (currentTime < 0 || currentTime < periodPositions[i] || currentTime >= periodPositions[i + 1]) {
                            continue;
                        }
                        periodPosition = i + 1;
                        break;
                    }
                } catch (Throwable e) {
                    BnLog.catchLog(e);
                }
            } catch (Throwable e) {
                BnLog.catchLog(e);
            }

            // 开始计时
            remainingSeconds = defaultPeriodSeconds;
            if (timer != null) {
                timer.cancel();
            }
            // 判断是否需要打点
            if (periodPosition < 0) {
                BnLog.d("uploadData period fail , localTime" + currentTime);
                return;
            } else {
                initialized = true;
            }
            // Posting to the main looper creates the CountDownTimer on a thread that has a looper
            // for its callbacks.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public final void run() {
                    try {
                        startPeriod();
                    } catch (Throwable e) {
                        BnLog.catchLog(e);
                    }
                }
            });
            BnLog.d("uploadData initPeriod Start , periodPositionTime : " + periodPositions[periodPosition] + " , currentTime : " + currentTime);
        } catch (Throwable e) {
            BnLog.catchLog(e);
            // Besides logging, initialization failures are also sent through the crash uploader.
            UploadCrash.getInstance().uploadErrInfo("period打点-初始化失败", e);
        }
    }

    public final void cancelTimer() {
        try {
            if (timer != null) {
                // Cancelling leaves remainingSeconds at its last onTick value, so the next
                // startPeriod resumes the interrupted minute instead of starting a new one.
                timer.cancel();
            }
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
    }

    /**
     * Restarts the countdown for the rest of the current minute. For example, if the timer was
     * cancelled with 25 seconds left, the next call counts 25 seconds, not 60.
     */
    public final void startPeriod() {
        if (timer != null) {
            timer.cancel();
        }
        if (!initialized || periodPosition < 0 || periodPosition >= periodPositions.length) {
            BnLog.d("uploadData startPeriod Fial , No Init");
            return;
        }
        // Zero means the last minute finished, or less than a second remained: onTick floors l /
        // 1000, so 999 ms stores 0. Either way a full minute is counted.
        if (remainingSeconds <= 0) {
            remainingSeconds = defaultPeriodSeconds;
        }
        timer = new CountDownTimer(remainingSeconds * 1000, 1000) {
            @Override
            public void onTick(long l) {
                // Stored so a cancel can be resumed from this point; integer division drops the
                // fractional second.
                remainingSeconds = l/1000;
            }

            @Override
            public void onFinish() {
                remainingSeconds = 0;
                advancePeriod();
            }
        };
        timer.start();
    }

    /**
     * 时间递增，并开始向下一切点计时
     */
    private void advancePeriod() {
        try {
            // 真实每分钟才+1，但是数组配置的是周期时间，所以要记录当前的切点时间，在本地时间增加1分钟时比较是否相同，相同则记录一次打点。
            int currendPeriodPositionTime = periodPositions[periodPosition];
            currentTime++;
            BnLog.d("uploadData startPeriod , periodPositionTime : " + periodPositions[periodPosition] + " , currentTime : " + currentTime);
            // Only an exact match reports. Example: the count is 14 with target 15; after this
            // minute it is 15, so 15 is uploaded and the target moves to 30, while at 16 nothing
            // is sent.
            if (currentTime == currendPeriodPositionTime) {
                // 打点
                HashMap role_info = ChannelManager.getInstance().getRole_info();
                // Missing role info or missing keys send empty server and role ids.
                String sid = role_info != null && role_info.containsKey("sid") ? role_info.get("sid").toString() : "";
                String rid = role_info != null && role_info.containsKey("rid") ? role_info.get("rid").toString() : "";
                UploadManager.getInstance().uploadPeriod(periodPositions[periodPosition], sid, rid);
                periodPosition++;
            }
            String uid = UserInfo.getInstance().getUid();
            PeriodStore.getInstance();
            int savedTime = currentTime;
            // 按 appId -> uid 保存本地时间
            try {
                BnLog.d("[SD Card] : start Sava fx_periodTime Data");
                // The stored JSON is keyed by app ID. Each value is a JSON string, not a nested
                // object, that maps uid to minutes. Other apps' and users' entries are re-read and
                // kept, and only this uid's count is replaced before the whole document is written
                // to the file and to shared preferences.
                JSONObject periodData = PeriodStore.getPeriodTimeData();
                if (periodData == null) {
                    periodData = new JSONObject();
                }
                JSONObject appData = new JSONObject();
                if (periodData.has(ChannelManager.getInstance().getAppID())) {
                    appData = new JSONObject(periodData.optString(ChannelManager.getInstance().getAppID()));
                }
                appData.put(uid, savedTime);
                periodData.put(ChannelManager.getInstance().getAppID(), appData.toString());
                FileUtils.saveJsonToFileAndSp("fx_periodTime", FileUtils.getSDCardPath("jaltano/data"),
                        Cryptography.md5("fx_periodTime"), periodData.toString());
                BnLog.d("[SD Card] : fx_periodTime Data Sava SD Card Success");
            } catch (Throwable e) {
                // A failed save is only logged; the count keeps advancing in memory.
                BnLog.catchLog("[SD Card] : Sava SD Card Fail , fx_periodTime Data Exception", e);
            }

            // 判断打点位置是否已经超出了数组长度，没超出继续向下一个节点打点
            if (periodPosition < periodPositions.length) {
                // In the background the timer is not restarted, so counting pauses until
                // startPeriod is called again. With remainingSeconds at 0, that restart counts a
                // full minute.
                if (AppInfo.isAppOnForeground(YH_Common.getInstance().getActivity())
                        || AppInfo.isAppOnForeground2(YH_Common.getInstance().getActivity())) {
                    startPeriod();
                }
            } else {
                BnLog.d("uploadData startPeriod End , periodPosition : " + periodPosition);
                // Reached after the last checkpoint (360) has been reported, when the index equals
                // the array length.
                timer.cancel();
            }
        } catch (Throwable e) {
            BnLog.catchLog(e);
            UploadCrash.getInstance().uploadErrInfo("period打点-保存打点时间失败", e);
        }
    }

    /**
     * Repeats initPeriod's search using the current count, but does not reset periodPosition
     * first, so below the first mark it keeps its previous value.
     */
    private void findPeriodPosition() {
        try {
            for (int i = 0; i < periodPositions.length; i++) {
                // Max Time, No period
                if (currentTime >= periodPositions[periodPositions.length - 1]) {
                    periodPosition = -1;
                    break;
                }
                if (currentTime < 0 || currentTime < periodPositions[i] || currentTime >= periodPositions[i + 1]) {
                    continue;
                }
                periodPosition = i + 1;
                break;
            }
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
    }
}
