// Stand-in for a phone maker's id service interface (AIDL); the service itself exists only on that maker's ROM.
package idservice.classic.aidl;

import android.os.IInterface;
import android.os.RemoteException;

public interface AaidServiceInterface extends IInterface {
    boolean isSupported() throws RemoteException;
    String getOaid(String arg) throws RemoteException;
    String getVaid(String arg) throws RemoteException;
    String getAaid() throws RemoteException;
}
