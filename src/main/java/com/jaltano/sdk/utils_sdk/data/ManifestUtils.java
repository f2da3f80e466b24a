package com.jaltano.sdk.utils_sdk.data;

import com.jaltano.sdk.utils_sdk.SdkUtils;

/**
 * Manifest meta-data for the outer layer; "" when missing.
 */
public class ManifestUtils {

    public static String getMetaData(String key) {
        return com.jaltano.sdk.utils.ManifestUtils.get(SdkUtils.getInstance().getContext(), key);
    }
}
