// Stand-in for the ByteDance ad conversion SDK (BDConvert): prints its init, sends nothing.
package com.bytedance.ads.convert;

import android.content.Context;

import com.bytedance.applog.AppLog;

public class BDConvert {
    private static final BDConvert instance = new BDConvert();

    public static BDConvert getInstance() {
        return instance;
    }

    public void init(Context context, AppLog appLog) {
        System.out.println("[BDConvert] init");
    }
}
