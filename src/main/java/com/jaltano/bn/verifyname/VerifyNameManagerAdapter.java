/*
 * Stops the real-name timers for the active verification version reported by VerifyNameNewHelper2.
 * Version 3 stops both the real-name and child-protection timers, and version 2 stops the older
 * time manager. Any other version, such as 0 before updateVersion runs, stops nothing.
 * stopVerifyName also clears the version 3 real-name state.
 */
package com.jaltano.bn.verifyname;

import com.jaltano.sdk.statistics.BnLog;

public class VerifyNameManagerAdapter {
    private static VerifyNameManagerAdapter instance = null;

    public static VerifyNameManagerAdapter getInstance() {
        if (instance == null) {
            synchronized (VerifyNameManagerAdapter.class) {
                if (instance == null) {
                    instance = new VerifyNameManagerAdapter();
                }
            }
        }

        return instance;
    }

    public static void stopTimer() {
        int version = VerifyNameNewHelper2.getInstance().getVersion();
        BnLog.d("VerifyNameManagerAdapter", "stop verify name time, the version is " + version);
        if (version == 3) {
            RealNameManager.getInstance();
            RealNameManager.stopTime(1);
            CpManager.getInstance();
            CpManager.stopTimer();
        } else if (version == 2) {
            VerifyNameManager.getInstance().stopTime();
        }
    }

    public static void stopVerifyName() {
        stopTimer();
        if (VerifyNameNewHelper2.getInstance().getVersion() == 3) {
            RealNameManager.getInstance().clearAll();
        }
    }
}
