// Stand-in for the Xiaomi analytics SDK's Actions: makes actions.
package com.xiaomi.analytics;

public class Actions {
    public static Action newCustomAction() {
        return new Action();
    }
}
