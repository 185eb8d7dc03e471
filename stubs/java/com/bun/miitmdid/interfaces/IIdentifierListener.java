// Stand-in for the MSA device id SDK (mdid), version 1.0.23 layout: the listener InitSdk would report ids to.
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
