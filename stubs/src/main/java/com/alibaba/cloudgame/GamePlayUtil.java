// Stand-in for the Alibaba cloud game SDK's GamePlayUtil: screen set-up for the game view.
package com.alibaba.cloudgame;

import android.app.Activity;
import android.view.WindowManager;

public class GamePlayUtil {
    public static void setScreenBright(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /** The stand-in shows no game stream, so the window is left as it is. */
    public static void setFullscreen(Activity activity) {
    }

    public static void setOsLanguage() {
    }
}
