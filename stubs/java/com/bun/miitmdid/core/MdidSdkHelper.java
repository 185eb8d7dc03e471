// Stand-in for the MSA device id SDK (mdid): a device here has no id provider, so each InitSdk prints,
// returns a "not supported" code of its own and never calls its listener (no ids are reported).
package com.bun.miitmdid.core;

import android.content.Context;

import standin.StandIn;

public class MdidSdkHelper {
    /** The code InitSdk returns here: the device offers no id provider. */
    public static final int NOT_SUPPORTED = 1;

    public static int InitSdk(Context context, boolean isGetOAID, IIdentifierListener listener) {
        return initSdk("1.0.10", isGetOAID);
    }

    public static int InitSdk(Context context, boolean isGetOAID, com.bun.supplier.IIdentifierListener listener) {
        return initSdk("1.0.13", isGetOAID);
    }

    public static int InitSdk(Context context, boolean isGetOAID,
                              com.bun.miitmdid.interfaces.IIdentifierListener listener) {
        return initSdk("1.0.23", isGetOAID);
    }

    private static int initSdk(String layout, boolean isGetOAID) {
        StandIn.call("mdid", "InitSdk", layout, isGetOAID, "-> " + NOT_SUPPORTED);
        return NOT_SUPPORTED;
    }
}
