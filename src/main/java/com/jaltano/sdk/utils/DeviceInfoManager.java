/*
 * Gathers device facts for the SDK: identifiers, device name, network type, screen and bar sizes,
 * and emulator signals. A lazily created singleton caches the IMEI, Android ID and device name
 * after the first lookup. The network and screen helpers are static and query system services on
 * each call. The IMEI, Android ID, device name and most device-UUID lookups return an empty string
 * until the SharePreUtils flag StartProtocolFragment2.showStartProtocolKey is true;
 * BnBugCrashUtils.setDeviceInfo reads two of these ids.
 */
package com.jaltano.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Point;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import com.jaltano.bn.ui.StartProtocolFragment2;
import com.jaltano.sdk.entity.DeviceInfo;
import com.jaltano.sdk.statistics.BnLog;

import java.lang.reflect.Method;

public class DeviceInfoManager {
    public static final String DEVICE_ID = "device_id";
    public static final String DEFAULT = "default";
    public static final String DEVICE_INFO = "deviceInfo";
    /**
     * Double-checked singleton; volatile makes the fully built instance visible to threads that
     * skip the lock.
     */
    private static volatile DeviceInfoManager mDeviceInfoManager = null;
    private DeviceInfo mDeviceInfo = null;

    //Android ID
    public String androidID = "";
    //设备名称
    public String deviceName = "";

    /**
     * Set once an IMEI lookup completes, so getIMEI stops querying even when that lookup returned
     * an empty value.
     */
    public boolean getImei = false;

    private DeviceInfoManager() {
        mDeviceInfo = new DeviceInfo();
    }

    /**
     * Only logs; it sets up no state.
     */
    public static void init(Context context) {
        BnLog.d("init", "init device manager");
    }

    public static DeviceInfoManager getInstance() {
        if (mDeviceInfoManager == null) {
            synchronized (DeviceInfoManager.class) {
                if (mDeviceInfoManager == null) {
                    mDeviceInfoManager = new DeviceInfoManager();
                }
            }
        }
        return mDeviceInfoManager;
    }

    /**
     * 获取操作系统
     */
    public String getOS() {
        return mDeviceInfo.os;
    }

    /**
     * 采集设备号
     */

    public String getDeviceUUID() {
        // When the manifest value BN_IS_ALI_YUNGAME is the string true, the id comes from
        // AliYunGameManager before the start-protocol flag is checked.
        if ("true".equals(ManifestUtils.get("BN_IS_ALI_YUNGAME"))) {
            return AliYunGameManager.getInstance().getDeviceId();
        }
        if (!SharePreUtils.getBoolean(StartProtocolFragment2.showStartProtocolKey)) {
            return "";
        }
        Context context = SdkManager.getInstance().getAppContext();
        return DeviceInfoModel.getInstance().getDeviceID(context);
    }

    /**
     * Unlike getDeviceUUID, this does not check the start-protocol flag.
     */
    public String getOpenUUID() {
        Context context = SdkManager.getInstance().getAppContext();
        return DeviceInfoModel.getInstance().getOpenUUID(context);
    }

    /**
     * 采集IEMI
     */

    public String getIMEI() {
        // The device is queried only while no IMEI is cached and no earlier lookup has completed;
        // an empty result is cached too and returned from then on.
        if (StringUtils.isEmpty(mDeviceInfo.imei) && !getImei) {
            // Returning here, like an exception below, leaves getImei false, so a later call tries
            // the lookup again.
            if (!SharePreUtils.getBoolean(StartProtocolFragment2.showStartProtocolKey)) {
                return "";
            }
            try {
                String deviceId = "";
                TelephonyManager tel = (TelephonyManager) SdkManager.getInstance().getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
                if (null != tel) {
                    deviceId = tel.getDeviceId();
                }
                //有时候取出的imei为null或者空字符串，统一赋值为空字符串
                if (deviceId == null || deviceId.isEmpty()) {
                    deviceId = "";
                }
                getImei = true;
                mDeviceInfo.imei = deviceId;
                return mDeviceInfo.imei;
            } catch (Throwable t) {
                BnLog.catchLog("DeviceInfoManager", "getIMEI error", t);
            }
            return "";
        } else {
            return mDeviceInfo.imei;
        }
    }

    public String getDeviceName() {
        // The flag is checked before the cache, so even a cached name stays hidden while the flag
        // is false.
        if (!SharePreUtils.getBoolean(StartProtocolFragment2.showStartProtocolKey)) {
            return "";
        }
        if (!TextUtils.isEmpty(deviceName)) {
            return deviceName;
        }
        String deviceManufacturer = Build.MANUFACTURER;
        String deviceModel = Build.MODEL;
        // startsWith is case sensitive. Manufacturer abc with model X1 gives Abc X1, and model abc
        // X1 also gives Abc X1 without repeating the maker. When isHarmonyOS matches, the name is
        // prefixed with (Harmony).
        if (deviceModel.startsWith(deviceManufacturer)) {
            deviceName = isHarmonyOS() + capitalize(deviceModel);
        } else {
            deviceName = isHarmonyOS() + capitalize(deviceManufacturer) + " " + deviceModel;
        }
        return deviceName;
    }

    /**
     * Upper-cases only the first character and returns an empty string for null or empty input; x1
     * becomes X1.
     */
    private String capitalize(String str) {
        if (str == null || str.length() == 0) {
            return "";
        }
        char first = str.charAt(0);
        if (Character.isUpperCase(first)) {
            return str;
        } else {
            return Character.toUpperCase(first) + str.substring(1);
        }
    }

    /**
     * Reads hw_sc.build.os.enable through reflection on SystemProperties.get and returns (Harmony)
     * only when the value is the string true; any other value or failure gives an empty string.
     */
    public String isHarmony() {
        String isHarmony = "";
        try {
            Class<?> classType = Class.forName("android.os.SystemProperties");
            Method getMethod = classType.getDeclaredMethod("get", new Class<?>[]{String.class});
            Object harmonyOS = getMethod.invoke(classType, new Object[]{"hw_sc.build.os.enable"});
            if ("true".equals(String.valueOf(harmonyOS))) {
                isHarmony = "(Harmony)";
            }
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
        return isHarmony;
    }

    /**
     * Calls the static getOsBrand through reflection and returns (Harmony) only when it equals
     * harmony; where the class is absent, the exception is logged and an empty string is returned.
     */
    public String isHarmonyOS() {
        try {
            Class<?> classType = Class.forName("com.huawei.system.BuildEx");

            Method getMethod = classType.getMethod("getOsBrand");
            Object harmonyOS = getMethod.invoke(classType);
            if ("harmony".equals(harmonyOS)) {
                return "(Harmony)";
            }

        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
        return "";
    }

    /**
     * Android ID
     */
    public String getAndroidID() {
        if (!SharePreUtils.getBoolean(StartProtocolFragment2.showStartProtocolKey)) {
            return "";
        }
        try {
            // A non-empty value is cached in the public field; a failed read returns an empty
            // string and caches nothing, so the next call tries again.
            if (!TextUtils.isEmpty(androidID)) {
                return androidID;
            }
            androidID = Settings.Secure.getString(SdkManager.getInstance().getAppContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Throwable e) {
            BnLog.catchLog("DeviceInfoManager", "get androidId error", e);
            return "";
        }
        return androidID;
    }

    /**
     * Maps the code from getNetworkState to a label: 1 is WIFI, 2 to 4 are the generation names, 5
     * is the generic mobile label, and 0 gives the unknown label.
     */
    public static String getNetworkType(Context context) {
        int state = getNetworkState(context);
        String netType;
        switch (state) {
            case 1:
                netType = "WIFI";
                break;
            case 2:
                netType = "2G";
                break;
            case 3:
                netType = "3G";
                break;
            case 4:
                netType = "4G";
                break;
            case 5:
                netType = "移动网络";
                break;
            default:
                netType = "未知";
                break;
        }
        return netType;
    }

    /**
     * Returns 0 when there is no available active network or no ConnectivityManager. Wi-Fi that is
     * connected or connecting wins as 1. Otherwise a connected or connecting mobile network is
     * classed by the active network's subtype, so LTE gives 4 and HSPA gives 3.
     */
    private static int getNetworkState(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return 0;
        }
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isAvailable()) {
            NetworkInfo wifiInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (wifiInfo != null) {
                NetworkInfo.State state = wifiInfo.getState();
                if (null != state && (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING)) {
                    return 1;
                }
            }
            NetworkInfo gprsInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (gprsInfo != null) {
                NetworkInfo.State state = gprsInfo.getState();
                String name = gprsInfo.getSubtypeName();
                if (null != state && (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING)) {
                    switch (networkInfo.getSubtype()) {
                        case TelephonyManager.NETWORK_TYPE_GPRS:
                        case TelephonyManager.NETWORK_TYPE_EDGE:
                        case TelephonyManager.NETWORK_TYPE_CDMA:
                        case TelephonyManager.NETWORK_TYPE_1xRTT:
                        case TelephonyManager.NETWORK_TYPE_IDEN:
                            return 2;
                        case TelephonyManager.NETWORK_TYPE_UMTS:
                        case TelephonyManager.NETWORK_TYPE_HSDPA:
                        case TelephonyManager.NETWORK_TYPE_HSUPA:
                        case TelephonyManager.NETWORK_TYPE_HSPA:
                        case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        case TelephonyManager.NETWORK_TYPE_EVDO_B:
                        case TelephonyManager.NETWORK_TYPE_EHRPD:
                        case TelephonyManager.NETWORK_TYPE_HSPAP:
                            return 3;
                        case TelephonyManager.NETWORK_TYPE_LTE:
                            return 4;
                        default:
                            // Unlisted subtypes fall back to the mobile subtype name: TD-SCDMA,
                            // WCDMA or CDMA2000 count as 3, and anything else counts as 5.
                            if (name.equalsIgnoreCase("TD-SCDMA")
                                    || name.equalsIgnoreCase("WCDMA")
                                    || name.equalsIgnoreCase("CDMA2000")) {
                                return 3;
                            } else {
                                return 5;
                            }
                    }
                }
            }
        }
        return 0;
    }

    public boolean isHaveNetwork() {
        ConnectivityManager cwjManager = (ConnectivityManager) SdkManager.getInstance().getAppContext().getSystemService(Activity.CONNECTIVITY_SERVICE);
        // True only when an active network exists and the background data setting is on.
        return !(null == cwjManager.getActiveNetworkInfo() || !cwjManager.getBackgroundDataSetting());
    }

    /**
     * Reads the platform dimen status_bar_height in pixels and widens the int to float; a failed
     * lookup gives 0.
     */
    public float getStatusBarHeight() {
        int statusBarHeight = 0;
        try {
            Resources res = SdkManager.getInstance().getAppContext().getResources();
            int sbCurId = res.getIdentifier("status_bar_height", "dimen", "android");
            statusBarHeight = res.getDimensionPixelSize(sbCurId);
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
        return statusBarHeight;
    }

    /**
     * Same lookup for navigation_bar_height, with 0 on failure.
     */
    public int getNavigationBarHeight() {
        int navBarHeight = 0;
        try {
            Resources res = SdkManager.getInstance().getAppContext().getResources();
            int barHeight = res.getIdentifier("navigation_bar_height", "dimen", "android");
            navBarHeight = res.getDimensionPixelSize(barHeight);
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
        return navBarHeight;
    }

    /**
     * On API 17 and later the bar counts as shown when the full display height differs from the
     * usable height, so 2340 real against 2214 usable gives true. On older versions it counts as
     * shown when the device has neither a permanent menu key nor a back key.
     */
    public boolean isNavigationBarShow(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();
            Point size = new Point();
            Point realSize = new Point();
            display.getSize(size);
            display.getRealSize(realSize);
            int result = (realSize.y - size.y);

            return realSize.y != size.y;
        } else {
            boolean hasMenuKey = ViewConfiguration.get(context).hasPermanentMenuKey();
            boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);

            return !hasMenuKey && !hasBackKey;
        }
    }

    /**
     * The larger dimension comes first, so a 1080 by 2340 display gives 2340*1080 in either
     * orientation.
     */
    public static String getScreen(Context context) {
        return (Math.max(getScreenWidth(context), getScreenHeight(context)) + "*" + Math.min(getScreenWidth(context), getScreenHeight(context)));
    }

    public static int getScreenWidth(Context context) {
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = manager.getDefaultDisplay();
        return display.getWidth();
    }

    public static int getScreenHeight(Context context) {
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = manager.getDefaultDisplay();
        return display.getHeight();
    }

    /**
     * 判断设备是否支持光敏器件
     *
     * @param context
     * @return true 不支持 false 支持
     */
    public boolean hasLightSensor(Context context) {
        // Returns true when there is no default light sensor, as the Javadoc states; isEmulator
        // treats that as an emulator sign.
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
        return sensor == null;
    }

    /**
     * 根据设备参数类型协助判断是否是模拟器
     *
     * @param context
     * @return true 上述参数中某一项含有模拟器特征 false 参数无异常
     */
    public boolean isSimulator(Context context) {
        boolean result = false;
        // A dial intent that nothing can resolve marks the device as suspect, but this result
        // counts only if neither check below returns true first.
        String url = "tel:" + "123456";
        Intent intent = new Intent();
        intent.setData(Uri.parse(url));
        intent.setAction(Intent.ACTION_DIAL);
        // 是否可以呼
        result = intent.resolveActivity(context.getPackageManager()) == null;

        // Any one of these build-property markers returns true at once.
        if (Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.toLowerCase().contains("vbox")
                || Build.FINGERPRINT.toLowerCase().contains("test-keys")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("MuMu")
                || Build.MODEL.contains("virtual")
                || Build.SERIAL.equalsIgnoreCase("android")
                || Build.MANUFACTURER.contains("Genymotion")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                || "google_sdk".equals(Build.PRODUCT)) {
            return true;
        }

        // A network operator name equal to android, in any letter case, also returns true.
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operatorName = telephonyManager.getNetworkOperatorName();
        if (operatorName.toLowerCase().equals("android")) {
            return true;
        }

        return result;
    }

    /**
     * 根据设备参数判断设备是否是模拟器
     *
     * @param activity
     * @return true 上述参数中某一项含有模拟器特征 false 参数无异常
     */
    public boolean isEmulator(Activity activity) {
        // Both checks always run, and the result is true only when the light sensor is missing and
        // isSimulator is also true.
        boolean hasLightSensor = hasLightSensor(activity);
        boolean isSimulator = isSimulator(activity);
        BnLog.d("DeviceInfoManager", "hasLightSensor : " + hasLightSensor + " , isSimulator : " + isSimulator);
        return hasLightSensor && isSimulator;
    }
}
