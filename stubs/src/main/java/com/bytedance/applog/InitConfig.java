// Stand-in for the ByteDance AppLog SDK's InitConfig: the app id and channel; the switches are ignored.
package com.bytedance.applog;

public class InitConfig {
    final String appId;
    final String channel;

    public InitConfig(String appId, String channel) {
        this.appId = appId;
        this.channel = channel;
    }

    public void setUriConfig(int config) {
    }

    public void setAutoTrackEnabled(boolean enabled) {
    }

    public void setImeiEnable(boolean enabled) {
    }

    public void setAndroidIdEnabled(boolean enabled) {
    }

    public void setMacEnable(boolean enabled) {
    }

    public void setLogEnable(boolean enabled) {
    }

    public void setEnablePlay(boolean enabled) {
    }
}
