/*
 * Picks the drawable resource name for the floating icon in its normal, hidden, left-docked and
 * right-docked forms. Each method starts from a default name and switches to the B variant when
 * getSdkInfo().isShowBnInfo is false. UI type 2 or 4 then overrides either choice. Only the normal
 * and hidden forms also have a C variant, which is chosen for other UI types when isShowBnInfo is
 * false and the manifest value BN_SMALL_APP_ID is non-empty.
 */
package com.jaltano.sdk.utils;

import android.text.TextUtils;

import com.jaltano.sdk.BnR;
import com.jaltano.sdk.statistics.BnLog;

public class BnFloatIconUtils {
    /**
     * Example: isShowBnInfo false, UI type 1 and BN_SMALL_APP_ID set gives floatLogoC; the same
     * with UI type 2 gives ui2FloatLogo. The first isShowBnInfo read is outside the try, so a
     * failure there reaches the caller, while later failures are logged and the name chosen so far
     * is returned.
     */
    public static String getIdenIconName() {
        String fun = BnR.DrawableNames.titleBarLogo;
        if (!SdkManager.getInstance().getSdkInfo().isShowBnInfo) {
            fun = BnR.DrawableNames.floatLogoB;
        }
        try {
            if ("2".equals(UIManager.getSdkUiType())) {
                fun = BnR.DrawableNames.ui2FloatLogo;
            } else if ("4".equals(UIManager.getSdkUiType())) {
                fun = BnR.DrawableNames.floatLogo4;
            } else {
                if (!SdkManager.getInstance().getSdkInfo().isShowBnInfo
                        && !TextUtils.isEmpty(ManifestUtils.get("BN_SMALL_APP_ID"))) {
                    fun = BnR.DrawableNames.floatLogoC;
                }
            }
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
        return fun;
    }

    public static String getIdenHideName() {
        String fun = BnR.DrawableNames.floatHide;
        if (!SdkManager.getInstance().getSdkInfo().isShowBnInfo) {
            fun = BnR.DrawableNames.floatHideB;
        }
        try {
            if ("2".equals(UIManager.getSdkUiType())) {
                fun = BnR.DrawableNames.ui2FloatHide;
            } else if ("4".equals(UIManager.getSdkUiType())) {
                fun = BnR.DrawableNames.floatHide4;
            } else {
                if (!SdkManager.getInstance().getSdkInfo().isShowBnInfo
                        && !TextUtils.isEmpty(ManifestUtils.get("BN_SMALL_APP_ID"))) {
                    fun = BnR.DrawableNames.floatHideC;
                }
            }
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
        return fun;
    }

    /**
     * The left and right forms have no C variant, so UI types other than 2 and 4 keep the default
     * or the B name.
     */
    public static String getIdenLeftName() {
        String fun = BnR.DrawableNames.floatLogoLeft;
        if (!SdkManager.getInstance().getSdkInfo().isShowBnInfo) {
            fun = BnR.DrawableNames.floatLogoBLeft;
        }
        try {
            if ("2".equals(UIManager.getSdkUiType())) {
                fun = BnR.DrawableNames.ui2FloatLogoLeft;
            } else if ("4".equals(UIManager.getSdkUiType())) {
                fun = BnR.DrawableNames.floatLogo4Left;
            }
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
        return fun;
    }

    public static String getIdenRightName() {
        String fun = BnR.DrawableNames.floatLogoRight;
        if (!SdkManager.getInstance().getSdkInfo().isShowBnInfo) {
            fun = BnR.DrawableNames.floatLogoBRight;
        }
        try {
            if ("2".equals(UIManager.getSdkUiType())) {
                fun = BnR.DrawableNames.ui2FloatLogoRight;
            } else if ("4".equals(UIManager.getSdkUiType())) {
                fun = BnR.DrawableNames.floatLogo4Right;
            }
        } catch (Throwable e) {
            BnLog.catchLog(e);
        }
        return fun;
    }
}
