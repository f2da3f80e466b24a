/*
 * Shares one application and context among the SDK utilities through a single instance created
 * when the class loads. Its fields stay null until init runs. init also sets the log tag and
 * registers a receiver that turns each battery broadcast into a charging flag and a percentage
 * string.
 */
package com.jaltano.sdk.utils_sdk;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.jaltano.sdk.utils_sdk.device.DeviceInfo;

public class SdkUtils {
    private static final SdkUtils instance = new SdkUtils();
    private Application application;
    private Context context;
    public SdkUtils() {
        super();
    }
    public static SdkUtils getInstance(){
        return instance;
    }
    public Application getApplication() {
        return application;
    }
    public Context getContext() {
        return context;
    }


    /**
     * The stored context is the one the permission checks in PermissionUtils use, so this must run
     * before them. From here on the battery broadcasts update DeviceInfo's battery state.
     */
    public void init(Application application ,Context context,String tag){
        this.application = application;
        this.context = context;
        BnLog.setTAG(tag);
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver gets the current state
        // right after registering instead of waiting for the next change.
        context.registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        BnLog.d("sdkUtils, init success");
    }

    public BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Errors are printed and swallowed so that a malformed broadcast never propagates out
            // of onReceive.
            try{
                // Each extra falls back to -1 when the broadcast does not carry it.
                int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
                int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

                // Scales the level to a whole percent by truncating: level 45 of scale 100 gives
                // 45, and level 1 of scale 3 gives 33.
                int percentage = (int) (level / (float) scale * 100);
                String batteryLevel = percentage + "%";
                // A full battery counts as charging, as does one that is actively charging.
                boolean isCharging = (status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL);

                BnLog.i("upadte batteryInfo, isCharging: " + isCharging + ", power: " + batteryLevel);

                DeviceInfo.setBatteryState(isCharging);
                DeviceInfo.setBatteryPower(batteryLevel);

            }catch (Throwable e){
                e.printStackTrace();
            }
        }
    };


}
