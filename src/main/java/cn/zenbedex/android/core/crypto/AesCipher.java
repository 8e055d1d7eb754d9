package cn.zenbedex.android.core.crypto;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC with a random IV in front of the cipher text; the result is Base64 text, so callers may keep it as a string.
 * The key is any byte string (its MD5 gives the 128-bit AES key).
 */
public class AesCipher {
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    public static byte[] encrypt(byte[] data, byte[] key) throws Exception {
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, secretKey(key), new IvParameterSpec(iv));
        byte[] enc = cipher.doFinal(data);
        byte[] out = Arrays.copyOf(iv, iv.length + enc.length);
        System.arraycopy(enc, 0, out, iv.length, enc.length);
        return Base64.encode(out, Base64.NO_WRAP);
    }

    public static byte[] decrypt(byte[] data, byte[] key) throws Exception {
        byte[] raw = Base64.decode(data, Base64.NO_WRAP);
        if (raw.length < 32) {
            throw new IllegalArgumentException("cipher text too short");
        }
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, secretKey(key), new IvParameterSpec(raw, 0, 16));
        return cipher.doFinal(raw, 16, raw.length - 16);
    }

    /** Decrypts Base64 text with the seed as key; null when it does not decrypt. */
    public static String decryptWithSeed(String value, String seed) {
        if (value == null || seed == null) {
            return null;
        }
        try {
            return new String(decrypt(value.getBytes(StandardCharsets.UTF_8), seed.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private static SecretKeySpec secretKey(byte[] key) throws Exception {
        return new SecretKeySpec(MessageDigest.getInstance("MD5").digest(key), "AES");
    }
}
