// Stand-in for the Xiaomi analytics SDK's LogEvent: the device-id kinds.
package com.xiaomi.analytics;

public class LogEvent {
    public enum IdType {
        TYPE_IMEI
    }
}
