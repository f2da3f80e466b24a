package com.jaltano.sdk.utils_sdk.network;

import com.jaltano.sdk.utils.DeviceInfoManager;
import com.jaltano.sdk.utils_sdk.SdkUtils;

/**
 * Network type for the outer layer ("WIFI", "2G" … "4G", "移动网络", "未知"), as
 * DeviceInfoManager.getNetworkType gives it.
 */
public class IntenetUtil {

    public static String getNetworkType() {
        return DeviceInfoManager.getNetworkType(SdkUtils.getInstance().getContext());
    }
}
