// Stand-in for the proxy side of the phone makers' AIDL id-service stubs: one transaction on the service's binder.
package idservice;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.function.Function;

public abstract class IdServiceProxy implements IInterface {
    private final IBinder binder;
    private final String descriptor;

    protected IdServiceProxy(IBinder binder, String descriptor) {
        this.binder = binder;
        this.descriptor = descriptor;
    }

    @Override
    public IBinder asBinder() {
        return binder;
    }

    /** Transacts code (with arg when not null); the reply's string. */
    protected String call(int code, String arg) throws RemoteException {
        return transact(code, arg, Parcel::readString);
    }

    /** Transacts code; the reply's flag. */
    protected boolean flag(int code) throws RemoteException {
        return transact(code, null, reply -> reply.readInt() != 0);
    }

    private <T> T transact(int code, String arg, Function<Parcel, T> read) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(descriptor);
            if (arg != null) {
                data.writeString(arg);
            }
            binder.transact(code, data, reply, 0);
            reply.readException();
            return read.apply(reply);
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
