/*
 * Requests the OAID, VAID and AAID device identifiers through MdidSdkHelper.InitSdk and passes
 * them to an AppIdsUpdater when the SDK calls back. CallFromReflect first checks for the listener
 * interface in com.bun.miitmdid.core, then for the one in com.bun.supplier, and returns the code
 * from InitSdk. If neither branch succeeds, it returns -1. getDeviceIds only logs that code; the
 * identifiers arrive later through the listener, and never if the supplier is null.
 */
package com.q1.sdk.helper;

import android.content.Context;
import android.util.Log;

import com.bun.miitmdid.core.IIdentifierListener;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.supplier.IdSupplier;

/**
 * 移动安全联盟获取oaid帮助类
 */
public class MiitHelper {

    /**
     * May be null; both callbacks check it before delivering IDs.
     */
    private AppIdsUpdater _listener;

    public MiitHelper(AppIdsUpdater listener) {
        _listener = listener;
    }

    public void getDeviceIds(Context cxt) {
        int errCode = CallFromReflect(cxt);
        Log.d(this.getClass().getSimpleName(), "return value: " + errCode);
    }

    private int CallFromReflect(Context context) {

        try {
            // If the class is absent, this throws ClassNotFoundException, which sends control to
            // the second branch.
            Class.forName("com.bun.miitmdid.core.IIdentifierListener");
            Log.d("MiitHelper", "移动安全联盟1.0.10");
            return MdidSdkHelper.InitSdk(context, true, new IIdentifierListener() {
                @Override
                public void OnSupport(boolean isSupport, IdSupplier _supplier) {

                    // A null supplier means the listener is never called for this request.
                    if (_supplier == null) {
                        return;
                    }
                    String oaid = _supplier.getOAID();
                    String vaid = _supplier.getVAID();
                    String aaid = _supplier.getAAID();
                    Log.d("MiitHelper", "oaid: " + oaid);
                    // Only this branch shuts the supplier down after reading it.
                    _supplier.shutDown();
                    if (_listener != null) {
                        _listener.OnIdsAvalid(oaid, vaid, aaid);
                    }
                }
            });

        } catch (Exception e) {
            try {
                Class.forName("com.bun.supplier.IIdentifierListener");
                Log.d("MiitHelper", "移动安全联盟1.0.13");
                return MdidSdkHelper.InitSdk(context, true, new com.bun.supplier.IIdentifierListener() {
                    @Override
                    public void OnSupport(boolean isSupport, com.bun.supplier.IdSupplier _supplier) {
                        if (_supplier == null) {
                            return;
                        }
                        String oaid = _supplier.getOAID();
                        String vaid = _supplier.getVAID();
                        String aaid = _supplier.getAAID();
                        Log.d("MiitHelper", "oaid: " + oaid);
                        if (_listener != null) {
                            _listener.OnIdsAvalid(oaid, vaid, aaid);
                        }
                    }
                });
            } catch (Exception | Error er) {
                return -1;
            }

        }

    }


    /**
     * Receives the three identifiers in the order oaid, vaid, aaid; any of them may be whatever
     * the supplier returned, including null.
     */
    public interface AppIdsUpdater {
        void OnIdsAvalid(String oaid, String vaid, String aaid);
    }


}
