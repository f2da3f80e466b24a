/*
 * Keeps per-user, per-day counters and checks play-time and curfew limits for real-name
 * verification. Each counter method reads a JSON VerifyNameTimeEntity from one of two caches
 * (verifyname or childplay, stored under the app ID and named by the current uid), parses it with
 * Gson, starts a fresh record when the stored date is not today, and writes it back. Limit checks
 * compare online minutes from BnRnUploadManager with a limit in hours, and curfew checks turn an
 * "HH:mm" pair into minutes of the day and compare it with the clock. Results go out through
 * callback interfaces or return values. With an empty uid, reads give an empty string and nothing
 * is saved.
 */
package prj.iyinghun.platform.sdk.realname;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jaltano.sdk.utils_sdk.TimeUtil;
import com.jaltano.sdk.utils_sdk.data.FileUtils;

import java.util.Calendar;
import java.util.List;

import prj.iyinghun.platform.sdk.UserInfo;
import prj.iyinghun.platform.sdk.common.BnLog;
import prj.iyinghun.platform.sdk.manager.ChannelManager;
import prj.iyinghun.platform.sdk.realname.entity.VerifyNameTimeEntity;
import prj.iyinghun.platform.sdk.realname.manager.BnRnUploadManager;

public class BnRnCacheTimeHelper {

    /**
     * overTime fires when online minutes reach the limit; weakTips fires on the exact minute that
     * matches a configured warning.
     */
    public interface OnTimeOutVisitorCallback {
        void overTime();

        void weakTips(int onlineMinute);
    }

    /**
     * Same as the visitor callback, but each call also passes the child limit in hours.
     */
    public interface OnTimeOutCpCallback {
        void overTime(double limitHour);

        void weakTips(double limitHour, int onlineMinute);
    }

    /**
     * Each timeoutFromCurfew call with a non-null callback invokes exactly one of these three
     * methods.
     */
    public interface OnCurfewCallback {
        void normal();

        void weakTips();

        void overTime();
    }


    /**
     * Returns the count stored before this call for one slot (0 is v3_times, 1 is visitor_times, 2
     * is not_adult_num) and saves it increased by one. For example, with visitor_times 2 stored
     * today, requestFrom 1 returns 2 and saves 3. On a new day it returns 0 and saves 1. Any other
     * requestFrom returns 0 and still saves the record.
     */
    public static int getVnTimesFromNative(int requestFrom) {
        int num = 0;
        String contentJson = getTimeCache();
        // An empty cache or a parse exception leaves this fresh today record in place, so the call
        // counts as the first one today.
        VerifyNameTimeEntity timeEntity = initVisitorTimeData();
        if (!TextUtils.isEmpty(contentJson)) {
            try {
                timeEntity = new Gson().fromJson(contentJson, VerifyNameTimeEntity.class);
            } catch (Throwable e) {
                BnLog.catchLog(e);
            }
        }

        // If parsing yields null, nothing is saved and 0 is returned.
        if (timeEntity != null) {

            boolean isToday = TimeUtil.isToday(timeEntity.year, timeEntity.month, timeEntity.day);
            if (isToday) {
                if (requestFrom == 0) {
                    num = timeEntity.v3_times;
                    timeEntity.v3_times++;
                } else if (requestFrom == 1) {
                    num = timeEntity.visitor_times;
                    timeEntity.visitor_times++;
                } else if (requestFrom == 2) {
                    num = timeEntity.not_adult_num;
                    timeEntity.not_adult_num++;
                }
            } else {
                // A record from an earlier day is replaced, and this call is stored as the first
                // one of the new day.
                timeEntity = initVisitorTimeData();
                if (requestFrom == 0) {
                    timeEntity.v3_times = 1;
                } else if (requestFrom == 1) {
                    timeEntity.visitor_times = 1;
                } else if (requestFrom == 2) {
                    timeEntity.not_adult_num = 1;
                }
            }

            saveTimeToNative(timeEntity);
        }
        return num;
    }

    /**
     * Same counting as the requestFrom 2 case above, but it uses the childplay cache, so the two
     * not_adult_num counts stay separate.
     */
    public static int getCpTipsTimesFromNative() {
        int num = 0;
        String contentJson = getCpTimeCache();
        VerifyNameTimeEntity timeEntity = initVisitorTimeData();
        if (!TextUtils.isEmpty(contentJson)) {
            try {
                timeEntity = new Gson().fromJson(contentJson, VerifyNameTimeEntity.class);
            } catch (Throwable e) {
                BnLog.catchLog(e);
            }
        }

        if (timeEntity != null) {

            boolean isToday = TimeUtil.isToday(timeEntity.year, timeEntity.month, timeEntity.day);
            if (isToday) {
                num = timeEntity.not_adult_num;
                timeEntity.not_adult_num++;
            } else {
                timeEntity = initVisitorTimeData();
                timeEntity.not_adult_num = 1;
            }

            saveCpTimeToNative(timeEntity);
        }
        return num;
    }

    /**
     * The limit is limit_hour * 60 minutes. With a limit of 1 hour and tipmins [5], an online time
     * of 55 gives weakTips(55) and 60 or more gives overTime. A duplicated tip minute fires
     * weakTips once per entry. The record is saved back as read, so an empty cache gets a fresh
     * entry for today.
     */
    public static void timeoutFromVisitor(int requestFrom, BnRnVisitorEntity visitorEntity, OnTimeOutVisitorCallback callback) {
        String contentJson = getTimeCache();
        VerifyNameTimeEntity timeEntity = initVisitorTimeData();
        if (!TextUtils.isEmpty(contentJson)) {
            try {
                timeEntity = new Gson().fromJson(contentJson, VerifyNameTimeEntity.class);
            } catch (Throwable e) {
                BnLog.catchLog(e);
            }
        }

        if (timeEntity != null) {
            boolean isTimeOut = false;
            int onLineTime = BnRnUploadManager.getInstance().getOnlineTime();

            if (visitorEntity != null) {
                if (onLineTime >= visitorEntity.getLimit_hour() * 60) {
                    if (callback != null) {
                        callback.overTime();
                    }
                    isTimeOut = true;
                }

                if (!isTimeOut) {
                    for (int i = 0; i < visitorEntity.getTipmins().size(); i++) {
                        if (onLineTime == (visitorEntity.getLimit_hour() * 60 - (Integer) visitorEntity.getTipmins().get(i))) {
                            if (callback != null) {
                                callback.weakTips(onLineTime);
                            }
                        }
                    }
                }
            }

            saveTimeToNative(timeEntity);
        }

    }

    /**
     * An invalid or missing curfew pair, or a clock read failure, counts as normal. Otherwise
     * overTime wins over warnings, and a warning only fires on its exact minute.
     */
    public static void timeoutFromCurfew(List<String> curfew_oclock, List<Integer> tipmins, OnCurfewCallback callback) {
        BnCurfewEntity curfewEntity = initCurfewData(curfew_oclock);
        if (curfewEntity == null || curfewEntity.curfewStartMin == -1 || curfewEntity.curfewEndMin == -1) {
            if (callback != null) {
                callback.normal();
            }
            return;
        }

        int curHour = -1;
        int curMinute = -1;

        try {
            long curTime = System.currentTimeMillis();
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(curTime);
            curHour = calendar.get(Calendar.HOUR_OF_DAY);
            curMinute = calendar.get(Calendar.MINUTE);// 分
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }

        if (curHour == -1 || curMinute == -1) {
            if (callback != null) {
                callback.normal();
            }
            return;
        }

        // An end earlier than the start means the window crosses midnight. For 22:00-08:00 (1320
        // to 480), 23:00 (1380) and 07:00 (420) both count as curfew. Both ends are inclusive.
        if (curfewEntity.curfewEndMin < curfewEntity.curfewStartMin) {
            if (curHour * 60 + curMinute >= curfewEntity.curfewStartMin || (curHour * 60 + curMinute) <= curfewEntity.curfewEndMin) {
                if (callback != null) {
                    callback.overTime();
                }
                return;
            }
        } else {
            // A window that stays within one day: the current minute must lie between start and
            // end, inclusive.
            if (curHour * 60 + curMinute >= curfewEntity.curfewStartMin && (curHour * 60 + curMinute) <= curfewEntity.curfewEndMin) {
                if (callback != null) {
                    callback.overTime();
                }
                return;
            }
        }


        // The first matching tip returns at once, so later tips are not checked; tipmins must be
        // non-null here.
        for (int i = 0; i < tipmins.size(); i++) {
            // The tip fires exactly N minutes before the start, so with a start of 1320 and a tip
            // of 10 it fires at 21:50. It wraps past midnight: a start of 00:30 with a tip of 60
            // fires at 23:30.
            if (curHour * 60 + curMinute == (((curfewEntity.curfewStartMin - tipmins.get(i)) % (24 * 60)) + (24 * 60)) % (24 * 60)) {
                if (callback != null) {
                    callback.weakTips();
                }
                return;
            }
        }

        // Reached only outside the curfew window and off every warning minute.
        if (callback != null) {
            callback.normal();
        }


    }

    /**
     * 统计未成年人游戏时间
     */
    public static void timeoutFromChildPlay(int requestFrom, BnCpEntity cpEntity, OnTimeOutCpCallback callback) {
        // The limit can be fractional. For example, 1.5 hours gives 90 minutes, so a tip of 10
        // fires when online time is exactly 80. The int online time is compared with the double
        // value.
        String contentJson = getCpTimeCache();
        VerifyNameTimeEntity timeEntity = initVisitorTimeData();
        if (!TextUtils.isEmpty(contentJson)) {
            try {
                timeEntity = new Gson().fromJson(contentJson, VerifyNameTimeEntity.class);
            } catch (Throwable e) {
                BnLog.catchLog(e);
            }
        }

        if (timeEntity != null && cpEntity != null) {
            boolean isTimeOut = false;
            int onLineTime = BnRnUploadManager.getInstance().getOnlineTime();

            double limit_hour = cpEntity.getChild_limit_hour();
            if (onLineTime >= (limit_hour * 60)) {
                if (callback != null) {
                    callback.overTime(limit_hour);
                }
                isTimeOut = true;
            }


            if (!isTimeOut) {
                List<Integer> tipmins = cpEntity.getChildTipMins();
                for (int i = 0; i < tipmins.size(); i++) {
                    if (onLineTime == (limit_hour * 60 - tipmins.get(i))) {
                        if (callback != null) {
                            callback.weakTips(limit_hour, onLineTime);
                        }
                    }
                }
            }
            // Saves the record unchanged, or a fresh today record if the cache was empty or could
            // not be parsed.
            saveCpTimeToNative(timeEntity);

        }
    }

    /**
     * True only when a cached record exists, is dated today, and online minutes reach limit_hour *
     * 60. An empty cache, an empty uid, a null entity or any exception gives false.
     */
    public static boolean isVisitorOverTime(BnRnEntity bnRnEntity) {
        try {
            String contentJson = getTimeCache();
            if (!TextUtils.isEmpty(contentJson) && bnRnEntity != null) {
                VerifyNameTimeEntity timeEntity = new Gson().fromJson(contentJson, VerifyNameTimeEntity.class);
                if (timeEntity == null) {
                    return false;
                }
                boolean isToday = TimeUtil.isToday(timeEntity.year, timeEntity.month, timeEntity.day);
                if (isToday) {
                    int onLineTime = BnRnUploadManager.getInstance().getOnlineTime();
                    return onLineTime >= (bnRnEntity.getLimit_hour() * 60);
                }
            }

        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
        return false;
    }


    /**
     * Reads the live online minutes from the upload manager, not the cached record.
     */
    public static int getVisitorCacheMinute() {
        int onLineTime = BnRnUploadManager.getInstance().getOnlineTime();
        return onLineTime;
    }

    /**
     * Boolean form of the curfew test in timeoutFromCurfew. Here curfewTime first holds whether
     * the window crosses midnight. It gives false for an invalid pair or a failed clock read.
     */
    public static boolean isCurfewTime(List<String> curfew_oclock) {
        BnCurfewEntity curfewEntity = initCurfewData(curfew_oclock);
        boolean curfewTime = false;
        if (curfewEntity != null) {
            int curHour = -1;
            int curMinute = -1;
            curfewTime = curfewEntity.curfewEndMin < curfewEntity.curfewStartMin;
            try {
                long curTime = System.currentTimeMillis();
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(curTime);
                curHour = calendar.get(Calendar.HOUR_OF_DAY);
                curMinute = calendar.get(Calendar.MINUTE);// 分
            } catch (Throwable e) {
                BnLog.catchLog(e);
            }


            if (curHour != -1 && curMinute != -1) {
                if (curfewTime) {
                    return (curHour * 60 + curMinute) >= curfewEntity.curfewStartMin || (curHour * 60 + curMinute) <= curfewEntity.curfewEndMin;
                } else {
                    return (curHour * 60 + curMinute) >= curfewEntity.curfewStartMin && (curHour * 60 + curMinute) <= curfewEntity.curfewEndMin;
                }
            }

        }

        return false;
    }

    /**
     * Child version of isVisitorOverTime, using the childplay cache and child_limit_hour. Any
     * failure while reading or parsing is logged and gives false.
     */
    public static boolean isCpTimeOut(BnCpEntity cpEntity) {
        try {
            String contentJson = getCpTimeCache();
            if (!TextUtils.isEmpty(contentJson) && cpEntity != null) {
                VerifyNameTimeEntity timeEntity = new Gson().fromJson(contentJson, VerifyNameTimeEntity.class);
                boolean isToday = TimeUtil.isToday(timeEntity.year, timeEntity.month, timeEntity.day);
                if (isToday) {
                    int onLineTime = BnRnUploadManager.getInstance().getOnlineTime();
                    return onLineTime >= (cpEntity.getChild_limit_hour() * 60);
                }
            }

        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
        return false;
    }

    /**
     * Same live value as getVisitorCacheMinute; both names return the upload manager's online
     * minutes.
     */
    public static int getCpCacheMinute() {
        int onLineTime = BnRnUploadManager.getInstance().getOnlineTime();
        return onLineTime;
    }

    /**
     * Needs exactly two distinct, non-empty "H:mm" strings. For example, ["22:00","08:00"] gives
     * start 1320 and end 480. Hour "24" is read as 0, and hours and minutes are not range-checked.
     * Any parse failure leaves a -1 value, so null is returned.
     */
    private static BnCurfewEntity initCurfewData(List<String> curfew_oclock) {
        BnCurfewEntity entity = null;
        try {
            if (curfew_oclock != null && curfew_oclock.size() == 2 && !TextUtils.isEmpty(curfew_oclock.get(0)) && !TextUtils.isEmpty(curfew_oclock.get(1)) && !curfew_oclock.get(0).equals(curfew_oclock.get(1))) {
                String[] startStr = curfew_oclock.get(0).split(":");
                String[] endStr = curfew_oclock.get(1).split(":");
                int start_h = -1;
                int start_m = -1;
                int end_h = -1;
                int end_m = -1;
                if (startStr.length == 2 && endStr.length == 2) {
                    try {
                        String startHour = startStr[0];
                        String endHour = endStr[0];
                        // Only the exact string "24" is mapped; "24" with other padding would
                        // parse as 24.
                        if ("24".equals(startHour)) {
                            startStr[0] = "00";
                        }
                        if ("24".equals(endHour)) {
                            endStr[0] = "00";
                        }
                        start_h = Integer.parseInt(startStr[0]);
                        start_m = Integer.parseInt(startStr[1]);
                        end_h = Integer.parseInt(endStr[0]);
                        end_m = Integer.parseInt(endStr[1]);
                    } catch (Throwable e) {
                        BnLog.catchLog(e);
                    }
                }

                if (start_h != -1 && start_m != -1 && end_h != -1 && end_m != -1) {
                    entity = new BnCurfewEntity();
                    entity.curfewStartMin = start_h * 60 + start_m;
                    entity.curfewEndMin = end_h * 60 + end_m;
                }
            }
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }

        return entity;
    }

    /**
     * Builds the folder from the SD card path, "/iyinghun/verifyname/v3/" and the app ID, then
     * reads the entry named by uid under the "fx_verifyname" key. It returns "" when the uid is
     * empty or an exception occurs.
     */
    private static String getTimeCache() {

        String contentJson = "";
        try {
            StringBuilder builder = new StringBuilder();
            builder.append(FileUtils.getSDCardPath("jaltano"))
                    .append("/iyinghun/verifyname/v3/")
                    .append(ChannelManager.getInstance().getAppID());

            String dirPath = builder.toString();
            String uid = UserInfo.getInstance().getUid();
            if (!TextUtils.isEmpty(uid)) {
                contentJson = FileUtils.getJsonFormFileOrSP("fx_verifyname", dirPath, uid);
            }
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
        return contentJson;
    }


    /**
     * Childplay counterpart of getTimeCache: it uses the "/iyinghun/childplay/v3/" folder and the
     * "fx_childplay" key.
     */
    public static String getCpTimeCache() {

        String contentJson = "";
        try {
            StringBuilder builder = new StringBuilder();
            builder.append(FileUtils.getSDCardPath("jaltano"))
                    .append("/iyinghun/childplay/v3/")
                    .append(ChannelManager.getInstance().getAppID());

            String dirPath = builder.toString();
            String uid = UserInfo.getInstance().getUid();
            if (!TextUtils.isEmpty(uid)) {
                contentJson = FileUtils.getJsonFormFileOrSP("fx_childplay", dirPath, uid);
            }
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
        return contentJson;
    }

    /**
     * Writes to the same folder and key that getTimeCache reads; it does nothing when the uid is
     * empty. serializeNulls keeps null fields in the JSON.
     */
    private static void saveTimeToNative(VerifyNameTimeEntity timeEntity) {
        try {
            StringBuilder builder = new StringBuilder();
            builder.append(FileUtils.getSDCardPath("jaltano"))
                    .append("/iyinghun/verifyname/v3/")
                    .append(ChannelManager.getInstance().getAppID());

            String dirPath = builder.toString();

            String uid = UserInfo.getInstance().getUid();
            if (TextUtils.isEmpty(uid)) {
                return;
            }
            Gson gson = new GsonBuilder().serializeNulls().create();
            String timeJson = gson.toJson(timeEntity);
            if (TextUtils.isEmpty(timeJson)) {
                return;
            }
            FileUtils.saveJsonToFileAndSp("fx_verifyname", dirPath, uid, timeJson);
            return;
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }

    }

    /**
     * Mirror of saveTimeToNative for the childplay folder and key read by getCpTimeCache.
     */
    public static void saveCpTimeToNative(VerifyNameTimeEntity timeEntity) {
        try {
            StringBuilder builder = new StringBuilder();
            builder.append(FileUtils.getSDCardPath("jaltano"))
                    .append("/iyinghun/childplay/v3/")
                    .append(ChannelManager.getInstance().getAppID());

            String dirPath = builder.toString();
            String uid = UserInfo.getInstance().getUid();
            if (TextUtils.isEmpty(uid)) {
                return;
            }
            Gson gson = new GsonBuilder().serializeNulls().create();
            String timeJson = gson.toJson(timeEntity);
            if (TextUtils.isEmpty(timeJson)) {
                return;
            }
            FileUtils.saveJsonToFileAndSp("fx_childplay", dirPath, uid, timeJson);
            return;
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }

    }

    /**
     * Sets all three counters to 0 and the date to today. Calendar.MONTH starts at 0, so 1 is
     * added to store months as 1 to 12.
     */
    public static VerifyNameTimeEntity initVisitorTimeData() {
        Calendar calendar = Calendar.getInstance();
        VerifyNameTimeEntity timeEntity = new VerifyNameTimeEntity();
        timeEntity.v3_times = 0;
        timeEntity.visitor_times = 0;
        timeEntity.not_adult_num = 0;
        if (calendar != null) {
            timeEntity.year = calendar.get(Calendar.YEAR);
            timeEntity.month = calendar.get(Calendar.MONTH) + 1;
            timeEntity.day = calendar.get(Calendar.DAY_OF_MONTH);
        }
        return timeEntity;
    }


}
