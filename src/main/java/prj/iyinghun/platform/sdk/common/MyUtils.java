package prj.iyinghun.platform.sdk.common;

import android.content.Context;

public class MyUtils {

    /**
     * Size in pixels for a size in dp, for the web activity's views.
     */
    public static int obtainWebActivitySize(Context context, int dp) {
        return UIManager.dip2px(context, dp);
    }
}
