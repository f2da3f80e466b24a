/*
 * Contract for every advert and attribution receiver, with one method per SDK event: startup,
 * account, purchase, role and custom events, plus forwards of Activity lifecycle and permission
 * results. Account and purchase events pass an AdvertEntity with only the matching part filled in,
 * while role and custom events pass free-form maps.
 */
package com.jaltano.sdk.advert;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.jaltano.sdk.advert.entity.AdvertEntity;

import java.util.HashMap;

/**
 * The advert and attribution events of the SDK: the built-in fan-out (AdvertSDK) and a channel's
 * own implementation (com.jaltano.bn.advert.AdvertSDK, made by reflection with its public no-arg
 * constructor) both take them.
 */
public interface BnAdvertSDK {
    void create(Context context);

    void init(Context context);

    void agreeProtocol(Activity activity);

    void startGame(Context context);

    /**
     * Receives an entity whose login part holds the uid.
     */
    void setUid(AdvertEntity entity);

    void loginStart(Activity activity);

    void loginFinish(Activity activity, int resultCode);

    /**
     * Receives an entity whose register part is set, including isRepeat for an account that was
     * already registered.
     */
    void signUp(AdvertEntity entity);

    void logout();

    void buyStart(Activity activity);

    /**
     * The entity's buy part carries the order, and eventMap is String-valued, unlike the
     * Object-valued maps of the role and custom events.
     */
    void buy(AdvertEntity entity, HashMap<String, String> eventMap);

    void buyFinish(Activity activity);

    void exitGame(Activity activity);

    void openExitView(Activity activity, int level);

    void enterHome(Activity activity);

    void createRole(HashMap<String, Object> eventMap);

    void enterServer(HashMap<String, Object> eventMap);

    void updateRole(HashMap<String, Object> eventMap);

    void customEvent(String eventID, HashMap<String, Object> eventMap);

    void adEvent(String eventID, String arg, String data1, String data2, String data3, String data4);

    void onCreate(Activity activity);

    void onStart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onNewIntent(Activity activity, Intent intent);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
