/*
 * Reads the device's OAID, VAID and AAID through the 移动安全联盟 identifier SDK and hands them to an
 * AppIdsUpdater. getDeviceIds starts the attempt and only logs the returned status code; the ids
 * arrive through the callback. CallFromReflect probes three package layouts of that SDK in turn
 * with Class.forName and uses the first one that loads. It returns -1 when none of them loads.
 */
package com.q1.sdk.adapter;

import android.content.Context;

import com.bun.miitmdid.core.IIdentifierListener;
import com.bun.miitmdid.core.JLibrary;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.supplier.IdSupplier;
import com.q1.sdk.utils.Q1LogUtils;

public class MdidAdapter {
    /**
     * Receives the ids; while it is null, results are dropped.
     */
    private AppIdsUpdater _listener;

    public interface AppIdsUpdater {
        void OnIdsAvalid(String oaid, String vaid, String aaid);
    }


    public MdidAdapter(AppIdsUpdater callback) {
        _listener = callback;
    }

    /**
     * Each branch catches the Exception thrown for a missing class and falls through to the next
     * layout. Only the first two layouts call JLibrary.InitEntry before InitSdk. The result is
     * InitSdk's code for the layout that loaded.
     */
    private int CallFromReflect(Context context) {
        // 依次尝试各版本的移动安全联盟SDK，都不可用时返回-1
        try {
            // 版本1.0.10
            Class
                    .forName("com.bun.miitmdid.core.IIdentifierListener");
            Q1LogUtils.d("移动安全联盟1.0.10");
            JLibrary.InitEntry(context);
            return MdidSdkHelper.InitSdk(context, true, new IIdentifierListener() {
                @Override
                public void OnSupport(boolean isSupport, IdSupplier _supplier) {
                    // isSupport is not checked. Only a null supplier stops the report.
                    if (_supplier == null) {
                        return;
                    }
                    String oaid = _supplier.getOAID();
                    String vaid = _supplier.getVAID();
                    String aaid = _supplier.getAAID();
                    if (_listener != null) {
                        _listener.OnIdsAvalid(oaid, vaid, aaid);
                    }
                }
            });

        } catch (Exception ex) {
            try {
                // 版本1.0.13
                Class
                        .forName("com.bun.supplier.IIdentifierListener");
                Q1LogUtils.d("移动安全联盟1.0.13");
                JLibrary.InitEntry(context);
                return MdidSdkHelper.InitSdk(context, true, new com.bun.supplier.IIdentifierListener() {
                    @Override
                    public void OnSupport(boolean isSupport, com.bun.supplier.IdSupplier _supplier) {
                        if (_supplier == null) {
                            return;
                        }
                        String oaid = _supplier.getOAID();
                        String vaid = _supplier.getVAID();
                        String aaid = _supplier.getAAID();
                        if (_listener != null) {
                            _listener.OnIdsAvalid(oaid, vaid, aaid);
                        }
                    }
                });

            } catch (Exception e) {
                try {
                    // 版本1.0.23
                    Class
                            .forName("com.bun.miitmdid.interfaces.IIdentifierListener");
                    Q1LogUtils.d("移动安全联盟1.0.23");
                    return MdidSdkHelper.InitSdk(context, true, new com.bun.miitmdid.interfaces.IIdentifierListener() {
                        @Override
                        public void OnSupport(boolean isSupport, com.bun.miitmdid.interfaces.IdSupplier _supplier) {
                            if (_supplier == null) {
                                return;
                            }
                            String oaid = _supplier.getOAID();
                            String vaid = _supplier.getVAID();
                            String aaid = _supplier.getAAID();
                            if (_listener != null) {
                                _listener.OnIdsAvalid(oaid, vaid, aaid);
                            }
                        }
                    });
                } catch (Exception f) {

                }

            }
        }

        // Reached only when all three probes threw.
        return -1;
    }

    public void getDeviceIds(Context cxt) {
        int ret = CallFromReflect(cxt);

        // The status code is only logged; callers get nothing back from this method.
        Q1LogUtils.d("return value: " + ret);

    }
}
