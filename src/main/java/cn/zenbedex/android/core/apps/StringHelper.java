package cn.zenbedex.android.core.apps;

import java.util.ArrayList;
import java.util.List;

/** Plain string helpers of the SDK. */
public class StringHelper {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isAllEmpty(String[] values) {
        if (values != null) {
            for (String v : values) {
                if (!isEmpty(v)) {
                    return false;
                }
            }
        }
        return true;
    }

    /** Splits on the literal delimiter, keeping empty parts. */
    public static List split(String s, String delimiter) {
        List<String> parts = new ArrayList<>();
        if (s == null) {
            return parts;
        }
        int start = 0;
        int at;
        while (!isEmpty(delimiter) && (at = s.indexOf(delimiter, start)) >= 0) {
            parts.add(s.substring(start, at));
            start = at + delimiter.length();
        }
        parts.add(s.substring(start));
        return parts;
    }

    /** Upper-case hex, bytes separated by ':' (a hardware address); "" for null. */
    public static String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        if (bytes != null) {
            for (byte b : bytes) {
                sb.append(sb.length() == 0 ? "" : ":").append(String.format("%02X", b & 0xff));
            }
        }
        return sb.toString();
    }

    /** An IPv4 address held little-endian in an int (as DhcpInfo gives it). */
    public static String intToIp(int ip) {
        return (ip & 0xff) + "." + ((ip >> 8) & 0xff) + "." + ((ip >> 16) & 0xff) + "." + ((ip >>> 24) & 0xff);
    }

    public static boolean isIpAddress(String s) {
        return s != null && s.matches("((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)");
    }

    public static String prefixToNetmask(short prefixLength) {
        int mask = prefixLength <= 0 ? 0 : (prefixLength >= 32 ? -1 : -1 << (32 - prefixLength));
        return ((mask >>> 24) & 0xff) + "." + ((mask >> 16) & 0xff) + "." + ((mask >> 8) & 0xff) + "." + (mask & 0xff);
    }
}
