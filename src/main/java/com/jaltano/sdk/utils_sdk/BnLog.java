package com.jaltano.sdk.utils_sdk;

/**
 * The utils layer's logger: the one of prj.iyinghun.platform.sdk.common, plus the tag setter.
 */
public class BnLog extends prj.iyinghun.platform.sdk.common.BnLog {

    public static void setTAG(String tag) {
        TAG = tag;
    }
}
