// Stand-in for the ShanYan one-click login SDK (OneKeyLoginManager): no operator network here.
// Init and pre-fetch succeed (1022). The login page opens (1000) and answers at once as if its
// one-click button were pressed: 1000 with {"token": "shanyan:" + phoneNumber}, the number it holds.
// The platform-server stand-in reads the number back from that token.
package com.chuanglan.shanyan_sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.chuanglan.shanyan_sdk.listener.ActionListener;
import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;

public class OneKeyLoginManager {
    /** The phone number of this device's SIM, as the operator would report it. */
    public static String phoneNumber = "13800138000";

    private static final OneKeyLoginManager instance = new OneKeyLoginManager();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static OneKeyLoginManager getInstance() {
        return instance;
    }

    private static void log(String msg) {
        System.out.println("[ShanYan] " + msg);
    }

    public void init(Context context, String appId, final InitListener listener) {
        log("init " + appId);
        handler.post(() -> listener.getInitStatus(1022, "{\"message\":\"init success\"}"));
    }

    public void setActionListener(ActionListener listener) {
        log("setActionListener");
    }

    public void getPhoneInfo(final GetPhoneInfoListener listener) {
        log("getPhoneInfo");
        handler.post(() -> listener.getPhoneInfoStatus(1022, "{\"message\":\"prefetch success\"}"));
    }

    public void setAuthThemeConfig(ShanYanUIConfig config) {
        log("setAuthThemeConfig");
    }

    public void openLoginAuth(boolean isFinish, final OpenLoginAuthListener openListener, final OneKeyLoginListener loginListener) {
        log("openLoginAuth, number " + phoneNumber);
        handler.post(() -> {
            openListener.getOpenLoginAuthStatus(1000, "{\"message\":\"open success\"}");
            loginListener.getOneKeyLoginStatus(1000, "{\"token\":\"shanyan:" + phoneNumber + "\"}");
        });
    }

    public void setLoadingVisibility(boolean visible) {
        log("setLoadingVisibility " + visible);
    }

    public void setCheckBoxValue(boolean checked) {
        log("setCheckBoxValue " + checked);
    }

    public void finishAuthActivity() {
        log("finishAuthActivity");
    }
}
