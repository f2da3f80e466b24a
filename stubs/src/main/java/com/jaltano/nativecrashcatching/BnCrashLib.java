// Stand-in for the native crash library (BnCrashLib, JNI): no native crash handler and no upload.
// Init answers 1 (ready); there are never stored crash stacks; each error event is printed.
package com.jaltano.nativecrashcatching;

import android.content.Context;

import com.jaltano.nativecrashcatching.capi.CCallback;
import com.jaltano.nativecrashcatching.entity.CrashInitData;

public class BnCrashLib {
    private static final BnCrashLib instance = new BnCrashLib();

    public static BnCrashLib getInstance() {
        return instance;
    }

    private static void log(String msg) {
        System.out.println("[BnCrashLib] " + msg);
    }

    public void init(Context context, CrashInitData data, CCallback callback) {
        log("init " + data);
        callback.onFinished(1, "init ok");
    }

    public void setAndid(String androidId) {
    }

    public void setDid(String deviceId) {
    }

    public void setAdid(String adId) {
    }

    public void doErrStackUpload(String appId, CCallback callback) throws Exception {
        callback.onFinished(1, "no stored crash stack");
    }

    public void doErrUploadEvent(Context context, CrashInitData data, boolean immediately, CCallback callback) {
        log("event " + data);
        callback.onFinished(1, "printed");
    }
}
