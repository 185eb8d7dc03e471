// Stand-in for the MSA device id SDK (mdid): its native library entry, which only prints here.
package com.bun.miitmdid.core;

import android.content.Context;

import standin.StandIn;

public class JLibrary {

    public static void InitEntry(Context context) {
        StandIn.call("mdid", "InitEntry");
    }
}
