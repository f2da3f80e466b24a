// Stand-in for the GroMore (Pangle) ad module com.jaltano.adsdk: no ads here; prints each call.
package com.jaltano.adsdk;

import android.app.Activity;

public class GroMoreManager {
    private static final GroMoreManager instance = new GroMoreManager();

    public static GroMoreManager getInstance() {
        return instance;
    }

    public void init(Activity activity) {
        System.out.println("[GroMore] init");
    }

    public void onDestroy() {
        System.out.println("[GroMore] onDestroy");
    }
}
