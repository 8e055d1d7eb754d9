package lib.core.base.utils.common.codec;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import utils.file.HexEncoder;

public class ByteCodec {

    /** md5 of the bytes as lower-case hex: safe as a file name (cache keys). */
    public static String encode(byte[] bytes) throws NoSuchAlgorithmException {
        return HexEncoder.encode(MessageDigest.getInstance("MD5").digest(bytes));
    }
}
