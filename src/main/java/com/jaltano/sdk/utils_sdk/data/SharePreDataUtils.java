package com.jaltano.sdk.utils_sdk.data;

/**
 * The outer layer's SharedPreferences wrapper: file prefix + name ("fx_" by default). All
 * members come from the network_sdk copy.
 */
public class SharePreDataUtils extends com.jaltano.sdk.network_sdk.data.SharePreDataUtils {

    public SharePreDataUtils(String name) {
        super(name, "fx_");
    }

    public SharePreDataUtils(String name, String prefix) {
        super(name, prefix);
    }
}
