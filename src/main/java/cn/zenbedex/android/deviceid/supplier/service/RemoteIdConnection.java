/*
 * Works as a bound-service client. createBindIntent names a decoded action and package, and
 * onServiceConnected wraps the returned binder and registers this provider with
 * IdCallbackRegistry. getIdFromService asks the remote service for an id and then shuts it down.
 * isAvailable is built on that call. getId reads a stored property instead. The first and second
 * ids are always null.
 */
package cn.zenbedex.android.deviceid.supplier.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import remote.id.binder.aidl.RemoteIdService;
import remote.id.binder.aidl.RemoteIdServiceStub;

import cn.zenbedex.android.deviceid.supplier.AbstractIdProvider;
import cn.zenbedex.android.deviceid.supplier.CollectListener;

/**
 * Bound-service client for id lookups.
 */
public class RemoteIdConnection extends AbstractIdProvider {

    public static final char[] upperHexDigits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
            'A', 'B', 'C', 'D', 'E', 'F'};
    public static final char[] lowerHexDigits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
            'a', 'b', 'c', 'd', 'e', 'f'};
    /**
     * Decoded once, when the class initialises, with key 103.
     */
    public static final String keyString = decryptString("", 103);

    /**
     * Stays null until onServiceConnected runs, so id lookups before binding return null.
     */
    public RemoteIdService remoteService;

    public RemoteIdConnection(Context context, CollectListener collectListener) {
        super(context, collectListener);
    }

    private String readStoredId() {
        return readProperty(decryptString("", 33));
    }

    private RemoteIdService getRemoteService() {
        return remoteService;
    }

    @Override
    public boolean isAvailable() {
        // The availability check makes a full remote call, including shutdown. Calling isAvailable
        // and then getIdFromService therefore makes two round trips.
        return !TextUtils.isEmpty(getIdFromService());
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // The field is set before registering, so the registry sees a provider that can already
        // reach the service.
        remoteService = RemoteIdServiceStub.asInterface(service);
        IdCallbackRegistry.register(this);
    }

    @Override
    public String getId() {
        return readStoredId();
    }

    @Override
    public String getFirstId() {
        return null;
    }

    @Override
    public String getSecondId() {
        return null;
    }

    @Override
    public String getIdFromService() {
        RemoteIdService remoteService = getRemoteService();
        if (remoteService != null) {
            try {
                String id = remoteService.getId();
                // The id is read before shutdown. If either call throws, the id is discarded and
                // null is returned.
                remoteService.shutdown();
                return id;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public Intent createBindIntent() {
        Intent intent = new Intent(decryptString("", 32));
        // setPackage limits resolution of the action to that one package.
        intent.setPackage(decryptString("", 97));
        return intent;
    }

    public static String decryptString(String dataStr, int key) {
        try {
            int len = dataStr.length() / 2;
            char[] dataArray = dataStr.toCharArray();
            byte[] data = new byte[len];
            for (int i = 0; i < len; i++) {
                data[i] = (byte) (("".indexOf(dataArray[2 * i]) << 4) | "".indexOf(
                        dataArray[2 * i + 1]));
            }
            // Uses the same chained XOR as the other providers, with its own constants. For
            // example, key 103 (0x67) XOR 0x79 gives 0x1E, and the first byte is XORed with 0x62.
            byte keyInt = (byte) (key ^ 0x79);
            int dataLen = data.length;
            data[0] = (byte) (0x62 ^ data[0]);
            byte temp = data[0];
            for (int i = 1; i < dataLen; i++) {
                byte next = data[i];
                data[i] = (byte) (temp ^ data[i] ^ keyInt);
                temp = next;
            }
            return new String(data, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
