package com.jaltano.sdk.network_sdk.network;

import android.content.Context;

import com.jaltano.sdk.utils_sdk.SdkUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings of the network layer: domain groups for failover (set by OkHttpManager.init), how many
 * failures a day ban a domain and for how many days.
 */
public class ConfigInfo {

    private static final ConfigInfo configInfo = new ConfigInfo();

    private List<List<String[]>> domainName = new ArrayList<>();

    public static ConfigInfo getConfigInfo() {
        return configInfo;
    }

    /**
     * false: requests bypass any system proxy.
     */
    public boolean isProxy() {
        return false;
    }

    /**
     * true: requests carry the device language as Accept-Language.
     */
    public boolean isLanguage() {
        return true;
    }

    public void setDomainName(List<List<String[]>> domainName) {
        this.domainName = domainName;
    }

    public List<List<String[]>> getDomainName() {
        return domainName;
    }

    /**
     * The application context the SDK utils were set up with (SdkUtils.init).
     */
    public Context getContext() {
        return SdkUtils.getInstance().getContext();
    }

    /**
     * Failures a day after which a domain group is switched and banned.
     */
    public int getRetryNum() {
        return 3;
    }

    /**
     * Ban lengths in days, in ascending steps.
     */
    public int[] getRetryDay() {
        return new int[]{1, 3, 7};
    }
}
