// Stand-in for the native crash library's CrashInitData: the shared set of report fields.
package com.jaltano.nativecrashcatching.entity;

public class CrashInitData {
    private static final CrashInitData instance = new CrashInitData();

    private String ch, appId, bis, sdkv, doMain, event, msg, uid, cls;

    public static CrashInitData getInstance() {
        return instance;
    }

    public CrashInitData setCh(String ch) { this.ch = ch; return this; }
    public CrashInitData setAppId(String appId) { this.appId = appId; return this; }
    public CrashInitData setBis(String bis) { this.bis = bis; return this; }
    public CrashInitData setSdkv(String sdkv) { this.sdkv = sdkv; return this; }
    public CrashInitData setDoMain(String doMain) { this.doMain = doMain; return this; }
    public CrashInitData setEvent(String event) { this.event = event; return this; }
    public CrashInitData setMsg(String msg) { this.msg = msg; return this; }
    public CrashInitData setUid(String uid) { this.uid = uid; return this; }
    public CrashInitData setCls(String cls) { this.cls = cls; return this; }

    @Override
    public String toString() {
        return "app " + appId + ", ch " + ch + ", bis " + bis + ", sdkv " + sdkv + ", domain " + doMain
                + ", event " + event + ", cls " + cls + ", uid " + uid + ", msg " + msg;
    }
}
