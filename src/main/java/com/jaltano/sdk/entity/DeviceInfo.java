package com.jaltano.sdk.entity;

public class DeviceInfo {
    public String os = "android";
    public String imei;
}
