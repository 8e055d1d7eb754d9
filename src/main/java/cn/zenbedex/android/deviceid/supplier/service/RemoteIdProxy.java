/*
 * Wraps a raw IBinder so an identifier lookup goes out as one binder transaction. queryRemote
 * writes the interface token and three strings, sends transaction code 1 synchronously and reads
 * back a single string.
 */
package cn.zenbedex.android.deviceid.supplier.service;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 远端服务的 Binder 代理。
 * 将 method/key/arg 写入 Parcel，经 {@link #queryRemote} 发起远程事务。
 */
public class RemoteIdProxy implements IdHelperClient {

  public IBinder remote;

  public RemoteIdProxy(IBinder binder) {
    this.remote = binder;
  }

  @Override
  public IBinder asBinder() {
    return remote;
  }

  public String queryRemote(String method, String key, String arg) throws RemoteException {
    Parcel data = Parcel.obtain();
    Parcel reply = Parcel.obtain();
    try {
      data.writeInterfaceToken(IdSupplierBase.INTERFACE_DESCRIPTOR);
      data.writeString(method);
      data.writeString(key);
      data.writeString(arg);
      // 事务码 1
      remote.transact(1, data, reply, 0);
      // readException rethrows any exception the remote side wrote into the reply before the
      // result is read. The finally block recycles both parcels even when transact or that rethrow
      // fails.
      reply.readException();
      return reply.readString();
    } finally {
      reply.recycle();
      data.recycle();
    }
  }
}
