/*
 * Loads a class by reflection and creates an instance of it, then answers the first, second and
 * service id queries by invoking one-argument Context methods on that instance. The combined id is
 * built from four values read through readProperty and joined with decoded separators. Loading
 * happens in the constructor. If loading fails, both fields stay null and the reflective getters
 * return null. Every class, method and property name comes from this class's own decryptString,
 * called with a per-call key.
 */
package cn.zenbedex.android.deviceid.supplier.service;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import cn.zenbedex.android.deviceid.supplier.AbstractIdFetcher;
import cn.zenbedex.android.deviceid.supplier.CollectListener;

/**
 * Reflection-backed id provider.
 */
public class ReflectiveIdProvider extends AbstractIdFetcher {

    /**
     * Both fields are set only by initProvider during construction. providerClass can be non-null
     * while reflectedInstance is still null, if instantiation fails after the lookup succeeds.
     */
    public Class providerClass;
    public Object reflectedInstance;

    public ReflectiveIdProvider(Context context, CollectListener collectListener) {
        super(context, collectListener);
        // Runs after super so that context is already set, and before any getter can see the
        // fields.
        initProvider();
    }

    @SuppressLint("PrivateApi")
    private void initProvider() {
        try {
            // newInstance needs an accessible no-argument constructor. Any failure here is
            // swallowed and leaves the fields as they were.
            providerClass = Class.forName(decryptString("", 93));
            reflectedInstance = providerClass.newInstance();
        } catch (Exception ignored) {
        }
    }

    private String buildIdentifier() {
        String ext2 = readProperty(decryptString("", 106));
        String ext1 = readProperty(decryptString("", 114));
        String mainKey = readProperty(decryptString("", 39));
        // Returns null only when all three values are empty. If any one has text, keyPart is also
        // read and the string is built even if the others are empty.
        if (TextUtils.isEmpty(mainKey) && TextUtils.isEmpty(ext1) && TextUtils.isEmpty(ext2)) {
            return null;
        }
        String keyPart = readProperty(decryptString("", 99));
        // The join order is mainKey, keyPart, ext2, ext1, which differs from the order the values
        // were read in.
        return mainKey + decryptString("", 102) + keyPart + decryptString("", 61)
                + ext2 + decryptString("", 86) + ext1;
    }

    @Override
    public boolean isAvailable() {
        // Returns true once the class is found, even without an instance, so the getters can still
        // return null after this says true.
        return providerClass != null || reflectedInstance != null;
    }

    @Override
    public void register() {
        IdCallbackRegistry.register(this);
    }

    @Override
    public String getId() {
        return buildIdentifier();
    }

    @Override
    public String getFirstId() {
        // A missing method, a failed invoke or a non-String result (ClassCastException) all end in
        // the catch and return null.
        if (reflectedInstance == null) {
            return null;
        }
        try {
            return (String) providerClass.getDeclaredMethod(decryptString("", 5), Context.class)
                    .invoke(reflectedInstance, context);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public String getSecondId() {
        if (reflectedInstance == null) {
            return null;
        }
        try {
            return (String) providerClass.getDeclaredMethod(decryptString("", 122), Context.class)
                    .invoke(reflectedInstance, context);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public String getIdFromService() {
        if (reflectedInstance == null) {
            return null;
        }
        try {
            return (String) providerClass.getDeclaredMethod(decryptString("", 16), Context.class)
                    .invoke(reflectedInstance, context);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Each pair of input characters becomes one byte: the first character's position in a lookup
     * alphabet gives the high nibble and the second's gives the low nibble. A trailing odd
     * character is ignored. The bytes are then XOR-unchained.
     */
    public static String decryptString(String dataStr, int key) {
        try {
            int len = dataStr.length() / 2;
            char[] dataArray = dataStr.toCharArray();
            byte[] data = new byte[len];
            for (int i = 0; i < len; i++) {
                data[i] = (byte) (("".indexOf(dataArray[2 * i]) << 4) | "".indexOf(
                        dataArray[2 * i + 1]));
            }
            // For example, key 93 (0x5D) XOR 0x54 gives 0x09.
            byte keyInt = (byte) (key ^ 0x54);
            int dataLen = data.length;
            // Only the first byte is XORed with a fixed constant. For example, 0x10 becomes 0x61.
            data[0] = (byte) (0x71 ^ data[0]);
            byte temp = data[0];
            for (int i = 1; i < dataLen; i++) {
                byte next = data[i];
                // temp is the decoded first byte for i = 1, and the previous encoded byte after
                // that. With key 93 and second byte 0x20, the result is 0x61 ^ 0x20 ^ 0x09 = 0x48.
                data[i] = (byte) (temp ^ data[i] ^ keyInt);
                temp = next;
            }
            return new String(data, "");
        } catch (Exception e) {
            // Any failure, such as a bad index or charset name, prints the trace and falls through
            // to return the empty string.
            e.printStackTrace();
        }
        return "";
    }
}
