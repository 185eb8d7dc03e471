// Stand-in for the MSA device id SDK (mdid), version 1.0.13 layout: the ids a supplier would give.
package com.bun.supplier;

public interface IdSupplier {
    String getOAID();

    String getVAID();

    String getAAID();
}
