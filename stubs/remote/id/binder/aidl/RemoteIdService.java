// Stand-in for a phone maker's id service interface (AIDL); the service itself exists only on that maker's ROM.
package remote.id.binder.aidl;

import android.os.IInterface;
import android.os.RemoteException;

public interface RemoteIdService extends IInterface {
    String getId() throws RemoteException;
    void shutdown() throws RemoteException;
}
