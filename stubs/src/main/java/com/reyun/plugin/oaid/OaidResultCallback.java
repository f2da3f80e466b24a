// Stand-in for the Reyun OAID plugin's OaidResultCallback.
package com.reyun.plugin.oaid;

public interface OaidResultCallback {
    void doGetSuccess(OaidInfo oaidInfo);

    void doGetFailed(String errorMsg);
}
