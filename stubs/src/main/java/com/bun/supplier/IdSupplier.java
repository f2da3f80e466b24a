// Stand-in for the MSA (MIIT) device-id SDK's IdSupplier (com.bun.supplier): the device ids.
package com.bun.supplier;

public interface IdSupplier {
    String getOAID();

    String getVAID();

    String getAAID();
}
