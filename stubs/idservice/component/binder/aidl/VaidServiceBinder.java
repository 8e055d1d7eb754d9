// Stand-in for the AIDL stub of a phone maker's id service: asInterface gives a proxy that transacts on the binder.
package idservice.component.binder.aidl;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public class VaidServiceBinder {
    public static final String DESCRIPTOR = "idservice.component.binder.aidl.VaidServiceInterface";

    public static VaidServiceInterface asInterface(final IBinder binder) {
        if (binder == null) {
            return null;
        }
        return new VaidServiceInterface() {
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
            public boolean isSupported() throws RemoteException {
                return call(1, null).readInt() != 0;
            }

            @Override
            public String getOaid() throws RemoteException {
                return call(2, null).readString();
            }

            @Override
            public String getVaid() throws RemoteException {
                return call(3, null).readString();
            }

            @Override
            public String getAaid() throws RemoteException {
                return call(4, null).readString();
            }
        };
    }
}
