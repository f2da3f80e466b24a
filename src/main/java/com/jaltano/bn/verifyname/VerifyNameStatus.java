package com.jaltano.bn.verifyname;

import com.jaltano.sdk.entity.BnSdkData;

/**
 * The verified state after a real-name dialog succeeded in the pay check.
 */
final class VerifyNameStatus {

    private VerifyNameStatus() {
    }

    /** Counts the account as no longer limited until fresh account info arrives. */
    static void markVerified() {
        if (BnSdkData.getInstance().getAccountInfo() != null && BnSdkData.getInstance().getAccountInfo().verify_v3 != null) {
            BnSdkData.getInstance().getAccountInfo().verify_v3.status = "1";
        }
    }

    /** Fetches the account info again. */
    static void refresh() {
        RealNameManager.getInstance().refresh(null);
    }
}
