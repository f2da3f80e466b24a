/*
 * Keeps boolean flags in the private preferences file "yh_data", the same file DataStore uses.
 * Every read and write goes through prefs(), which opens the file on first use if init was never
 * called.
 */
package prj.iyinghun.platform.sdk.data;

import android.content.Context;
import android.content.SharedPreferences;

import prj.iyinghun.platform.sdk.manager.ProxyApplication;

/**
 * The outer layer's saved flags (e.g. whether a protocol was shown), kept in the preferences
 * file "yh_data".
 */
public class DataInitializer {
    private static SharedPreferences preferences;

    public static void init(Context context) {
        // Takes the application context, so an activity may be passed in.
        preferences = context.getApplicationContext().getSharedPreferences("yh_data", Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String key) {
        // A key that was never saved reads as false.
        return prefs().getBoolean(key, false);
    }

    public static void saveBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    private static SharedPreferences prefs() {
        if (preferences == null) {
            init(ProxyApplication.context);
        }
        return preferences;
    }
}
