// Stand-in for the Reyun OAID plugin (GetOaidManager): this device offers no OAID, so every
// request fails with "not supported".
package com.reyun.plugin.oaid;

import android.content.Context;

public class GetOaidManager {
    private static final GetOaidManager instance = new GetOaidManager();

    public static GetOaidManager getInstance() {
        return instance;
    }

    public void doGetOaid(Context context, OaidResultCallback callback) {
        callback.doGetFailed("OAID not supported on this device");
    }
}
