/*
 * Reads device, locale, network and display facts from Build, Settings and system services, using
 * the context held by SdkUtils.getInstance(). Several readers catch any Throwable and fall back to
 * "" or -1 instead of throwing, so a missing permission or context yields a default value. Battery
 * data is not read here. Callers push it in through the setters, and it stays in static fields
 * until it is read back. The two platform checks use a fixed manufacturer or brand match, then
 * system property keys or a reflective method lookup.
 */
package com.jaltano.sdk.utils_sdk.device;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.jaltano.sdk.utils_sdk.SdkUtils;

import java.lang.reflect.Method;
import java.util.Locale;

public class DeviceInfo {
    /**
     * key of MIUI version code, accessible
     */
    private static final String KEY_MIUI_VERSION_CODE = "ro.miui.ui.version.code";

    /**
     * key of MIUI version name, accessible
     */
    private static final String KEY_MIUI_VERSION_NAME = "ro.miui.ui.version.name";

    /**
     * key of MIUI internal storage, accessible
     */
    private static final String KEY_MIUI_INTERNAL_STORAGE = "ro.miui.internal.storage";

    private static String advertisingId = "";

    /**
     * Holds the value from setBatteryState, and is false until that setter is first called.
     */
    private static boolean batteryState;

    /**
     * Holds the value from setBatteryPower, and is "" until that setter is first called.
     */
    private static String batteryPower = "";

    public static int getAndroidSDKInt() {
        return Build.VERSION.SDK_INT;
    }

    public static String getAndroidVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // The prefix check is case-sensitive and avoids repeating the maker. Manufacturer "maker"
        // with model "maker M1" gives "Maker M1", while model "M1" gives "Maker M1" through the
        // else branch.
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    public static String getLanguage() {
        String lang = "";
        Locale locale = Locale.getDefault();
        // Builds language and country joined by a dash, such as "en-US". A locale with no country
        // gives a trailing dash, such as "en-".
        lang = locale.getLanguage() + "-" + locale.getCountry();
        return lang;
    }

    public static String getAndroidID() {
        String AndroidID = "";

        // Any Throwable, including one from a missing context, leaves the result as "". Unlike
        // getIMEI, a null returned by getString is passed on unchanged.
        try {
            AndroidID = Settings.Secure.getString(SdkUtils.getInstance().getContext().getContentResolver(),Settings.Secure.ANDROID_ID);
        } catch (Throwable ignored) {

        }

        return AndroidID;
    }

    public static String getAD_ID(){
        return advertisingId;
    }

    public static void getADID(){
    }

    public static String getIMEI() {

        String IMEI = "";

        try {

            TelephonyManager telephonyManager = (TelephonyManager) SdkUtils.getInstance().getContext().getSystemService(Context.TELEPHONY_SERVICE);

            if(null != telephonyManager){
                // Without the phone-state permission getDeviceId throws SecurityException, which
                // the catch turns into "".
                IMEI = telephonyManager.getDeviceId();
            }

            // Normalises a null or empty id to "", so callers never receive null from this path.
            if(IMEI == null || IMEI.isEmpty()){
                IMEI = "";
            }

        } catch (Throwable ignored) {

        }

        return IMEI;

    }

    /**
     * 获取设备IP地址
     * @return String IP地址
     */
    public static String getLocalIpAddress(){

        WifiManager wifiManager =  (WifiManager) SdkUtils.getInstance().getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        if(wifiManager!=null){

            // getIpAddress packs the IPv4 address into one int, which intToIp unpacks.
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();

            // intToIp takes its first octet from the low byte of this int.
            return intToIp(wifiInfo.getIpAddress());
        }

        // Reached only when no WifiManager is returned. A present manager with no connection still
        // goes through intToIp.
        return "0.0.0.0";
    }

    /**
     * 屏幕亮度(最大亮度不小于255时换算为0~100)
     * @return int 亮度
     */
    public static int getBrightness(){
        // Stays -1 if the settings read throws. If a later step throws, the raw setting is
        // returned unscaled.
        int brightness = -1;
        try {
            brightness = Settings.System.getInt(SdkUtils.getInstance().getContext().getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS);
            int id = SdkUtils.getInstance().getContext().getResources().getIdentifier("config_screenBrightnessSettingMaximum", "integer", "android");
            int max = SdkUtils.getInstance().getContext().getResources().getInteger(id);//获取最大亮度值
            //获取最小亮度值
            int id1 = SdkUtils.getInstance().getContext().getResources().getIdentifier("config_screenBrightnessSettingMinimum", "integer", "android");
            int min = SdkUtils.getInstance().getContext().getResources().getInteger(id1);//获取最小亮度值
            // Rescales to a percentage only when the maximum is at least 255. For example, 128
            // with a maximum of 255 gives 128/255*100 = 50.19, which truncates to 50. A smaller
            // maximum returns the raw value.
            if(max >= 255){
                float fp = (float)brightness/(float)max*100;
                brightness = (int)fp;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return brightness;

    }

    public static void setBatteryState(boolean isCharging) {
        batteryState = isCharging;
    }

    public static void setBatteryPower(String batteryPower) {
        DeviceInfo.batteryPower = batteryPower;
    }

    public static boolean getBatteryState() {
        return batteryState;
    }

    public static String getBatteryPower() {
        return batteryPower;
    }

    /**
     * 获取MAC
     * @return MAC
     */
    public static String getMACAddress(){
        // Stays "" when there is no WifiManager or no connection info.
        String mac = "";
        WifiManager wifiManager =  (WifiManager) SdkUtils.getInstance().getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = null;

        if(wifiManager!=null){
            wifiInfo = wifiManager.getConnectionInfo();
        }
        if(wifiInfo!=null){
            mac = wifiInfo.getMacAddress();
        }

        return mac;
    }


    /**
     * 把int类型的ip转成xx.xx.xx.xx格式控形式
     * @param ipInt int
     * @return String
     */
    private static String intToIp(int ipInt) {
        StringBuilder sb = new StringBuilder();
        // Emits the lowest byte first. For example, 0x0100A8C0 becomes 192.168.0.1.
        sb.append(ipInt & 0xFF).append(".");
        sb.append((ipInt >> 8) & 0xFF).append(".");
        sb.append((ipInt >> 16) & 0xFF).append(".");
        // The unsigned shift keeps the top byte in 0..255, so 0xFF prints as 255 and not -1.
        sb.append(ipInt >>> 24);
        return sb.toString();
    }


    /**
     * check if it is MIUI
     *
     * @return true on MIUI, false otherwise
     */
    public static boolean isMIUI() {
        String manufacturer = Build.MANUFACTURER;
        String name = Build.BRAND;

        // The string match is exact and case-sensitive. Only on a mismatch are the build
        // properties consulted.
        if (manufacturer.equals("Xiaomi") || name.equals("Xiaomi")) {
            return true;
        } else {
            try {
                BuildProperties prop = BuildProperties.newInstance();

                // True if any one of the three property keys has a value. Any Throwable while
                // reading them yields false.
                return prop.getProperty(KEY_MIUI_VERSION_CODE, null) != null
                        || prop.getProperty(KEY_MIUI_VERSION_NAME, null) != null
                        || prop.getProperty(KEY_MIUI_INTERNAL_STORAGE, null) != null;
            } catch (final Throwable ex) {
                return false;
            }
        }
    }

    public static boolean isFlyme()
    {
        boolean isFlyme = false;
        try {
            // getMethod throws when Build has no public hasSmartBar method, so the result is true
            // exactly when that lookup succeeds.
            final Method method = Build.class.getMethod("hasSmartBar");
            isFlyme = method != null;
        } catch (final Throwable e) {
            isFlyme = false;
        }
        return isFlyme;
    }

    /*
     *首字母变大写
     */
    private static String capitalize(String s) {
        // A null or empty input gives "".
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            // Only the first character changes, so "maker x" becomes "Maker x".
            return Character.toUpperCase(first) + s.substring(1);
        }
    }



}
