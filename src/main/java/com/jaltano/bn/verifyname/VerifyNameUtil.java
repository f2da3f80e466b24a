/*
 * Enforces play-time rules. It reads today's online minutes from RnOnlineClockManager, compares
 * them with a configured limit in hours and a list of reminder offsets in minutes, and checks
 * whether the clock falls in a forbidden time-of-day window given as two "HH:mm" strings. Small
 * per-day usage records (a date plus three counters) are kept as JSON in two separate stores,
 * "verifyname_v3" and "childplay_v3". Each store sits under an app-specific path and is keyed by
 * the current user id. Every load and save resolves that id the same way and does nothing when no
 * id is known, so persistence depends on a login having happened first. The notify methods also
 * show the floating timer with the running total.
 */
package com.jaltano.bn.verifyname;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jaltano.bn.bnfloat.TimerFloatManager;
import com.jaltano.bn.login.LoginSDK;
import com.jaltano.bn.verifyname.entity.DailyUsage;
import com.jaltano.bn.verifyname.manager.RnOnlineClockManager;
import com.jaltano.sdk.entity.BnSdkData;
import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.utils.BnFileUtils;
import com.jaltano.sdk.utils.BnSdkStateManager;
import com.jaltano.sdk.utils.SdkManager;
import com.jaltano.sdk.utils.TimeUtil;

import java.util.Calendar;
import java.util.List;

/**
 * All members are static; the class holds no state of its own, and all persisted state lives in
 * the two JSON stores and the shared online clock.
 */
public final class VerifyNameUtil {
    /**
     * Same value as getTotalPlayTime: the clock manager's accumulated online minutes.
     */
    public static int getPlayTimeMinutes() {
        return RnOnlineClockManager.getInstance().getOnlineTime();
    }

    /**
     * Turns a two-element ["HH:mm", "HH:mm"] list into minutes since midnight, or returns null
     * when the list is null, not exactly two entries, has an empty entry, has identical entries,
     * or does not parse. For example, ["22:00", "08:30"] gives start 1320 and end 510.
     */
    private static TimeWindow parseTimeWindow(List<String> timeLimitStr) {
        TimeWindow window = null;
        if (timeLimitStr != null) {
            try {
                // Identical start and end strings are rejected here, because such a window could
                // not be told apart from either an empty window or a full-day window.
                if (timeLimitStr.size() != 2 || TextUtils.isEmpty(timeLimitStr.get(0)) || TextUtils.isEmpty(timeLimitStr.get(1)) || timeLimitStr.get(0).equals(timeLimitStr.get(1))) {
                    return null;
                }
                String[] startTimeArr = timeLimitStr.get(0).split(":");
                String[] endTimeArr = timeLimitStr.get(1).split(":");
                int startHour = -1; // 0-24
                int startMin = -1; // 0-60
                int endHour = -1; // 0-24
                int endMin = -1; // 0-60
                // Any other shape, such as "8" or "8:30:00", leaves all four values at -1, so no
                // window is built.
                if (startTimeArr.length == 2 && endTimeArr.length == 2) {
                    try {
                        // 24点按0点处理
                        if ("24".equals(startTimeArr[0])) {
                            startTimeArr[0] = "00";
                        }
                        if ("24".equals(endTimeArr[0])) {
                            endTimeArr[0] = "00";
                        }
                        // If a parse fails partway, the values not yet parsed stay -1 and the
                        // check below returns null.
                        startHour = Integer.parseInt(startTimeArr[0]); // 0-24
                        startMin = Integer.parseInt(startTimeArr[1]); // 0-60
                        endHour = Integer.parseInt(endTimeArr[0]); // 0-24
                        endMin = Integer.parseInt(endTimeArr[1]); // 0-60
                    } catch (Throwable e) {
                        BnLog.catchLog(e);
                    }
                }
                // The -1 sentinel also rejects a parsed hour or minute of -1.
                if (startHour != -1 && startMin != -1 && endHour != -1 && endMin != -1) {
                    window = new TimeWindow();
                    window.start = (startHour * 60) + startMin;
                    window.end = (endHour * 60) + endMin;
                }
            } catch (Throwable e) {
                BnLog.catchLog(e);
            }
        }
        return window;
    }

    /**
     * Uses the "verifyname_v3" store only to confirm that a record exists for today. The minutes
     * compared against the limit come from the online clock, not from the record.
     */
    private static boolean hasReachedLimitRule(VerifyNameConfig dataEntity) {
        try {
            String json = VerifyNameUtil.loadVerifyNameData();
            if (!TextUtils.isEmpty(json) && dataEntity != null) {
                DailyUsage record = new Gson().fromJson(json, DailyUsage.class);
                if(record != null && TimeUtil.isToday(record.year, record.month, record.day)) {
                    int totalPlayTimeMin = RnOnlineClockManager.getInstance().getOnlineTime();
                    return totalPlayTimeMin >= (dataEntity.getLimitHours() * 60);
                }
            }
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
        return false;
    }

    /**
     * Same check as hasReachedLimitRule, but against the "childplay_v3" store and the child limit
     * hours.
     */
    private static boolean hasReachedLimit(VerifyLimitConfig dataEntity) {
        try {
            String json = VerifyNameUtil.loadChildPlayData();
            if (!TextUtils.isEmpty(json) && dataEntity != null) {
                DailyUsage record = new Gson().fromJson(json, DailyUsage.class);
                if(TimeUtil.isToday(record.year, record.month, record.day)) {
                    int totalPlayTimeMin = RnOnlineClockManager.getInstance().getOnlineTime();
                    return totalPlayTimeMin >= (dataEntity.getChildLimitHour() * 60);
                }
            }
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
        return false;
    }

    /**
     * Returns the type2 counter as it stood before this call, then stores it incremented in the
     * "childplay_v3" record. On the first call of a new day, it starts a fresh record with the
     * count at 1 and returns 0.
     */
    public static int nextCount() {
        int counts = 0;
        String json = VerifyNameUtil.loadChildPlayData();
        // If the stored JSON fails to parse, this fresh record for today is kept. The call then
        // returns 0 and saves type2Count 1, as on a new day.
        DailyUsage record = VerifyNameUtil.createEmptyRecord();
        if (!TextUtils.isEmpty(json)) {
            try {
                record = new Gson().fromJson(json, DailyUsage.class);
            } catch (Throwable e) {
                BnLog.catchLog(e);
            }
        }
        // Gson can yield null, for example when the text is "null". In that case nothing is saved
        // and 0 is returned.
        if (record != null) {
            if (TimeUtil.isToday(record.year, record.month, record.day)) {
                counts = record.type2Count;
                record.type2Count = record.type2Count + 1;
            } else {
                record = VerifyNameUtil.createEmptyRecord();
                record.type2Count = 1;
            }
            VerifyNameUtil.saveChildPlayData(record);
        }
        return counts;
    }

    public static int getTotalPlayTime() {
        return RnOnlineClockManager.getInstance().getOnlineTime();
    }

    /**
     * Works like nextCount, but against the "verifyname_v3" store, and picks the counter with type
     * 0, 1 or 2. Any other type leaves today's counters unchanged, or on a new day saves a fresh
     * all-zero record, and returns 0.
     */
    public static int nextDailyCount(int type) {
        int counts = 0;
        String json = VerifyNameUtil.loadVerifyNameData();
        DailyUsage record = VerifyNameUtil.createEmptyRecord();
        if (!TextUtils.isEmpty(json)) {
            try {
                record = new Gson().fromJson(json, DailyUsage.class);
            } catch (Throwable e) {
                BnLog.catchLog(e);
            }
        }
        if (record != null) {
            if (TimeUtil.isToday(record.year, record.month, record.day)) {
                if (type == 0) {
                    counts = record.type0Count;
                    record.type0Count = record.type0Count + 1;
                } else if (type == 1) {
                    counts = record.type1Count;
                    record.type1Count = record.type1Count + 1;
                } else if (type == 2) {
                    counts = record.type2Count;
                    record.type2Count = record.type2Count + 1;
                }
            } else {
                record = VerifyNameUtil.createEmptyRecord();
                if (type == 0) {
                    record.type0Count = 1;
                } else if (type == 1) {
                    record.type1Count = 1;
                } else if (type == 2) {
                    record.type2Count = 1;
                }
            }
            VerifyNameUtil.saveVerifyNameData(record);
        }
        return counts;
    }

    /**
     * Reports exactly one callback. onLimitReached fires when the current minute is inside the
     * window. onWarning fires when the current minute is exactly one of the tipsTime offsets
     * before the window starts. onAllowed fires in every other case, including an unparsable
     * window or an unreadable clock.
     */
    public static void checkTimeWindow(List<String> timeLimitStr, List<Integer> tipsTime, PlayTimeCallback playTimeCallback) {
        TimeWindow window = parseTimeWindow(timeLimitStr);
        if (window == null || window.start == -1 || window.end == -1) {
            playTimeCallback.onAllowed();
            return;
        }
        boolean hasReachedCrossDayLimit = false;

        int hour = -1;
        int minute = -1;

        try {
            long time = System.currentTimeMillis();
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(time);
            hour = cal.get(Calendar.HOUR_OF_DAY); //小时
            minute = cal.get(Calendar.MINUTE); //分

        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
        if (hour != -1 && minute != -1) {
            //跨天时段
            if (window.end < window.start) {
                int nowTime = (hour * 60) + minute;
                if (nowTime >= window.start || nowTime <= window.end) {
                    hasReachedCrossDayLimit = true;
                }
            } else {
                int nowTime = (hour * 60) + minute;
                // Both ends are inclusive, so the end minute itself still counts as restricted.
                if (nowTime >= window.start && nowTime <= window.end) {
                    hasReachedCrossDayLimit = true;
                }
            }
            if (hasReachedCrossDayLimit) {
                playTimeCallback.onLimitReached();
                return;
            }
            //提醒时间
            for (int i = 0; i < tipsTime.size(); i++) {
                int nowTime = (hour * 60) + minute;
                // The double modulo keeps the reminder minute within 0..1439 when the offset
                // reaches back before midnight. With start 10 (00:10) and a tip of 30, (10 - 30) %
                // 1440 is -20, plus 1440 gives 1420, so the warning fires at 23:40.
                if (nowTime == (((window.start - tipsTime.get(i)) % (24 * 60)) + (24 * 60)) % (24 * 60)) {
                    playTimeCallback.onWarning();
                    return;
                }
            }
        }
        playTimeCallback.onAllowed();
    }

    /**
     * Gives the same in-window test as checkTimeWindow without reminders or callbacks. It returns
     * false for an invalid window or when the clock cannot be read.
     */
    public static boolean isInRestrictedTime(List<String> timeLimitStr) {
        TimeWindow window = parseTimeWindow(timeLimitStr);
        if (window != null) {
            boolean isCrossDay = window.end < window.start; //是否跨天规则
            int hour = -1;
            int minute = -1;

            try {
                long time = System.currentTimeMillis();
                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(time);
                hour = cal.get(Calendar.HOUR_OF_DAY); //小时
                minute = cal.get(Calendar.MINUTE); //分

            } catch (Throwable e) {
                BnLog.catchLog(e);
            }

            if (hour != -1 && minute != -1) {
                if (isCrossDay) {
                    int nowTime = (hour * 60) + minute;
                    if (nowTime >= window.start || nowTime <= window.end) {
                        return true;
                    }
                } else {
                    int nowTime = (hour * 60) + minute;
                    if (nowTime >= window.start && nowTime <= window.end) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Shows the floating timer with total online time as hours and minutes; 135 minutes reads as 2
     * and 15. It then calls onLimitExceeded at or past limitHours*60. Otherwise it calls
     * onRemainingTime for each tip offset that equals the exact remaining minutes, so a limit of 2
     * hours and a tip of 10 fire only at minute 110. With a null config, only the timer is
     * updated.
     */
    public static void notifyPlayTimeRule(ExtendedVerifyConfig verifyNameConfig, PlayLimitCallback listener) {
        String json = VerifyNameUtil.loadVerifyNameData();
        DailyUsage record = VerifyNameUtil.createEmptyRecord();
        if (!TextUtils.isEmpty(json)) {
            try {
                record = new Gson().fromJson(json, DailyUsage.class);
            } catch (Throwable e) {
                BnLog.catchLog(e);
            }
        }
        if (record != null) {
            int totalPlayTimeMin = RnOnlineClockManager.getInstance().getOnlineTime();
            TimerFloatManager.getInstance().show(BnSdkStateManager.getInstance().loginContext);
            TimerFloatManager.getInstance().updateContent("累计在线时长：\n" + (totalPlayTimeMin / 60) + "小时" + (totalPlayTimeMin % 60) + "分");
            if (verifyNameConfig != null) {
                if (totalPlayTimeMin >= (verifyNameConfig.getLimitHours() * 60)) {
                    listener.onLimitExceeded(); //达到限制
                } else {
                    for (int i = 0; i < verifyNameConfig.getTipMinutes().size(); i++) {
                        if (totalPlayTimeMin == ((verifyNameConfig.getLimitHours() * 60) - verifyNameConfig.getTipMinutes().get(i))) {
                            listener.onRemainingTime(totalPlayTimeMin); //仅提示
                        }
                    }
                }
            }
            // Writes back the loaded record unchanged, or a fresh record for today if none was
            // stored.
            VerifyNameUtil.saveVerifyNameData(record);
        }
    }

    /**
     * Child-limit version of notifyPlayTimeRule using the "childplay_v3" store. The limit callback
     * fires before the floating timer is shown. Reminders are checked only when the limit has not
     * been reached, and both callbacks receive the configured limit hours.
     */
    public static void notifyPlayTimeLimit(VerifyLimitConfig lightCard, PlayTimeListener listener) {
        String json = VerifyNameUtil.loadChildPlayData();
        DailyUsage record = VerifyNameUtil.createEmptyRecord();
        if (!TextUtils.isEmpty(json)) {
            try {
                record = new Gson().fromJson(json, DailyUsage.class);
            } catch (Throwable e) {
                BnLog.catchLog(e);
            }
        }
        if (record != null && lightCard != null) {
            boolean hasReached = false;
            int totalPlayTimeMin = RnOnlineClockManager.getInstance().getOnlineTime();
            if (totalPlayTimeMin >= (lightCard.getChildLimitHour() * 60)) {
                hasReached = true;
                listener.onLimitReached(lightCard.getChildLimitHour()); //达到限制
            }
            TimerFloatManager.getInstance().show(BnSdkStateManager.getInstance().loginContext);
            TimerFloatManager.getInstance().updateContent("累计在线时长：\n" + (totalPlayTimeMin / 60) + "小时" + (totalPlayTimeMin % 60) + "分");
            if (!hasReached) {
                List<Integer> tipTime = lightCard.getChildTipMinutes();
                for (int i = 0; i < tipTime.size(); i++) {
                    if (totalPlayTimeMin == ((lightCard.getChildLimitHour() * 60) - tipTime.get(i))) {
                        listener.onReminder(lightCard.getChildLimitHour(), totalPlayTimeMin); //仅提示
                    }
                }
            }
            VerifyNameUtil.saveChildPlayData(record);
        }
    }

    /**
     * The file path is built from the SD-card base, the store name and the app id, and the record
     * is keyed by user id. The id comes from LoginSDK login data first and falls back to the
     * channel login uid. With neither, the record is silently not saved.
     */
    public static void saveChildPlayData(DailyUsage record) {
        try {
            String filePath = BnFileUtils.getSDCardPath("jaltano") + "/sdk/childplay/v3/" + SdkManager.getInstance().getSdkInfo().appId;
            String userId = null;
            if (LoginSDK.getInstance().getLoginData() != null) {
                userId = LoginSDK.getInstance().getLoginData().user_id;
            }
            if (TextUtils.isEmpty(userId) && BnSdkData.getInstance().getChannelLoginEntity() != null) {
                userId = BnSdkData.getInstance().getChannelLoginEntity().getUid();
            }
            if (TextUtils.isEmpty(userId)) {
                return;
            }
            // serializeNulls makes null fields appear explicitly in the stored JSON, so a record
            // with null values still round-trips field by field.
            Gson gson = new GsonBuilder().serializeNulls().create();
            String recordJson = gson.toJson(record);
            if (TextUtils.isEmpty(recordJson)) {
                return;
            }
            BnFileUtils.saveJsonToFileAndSp("childplay_v3", filePath, userId, recordJson);
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
    }

    /**
     * Mirror of saveChildPlayData for the "verifyname_v3" store. It resolves the user id in the
     * same order and likewise skips saving when no id is found.
     */
    private static void saveVerifyNameData(DailyUsage record) {
        try {
            String filePath = BnFileUtils.getSDCardPath("jaltano") + "/sdk/verifyname/v3/" + SdkManager.getInstance().getSdkInfo().appId;
            String userId = null;
            if (LoginSDK.getInstance().getLoginData() != null) {
                userId = LoginSDK.getInstance().getLoginData().user_id;
            }
            if (TextUtils.isEmpty(userId) && BnSdkData.getInstance().getChannelLoginEntity() != null) {
                userId = BnSdkData.getInstance().getChannelLoginEntity().getUid();
            }
            if (TextUtils.isEmpty(userId)) {
                return;
            }
            Gson gson = new GsonBuilder().serializeNulls().create();
            String recordJson = gson.toJson(record);
            if (TextUtils.isEmpty(recordJson)) {
                return;
            }
            BnFileUtils.saveJsonToFileAndSp("verifyname_v3", filePath, userId, recordJson);
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
    }

    /**
     * Builds a record dated today in the default time zone with all counters at zero.
     * Calendar.MONTH is zero-based, so 1 is added to store months as 1 to 12.
     */
    public static DailyUsage createEmptyRecord() {
        Calendar cal = Calendar.getInstance();
        DailyUsage record = new DailyUsage();
        record.type0Count = 0;
        record.type1Count = 0;
        record.type2Count = 0;
        if (cal != null) {
            record.year = cal.get(Calendar.YEAR);
            record.month = cal.get(Calendar.MONTH) + 1;
            record.day = cal.get(Calendar.DAY_OF_MONTH);
        }
        return record;
    }

    /**
     * Returns the raw JSON for the current user from the "verifyname_v3" store, or an empty string
     * when no user id is known or reading throws. Callers treat the empty string as having no
     * record.
     */
    private static String loadVerifyNameData() {
        String json = "";
        try {
            String filePath = BnFileUtils.getSDCardPath("jaltano") + "/sdk/verifyname/v3/" + SdkManager.getInstance().getSdkInfo().appId;
            String userId = null;
            if (LoginSDK.getInstance().getLoginData() != null) {
                userId = LoginSDK.getInstance().getLoginData().user_id;
            }
            if (TextUtils.isEmpty(userId) && BnSdkData.getInstance().getChannelLoginEntity() != null) {
                userId = BnSdkData.getInstance().getChannelLoginEntity().getUid();
            }
            if (!TextUtils.isEmpty(userId)) {
                json = BnFileUtils.getJsonFormFileOrSP("verifyname_v3", filePath, userId);
            }
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
        return json;
    }

    /**
     * Counterpart of loadVerifyNameData for the "childplay_v3" store. It uses the same path layout
     * and user-id fallback.
     */
    public static String loadChildPlayData() {
        String json = "";
        try {
            String filePath = BnFileUtils.getSDCardPath("jaltano") + "/sdk/childplay/v3/" + SdkManager.getInstance().getSdkInfo().appId;
            String userId = null;
            if (LoginSDK.getInstance().getLoginData() != null) {
                userId = LoginSDK.getInstance().getLoginData().user_id;
            }
            if (TextUtils.isEmpty(userId) && BnSdkData.getInstance().getChannelLoginEntity() != null) {
                userId = BnSdkData.getInstance().getChannelLoginEntity().getUid();
            }
            if (!TextUtils.isEmpty(userId)) {
                json = BnFileUtils.getJsonFormFileOrSP("childplay_v3", filePath, userId);
            }
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
        return json;
    }

    /**
     * Receives results from notifyPlayTimeLimit. Both methods get the configured child limit
     * hours, and onReminder also gets the current online minutes.
     */
    public interface PlayTimeListener {
        void onReminder(double playTimeHour, int playTimeMinutes);

        void onLimitReached(double limitHours);
    }

    /**
     * Receives the single outcome of checkTimeWindow. Only one of the three methods is called per
     * check.
     */
    public interface PlayTimeCallback {
        void onWarning();

        void onLimitReached();

        void onAllowed();
    }

    /**
     * Receives results from notifyPlayTimeRule. onRemainingTime is passed the minutes played so
     * far, not the minutes left.
     */
    public interface PlayLimitCallback {
        void onRemainingTime(int minutes);

        void onLimitExceeded();
    }

}
