package com.jaltano.sdk.utils_sdk.device;

import com.jaltano.sdk.utils_sdk.SdkUtils;

/**
 * The outer layer's device id: the SDK's one (utils.DeviceInfoModel), with SdkUtils' context.
 */
public class DeviceInfoModel {
    private static final DeviceInfoModel instance = new DeviceInfoModel();

    public static DeviceInfoModel getInstance() {
        return instance;
    }

    public String getDeviceID() {
        return com.jaltano.sdk.utils.DeviceInfoModel.getInstance().getDeviceID(SdkUtils.getInstance().getContext());
    }
}
