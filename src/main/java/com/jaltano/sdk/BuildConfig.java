package com.jaltano.sdk;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String BUILD_TYPE = "release";
  public static final String LIBRARY_PACKAGE_NAME = "com.jaltano.sdk";
  public static final int VERSION_CODE = 3542;
  public static final String VERSION_NAME = "3.5.4.2";

  public static final boolean IS_TOU_TIAO_SDK = true;//是否是头条sdk
  public static final boolean IS_XIAO_MI_SDK = true;//是否是小米sdk
  public static final String SDK_DOMAIN_NAME="https://m.sdk-host.example";//域名外网
  public static final String SDK_DOMAIN_NAME_SPARE="https://m2.sdk-host.example";//域名外网备用
  public static final String SDK_KICK_DOMAIN_NAME="https://heartbeat.kick-host.example";//域名挤号
  public static final String SDK_RN_DOMAIN_NAME="https://act.sdk-host.example";//域名RN
  public static final String SDK_TJ_DOMAIN_NAME="https://tj.sdk-host.example";//统计域名
  public static final String BuglyId="YOUR_BUGLY_APP_ID";
  public static final String SDK_UI_TYPE = "1"; //UI风格类型:1 ui1.0
  public static final boolean SHOW_BN_INFO = true;
}
