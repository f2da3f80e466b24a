package com.jaltano.channel;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.jaltano.channel.sdk.ChannelAPI;
import com.jaltano.channel.sdk.ChannelManager;
import com.jaltano.sdk.entity.BnConstant;
import com.jaltano.sdk.entity.BnSdkData;
import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.utils.SdkManager;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Chooses the ChannelSdk behind IBnSdk. A channel SDK supplies
 * com.jaltano.channel.sdk.Instantializer.instantialize(), which is wrapped in ChannelAdapter;
 * without one, the SDK's own BnPlatformSdk runs as channel "bingniao".
 */
public class ChannelSdkManager {

    private static final String TAG = "ChannelSdkManager";

    /**
     * "bingniao" for BnPlatformSdk, otherwise the plugged-in channel's name.
     */
    public static String channelName = "";

    public static ChannelSdk newInstance() {
        try {
            Class<?> clazz = Class.forName(BnConstant.SDK_BN_CHANNEL_NAME);
            ChannelAPI channelAPI = (ChannelAPI) clazz.getMethod(BnConstant.SDK_CHANNEL_CREATE_METHOD).invoke(null);
            if (channelAPI != null) {
                channelName = ChannelManager.getInstance().getChannel();
                BnLog.d(TAG, "load channel sdk: " + channelName);
                return new ChannelAdapter(channelAPI);
            }
        } catch (Throwable e) {
            BnLog.d(TAG, "no channel sdk (" + e + "), use " + BnConstant.CHANNEL_BN);
        }
        return switchBnChannel();
    }

    /**
     * The SDK's own channel; null if it cannot be created.
     */
    public static ChannelSdk switchBnChannel() {
        try {
            ChannelSdk channelSdk = (ChannelSdk) Class.forName(BnConstant.SDK_BN_CLASS_NAME).newInstance();
            channelName = BnConstant.CHANNEL_BN;
            return channelSdk;
        } catch (Throwable e) {
            BnLog.catchLog(e);
            return null;
        }
    }

    /**
     * Keeps the channel user's bn account (user_name, pass) in the SharedPreferences named by the
     * app id, keyed by uid, where ChannelDataMoveUtils takes it over to the SDK's own account list
     * once the game switches to "bingniao".
     */
    public static void saveUserToNative(Context context, String uid, String username, String password, String extra) {
        if (context == null || TextUtils.isEmpty(uid) || TextUtils.isEmpty(username)) {
            return;
        }
        try {
            JSONObject bindInfo = getBindInfo(context, uid);
            bindInfo.put("isBind", true);
            bindInfo.put("user_name", username);
            bindInfo.put("pass", password == null ? "" : password);
            saveBindInfo(context, uid, bindInfo);
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
    }

    /**
     * Adds the role of a role report (rn, sid, sn) and the game name to the logged-in user's
     * record of saveUserToNative.
     */
    public static void updateBnBindInfo(Context context, HashMap<String, Object> roleInfo) {
        try {
            if (context == null || roleInfo == null || BnSdkData.getInstance().getChannelLoginEntity() == null) {
                return;
            }
            String uid = BnSdkData.getInstance().getChannelLoginEntity().getUid();
            if (TextUtils.isEmpty(uid)) {
                return;
            }
            JSONObject bindInfo = getBindInfo(context, uid);
            JSONObject role = new JSONObject(roleInfo);
            bindInfo.put("role_name", role.optString("rn"));
            bindInfo.put("server_id", role.optString("sid"));
            bindInfo.put("server_name", role.optString("sn"));
            bindInfo.put("game_name", String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager())));
            saveBindInfo(context, uid, bindInfo);
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
    }

    private static SharedPreferences getBindSp(Context context) {
        return context.getApplicationContext().getSharedPreferences(SdkManager.getInstance().getSdkInfo().appId, Context.MODE_PRIVATE);
    }

    private static JSONObject getBindInfo(Context context, String uid) {
        try {
            return new JSONObject(getBindSp(context).getString(uid, "{}"));
        } catch (Throwable e) {
            return new JSONObject();
        }
    }

    private static void saveBindInfo(Context context, String uid, JSONObject bindInfo) {
        getBindSp(context).edit().putString(uid, bindInfo.toString()).apply();
    }
}
