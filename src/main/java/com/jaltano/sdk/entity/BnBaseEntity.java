package com.jaltano.sdk.entity;

import com.jaltano.sdk.BuildConfig;
import com.jaltano.sdk.utils.SdkManager;

/**
 * Server domains. Each is read once, when this class is first used: a manifest meta-data of the
 * same name, then the BuildConfig field of the same name (see SdkManager.getOutsideValues).
 */
public class BnBaseEntity {

    public static final String SDK_DOMAIN_NAME = SdkManager.getInstance().getOutsideValues("SDK_DOMAIN_NAME", "SDK_DOMAIN_NAME", BuildConfig.SDK_DOMAIN_NAME);
    public static final String SDK_DOMAIN_NAME_SPARE = SdkManager.getInstance().getOutsideValues("SDK_DOMAIN_NAME_SPARE", "SDK_DOMAIN_NAME_SPARE", BuildConfig.SDK_DOMAIN_NAME_SPARE);
    public static final String SDK_KICK_DOMAIN_NAME = SdkManager.getInstance().getOutsideValues("SDK_KICK_DOMAIN_NAME", "SDK_KICK_DOMAIN_NAME", BuildConfig.SDK_KICK_DOMAIN_NAME);
    public static final String SDK_RN_DOMAIN_NAME = SdkManager.getInstance().getOutsideValues("SDK_RN_DOMAIN_NAME", "SDK_RN_DOMAIN_NAME", BuildConfig.SDK_RN_DOMAIN_NAME);
    public static final String SDK_TJ_DOMAIN_NAME = SdkManager.getInstance().getOutsideValues("SDK_TJ_DOMAIN_NAME", "SDK_TJ_DOMAIN_NAME", BuildConfig.SDK_TJ_DOMAIN_NAME);
}
