// Stand-in for the MSA (MIIT) device-id SDK's MdidSdkHelper: this device does not support OAID.
// InitSdk returns 1008612 (the SDK's "device not supported" code) and tells the listener
// OnSupport(false, null). Both listener kinds are taken: the 1.0.22 one (com.bun.miitmdid.interfaces)
// and the 1.0.13 one (com.bun.supplier).
package com.bun.miitmdid.core;

import android.content.Context;

public class MdidSdkHelper {
    private static final int INIT_ERROR_DEVICE_NOSUPPORT = 1008612;

    public static int InitSdk(Context context, boolean isLogOn, com.bun.miitmdid.interfaces.IIdentifierListener listener) {
        System.out.println("[MSA OAID] InitSdk: device not supported");
        listener.OnSupport(false, null);
        return INIT_ERROR_DEVICE_NOSUPPORT;
    }

    public static int InitSdk(Context context, boolean isLogOn, com.bun.supplier.IIdentifierListener listener) {
        System.out.println("[MSA OAID] InitSdk: device not supported");
        listener.OnSupport(false, null);
        return INIT_ERROR_DEVICE_NOSUPPORT;
    }
}
