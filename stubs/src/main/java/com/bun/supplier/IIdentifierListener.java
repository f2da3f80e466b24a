// Stand-in for the MSA (MIIT) device-id SDK's IIdentifierListener (com.bun.supplier).
package com.bun.supplier;

public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
