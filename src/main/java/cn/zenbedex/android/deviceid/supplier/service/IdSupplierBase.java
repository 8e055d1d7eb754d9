/*
 * Holds the string constants for the remote identifier service, each decoded once at class
 * initialisation by decodeString with its own seed. RemoteIdProxy writes INTERFACE_DESCRIPTOR as
 * the interface token of every transaction.
 */
package cn.zenbedex.android.deviceid.supplier.service;

/**
 * 远端 Id 服务所用的字符串常量。
 */
public class IdSupplierBase {
  public static final String PACKAGE_NAME         = decodeString("", 29);
  public static final String SERVICE_CLASS        = decodeString("", 92);
  public static final String METHOD_NAME          = decodeString("", 56);
  // AIDL 描述符
  public static final String INTERFACE_DESCRIPTOR = decodeString("", 71);
  public static final String OAID_KEY             = decodeString("", 116);
  public static final String VAID_KEY             =
          decodeString("", 52);
  public static final String AAID_KEY             =
          decodeString("", 112);
  public static final String UDID_KEY             =
          decodeString("", 61);

  /**
   * Uses the same pair-to-byte scheme as the other suppliers, with first-byte mask 0x3c and key
   * seed ^ 0x35. For example, seed 29 gives 0x1d ^ 0x35 = 0x28. Any exception is printed and
   * yields an empty string.
   */
  public static String decodeString(String raw, int seed) {
    try {
      int len = raw.length() / 2;
      char[] chars = raw.toCharArray();
      byte[] buf = new byte[len];
      for (int i = 0; i < len; i++) {
        int hi = "".indexOf(chars[i * 2]) << 4;
        int lo = "".indexOf(chars[i * 2 + 1]);
        buf[i] = (byte) (hi | lo);
      }
      byte k = (byte) (seed ^ 0x35);
      buf[0] ^= 0x3c;
      byte prev = buf[0];
      for (int i = 1; i < buf.length; i++) {
        byte current = buf[i];
        buf[i] = (byte) (prev ^ buf[i] ^ k);
        prev = current;
      }
      return new String(buf, "");
    } catch (Exception e) {
      e.printStackTrace();
      return "";
    }
  }
}
