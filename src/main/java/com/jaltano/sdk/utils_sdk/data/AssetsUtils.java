package com.jaltano.sdk.utils_sdk.data;

import com.jaltano.sdk.utils_sdk.SdkUtils;

/**
 * Asset text for the outer layer (SdkUtils' context); "" when missing.
 */
public class AssetsUtils {

    public static String readAssetsTxt(String path) {
        return com.jaltano.sdk.utils.AssetsUtils.getFile(SdkUtils.getInstance().getContext(), path);
    }
}
