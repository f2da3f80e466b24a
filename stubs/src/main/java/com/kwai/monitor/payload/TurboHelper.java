// Stand-in for the Kuaishou ad monitor's channel reader: this APK carries no channel, so it answers null.
package com.kwai.monitor.payload;

import android.content.Context;

public class TurboHelper {
    public static String getChannel(Context context) {
        return null;
    }
}
