package com.q1.sdk.helper;

import com.q1.sdk.R;
import com.q1.sdk.utils.Q1ToastUtils;
import com.q1.sdk.utils.Q1Utils;
import com.q1.sdk.utils.ResUtils;

/**
 * Checks the network before a request and tells the user when there is none.
 */
public class NetWorkHelper {

    public static boolean getNetworkStatus() {
        // On false the user has already been told, so the caller only has to return.
        if (!Q1Utils.connected()) {
            Q1ToastUtils.showTips(ResUtils.getString(R.string.q1_hint_network));
            return false;
        }
        return true;
    }
}
