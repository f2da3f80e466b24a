// Stand-in for the ByteDance AppLog SDK's WhalerGameHelper (ad events): prints each event.
package com.bytedance.applog.game;

import org.json.JSONObject;

/**
 * Only printed; the params objects are ignored, unlike AppLog, which reports them.
 */
public class WhalerGameHelper {
    private static void log(String msg) {
        System.out.println("[AppLog] " + msg);
    }

    public static void adButtonClick(String event, String adType, String adId, JSONObject params) {
        log(event + " " + adType + " " + adId);
    }

    public static void adShow(String event, String adType, String adId, JSONObject params) {
        log(event + " " + adType + " " + adId);
    }

    public static void adShowEnd(String event, String adType, String adId, String result, JSONObject params) {
        log(event + " " + adType + " " + adId + " " + result);
    }
}
