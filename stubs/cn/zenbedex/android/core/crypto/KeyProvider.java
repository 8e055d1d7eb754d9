// Stand-in for the SDK's key material (native in the original): a fresh random hex key of the asked length.
package cn.zenbedex.android.core.crypto;

import java.security.SecureRandom;

public class KeyProvider {
    public static String getKey(int length) {
        byte[] bytes = new byte[Math.max(0, length)];
        new SecureRandom().nextBytes(bytes);
        StringBuilder key = new StringBuilder();
        for (byte b : bytes) {
            key.append(Character.forDigit((b & 0xff) % 16, 16));
        }
        return key.toString();
    }
}
