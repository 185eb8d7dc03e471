// Stand-in for the MSA device id SDK (mdid), version 1.0.23 layout: the ids a supplier would give.
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    String getOAID();

    String getVAID();

    String getAAID();
}
