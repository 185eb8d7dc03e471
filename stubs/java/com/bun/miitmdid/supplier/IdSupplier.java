// Stand-in for the MSA device id SDK (mdid), version 1.0.10 layout: the ids a supplier would give.
package com.bun.miitmdid.supplier;

public interface IdSupplier {
    String getOAID();

    String getVAID();

    String getAAID();

    void shutDown();
}
