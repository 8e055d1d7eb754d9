/*
 * Computes MD5 digests of files or streams by feeding 4096-byte reads into a MessageDigest, and
 * renders the digest as hex through HexEncoder. hashFile opens, reads and closes the file and
 * returns the raw digest or null on any failure; hash(File) turns that into hex, and
 * hash(InputStream) digests a stream that its caller still owns and must close.
 */
package utils.file;

import lib.common.base.utils.android.io.IoUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FileHasher {

	public static byte[] hashFile(File file) {
		BufferedInputStream inputStream = null;
		try {
			byte[] buffer = new byte[4096];
			inputStream = new BufferedInputStream(new FileInputStream(file), 4096);
			MessageDigest mDigest = MessageDigest.getInstance("md5");
            mDigest = updateDigest(buffer, mDigest, inputStream);
            return mDigest.digest();
		} catch (Exception e) {
			return null;
		} finally {
			IoUtils.close(inputStream);
		}
	}
	
	public static String bytesToHex(byte[] bytes) {
		// Null input, as from a failed hashFile, gives null rather than an exception.
		if(bytes == null)
			return null;
		return HexEncoder.encode(bytes);
	}

	/**
	 * The buffer must hold at least 4096 bytes, since every read asks for that many. A read of 0
	 * bytes just loops again; a 10000-byte file may arrive as 4096, 4096 and 1808, and then -1
	 * ends the loop.
	 */
	public static MessageDigest updateDigest(byte[] buffer, MessageDigest digest, InputStream valueStream) throws IOException {
        int len = valueStream.read(buffer, 0, 4096);
        while (len > -1) {
            digest.update(buffer, 0, len);
            len = valueStream.read(buffer, 0, 4096);
        }
        return digest;
    }
	

	/** md5 of the stream as lower-case hex, null when it can't be read. */
	public static String hash(InputStream inputStream) {
		try {
			MessageDigest mDigest = MessageDigest.getInstance("md5");
			return bytesToHex(updateDigest(new byte[4096], mDigest, inputStream).digest());
		} catch (IOException | NoSuchAlgorithmException e) {
			return null;
		}
	}

	public static String hash(File file) {
		return bytesToHex(hashFile(file));
	}

}
