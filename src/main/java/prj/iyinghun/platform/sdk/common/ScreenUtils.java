/*
 * Gives the device screen's pixel size as text through the shared device helper, and tells whether
 * the current configuration is landscape.
 */
package prj.iyinghun.platform.sdk.common;

import android.content.Context;
import android.content.res.Configuration;

import com.jaltano.sdk.utils.DeviceInfoManager;

public class ScreenUtils {

    /**
     * Screen size as "long*short" in pixels, e.g. "2340*1080".
     */
    public static String getScreen(Context context) {
        return DeviceInfoManager.getScreen(context);
    }

    public static boolean isLandscape(Context context) {
        // Reads the live configuration, so the answer follows rotation; portrait and undefined
        // orientation both give false.
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
