// Stand-in for the ByteDance AppLog SDK's GameReportHelper (game events): prints each event.
package com.bytedance.applog.game;

/**
 * Each event is only printed; the real AppLog helper reports it as an analytics event.
 */
public class GameReportHelper {
    private static void log(String msg) {
        System.out.println("[AppLog] " + msg);
    }

    public static void onEventRegister(String method, boolean success) {
        log("register " + method + " " + success);
    }

    public static void onEventPurchase(String type, String name, String id, int num, String channel, String currency, boolean success, int amount) {
        log("purchase " + type + " " + name + " " + id + " x" + num + " " + channel + " " + currency + amount + " " + success);
    }

    public static void onEventLogin(String method, boolean success) {
        log("login " + method + " " + success);
    }

    public static void onEventCreateGameRole(String roleId) {
        log("create_gamerole " + roleId);
    }

    public static void onEventUpdateLevel(int level) {
        log("update_level " + level);
    }
}
