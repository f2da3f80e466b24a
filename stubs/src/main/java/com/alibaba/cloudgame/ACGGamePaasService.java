// Stand-in for the Alibaba cloud game SDK's ACGGamePaasService: no stream, but the SDK's events
// ("ACTION_ACG_GAMEEVENT" broadcasts) for an empty region list and a queue of nobody: the first
// prepare reports the queue done, the next one loads the game; start reports the game entered.
// The cloud stands in as the app's own broadcast link: data sent to the game goes out as
// com.jaltano.sdk.aliyungame.FROM_CLIENT, and TO_CLIENT comes back as cloud data (403010), both
// under the link's permission com.jaltano.sdk.aliyungame.LINK.
package com.alibaba.cloudgame;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.alibaba.cloudgame.model.CGGamePrepareObj;

public class ACGGamePaasService {
    private static final ACGGamePaasService instance = new ACGGamePaasService();

    public static ACGGamePaasService getInstance() {
        return instance;
    }

    private Activity activity;
    private Context linked;
    private boolean queueDone;

    private static void log(String msg) {
        System.out.println("[CloudGame] " + msg);
    }

    private void event(int type, String code, String message) {
        Intent intent = new Intent("ACTION_ACG_GAMEEVENT").putExtra("EVENT_TYPE", type).putExtra("EVENT_CODE", code);
        activity.sendBroadcast("403010".equals(code) ? intent.putExtra("EVENT_MESSAGE", message.getBytes())
                : intent.putExtra("EVENT_MESSAGE", message));
    }

    public void init(Activity activity, String appKey, String appSecret) {
        log("init " + appKey);
        if (linked != activity.getApplicationContext()) {
            linked = activity.getApplicationContext();
            linked.registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    event(40, "403010", intent.getStringExtra("data"));
                }
            }, new IntentFilter("com.jaltano.sdk.aliyungame.TO_CLIENT"), "com.jaltano.sdk.aliyungame.LINK", null,
                    Context.RECEIVER_EXPORTED);
        }
        this.activity = activity;
        queueDone = false;
        event(10, "103010", "init success");
    }

    public void requestRegionList(String mixGameId) {
        log("requestRegionList " + mixGameId);
        event(40, "401010", "[]");
    }

    public void prepare(CGGamePrepareObj prepareObj) {
        log(prepareObj == null ? "prepare: leave queue" : "prepare " + prepareObj.mixGameId + ", region " + prepareObj.region);
        if (prepareObj == null) {
            event(40, "401020", "{\"slotstate\":3}");
        } else if (!queueDone) {
            queueDone = true;
            event(40, "401020", "{\"slotstate\":2,\"usersBefore\":0,\"timeToWait\":0}");
        } else {
            event(20, "201010", "load success");
        }
    }

    public void loadPlugin() {
        log("loadPlugin");
    }

    public void requestGameState(String type, String data) {
        log("requestGameState " + type + " " + data);
    }

    public void setDefaultGamepadIndex(int index) {
    }

    public void start(Activity activity, FrameLayout container) {
        log("start");
        event(270, "2701040", "game entered");
    }

    public void setHidConfig(String hid, boolean enable) {
    }

    public void setVideoSize(Activity activity, int size) {
    }

    public void sendDataToGame(byte[] data) {
        log("sendDataToGame " + new String(data));
        activity.sendBroadcast(new Intent("com.jaltano.sdk.aliyungame.FROM_CLIENT").putExtra("data", new String(data)),
                "com.jaltano.sdk.aliyungame.LINK");
    }

    public void resume() {
        log("resume");
    }

    public void pause() {
        log("pause");
    }

    public void stop() {
        log("stop");
    }

    public void defaultTouchEvent(MotionEvent event) {
    }
}
