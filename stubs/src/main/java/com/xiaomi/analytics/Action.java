// Stand-in for the Xiaomi analytics SDK's Action: an event's parameters.
package com.xiaomi.analytics;

import java.util.LinkedHashMap;
import java.util.Map;

public class Action {
    final Map<String, Object> params = new LinkedHashMap<>();

    public Action addParam(String key, String value) {
        params.put(key, value);
        return this;
    }

    public Action addParam(String key, int value) {
        params.put(key, value);
        return this;
    }
}
