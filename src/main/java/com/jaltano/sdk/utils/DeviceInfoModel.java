package com.jaltano.sdk.utils;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.jaltano.sdk.statistics.BnLog;

import java.util.UUID;

/**
 * Device ids of the SDK: a device id made once and kept in SharedPreferences and on shared
 * storage (so it outlives a reinstall), and the open UUID derived from the Android id.
 */
public class DeviceInfoModel {
    private static final DeviceInfoModel instance = new DeviceInfoModel();
    private String deviceId = "";

    public static DeviceInfoModel getInstance() {
        return instance;
    }

    public synchronized String getDeviceID(Context context) {
        if (!TextUtils.isEmpty(deviceId)) {
            return deviceId;
        }
        String dir = BnFileUtils.getSDCardPath("jaltano") + "/sdk";
        deviceId = BnFileUtils.getJsonFormFileOrSP("deviceInfo", dir, "deviceId");
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = HashUtils.md5(UUID.randomUUID().toString());
            BnFileUtils.saveJsonToFileAndSp("deviceInfo", dir, "deviceId", deviceId);
        }
        return deviceId;
    }

    /** md5 of the Android id; the device id when there is none. */
    public String getOpenUUID(Context context) {
        try {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (!TextUtils.isEmpty(androidId)) {
                return HashUtils.md5(androidId);
            }
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
        return getDeviceID(context);
    }
}
