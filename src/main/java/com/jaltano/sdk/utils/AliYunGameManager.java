package com.jaltano.sdk.utils;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.jaltano.bn.db.UserInfoService;
import com.jaltano.bn.login.LoginSDK;
import com.jaltano.sdk.entity.SqlDataEntity;
import com.jaltano.sdk.statistics.BnLog;

import org.json.JSONObject;

/**
 * Glue between a game running on the Alibaba cloud (manifest BN_IS_ALI_YUNGAME = "true") and the
 * client app that shows it. The cloud side gets the client's channel and device id
 * (getJHChannelInfo) and sends login, registration and pay events back as
 * {"type": ..., "data": ...}; the client side handles them (AliYunGameSdk.handleYunData).
 * On the cloud side both directions travel as broadcasts: ACTION_FROM_CLIENT with the extra
 * "data" in (the text the client sends into the game), ACTION_TO_CLIENT with the extra "data"
 * out. Both need LINK_PERMISSION, a signature permission, from the sender and the receiver.
 */
public class AliYunGameManager {
    public static final String ACTION_FROM_CLIENT = "com.jaltano.sdk.aliyungame.FROM_CLIENT";
    public static final String ACTION_TO_CLIENT = "com.jaltano.sdk.aliyungame.TO_CLIENT";
    public static final String LINK_PERMISSION = "com.jaltano.sdk.aliyungame.LINK";
    private static final AliYunGameManager instance = new AliYunGameManager();
    private Context context;

    public static AliYunGameManager getInstance() {
        return instance;
    }

    private boolean isCloudGame() {
        return "true".equals(ManifestUtils.get("BN_IS_ALI_YUNGAME"));
    }

    /** Cloud side: listens for what the client sends into the game (see onClientData). */
    public void init(Context context) {
        this.context = context.getApplicationContext();
        if (!isCloudGame()) {
            return;
        }
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctx, Intent intent) {
                onClientData(intent.getStringExtra("data"));
            }
        };
        // The data comes from outside the app, so the receiver is exported, to senders that hold
        // the link permission.
        if (android.os.Build.VERSION.SDK_INT >= 33) {
            this.context.registerReceiver(receiver, new IntentFilter(ACTION_FROM_CLIENT), LINK_PERMISSION, null, Context.RECEIVER_EXPORTED);
        } else {
            this.context.registerReceiver(receiver, new IntentFilter(ACTION_FROM_CLIENT), LINK_PERMISSION, null);
        }
    }

    /**
     * Cloud side: the client sends its channel info {"channel", "device_id"}, and preferences as
     * {"type": file, "data": {key: value}} (e.g. "bn_user" with the protocol consent).
     */
    private void onClientData(String info) {
        try {
            JSONObject json = new JSONObject(info);
            BnLog.d("AliYunGameManager", "client data: " + info);
            if (json.has("channel")) {
                SharePreDataUtils sp = new SharePreDataUtils("aliyungame");
                sp.putString("channel", json.optString("channel"));
                sp.putString("device_id", json.optString("device_id"));
            } else if (json.has("type")) {
                JSONObject data = new JSONObject(json.optString("data"));
                android.content.SharedPreferences.Editor editor =
                        context.getSharedPreferences(json.optString("type"), Context.MODE_PRIVATE).edit();
                java.util.Iterator<String> keys = data.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    Object value = data.get(key);
                    if (value instanceof Boolean) {
                        editor.putBoolean(key, (Boolean) value);
                    } else {
                        editor.putString(key, String.valueOf(value));
                    }
                }
                editor.apply();
            }
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
    }

    /** Cloud side: the client's channel; "" when not a cloud game or not yet received. */
    public String getChannel() {
        return isCloudGame() ? new SharePreDataUtils("aliyungame").getString("channel") : "";
    }

    /** Cloud side: the client device's id. */
    public String getDeviceId() {
        return isCloudGame() ? new SharePreDataUtils("aliyungame").getString("device_id") : "";
    }

    /** Client side: the channel and device id the cloud side needs. */
    public String getJHChannelInfo() {
        try {
            JSONObject json = new JSONObject();
            json.put("channel", SdkManager.getInstance().getJhChannel());
            json.put("device_id", DeviceInfoManager.getInstance().getDeviceUUID());
            return json.toString();
        } catch (Throwable e) {
            BnLog.catchLog(e);
            return "";
        }
    }

    private void sendToClient(Context ctx, String type, String data) {
        if (!isCloudGame()) {
            return;
        }
        try {
            JSONObject json = new JSONObject();
            json.put("type", type);
            json.put("data", data);
            BnLog.d("AliYunGameManager", "send to client: " + type);
            (ctx != null ? ctx : context).sendBroadcast(new Intent(ACTION_TO_CLIENT).putExtra("data", json.toString()), LINK_PERMISSION);
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
    }

    /** Cloud side: hands the logged-in account to the client, which keeps it in its account list. */
    public void sendLoginInfoToGame(Context ctx) {
        if (!isCloudGame() || LoginSDK.getInstance().getLoginData() == null) {
            return;
        }
        sendToClient(ctx, "send_login", new Gson().toJson(LoginSDK.getInstance().getLoginData()));
    }

    public void sendRegInfoToGame(int code, String type, String uid) {
        try {
            JSONObject json = new JSONObject();
            json.put("code", code);
            json.put("reg_type", type);
            json.put("uid", uid);
            sendToClient(context, "send_reg", json.toString());
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
    }

    /** Cloud side: the pay page cannot open an outside app in the cloud, so the client does it. */
    public void sendPayInfoToData(Activity activity, String payType, String payUrl) {
        try {
            JSONObject json = new JSONObject();
            json.put("pay_type", payType);
            json.put("pay_url", payUrl);
            sendToClient(activity, "send_pay", json.toString());
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
    }

    /** Client side: keeps the account logged in on the cloud in the local account list. */
    public void saveLoginInfoToSql(Context ctx, String type, String data) {
        try {
            SqlDataEntity entity = new Gson().fromJson(data, SqlDataEntity.class);
            if (entity == null || TextUtils.isEmpty(entity.username)) {
                return;
            }
            if (UserInfoService.isHaveUser(entity.username)) {
                UserInfoService.updateFromUsername(entity);
            } else {
                UserInfoService.insertAll(entity);
            }
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
    }

    /** Client side: opens the pay link the cloud side sent (a WeChat or Alipay app link). */
    public void getPayInfoToData(Activity activity, String data) {
        try {
            String payUrl = new JSONObject(data).optString("pay_url");
            if (!TextUtils.isEmpty(payUrl)) {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(payUrl)));
            }
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
    }

    /** Client side: any other event from the cloud is only logged. */
    public void handleGameData(Activity activity, String type, String data) {
        BnLog.d("AliYunGameManager", "game data, type: " + type + ", data: " + data);
    }
}
