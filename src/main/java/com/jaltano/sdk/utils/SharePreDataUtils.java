package com.jaltano.sdk.utils;

/**
 * The SDK layer's SharedPreferences wrapper: file "bn_" + name. All members come from the
 * network_sdk copy.
 */
public class SharePreDataUtils extends com.jaltano.sdk.network_sdk.data.SharePreDataUtils {

    public SharePreDataUtils(String name) {
        super(name, "bn_");
    }
}
