// Stand-in for the AIDL stub of a phone maker's id service: asInterface gives a proxy that transacts on the binder.
package remote.id.binder.aidl;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public class RemoteIdServiceStub {
    public static final String DESCRIPTOR = "remote.id.binder.aidl.RemoteIdService";

    public static RemoteIdService asInterface(final IBinder binder) {
        if (binder == null) {
            return null;
        }
        return new RemoteIdService() {
            @Override
            public IBinder asBinder() {
                return binder;
            }

            private Parcel call(int code, String arg) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (arg != null) {
                        data.writeString(arg);
                    }
                    binder.transact(code, data, reply, 0);
                    reply.readException();
                    return reply;
                } finally {
                    data.recycle();
                }
            }

            @Override
            public String getId() throws RemoteException {
                return call(1, null).readString();
            }

            @Override
            public void shutdown() throws RemoteException {
                call(2, null);
            }
        };
    }
}
