package utils.file;

public class HexEncoder {
	private static final char[] DIGITS = "0123456789abcdef".toCharArray();

	/** Lower-case hex, two digits a byte. */
	public static String encode(byte[] bytes) {
		char[] out = new char[bytes.length * 2];
		for (int i = 0; i < bytes.length; i++) {
			out[i * 2] = DIGITS[(bytes[i] >> 4) & 0xf];
			out[i * 2 + 1] = DIGITS[bytes[i] & 0xf];
		}
		return new String(out);
	}
}
