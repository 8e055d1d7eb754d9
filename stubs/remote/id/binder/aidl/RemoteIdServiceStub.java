// Stand-in for the AIDL stub of a phone maker's id service: asInterface gives a proxy that transacts on the binder.
package remote.id.binder.aidl;

import android.os.IBinder;
import android.os.RemoteException;

import idservice.IdServiceProxy;

public class RemoteIdServiceStub {
    public static final String DESCRIPTOR = "remote.id.binder.aidl.RemoteIdService";

    public static RemoteIdService asInterface(IBinder binder) {
        return binder == null ? null : new Proxy(binder);
    }

    static class Proxy extends IdServiceProxy implements RemoteIdService {
        Proxy(IBinder binder) {
            super(binder, DESCRIPTOR);
        }

        @Override
        public String getId() throws RemoteException {
            return call(1, null);
        }

        @Override
        public void shutdown() throws RemoteException {
            call(2, null);
        }
    }
}
