package prj.iyinghun.platform.sdk.common;

import android.content.Context;

import com.jaltano.sdk.utils.BnPackgeManager;

public class AppInfo {

    /**
     * "installed", "not_installed", or "unknown" when the package list cannot be read.
     */
    public static String isInstalledApp(Context context, String packageName) {
        return BnPackgeManager.isInstalledApp(context, packageName);
    }
}
