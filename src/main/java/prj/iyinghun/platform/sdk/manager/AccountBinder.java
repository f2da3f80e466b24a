/*
 * Records a bound account in per-app preferences. bindAccount parses the bnuser JSON, merges the
 * bind flag, name, password and game name into that account's stored entry, and remembers the name
 * for the process. updateRoleInfo later adds role and server fields to the same entry, so it does
 * nothing until a bind has reached that point. Entries are read, updated key by key and written
 * back, so fields saved in earlier runs survive.
 */
package prj.iyinghun.platform.sdk.manager;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.HashMap;

import org.json.JSONObject;

import prj.iyinghun.platform.sdk.common.BnLog;

/**
 * Keeps the acme account the server reports as bound to this user ("bnuser",
 * {"user_name": ..., "pass": ...}), with the game and the last role, in the preferences file named
 * after the app id: key user_name, value {"isBind", "user_name", "pass", "game_name", "role_name",
 * "server_name", "server_id"}. The acme SDK takes these accounts over when it moves channel data
 * (ChannelDataMoveUtils).
 */
public class AccountBinder {
    private static final AccountBinder instance = new AccountBinder();
    private String userName;

    public static AccountBinder getInstance() {
        return instance;
    }

    public void bindAccount(Activity activity, String bnuser) {
        try {
            JSONObject user = new JSONObject(bnuser);
            String name = user.optString("user_name");
            // A missing or empty user_name returns here without touching userName, so an earlier
            // bind stays current.
            if (TextUtils.isEmpty(name)) {
                BnLog.d("bindAccount Fail , user_name is empty");
                return;
            }
            // Set before the stored entry is read, so if that entry proves unreadable, later role
            // updates still target this name.
            userName = name;
            JSONObject data = read(activity, name);
            data.put("isBind", true);
            data.put("user_name", name);
            data.put("pass", user.optString("pass"));
            data.put("game_name", ChannelManager.getInstance().getAppName());
            save(activity, name, data);
            BnLog.d("bindAccount Success , user_name : " + name);
        } catch (Throwable t) {
            BnLog.catchLog("bindAccount Fail", t);
        }
    }

    public void updateRoleInfo(Activity activity, HashMap<String, Object> roleInfo) {
        if (TextUtils.isEmpty(userName)) {
            return;
        }
        try {
            JSONObject data = read(activity, userName);
            // Uses the game's role keys rn, sn and sid; a missing key is saved as "".
            data.put("role_name", value(roleInfo, "rn"));
            data.put("server_name", value(roleInfo, "sn"));
            data.put("server_id", value(roleInfo, "sid"));
            save(activity, userName, data);
        } catch (Throwable t) {
            BnLog.catchLog("updateRoleInfo Fail", t);
        }
    }

    private static String value(HashMap<String, Object> map, String key) {
        Object value = map.get(key);
        return value == null ? "" : value.toString();
    }

    private static SharedPreferences preferences(Context context) {
        // The file is named by the BN app id, falling back to the channel app id. For example, an
        // empty BN_APPID with app id X opens the file X.
        String appId = ChannelManager.getInstance().getBnAppID();
        if (TextUtils.isEmpty(appId)) {
            appId = ChannelManager.getInstance().getAppID();
        }
        return context.getApplicationContext().getSharedPreferences(appId, Context.MODE_PRIVATE);
    }

    private static JSONObject read(Context context, String name) throws Exception {
        // A name not yet saved reads as {}, so the first bind starts a fresh entry. Stored text
        // that is not JSON throws, and the caller logs the error and skips the write.
        return new JSONObject(preferences(context).getString(name, "{}"));
    }

    private static void save(Context context, String name, JSONObject data) {
        // apply commits in memory at once and writes to disk in the background.
        preferences(context).edit().putString(name, data.toString()).apply();
    }
}
