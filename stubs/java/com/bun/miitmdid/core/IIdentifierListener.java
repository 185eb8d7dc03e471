// Stand-in for the MSA device id SDK (mdid), version 1.0.10 layout: the listener InitSdk would report ids to.
package com.bun.miitmdid.core;

import com.bun.miitmdid.supplier.IdSupplier;

public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
