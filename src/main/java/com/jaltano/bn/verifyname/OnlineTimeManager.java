/*
 * Reconciles the client's recorded online time with the server's figure for a minor or visitor
 * account. getOnlineTime posts a signed request carrying the client minutes and a type code. On
 * success the reply replaces the shared cached entity, analyzeDate copies its date string into the
 * sTime fields, and saveOnlineTimeData stores the daily record. On error the cached entity is
 * kept, or created empty if absent, before the same save. Either path then calls the caller's
 * callback with 1 or 0, and every method reads and writes the one entity held by the singleton.
 */
package com.jaltano.bn.verifyname;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.jaltano.bn.verifyname.entitydata.OnlineTimeEntity;
import com.jaltano.bn.verifyname.entity.DailyUsage;
import com.jaltano.bn.verifyname.manager.RnOnlineClockManager;
import com.jaltano.sdk.entity.BnConstant;
import com.jaltano.sdk.entity.BnSdkData;
import com.jaltano.sdk.model.BaseModel;
import com.jaltano.sdk.network.BnHttpHelper;
import com.jaltano.sdk.network.HttpCallBack;
import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.utils.BnMiitHelper;
import com.jaltano.sdk.utils.DeviceInfoManager;
import com.jaltano.sdk.utils.SdkManager;
import com.jaltano.sdk.utils.TimeUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import prj.iyinghun.platform.sdk.iapi.ICallback;

public class OnlineTimeManager extends BaseModel {

    private final String TAG = "OnlineTimeManager";
    /**
     * Shared cache read by every method; null until the first getter call or server reply, and
     * replaced whole on each successful request.
     */
    private OnlineTimeEntity onlineTimeEntity;
    private static OnlineTimeManager instance;

    /**
     * Codes sent as the request's "type" parameter, matching the two record kinds in the Javadoc
     * below.
     */
    public static class Type {
        public static final int CHILD = 1;
        public static final int VISITOR = 2;
    }

    /**
     * Lazily builds an empty entity so callers and the error path have an object to read even
     * before any server reply arrived.
     */
    public OnlineTimeEntity getOnlineTimeEntity() {
        if (onlineTimeEntity == null) {
            onlineTimeEntity = new OnlineTimeEntity();
        }
        return onlineTimeEntity;
    }

    /**
     * Lazily creates the one shared instance, locking only on the first creation.
     */
    public static OnlineTimeManager getInstance() {

        if (instance == null) {
            synchronized (OnlineTimeManager.class) {
                if (instance == null) {
                    instance = new OnlineTimeManager();
                }
            }
        }

        return instance;
    }

    /**
     * 获取真实的在线时长
     * onlineTime 客户端记录的在线时长
     * type 记录的类型 1.未成年 2.游客
     */
    public void getOnlineTime(final int onlineTime, int type, final ICallback callback) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("user_name", BnSdkData.getInstance().getChannelLoginEntity().username);
        map.put("access_token", BnSdkData.getInstance().getChannelLoginEntity().token);
        map.put("channel", SdkManager.getInstance().getSdkInfo().xmlChannel);
        map.put("app_id", SdkManager.getInstance().getSdkInfo().appId);
        map.put("game_version", SdkManager.getInstance().getGameVersion());
        map.put("sdk_version", "3.5.4.2");
        map.put("device_id", DeviceInfoManager.getInstance().getDeviceUUID());
        map.put("imei", DeviceInfoManager.getInstance().getIMEI());
        map.put("time", TimeUtil.unixTimeString());
        map.put("os", DeviceInfoManager.getInstance().getOS());
        map.put("oaid", BnMiitHelper.getInstance().getOaid());
        map.put("online_time", onlineTime);
        map.put("type", type);
        // The sign is computed by getSign over the entries already in the map, so it must be added
        // last; any parameter put after this line would be sent unsigned.
        map.put("sign", getSign(map));

        BnHttpHelper httpHelper = new BnHttpHelper.Builder().setRequestTime(2, true).setTime(10L).build();
        httpHelper.doPost(BnConstant.REPORT_REAL_ONLINE_TIME, map, new HttpCallBack<OnlineTimeEntity>() {
            @Override
            public void onSuccess(OnlineTimeEntity data, int code, String message) {
                BnLog.d(TAG, "getOnlineTime success");
                // The server reply becomes the shared entity before the date is parsed and the
                // record saved, so both of those steps see the server values.
                onlineTimeEntity = data;
                analyzeDate();
                saveOnlineTimeData(true, onlineTime);

                callback.onFinished(1, null);
            }

            @Override
            public void onError(OnlineTimeEntity data, int code, String message) {
                super.onError(data, code, message);
                BnLog.d(TAG, "getOnlineTime fail, code: " + code + ", msg: " + message);
                // Called only so the entity is non-null, because saveOnlineTimeData reads its
                // online_time on this path too.
                getOnlineTimeEntity();
                saveOnlineTimeData(false, onlineTime);

                callback.onFinished(0, null);
            }
        });

    }

    /**
     * 解析其中的时间
     */

    public void analyzeDate() {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
            Calendar calendar = Calendar.getInstance();
            // Calendar.MONTH counts from zero, so the +1 below yields months 1 to 12.
            calendar.setTime(sdf.parse(onlineTimeEntity.date));

            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH) + 1;
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);
            int second = calendar.get(Calendar.SECOND);

            onlineTimeEntity.getsTime().setYear(year);
            onlineTimeEntity.getsTime().setMonth(month);
            onlineTimeEntity.getsTime().setDay(day);
            onlineTimeEntity.getsTime().setHour(hour);
            onlineTimeEntity.getsTime().setMinute(minute);
            onlineTimeEntity.getsTime().setSecond(second);

        } catch (Throwable t) {
            // A parse failure, including a null date, leaves every sTime field at its previous
            // value.
            BnLog.catchLog(TAG, "OnlineTime date analyze fail", t);
            t.printStackTrace();
        }
    }

    /**
     * 对相应记录数据进行保存
     */
    public void saveOnlineTimeData(boolean isSuccess, int onlineTime) {
        // A local clock of zero is taken as no time recorded yet, so a fresh empty record is
        // created instead of loading a stored one; an empty stored string also leaves a new blank
        // DailyUsage.
        int localTime = RnOnlineClockManager.getInstance().getOnlineTime();
        DailyUsage dailyUsage = new DailyUsage();

        BnLog.d(TAG, "onlineTime: " + onlineTimeEntity.online_time + ", localTime: " + localTime);

        if (localTime == 0) {
            dailyUsage = VerifyNameUtil.createEmptyRecord();   // 需要先初始化，再获取
        } else {
            String result = VerifyNameUtil.loadChildPlayData();
            if (!TextUtils.isEmpty(result)) {
                dailyUsage = new Gson().fromJson(result, DailyUsage.class);
            }
        }

        // The server figure can only raise the local clock, never lower it: with server 45 and
        // local 30 the clock becomes 45; with server 20 and local 30 it stays 30.
        if (onlineTimeEntity.online_time > localTime) {
            BnLog.d(TAG, "onlineTime > localTime, cover data");
            RnOnlineClockManager.getInstance().setOnlineTime(onlineTimeEntity.online_time);
        }

        // On a failed request a positive client value overwrites the entity's online_time, after
        // the comparison above, so it changes later reads of the entity but not the clock in this
        // call.
        if (!isSuccess && onlineTime > 0) {
            onlineTimeEntity.online_time = onlineTime;
        }

        // The record is saved as loaded or created; nothing in this method alters its fields.
        VerifyNameUtil.saveChildPlayData(dailyUsage);
    }

}
