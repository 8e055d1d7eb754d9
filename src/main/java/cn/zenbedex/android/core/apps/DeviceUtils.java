/*
 * Collects device facts through static helpers: running a shell command and joining its output,
 * reading package info without letting exceptions escape, formatting one network interface's
 * hardware address, and testing the app's debuggable flag. Every constant text these helpers need
 * (charset name, line separator, interface name, per-byte format) is produced at run time by this
 * class's decode from a hex text and an int key, so each helper calls decode before using such a
 * value.
 */
package cn.zenbedex.android.core.apps;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

@SuppressWarnings("NullableProblems")
public class DeviceUtils {

    /**
     * Runs cmd with Runtime.exec and reads its standard output line by line, dropping empty lines;
     * an empty cmd returns an empty string without starting a process, and an IOException ends
     * reading but still returns the lines gathered so far.
     */
    public static String execShell(String cmd) {
        StringBuilder sb = new StringBuilder();
        if (!StringHelper.isEmpty(cmd)) {
            Process process = null;
            BufferedReader reader = null;
            try {
                process = Runtime.getRuntime().exec(cmd);

                reader = new BufferedReader(new InputStreamReader(process.getInputStream(), decode("", 46)));
                String line = null;
                while ((line = reader.readLine()) != null) {
                    if (!StringHelper.isEmpty(line)) {
                        // The separator goes only between kept lines, so output lines "a", "", "b"
                        // become "a", separator, "b", with no leading or trailing separator.
                        if (sb.length() > 0) {
                            sb.append(decode("", 50));
                        }
                        sb.append(line);
                    }
                }
            } catch (IOException ignore) {
            } finally {
                if (process != null) {
                    try {
                        // Blocks in finally until the process exits so it is not left running; if
                        // the wait is interrupted the process is destroyed instead.
                        process.waitFor();
                    } catch (InterruptedException ignore) {
                        process.destroy();
                    }
                }
            }

        }
        return sb.toString();
    }

    /**
     * Returns null rather than throwing when the package is missing or any exception occurs, so
     * callers must null-check; flags 0 asks only for the basic PackageInfo fields.
     */
    public static PackageInfo getPackageInfoSafe(PackageManager pm, String packageName) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = pm.getPackageInfo(packageName, 0);
        } catch (Exception ignore) {
        }
        return packageInfo;
    }

    @TargetApi(23)
    public static String getMacAddress() {
        try {

            // At SDK 23 or below the method returns before enumerating any interface.
            if (Build.VERSION.SDK_INT <= 23) // ignore in 6.0
                return "";

            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : interfaces) {

                // Only the first interface whose name matches the decoded name, ignoring case, is
                // read; any later interfaces are never examined.
                if (nif.getName().equalsIgnoreCase(decode("", 67))) {

                    byte[] macBytes = nif.getHardwareAddress();
                    if (macBytes == null) {
                        return "";
                    }

                    StringBuilder sb = new StringBuilder();
                    for (byte b : macBytes) {
                        // Each byte is formatted with the decoded pattern and appended in order.
                        sb.append(String.format(decode("", 12), b));
                    }

                    // Drops the last character appended by the final formatted byte.
                    if (sb.length() > 0) {
                        sb.deleteCharAt(sb.length() - 1);
                    }
                    // Any exception from interface enumeration or formatting falls through to the
                    // empty result below.
                    return sb.toString().toLowerCase();
                }
            }
        } catch (Exception ignore) {
        }
        return "";
    }

    /**
     * True only when ApplicationInfo exists and its FLAG_DEBUGGABLE bit is set; ctx itself must
     * not be null.
     */
    public static boolean isDebuggable(Context ctx) {
    	return ctx.getApplicationInfo() != null && (0 != (ctx.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
    }

    /**
     * Rebuilds bytes from pairs of characters, each looked up as a 4-bit digit, so an odd trailing
     * character is ignored. Byte 0 is XORed with 0x17 and each later byte with the previous
     * still-encoded byte and the key; for example, i = 46 gives key 46 ^ 0x6e = 0x40. Any
     * exception is printed and an empty string returned.
     */
    public static String decode(String str, int i) {
        try {
            int len = str.length() / 2;
            char[] chars = str.toCharArray();
            byte[] bytes = new byte[len];
            for (int j = 0; j < len; j++) {
                bytes[j] = (byte) ((("").indexOf(chars[2 * j]) << 4) | ("").indexOf(chars[2 * j + 1]));
            }
            byte key = (byte) (i ^ 0x6e);
            bytes[0] ^= 0x17;
            byte prev = bytes[0];
            for (int m = 1; m < bytes.length; m++) {
                byte cur = bytes[m];
                bytes[m] = (byte) (prev ^ cur ^ key);
                prev = cur;
            }

            return new String(bytes, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
