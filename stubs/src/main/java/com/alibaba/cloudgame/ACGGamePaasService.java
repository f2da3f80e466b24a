// Stand-in for the Alibaba cloud game SDK's ACGGamePaasService: no cloud game service here. Each
// call is printed; no stream starts and no game event is broadcast.
package com.alibaba.cloudgame;

import android.app.Activity;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.alibaba.cloudgame.model.CGGamePrepareObj;

public class ACGGamePaasService {
    private static final ACGGamePaasService instance = new ACGGamePaasService();

    public static ACGGamePaasService getInstance() {
        return instance;
    }

    private static void log(String msg) {
        System.out.println("[CloudGame] " + msg);
    }

    public void init(Activity activity, String appKey, String appSecret) {
        log("init " + appKey);
    }

    public void requestRegionList(String mixGameId) {
        log("requestRegionList " + mixGameId);
    }

    public void prepare(CGGamePrepareObj prepareObj) {
        log(prepareObj == null ? "prepare: leave queue" : "prepare " + prepareObj.mixGameId + ", region " + prepareObj.region);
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
    }

    public void setHidConfig(String hid, boolean enable) {
    }

    public void setVideoSize(Activity activity, int size) {
    }

    public void sendDataToGame(byte[] data) {
        log("sendDataToGame " + new String(data));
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
