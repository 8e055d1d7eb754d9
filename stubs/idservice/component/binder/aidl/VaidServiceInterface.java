// Stand-in for a phone maker's id service interface (AIDL); the service itself exists only on that maker's ROM.
package idservice.component.binder.aidl;

import android.os.IInterface;
import android.os.RemoteException;

public interface VaidServiceInterface extends IInterface {
    boolean isSupported() throws RemoteException;
    String getOaid() throws RemoteException;
    String getVaid() throws RemoteException;
    String getAaid() throws RemoteException;
}
