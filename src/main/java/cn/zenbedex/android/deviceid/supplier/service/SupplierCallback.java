package cn.zenbedex.android.deviceid.supplier.service;

import android.os.IBinder;

/** Turns the bound binder into the client proxy. */
public class SupplierCallback {
    public static IdHelperClient asInterface(IBinder binder) {
        return binder == null ? null : new RemoteIdProxy(binder);
    }
}
