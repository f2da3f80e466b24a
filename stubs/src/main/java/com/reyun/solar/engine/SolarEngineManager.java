// Stand-in for the Reyun SolarEngine analytics SDK (SolarEngineManager): initialisation answers 0
// (ready); every event is printed, nothing is sent.
package com.reyun.solar.engine;

import android.content.Context;
import android.net.Uri;

import com.reyun.solar.engine.infos.SECustomEventModel;
import com.reyun.solar.engine.infos.SELoginEventModel;
import com.reyun.solar.engine.infos.SERegisterEventModel;

public class SolarEngineManager {
    private static final SolarEngineManager instance = new SolarEngineManager();

    public static SolarEngineManager getInstance() {
        return instance;
    }

    private static void log(String msg) {
        System.out.println("[SolarEngine] " + msg);
    }

    public void preInit(Context context, String appKey) {
        log("preInit " + appKey);
    }

    public void setChannel(String channel) {
        log("setChannel " + channel);
    }

    public void initialize(Context context, String appKey, SolarEngineConfig config, OnInitializationCallback callback) {
        log("initialize " + appKey);
        callback.onInitializationCompleted(0);
    }

    public void login(String accountId) {
        log("login " + accountId);
    }

    public void logout() {
        log("logout");
    }

    public void trackAppRegister(SERegisterEventModel model) {
        log("register " + model);
    }

    public void trackAppLogin(SELoginEventModel model) {
        log("login event " + model);
    }

    public void track(SECustomEventModel model) {
        log("custom event " + model);
    }

    public void appDeeplinkOpenURI(Uri uri) {
        log("deeplink " + uri);
    }
}
