// Stand-in for the Tencent GDT user-action SDK's ActionUtils (game events): prints each event.
package com.qq.gdt.action;

public class ActionUtils {
    public static void onLogin(String method, boolean success) {
        GDTAction.log("onLogin " + method + " " + success);
    }

    public static void onCreateRole(String roleName) {
        GDTAction.log("onCreateRole " + roleName);
    }

    public static void onUpdateLevel(int level) {
        GDTAction.log("onUpdateLevel " + level);
    }
}
