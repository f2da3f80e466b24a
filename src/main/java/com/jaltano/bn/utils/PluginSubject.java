package com.jaltano.bn.utils;

/**
 * Hands the plugin's WeChat login result (the auth code) to the page that started the plugin.
 */
public final class PluginSubject {
    private static final PluginSubject instance = new PluginSubject();
    private OnWxLoginResult onWxLoginResult;

    public static PluginSubject getInstance() {
        return instance;
    }

    public void setOnWxLoginResult(OnWxLoginResult onWxLoginResult) {
        this.onWxLoginResult = onWxLoginResult;
    }

    /**
     * The plugin's answer; it goes to the page registered last, once.
     */
    public void onWxLoginResult(String code) {
        OnWxLoginResult listener = onWxLoginResult;
        onWxLoginResult = null;
        if (listener != null) {
            listener.onWxLoginResult(code);
        }
    }

    public interface OnWxLoginResult {
        void onWxLoginResult(String code);
    }
}
