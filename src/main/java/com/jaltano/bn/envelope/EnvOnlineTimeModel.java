/*
 * Counts the minutes a logged-in user stays online each day and stores the count per uid. After
 * init sets a Context, startTimer runs a one-minute CountDownTimer whose onFinish calls saveData
 * and then starts a new timer, so each elapsed minute adds one. saveData loads the whole stored
 * JSON object, decodes the uid's "time" entry, then either increments the count or resets it to
 * one for a new day. It re-encodes the entry with BnFmdsz and writes the object back.
 * uploadOnlineTime asks EnvelopeManager to report only when an entry exists. The timer, save,
 * upload and remove methods do nothing until init has set a Context.
 */
package com.jaltano.bn.envelope;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;

import com.jaltano.bnnative.BnFmdsz;
import com.jaltano.sdk.entity.BnSdkData;
import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.utils.BnBugCrashUtils;
import com.jaltano.sdk.utils.BnFileUtils;
import com.jaltano.sdk.utils.SdkManager;
import com.jaltano.sdk.utils.TimeUtil;

import org.json.JSONObject;

public final class EnvOnlineTimeModel {
    private final String tag = "EnvOnlineTimeModel";
    private Context context;
    /**
     * Created eagerly; init must be called before startTimer, or startTimer returns at once.
     */
    private static EnvOnlineTimeModel instance = new EnvOnlineTimeModel();
    public static EnvOnlineTimeModel getInstance() { return instance; }

    public void init(Context context) {
        BnLog.d(tag, "init start");
        this.context = context;
    }

    private CountDownTimer timer;
    /**
     * One minute, used both as the total duration and as the tick interval, so onTick has no work
     * between ticks.
     */
    private long intervalMillis = 60 * 1000;
    public void startTimer() {
        if (context == null) return;
        BnLog.d(tag, "startTime");
        // Cancelling the old timer before replacing it keeps a single minute counter running when
        // startTimer is called again.
        if (timer != null) {
            timer.cancel();
        }
        timer = new CountDownTimer(intervalMillis, intervalMillis) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                // Saving first and then restarting turns the one-shot timer into a repeating
                // one-minute counter.
                saveData();
                startTimer();
            }
        };
        timer.start();
    }

    private void stopTimer() {
        if (context == null) return;
        BnLog.d(tag, "stopTime");
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * 检查当前用户的在线时长数据
     */
    private void uploadOnlineTime() {
        try {
            if (context == null) return;
            BnLog.d(tag, "start upload");
            String uid = BnSdkData.getInstance().getChannelLoginEntity().getUid();

            JSONObject data = loadData();
            JSONObject response = data.optJSONObject(uid);

            // Reporting requires a stored, non-empty time entry for the current uid.
            if (response == null || TextUtils.isEmpty(response.optString("time"))) {
                BnLog.d(tag, "upload fail, data is null");
                return;
            }
            EnvelopeManager.getInstance().uploadOnlineClock();
        }catch (Throwable e) {
            BnLog.catchLog(e);
        }
    }

    /**
     * 保存用户在线时长
     */
    private void saveData() {
        try {
            if (context == null) return;
            BnLog.d(tag, "start save data");
            BnFmdsz bnFmdsz = new BnFmdsz();

            String uid = BnSdkData.getInstance().getChannelLoginEntity().getUid();
            String token = BnSdkData.getInstance().getChannelLoginEntity().token;
            String appId = SdkManager.getInstance().getSdkInfo().appId;

            JSONObject data = loadData();
            JSONObject response = data.optJSONObject(uid);
            if (response == null) {
                response = new JSONObject();
            }
            String value = response.optString("time");
            BnLog.d(tag, "get onlineTime, data: " + value);
            if (!TextUtils.isEmpty(value)) {
                // The stored string has its first two characters and its last character removed
                // before getTextData decodes it; if the decoded result is empty, the next step
                // falls back to a fresh value.
                value = bnFmdsz.getTextData(context, value.substring(2, value.length() - 1));
            }
            if (TextUtils.isEmpty(value)) {
                // The default day count of 0 makes the first save store a count of 1.
                value = TimeUtil.nowDay() + ",0";
            }

            String[] timeList = value.split(",");
            // This call accounts for one minute. If the decoded value is today's date followed by
            // ",5", num becomes 6. For an earlier date, num stays 1, so the count restarts each
            // day.
            int num = 1;
            String nowDay = TimeUtil.nowDay();
            if (timeList.length >= 2) {
                boolean isToday = TimeUtil.isToday2(timeList[0]);
                if (isToday) {
                    // A non-numeric count throws here; the catch below logs it and reports it, and
                    // nothing is saved.
                    num = Integer.parseInt(timeList[1]) + num;
                }else {
                    BnLog.d(tag, "onlineTime, isToday=false");
                    BnBugCrashUtils.uploadEvent("红包-在线时长数据", "isToday=false");
                }
            }else {
                BnLog.d(tag, "onlineTime, timeList<2");
                BnBugCrashUtils.uploadEvent("红包-在线时长数据", "timeList<2");
            }

            value = nowDay + ","  + num;
            // The plain "day,count" text is encoded with uid, token and appId before it is stored.
            value = bnFmdsz.ulRole(context, value, uid, token, appId);
            response.put("time", value);
            data.put(uid, response);

            // The whole object is written back, so entries for other uids are kept.
            BnFileUtils.saveJsonToFileAndSp("env_online", BnFileUtils.getSDCardPath("jaltano") + "/sdk/env/online", appId, data.toString());
            BnLog.d(tag, "start save success, uid: " + uid + ", data: " + response);
        }catch (Throwable e) {
            BnLog.catchLog(e);
            BnBugCrashUtils.uploadEvent("红包-在线时长数据保存失败", BnBugCrashUtils.getErrorStack(e));
        }
    }

    private void removeData(String uid) {
        try {
            if (context == null) return;
            BnLog.d(tag, "start del data");
            String appId = SdkManager.getInstance().getSdkInfo().appId;

            JSONObject data = loadData();
            // When the uid has no entry, nothing is written.
            if (!data.has(uid)) {
                BnLog.d(tag, "del fail, data no existent");
                return;
            }
            data.remove(uid);

            BnFileUtils.saveJsonToFileAndSp("env_online", BnFileUtils.getSDCardPath("jaltano") + "/sdk/env/online", appId, data.toString());
            BnLog.d(tag, "del success");
        }catch (Throwable e) {
            BnLog.catchLog(e);
        }
    }

    private static JSONObject loadData() {
        // If parsing fails for any reason, the error is logged and an empty object is returned, so
        // callers start with no entries.
        String str = BnFileUtils.getJsonFormFileOrSP("env_online", BnFileUtils.getSDCardPath("jaltano") + "/sdk/env/online", SdkManager.getInstance().getSdkInfo().appId);
        JSONObject data = new JSONObject();
        try {
            data = new JSONObject(str);
        }catch (Throwable e) {
            BnLog.catchLog(e);
        }
        return data;
    }
}
