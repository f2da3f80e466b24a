package com.jaltano.sdk.entity;

public class DeviceInfo {
    // "1" is Android, as the outer layer sends it (PlatformSdkManager, StatisticsInfo)
    public String os = "1";
    public String imei;
}
