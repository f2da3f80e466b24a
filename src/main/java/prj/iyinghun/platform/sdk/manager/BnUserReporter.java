package prj.iyinghun.platform.sdk.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.jaltano.sdk.utils.AliYunGameManager;

import java.util.Iterator;

import org.json.JSONObject;

import prj.iyinghun.platform.sdk.aliyungame.utils.AliYunGameSdk;
import prj.iyinghun.platform.sdk.common.BnLog;

/**
 * Relays user data between a cloud game and the client app that shows it, over the same links as
 * AliYunGameManager: the cloud side broadcasts {"type", "data"} to the client
 * (ACTION_TO_CLIENT), and the client sends text into the game (AliYunGameSdk.sendTextToGame).
 */
public class BnUserReporter {
    private static final BnUserReporter instance = new BnUserReporter();
    private Context context;

    public static BnUserReporter getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Client side: readies the reporter with the application context.
     */
    public static void init() {
        if (instance.context == null && ProxyApplication.context != null) {
            instance.init(ProxyApplication.context);
        }
    }

    /**
     * Client side: sends {"type": key, "data": json} into the cloud game.
     */
    public static void report(String key, String json) {
        try {
            JSONObject message = new JSONObject();
            message.put("type", key);
            message.put("data", json);
            AliYunGameSdk.getInstance().sendTextToGame(message.toString());
        } catch (Throwable t) {
            BnLog.catchLog(t);
        }
    }

    /**
     * Cloud side: the client's channel, "" when this is not a cloud game.
     */
    public String getChannel() {
        return AliYunGameManager.getInstance().getChannel();
    }

    /**
     * Cloud side: the client device's id.
     */
    public String getDeviceId() {
        return AliYunGameManager.getInstance().getDeviceId();
    }

    /**
     * Cloud side: sends a preferences file of the game to the client, which keeps a copy.
     */
    public void sendSpData(Context context, String fileName, String json) {
        try {
            JSONObject message = new JSONObject();
            message.put("type", "send_spdata");
            message.put("fileName", fileName);
            message.put("data", json);
            context.sendBroadcast(new Intent(AliYunGameManager.ACTION_TO_CLIENT).putExtra("data", message.toString()),
                    AliYunGameManager.LINK_PERMISSION);
        } catch (Throwable t) {
            BnLog.catchLog(t);
        }
    }

    /**
     * Client side: a payment the cloud game asks for; the client opens its pay link.
     */
    public void sendPay(Activity activity, String data) {
        AliYunGameManager.getInstance().getPayInfoToData(activity, data);
    }

    /**
     * Client side: writes the preferences the cloud game sent into the file of the same name.
     */
    public void handleSpData(Activity activity, String fileName, String data) {
        if (TextUtils.isEmpty(fileName)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(data);
            SharedPreferences.Editor editor = activity.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit();
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Object value = json.get(key);
                if (value instanceof Boolean) {
                    editor.putBoolean(key, (Boolean) value);
                } else if (value instanceof Integer) {
                    editor.putInt(key, (Integer) value);
                } else if (value instanceof Long) {
                    editor.putLong(key, (Long) value);
                } else if (value instanceof Number) {
                    editor.putFloat(key, ((Number) value).floatValue());
                } else {
                    editor.putString(key, String.valueOf(value));
                }
            }
            editor.apply();
        } catch (Throwable t) {
            BnLog.catchLog(t);
        }
    }

    /**
     * Client side: any other event from the cloud game is only logged.
     */
    public void handleData(String type, String data) {
        BnLog.d("BnUserReporter", "cloud data, type: " + type + ", data: " + data);
    }
}
