// Stand-in for the Xiaomi analytics SDK's Tracker: prints each tracked action.
package com.xiaomi.analytics;

public class Tracker {
    private final String configKey;

    Tracker(String configKey) {
        this.configKey = configKey;
    }

    public void track(String packageName, Action action, LogEvent.IdType idType) {
        System.out.println("[XiaomiAnalytics] " + configKey + " " + packageName + " " + action.params + " " + idType);
    }
}
