// Stand-in for the AIDL stub of a phone maker's id service: asInterface gives a proxy that transacts on the binder.
package idservice.classic.aidl;

import android.os.IBinder;
import android.os.RemoteException;

import idservice.IdServiceProxy;

public class AaidServiceBinder {
    public static final String DESCRIPTOR = "idservice.classic.aidl.AaidServiceInterface";

    public static AaidServiceInterface asInterface(IBinder binder) {
        return binder == null ? null : new Proxy(binder);
    }

    static class Proxy extends IdServiceProxy implements AaidServiceInterface {
        Proxy(IBinder binder) {
            super(binder, DESCRIPTOR);
        }

        @Override
        public boolean isSupported() throws RemoteException {
            return flag(1);
        }

        @Override
        public String getOaid(String arg) throws RemoteException {
            return call(2, arg);
        }

        @Override
        public String getVaid(String arg) throws RemoteException {
            return call(3, arg);
        }

        @Override
        public String getAaid() throws RemoteException {
            return call(4, null);
        }
    }
}
