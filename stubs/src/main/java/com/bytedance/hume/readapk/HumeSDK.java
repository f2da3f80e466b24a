// Stand-in for the ByteDance Hume channel reader: this APK carries no channel, so it answers null.
package com.bytedance.hume.readapk;

import android.content.Context;

public class HumeSDK {
    public static String getChannel(Context context) {
        return null;
    }
}
