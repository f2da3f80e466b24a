package com.jaltano.sdk.utils_sdk.device;

/**
 * The outer layer's name for the foreground checks; all members come from utils.SdkUtils.
 */
public class AppInfo extends com.jaltano.sdk.utils.SdkUtils {
}
