// Stand-in for the MSA (MIIT) device-id SDK's SystemParamters: the SDK's version name.
package com.bun.miitmdid.content;

public class SystemParamters {
    private static final SystemParamters instance = new SystemParamters();

    public static SystemParamters getIns() {
        return instance;
    }

    public String getSdkVname() {
        return "1.0.22";
    }
}
