// Stand-in for a phone maker's id service interface (AIDL); the service itself exists only on that maker's ROM.
package idservice.bound.binder.aidl;

import android.os.IInterface;
import android.os.RemoteException;

public interface IdServiceInterface extends IInterface {
    String getOaid(String arg) throws RemoteException;
    String getVaid(String arg) throws RemoteException;
    String getAaid() throws RemoteException;
}
