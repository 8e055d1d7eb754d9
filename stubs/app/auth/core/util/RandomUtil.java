// Stand-in for the carrier one-key login SDK's random id and decryption (vendor code, not available): random ids;
// the vendor's cipher is not known, so decryption fails (the stand-in service never answers with a cipher text).
package app.auth.core.util;

import java.security.SecureRandom;

public class RandomUtil {
    static final String CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    static final SecureRandom RANDOM = new SecureRandom();

    public static String randomString(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) sb.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        return sb.toString();
    }

    public static String decrypt(String cipherText, String key) throws Exception {
        throw new Exception("one-key login decryption is not available");
    }
}
