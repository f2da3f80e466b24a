/*
 * Declares the hooks a channel implements. There are setup and account calls (init, login, logout,
 * exit, buy) that report through ChannelCallback. Game-event reports pass HashMap parameters and
 * get no reply. The rest forward Activity lifecycle and permission events.
 */
package com.jaltano.channel.sdk;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;
import java.util.List;

/**
 * The hooks a channel offers; ChannelAPI gives each an empty default.
 */
public interface ChannelApiImpl {
    /**
     * Besides the callback, init receives the screen orientation, a multiple flag and a file path.
     */
    void init(Activity context, int orientation, boolean multiple, String filePath, ChannelCallback callback);

    void login(Activity context, ChannelCallback callback);

    void logout(Activity context, ChannelCallback callback);

    /**
     * onLoginRsp gets no Activity; it takes a file path and answers through the callback.
     */
    void onLoginRsp(String filePath, ChannelCallback callback);

    void exit(Activity context, ChannelCallback callback);

    void buy(Activity context, HashMap<String, Object> params, ChannelCallback callback);

    void onUploadCreateRole(Activity context, HashMap<String, Object> params);

    void onUploadGameStart(Activity context, HashMap<String, Object> params);

    void onUploadLoginRsp(Activity context, HashMap<String, Object> params);

    void onLoginRoleInfo(Activity context, HashMap<String, Object> params);

    void onUpdateRoleInfo(Activity context, HashMap<String, Object> params);

    void showGameSpirit(Activity context);

    void showSvipWindow(Activity context);

    void onPayFail(Activity context, HashMap<String, Object> params);

    void onReportTaskEvent(Activity context, String eventType, HashMap<String, Object> map);

    void showRealName(Activity context, ChannelCallback callback);

    void onCreate(Activity activity);

    void onStart(Activity activity);

    void onResume(Activity activity);

    void onRestart(Activity activity);

    void onPause(Activity activity);

    void onNewIntent(Activity activity, Intent intent);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    /**
     * onRequestRunPermission answers through a callback, unlike onRequestPermissionsResult, which
     * receives the system's result arrays and returns nothing.
     */
    void onRequestRunPermission(Activity activity, List<String> permissionList, ChannelCallback callback);

    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

    void onWindowFocusChanged(Activity activity, boolean hasFocus);

    /**
     * onBuyItem takes the role info and the purchase info as two separate maps and returns no
     * result.
     */
    void onBuyItem(Activity activity, HashMap<String, Object> roleInfoParams, HashMap<String, Object> buyInfoParams);
}
