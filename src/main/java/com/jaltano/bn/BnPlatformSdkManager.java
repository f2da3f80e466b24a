package com.jaltano.bn;

import android.text.TextUtils;

import com.jaltano.sdk.BuildConfig;
import com.jaltano.sdk.entity.BnConstant;
import com.jaltano.sdk.statistics.BnLog;
import com.jaltano.sdk.utils.ManifestUtils;
import com.jaltano.sdk.utils.SdkManager;

/**
 * Settings of the SDK's own channel, read when it initialises.
 */
public final class BnPlatformSdkManager {

    private BnPlatformSdkManager() {
    }

    /**
     * Whether the SDK's guides and notices are shown: manifest BN_SHOW_BN_INFO ("true"/"false"),
     * else BuildConfig.SHOW_BN_INFO.
     */
    public static void initData() {
        boolean show = BuildConfig.SHOW_BN_INFO;
        try {
            String value = ManifestUtils.get(BnConstant.SHOW_BN_INFO);
            if (!TextUtils.isEmpty(value)) {
                show = Boolean.parseBoolean(value);
            }
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
        SdkManager.getInstance().getSdkInfo().isShowBnInfo = show;
    }

    public static boolean getShowBnInfo() {
        return SdkManager.getInstance().getSdkInfo().isShowBnInfo;
    }
}
