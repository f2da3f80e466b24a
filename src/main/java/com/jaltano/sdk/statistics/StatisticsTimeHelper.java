package com.jaltano.sdk.statistics;

import android.text.TextUtils;

import com.jaltano.sdk.entity.BnConstant;
import com.jaltano.sdk.entity.BnSdkData;
import com.jaltano.sdk.statistics.model.NewStatisticsModel;
import com.jaltano.sdk.utils.BnSdkStateManager;
import com.jaltano.sdk.utils.SharePreDataUtils;
import com.jaltano.sdk.utils.TimeUtil;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Play-time statistics of one process life (lifeid): counts the seconds from startTime and sends
 * them (NewStatisticsModel.uploadDuration) on endTime and uploadTime, then counts again. An upload
 * that fails is kept in SharedPreferences (BnConstant.STATISTICS_TIME) and sent again by retry.
 */
public class StatisticsTimeHelper {

    private final long lifeid;
    private long startTime = 0;   // unix seconds; 0 while not counting
    private int st = 0;           // uploads sent in this life

    public StatisticsTimeHelper(long lifeid) {
        this.lifeid = lifeid;
    }

    public void startTime(String uid) {
        startTime = TimeUtil.unixTime();
    }

    /**
     * Sends the time counted so far and stops counting (into background, exit).
     */
    public void endTime(String uid) {
        if (startTime <= 0) {
            return;
        }
        upload(uid);
        startTime = 0;
    }

    /**
     * Sends the time counted so far and counts on from now (code 0 login verified, 1 logout).
     */
    public void uploadTime(int code, String uid) {
        BnLog.d("StatisticsTimeHelper", "uploadTime, code: " + code);
        if (startTime <= 0) {
            startTime = TimeUtil.unixTime();
            return;
        }
        upload(uid);
        startTime = TimeUtil.unixTime();
    }

    /**
     * Sends again the uploads that failed before.
     */
    public void retry() {
        SharePreDataUtils sp = new SharePreDataUtils(BnConstant.STATISTICS_TIME);
        String saved = sp.getString(BnConstant.STATISTICS_TIME);
        if (TextUtils.isEmpty(saved)) {
            return;
        }
        sp.putString(BnConstant.STATISTICS_TIME, "");
        try {
            JSONArray array = new JSONArray(saved);
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                HashMap<String, Object> data = new HashMap<>();
                for (java.util.Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    data.put(key, object.get(key));
                }
                send(data);
            }
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
    }

    private void upload(String uid) {
        long dur = TimeUtil.unixTime() - startTime;
        HashMap<String, Object> data = new HashMap<>();
        data.put(BnConstant.LIFEID, String.valueOf(lifeid));
        data.put(BnConstant.LIFECYCLE, BnSdkStateManager.getInstance().lifeCycleName);
        data.put(BnConstant.DUR, (int) dur);
        data.put(BnConstant.ST, ++st);
        data.put("uid", uid == null ? "" : uid);
        HashMap<String, Object> role = BnSdkData.getInstance().getUserInfo();
        data.put("role_id", role.get("rid") == null ? "" : String.valueOf(role.get("rid")));
        data.put("server_id", role.get("sid") == null ? "" : String.valueOf(role.get("sid")));
        send(data);
    }

    private void send(HashMap<String, Object> data) {
        new NewStatisticsModel().uploadDuration(data, new NewStatisticsModel.TimeCallBack() {
            @Override
            public void finish(int resultCode, HashMap<String, Object> data) {
                if (resultCode != 200) {
                    save(data);
                }
            }
        });
    }

    private void save(HashMap<String, Object> data) {
        try {
            SharePreDataUtils sp = new SharePreDataUtils(BnConstant.STATISTICS_TIME);
            String saved = sp.getString(BnConstant.STATISTICS_TIME);
            JSONArray array = TextUtils.isEmpty(saved) ? new JSONArray() : new JSONArray(saved);
            array.put(new JSONObject(data));
            sp.putString(BnConstant.STATISTICS_TIME, array.toString());
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
    }
}
