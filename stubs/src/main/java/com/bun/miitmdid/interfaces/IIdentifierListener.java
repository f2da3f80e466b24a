// Stand-in for the MSA (MIIT) device-id SDK's IIdentifierListener (com.bun.miitmdid.interfaces).
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
