/*
 * A test channel SDK: instantialize returns a ChannelAPI that logs each call it gets into calls,
 * in order. Its init answers code 64 and its login answers code 0 with uid c42 and sid s42.
 */
package com.jaltano.channel.sdk;

import android.app.Activity;
import android.content.Intent;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Test-only channel SDK, found by ChannelSdkManager by name. It answers a channel only while a test
 * sets {@link #on}, so every other test keeps the SDK's own BnPlatformSdk.
 */
public class Instantializer {
    /**
     * Read only inside instantialize, so turning it off after a channel is built leaves that
     * channel working.
     */
    public static boolean on;
    /** The calls the channel received, in order. */
    public static final List<String> calls = new ArrayList<>();

    /**
     * Each call while on returns a new anonymous channel; otherwise it returns null.
     */
    public static ChannelAPI instantialize() {
        return on ? new ChannelAPI() {
            @Override
            public void init(Activity context, int orientation, boolean multiple, String filePath, ChannelCallback callback) {
                calls.add("init");
                // The answer comes at once, on the caller's thread, before init returns.
                callback.onFinished(64, json("{\"msg\":\"channel init\"}"));
            }

            @Override
            public void login(Activity context, ChannelCallback callback) {
                calls.add("login");
                callback.onFinished(0, json("{\"msg\":\"ok\",\"uid\":\"c42\",\"sid\":\"s42\"}"));
            }

            @Override
            public void onCreate(Activity activity) { calls.add("onCreate"); }

            @Override
            public void onResume(Activity activity) { calls.add("onResume"); }

            @Override
            public void onPause(Activity activity) { calls.add("onPause"); }

            @Override
            public void onStop(Activity activity) { calls.add("onStop"); }

            @Override
            public void onDestroy(Activity activity) { calls.add("onDestroy"); }

            @Override
            public void onNewIntent(Activity activity, Intent intent) { calls.add("onNewIntent"); }

            @Override
            public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
                // The request code is logged so a test can check that it was passed through, e.g.
                // code 7 gives "onActivityResult 7".
                calls.add("onActivityResult " + requestCode);
            }
        } : null;
    }

    /**
     * Wraps the checked JSONException so the literal answers can be built inline.
     */
    private static JSONObject json(String text) {
        try {
            return new JSONObject(text);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
