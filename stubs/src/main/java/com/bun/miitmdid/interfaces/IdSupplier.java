// Stand-in for the MSA (MIIT) device-id SDK's IdSupplier (com.bun.miitmdid.interfaces): the device ids.
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    String getOAID();

    String getVAID();

    String getAAID();
}
