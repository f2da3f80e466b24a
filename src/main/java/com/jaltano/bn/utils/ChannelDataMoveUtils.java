/*
 * Moves bound account records left by a channel build into the local user store. Records come from
 * two places: the SharedPreferences file named after the SDK appId, and a JSON file on external
 * storage. Each record's role info goes into the separate "CHANNEL_MOVE_ROLE" preferences.
 * moveCDataToNative runs channelDataMoveStart, then saves every record, then runs
 * channelDataMoveFinish; saveRoleInfo writes through the static editor that start opens and finish
 * drops. A failing record sets the shared isError flag, and finish records the run as done (the
 * flag isMove reads) only when isError stayed false. The static state has no synchronization, so
 * runs must not overlap.
 */
package com.jaltano.bn.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.jaltano.bn.db.UserInfoService;
import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.utils.BnFileUtils;
import com.jaltano.sdk.utils.BnSdkStateManager;
import com.jaltano.sdk.utils.HashUtils;
import com.jaltano.sdk.utils.SdkManager;
import com.jaltano.sdk.utils.SharePreUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * 渠道数据迁移到本地
 */
public class ChannelDataMoveUtils {

    private static final String TAG = "ChannelDataMoveUtils";
    /**
     * Opened by createRoleInfo at the start of a run and set to null at its end, so it is usable
     * only between channelDataMoveStart and channelDataMoveFinish.
     */
    private static SharedPreferences mSharedPreferences;
    private static SharedPreferences.Editor editor;

    private static final String IS_MOVE_CHANNEL_DATA = "IS_MOVE_CHANNEL_DATA";
    /**
     * Reset at the start of each run; any failed record or source sets it, and then the done flag
     * is not written, so the next run retries every record.
     */
    private static boolean isError;

    public static boolean isMove() {
        boolean isMove = SharePreUtils.getBoolean(IS_MOVE_CHANNEL_DATA);
        BnLog.d(TAG, "is move: " + isMove);
        return isMove;
    }

    /**
     * 保存渠道数据
     */
    public static void moveCDataToNative() {
        Context context = BnSdkStateManager.getInstance().initContext;
        // Must come before any record is saved, because saveRoleInfo writes through the editor
        // this creates.
        channelDataMoveStart(context);
        try {
            // 渠道sp数据迁移
            BnLog.d(TAG, "will move channel sp data");
            // 读取数据渠道保存角色数据sp
            SharedPreferences sp = context.getApplicationContext().getSharedPreferences(SdkManager.getInstance().getSdkInfo().appId, Context.MODE_APPEND);
            // Each preference entry is handled on its own, so a bad entry sets isError but the
            // loop still moves the remaining ones.
            Map<String, ?> keys = sp.getAll();
            for(Object obj: keys.keySet()) {
                saveValueFromSp(context, keys, obj);
            }

            // 渠道数据迁移接入方案（采用一个SD卡文件）的迁移
            moveSDCardCDataToNative(context);

        } catch (Throwable e) {
            BnLog.catchLog(TAG, "move channelData to native error", e);
            // Reached for failures outside the per-record handlers, such as missing SDK info;
            // finish still runs below and leaves the done flag unset.
            isError = true;
        }
        channelDataMoveFinish();
    }

    /**
     * 读取数据渠道保存角色数据（接入方案的SD卡文件）
     * @param context 上下文
     */
    private static void moveSDCardCDataToNative(Context context) {
        try {
            // SD卡数据迁移
            BnLog.d(TAG, "will move channel SDcard data");
            StringBuffer buffer = new StringBuffer();
            // The directory is the external-storage root for the SDK plus the MD5 hex of
            // "bnBindInfo"; the file inside it is named after the appId.
            String fileName = BnFileUtils.getSDCardPath("jaltano") + "/" + HashUtils.md5("bnBindInfo");
            File file = new File(fileName + "/" + SdkManager.getInstance().getSdkInfo().appId);
            if (!file.exists()) {
                // A missing file is not an error: isError stays false, so the run can still be
                // marked done.
                return;
            }
            // 从渠道保存角色名的SD卡文件中读取数据
            BufferedReader reader = new BufferedReader(new FileReader(file));
            String line = null;
            while ((line = reader.readLine()) != null) {
                // readLine strips line breaks; joining lines directly keeps the JSON valid because
                // JSON strings cannot hold raw newlines.
                buffer.append(line);
            }
            reader.close();
            JSONObject tData = new JSONObject(buffer.toString());
            // Each top-level value is itself parsed as a JSON object in saveValueFromSdCard.
            Iterator iterator = tData.keys();
            while (iterator.hasNext()) {
                String key = iterator.next().toString();
                saveValueFromSdCard(context, tData, key);
            }
        } catch (Throwable e) {
            BnLog.catchLog(TAG, "move channelData to native error", e);
            isError = true;
        }
    }

    /**
     * 保存渠道数据（sp数据角色数据）
     * @param context 上下文
     */
    private static void saveValueFromSp(Context context, Map<String, ?> data, Object obj) {
        try {
            BnLog.d(TAG, "测试迁移数据：" + " " + obj);
            // Every preference value must be JSON text; a null or non-JSON value throws here,
            // which marks the run as failed.
            JSONObject tData = new JSONObject(data.get(obj.toString()).toString());
            // Records without isBind true are skipped without counting as an error.
            if(tData.optBoolean("isBind")) {
                String userName = tData.optString("user_name");
                String userPass = tData.optString("pass");
                String gameName = tData.optString("game_name");
                String rolePlayerName = tData.optString("role_name","");
                String rolePlayerServer = tData.optString("server_name","");
                String serverId = tData.optString("server_id","");
                // 渠道角色数据保存到本地
                UserInfoService.delete(userName, 0);
                UserInfoService.insertUser(userName, userPass);

                BnLog.d(TAG, "move channelData");
                saveRoleInfo(userName, rolePlayerName, serverId,rolePlayerServer,gameName);
                channelDataMoveSingleData(userName);
            }
        } catch (Throwable e) {
            BnLog.catchLog(TAG, "move channelData(" + obj + ") error", e);
            isError = true;
        }
    }

    /**
     * 保存渠道数据（sdcard数据角色数据）
     * @param context  上下文
     * @param tData  原始数据
     * @param key  数据key
     */
    private static void saveValueFromSdCard(Context context, JSONObject tData, String key) {
        try {
            BnLog.d(TAG, "will save sdcard data");
            // optString yields a nested object as its JSON text, and yields "" for a missing key,
            // which then fails to parse.
            JSONObject savaData = new JSONObject(tData.optString(key));
            if (savaData.optBoolean("isBind")) {
                String userName = savaData.optString("user_name");
                String userPass = savaData.optString("pass");
                String gameName = savaData.optString("game_name");
                String rolePlayerName = savaData.optString("role_name");
                String rolePlayerServer = savaData.optString("server_name","");
                String serverId = savaData.optString("server_id","");
                // 渠道角色数据保存到本地
                UserInfoService.delete(userName, 0);
                UserInfoService.insertUser(userName, userPass);
                saveRoleInfo(userName, rolePlayerName,serverId,rolePlayerServer,gameName);
                channelDataMoveSingleData(userName);
            }
        } catch (Throwable throwable) {
            BnLog.catchLog(TAG, "move channelData to sdcard error", throwable);
            isError = true;
        }
    }

    //渠道迁移开始
    private static void channelDataMoveStart(Context context) {
        BnLog.d(TAG, "channel data move start");
        isError = false;
        // 存放渠道角色信息的SP
        createRoleInfo(context);
    }

    //渠道迁移单条数据
    private static void channelDataMoveSingleData(String key) {
        BnLog.d(TAG, "channel data move the key is: " + key);
    }

    // 渠道迁移结束
    private static void channelDataMoveFinish() {
        BnLog.d(TAG, "channel data move finish");
        // Cleared on every run, whether it failed or not.
        mSharedPreferences = null;
        editor = null;
        if (!isError) {
            SharePreUtils.putBoolean(IS_MOVE_CHANNEL_DATA, true);//渠道数据是否迁移
            SharePreUtils.putBoolean("savelogin", false);// 清除登录记录
        }
    }

    // 渠道迁移错误
    private static void channelDataMoveError() {
        BnLog.d(TAG, "channel data move error");
        mSharedPreferences = null;
        editor = null;
    }

    /**
     * 角色信息sp创建
     */
    private static void createRoleInfo(Context context) {
        mSharedPreferences = context.getSharedPreferences("CHANNEL_MOVE_ROLE", Context.MODE_PRIVATE);
        editor = mSharedPreferences.edit();
        editor.apply();
    }

    /**
     * 角色信息保存
     */
    private static void saveRoleInfo(String key, String roleName,String serverId,String serverName,String gameName) throws Exception {
        JSONObject roleData = new JSONObject();
        roleData.put("roleName", roleName);
        roleData.put("serverId", serverId);
        roleData.put("serverName", serverName);
        roleData.put("gameName", gameName);
        String value = roleData.toString();
        editor.putString(key, value);
        editor.commit();
    }
}
