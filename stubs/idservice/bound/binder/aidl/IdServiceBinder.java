// Stand-in for the AIDL stub of a phone maker's id service: asInterface gives a proxy that transacts on the binder.
package idservice.bound.binder.aidl;

import android.os.IBinder;
import android.os.RemoteException;

import idservice.IdServiceProxy;

public class IdServiceBinder {
    public static final String DESCRIPTOR = "idservice.bound.binder.aidl.IdServiceInterface";

    public static IdServiceInterface asInterface(IBinder binder) {
        return binder == null ? null : new Proxy(binder);
    }

    static class Proxy extends IdServiceProxy implements IdServiceInterface {
        Proxy(IBinder binder) {
            super(binder, DESCRIPTOR);
        }

        @Override
        public String getOaid(String arg) throws RemoteException {
            return call(1, arg);
        }

        @Override
        public String getVaid(String arg) throws RemoteException {
            return call(2, arg);
        }

        @Override
        public String getAaid() throws RemoteException {
            return call(3, null);
        }
    }
}
