package com.jaltano.sdk.network_sdk.common;

import java.util.Locale;

public class AndroidOSInfo {

    /**
     * The device language for the Accept-Language header, e.g. "zh-CN".
     */
    public static String getLanguage() {
        Locale locale = Locale.getDefault();
        return locale.getLanguage() + "-" + locale.getCountry();
    }
}
