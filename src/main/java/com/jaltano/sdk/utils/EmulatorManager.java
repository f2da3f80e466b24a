/*
 * Collects device signals (light sensor, a dial handler, known file paths, Bluetooth name, CPU
 * vendor words from /proc/cpuinfo, subscriber ID, Build fields and telephony values) and turns
 * them into either a yes/no emulator verdict in isEmulator or a string map in getEmulatorInfo. One
 * shared instance is reached through getInstance, and its only state is the fixed lists of IMSI
 * values and file paths. Several checks are gated on the boolean that SharePreUtils stores under
 * StartProtocolFragment2.showStartProtocolKey. While it is false, hasLightSensor and checkImsiIDS
 * return false and getEmulatorInfo leaves serial, manufacturer and model empty.
 */
package com.jaltano.sdk.utils;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.jaltano.bn.ui.StartProtocolFragment2;
import com.jaltano.sdk.statistics.BnLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.HashMap;

public class EmulatorManager {

    /**
     * checkImsiIDS compares these values case-insensitively with the subscriber ID, and any match
     * counts as an emulator sign.
     */
    private String[] known_imsi_ids = {"310260000000000", "460076067205994", "460001067113753"};
    /**
     * The instance is created eagerly when the class loads, so getInstance never returns null. The
     * constructor is not private, so other instances can still be made.
     */
    private static EmulatorManager ourInstance = new EmulatorManager();

    public static EmulatorManager getInstance() {
        return ourInstance;
    }

    /**
     * 检测光照传感器
     */
    public boolean hasLightSensor(Context context) {
        // The sensor service is only queried when the stored flag is true; otherwise the method
        // reports no light sensor without touching it.
        boolean hasLightSensor = SharePreUtils.getBoolean(StartProtocolFragment2.showStartProtocolKey);
        if (hasLightSensor) {
            SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            // getDefaultSensor returns null when the device has no light sensor, which becomes
            // false here.
            Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
            return sensor != null;
        }

        return false;
    }

    /**
     * 检测是否有打电话功能
     */
    public boolean canCallPhone(Context context) {
        // Builds an ACTION_DIAL intent for a fixed tel: URI and only asks the package manager
        // whether some activity would handle it; nothing is started.
        Intent intent = new Intent();
        intent.setData(Uri.parse("tel:123456"));
        intent.setAction(Intent.ACTION_DIAL);
        return intent.resolveActivity(context.getPackageManager()) != null;
    }

    /**
     * 检测模拟器文件
     */
    private String[] known_files = {"/system/lib/libc_malloc_debug_qemu.so", "/sys/qemu_trace", "/system/bin/qemu-props", "/dev/socket/qemud", "/dev/qemu_pipe", "/dev/socket/genyd", "/dev/socket/baseband_genyd"};

    /**
     * Returns true as soon as any path in known_files exists. The result is boxed but is never
     * null.
     */
    public Boolean checkEmulatorFiles() {
        for (String known_file : known_files) {
            File file = new File(known_file);
            if (file.exists()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 蓝牙
     */
    public boolean hasBlueTooth() {
        try {
            // Any Throwable from getting the adapter or reading its name, such as a permission
            // failure, is treated as having no Bluetooth.
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (bluetoothAdapter == null) {
                return false;
            } else {
                String name = bluetoothAdapter.getName();
                // An adapter whose name is null or empty counts the same as having no adapter.
                if (TextUtils.isEmpty(name)) {
                    return false;
                }
            }
        } catch (Throwable e) {
            return false;
        }
        return true;
    }

    /**
     * pc cpu
     */
    public boolean isPcCpu() {
        // readCpuInfo lowercases its output, so these lowercase tests match any case in
        // /proc/cpuinfo. If reading fails, the empty result gives false.
        String cpuInfo = readCpuInfo();
        boolean isPcCpu = cpuInfo.contains("intel") || cpuInfo.contains("amd");
        return isPcCpu;
    }

    /**
     * 运营商名字
     */
    public String getOperatorName(Context context) {
        String operatorName = "";
        try {
            // The operator name is lowercased. If the service is missing, the name is null, or the
            // call throws, the error is logged and the empty string is returned.
            operatorName = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperatorName().toLowerCase();
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
        return operatorName;
    }


    /**
     * 检测IMSI
     */
    public Boolean checkImsiIDS(Context context) {
        try {
            // Uses the same stored flag as hasLightSensor. When it is false, the subscriber ID is
            // never read.
            boolean hasLightSensor = SharePreUtils.getBoolean(StartProtocolFragment2.showStartProtocolKey);
            if (!hasLightSensor) {
                return false;
            }
            // A null subscriber ID makes every equalsIgnoreCase call false. A throw, for example
            // from a missing permission, is logged. Both cases end in false.
            String imsi = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
            for (String known_imsi_id : known_imsi_ids) {
                if (known_imsi_id.equalsIgnoreCase(imsi)) {
                    return true;
                }
            }
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
        return false;
    }

    /**
     * 获取硬件数据
     */
    public StringBuffer getHardwareInfo(Context context) {
        StringBuffer sb = new StringBuffer();
        try {
            // Every telephony value is read before anything is appended. A failure there leaves
            // the returned buffer empty, while a failure later keeps the labelled lines already
            // appended.
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            //手机卡信息
            String tel = tm.getLine1Number();
            String imei = tm.getSimSerialNumber();
            String imsi = tm.getSubscriberId();
            String simCountryIso = tm.getSimCountryIso();
            String simOperator = tm.getSimOperator();
            String simOperatorName = tm.getSimOperatorName();
            //网络类型
            String networkCountryIso = tm.getNetworkCountryIso();
            String networkOperator = tm.getNetworkOperator();
            String networkOperatorName = tm.getNetworkOperatorName();
            int networkType = tm.getNetworkType();
            int phoneType = tm.getPhoneType();
            int simState = tm.getSimState();
            //系统版本
            String osVersion = tm.getDeviceSoftwareVersion();

            sb.append("手机号码 : ");
            sb.append(tel);
            sb.append("\n手机卡序列号 : ");
            sb.append(imei);
            sb.append("\nIMSI : ");
            sb.append(imsi);
            sb.append("\n手机卡国家 : ");
            sb.append(simCountryIso);
            sb.append("\n运营商 : ");
            sb.append(simOperator);
            sb.append("\n运营商名字 : ");
            sb.append(simOperatorName);
            sb.append("\n国家iso代码 : ");
            sb.append(networkCountryIso);
            sb.append("\n网络运营商类型 : ");
            sb.append(networkOperator);
            sb.append("\n网络类型名 : ");
            sb.append(networkOperatorName);
            sb.append("\n网络类型 : ");
            sb.append(networkType);
            sb.append("\n手机类型 : ");
            sb.append(phoneType);
            sb.append("\n手机卡状态 : ");
            sb.append(simState);
            sb.append("\n系统版本 : ");
            sb.append(osVersion);


            sb.append("\n\n基板 : ");
            sb.append(Build.BOARD);//基板
            sb.append("\n系统启动程序版本号 : ");
            sb.append(Build.BOOTLOADER);//系统启动程序版本号
            sb.append("\n系统定制商 : ");
            sb.append(Build.BRAND);//系统定制商
            sb.append("\ncpu指令集 : ");
            sb.append(Build.CPU_ABI);//cpu指令集
            sb.append("\ncpu指令集2 : ");
            sb.append(Build.CPU_ABI2);//cpu指令集2
            sb.append("\n设置参数 : ");
            sb.append(Build.DEVICE);//设置参数
            sb.append("\n显示屏参数 : ");
            sb.append(Build.DISPLAY);//显示屏参数
            sb.append("\n无线电固件版本 : ");
            sb.append(Build.getRadioVersion());//无线电固件版本
            sb.append("\n硬件识别码 : ");
            sb.append(Build.FINGERPRINT);//硬件识别码
            sb.append("\n硬件名称 : ");
            sb.append(Build.HARDWARE);//硬件名称
            sb.append("\nHOST : ");
            sb.append(Build.HOST);//HOST
            sb.append("\n修订版本列表 : ");
            sb.append(Build.ID);//修订版本列表
            sb.append("\n硬件制造商 : ");
            sb.append(Build.MANUFACTURER);//硬件制造商
            sb.append("\n版本 : ");
            sb.append(Build.MODEL);//版本
            sb.append("\n硬件序列号 : ");
            sb.append(Build.SERIAL);//硬件序列号
            sb.append("\n手机制造商 : ");
            sb.append(Build.PRODUCT);//手机制造商
            sb.append("\n描述Build的标签 : ");
            sb.append(Build.TAGS);//描述Build的标签
            sb.append("\nTIME : ");
            sb.append(Build.TIME);//TIME
            sb.append("\nbuilder类型 : ");
            sb.append(Build.TYPE);//builder类型
            sb.append("\nUSER : ");
            sb.append(Build.USER);//USER
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
        return sb;
    }


    /**
     * 检测模拟器
     */
    public boolean isSimulator(Context context) {
        // Repeats the dial-intent probe from canCallPhone inline.
        Intent intent = new Intent();
        intent.setData(Uri.parse("tel:123456"));
        intent.setAction(Intent.ACTION_DIAL);
        boolean canCallPhone = intent.resolveActivity(context.getPackageManager()) != null;

        // Returns true if any single sign holds: the fingerprint starts with "generic" or contains
        // "vbox" or "test-keys" (case-insensitive), the model contains one of the listed names,
        // the serial equals "android", the manufacturer contains Genymotion, brand and device both
        // start with "generic", the product is "google_sdk", the network operator name is
        // "android", or there is no dial handler. For example, a device with no dial activity
        // returns true even if every Build field looks ordinary. A failure reading the operator
        // name is not caught here.
        return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.toLowerCase().contains("vbox") || Build.FINGERPRINT.toLowerCase().contains("test-keys") || Build.MODEL.contains("google_sdk") || Build.MODEL.contains("Emulator") || Build.MODEL.contains("MuMu") || Build.MODEL.contains("virtual") || Build.SERIAL.equalsIgnoreCase("android") || Build.MANUFACTURER.contains("Genymotion") || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic")) || "google_sdk".equals(Build.PRODUCT) || ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperatorName().toLowerCase().equals("android") || !canCallPhone;
    }

    /**
     * Runs cat on /proc/cpuinfo as a child process and joins its output lines with no separator,
     * then lowercases the result. Any failure returns the empty string.
     */
    public String readCpuInfo() {
        String result = "";
        Process process = null;
        BufferedReader responseReader = null;
        try {
            String[] args = {"/system/bin/cat", "/proc/cpuinfo"};
            ProcessBuilder cmd = new ProcessBuilder(args);
            process = cmd.start();
            StringBuffer sb = new StringBuffer();
            String readLine;
            responseReader = new BufferedReader(new InputStreamReader(process.getInputStream(), "utf-8"));
            while ((readLine = responseReader.readLine()) != null) {
                sb.append(readLine);
            }
            // The reader is also closed in finally, which covers the path where reading throws. A
            // second close on a BufferedReader does nothing.
            responseReader.close();
            result = sb.toString().toLowerCase();
        } catch (Throwable e) {
        } finally {
            if (responseReader != null) {
                try {
                    responseReader.close();
                } catch (Throwable ignored) {
                }
            }
            if (process != null) {
                // Ends the cat process even when reading failed partway.
                process.destroy();
            }
        }
        return result;
    }


    /**
     * Runs each check once and stores its result as "1" or "0" under short keys, along with the
     * operator name and Build values. All puts come after the checks, so a throw from a check
     * leaves the map empty.
     */
    public HashMap<String, String> getEmulatorInfo(Context context) {
        HashMap<String, String> map = new HashMap<>();
        try {
            //光照传感器
            boolean hls = hasLightSensor(context);
            //能否打电话
            boolean hcall = canCallPhone(context);
            //模拟器文件检测
            boolean hef = checkEmulatorFiles();
            //蓝牙
            boolean hbt = hasBlueTooth();
            //pc处理器
            boolean pcc = isPcCpu();
            //IMSI是否为已知模拟器值
            boolean eimsi = checkImsiIDS(context);

            String SERIAL = "";
            String MANUFACTURER = "";
            String MODEL = "";
            // Serial, manufacturer and model are only read when the stored flag is true; otherwise
            // those entries are empty strings. Brand, device, fingerprint, product and tags are
            // filled in either way.
            boolean hasLightSensor = SharePreUtils.getBoolean(StartProtocolFragment2.showStartProtocolKey);
            if (hasLightSensor) {
                SERIAL = Build.SERIAL;
                MANUFACTURER = Build.MANUFACTURER;
                MODEL = Build.MODEL;
            }
            map.put("hls", hls ? "1" : "0");
            map.put("hcall", hcall ? "1" : "0");
            map.put("hef", hef ? "1" : "0");
            map.put("hbt", hbt ? "1" : "0");
            map.put("pcc", pcc ? "1" : "0");
            map.put("eimsi", eimsi ? "1" : "0");
            map.put("on", getOperatorName(context));
            map.put("brand", Build.BRAND);
            map.put("device", Build.DEVICE);
            map.put("fp", Build.FINGERPRINT);
            map.put("mfr", MANUFACTURER);
            map.put("model", MODEL);
            map.put("serial", SERIAL);
            map.put("prod", Build.PRODUCT);
            map.put("tags", Build.TAGS);

        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
        return map;
    }

    /**
     * Returns true when there is no light sensor (which includes the stored flag being false) and
     * isSimulator finds a sign, or when an emulator file exists, or when the IMSI matches a known
     * value. Example: with the flag false, hls is false, so a device that has no dial handler
     * makes isSimulator true and the method returns true.
     */
    public boolean isEmulator(Context context) {
        boolean hls = hasLightSensor(context);
        boolean hcall = isSimulator(context);
        boolean hef = checkEmulatorFiles();
        boolean eI = checkImsiIDS(context);
        hasBlueTooth();
        isPcCpu();
        if (!hls && hcall) {
            return true;
        }
        if (hef) {
            return true;
        }
        if (eI) {
            return true;
        }
        return false;
    }

}
