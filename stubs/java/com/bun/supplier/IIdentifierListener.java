// Stand-in for the MSA device id SDK (mdid), version 1.0.13 layout: the listener InitSdk would report ids to.
package com.bun.supplier;

public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
