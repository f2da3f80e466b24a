// Stand-in for the Xiaomi analytics SDK (Analytics): hands out trackers that print, send nothing.
package com.xiaomi.analytics;

import android.content.Context;

public class Analytics {
    private static final Analytics instance = new Analytics();

    public static Analytics getInstance(Context context) {
        return instance;
    }

    public Tracker getTracker(String configKey) {
        return new Tracker(configKey);
    }
}
