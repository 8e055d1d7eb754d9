// Stand-in for the AIDL stub of a phone maker's id service: asInterface gives a proxy that transacts on the binder.
package idservice.component.binder.aidl;

import android.os.IBinder;
import android.os.RemoteException;

import idservice.IdServiceProxy;

public class VaidServiceBinder {
    public static final String DESCRIPTOR = "idservice.component.binder.aidl.VaidServiceInterface";

    public static VaidServiceInterface asInterface(IBinder binder) {
        return binder == null ? null : new Proxy(binder);
    }

    static class Proxy extends IdServiceProxy implements VaidServiceInterface {
        Proxy(IBinder binder) {
            super(binder, DESCRIPTOR);
        }

        @Override
        public boolean isSupported() throws RemoteException {
            return flag(1);
        }

        @Override
        public String getOaid() throws RemoteException {
            return call(2, null);
        }

        @Override
        public String getVaid() throws RemoteException {
            return call(3, null);
        }

        @Override
        public String getAaid() throws RemoteException {
            return call(4, null);
        }
    }
}
