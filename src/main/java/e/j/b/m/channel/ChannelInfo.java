/*
 * Represents the three channel fields and extracts them from the name of a zip entry inside the
 * apk. findChannelEntries scans the archive for entry names with given prefixes. parseChannelInfo
 * turns one such name into an instance. isValid checks that all three fields are non-empty.
 * cachedInstance is a shared fallback that callers read when parsing fails.
 */
package e.j.b.m.channel;

import com.quavatro.ingkee.logger.IKLog;

import lib.core.base.utils.common.text.StringUtils2;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class ChannelInfo {
    /**
     * Starts with three empty fields, so it fails isValid until something replaces it.
     */
    public static volatile ChannelInfo cachedInstance = new ChannelInfo("", "", "");
    public String adCode;
    public String channelCode;
    public String licenceId;

    public ChannelInfo(String licenceId, String adCode, String channelCode) {
        this.licenceId = licenceId;
        this.adCode = adCode;
        this.channelCode = channelCode;
    }

    public static void closeQuietly(ZipFile zipFile) {
        if (zipFile != null) {
            try {
                zipFile.close();
            } catch (IOException e) {
                IKLog.e(e, "关闭ZipFile发生异常", new Object[0]);
            }
        }
    }

    /**
     * Returns one slot per prefix, holding the first entry name that starts with that prefix, or
     * null when none does. Each entry fills at most one slot. The scan stops as soon as every slot
     * is filled. An IOException, such as a missing or unreadable file, is printed and gives an
     * all-null array. Any other throwable closes the file and is rethrown.
     */
    public static String[] findChannelEntries(String apkPath, String[] prefixes) {
        ZipFile zipFile = null;
        String[] found = new String[prefixes.length];
        try {
            zipFile = new ZipFile(apkPath);
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            int foundCount = 0;
            while (entries.hasMoreElements()) {
                ZipEntry nextElement = entries.nextElement();
                if (nextElement == null) {
                    continue;
                }
                String name = nextElement.getName();
                for (int i = 0; i < prefixes.length; i++) {
                    // The isEmpty check keeps the first match per prefix; later entries with the
                    // same prefix are ignored.
                    if (StringUtils2.isEmpty(found[i]) && name.startsWith(prefixes[i])) {
                        found[i] = name;
                        foundCount++;
                        break;
                    }
                }
                if (foundCount == prefixes.length) {
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Throwable th) {
            closeQuietly(zipFile);
            throw th;
        }
        closeQuietly(zipFile);
        return found;
    }

    public static boolean isValid(ChannelInfo channelInfo) {
        return channelInfo != null && !StringUtils2.isEmpty((CharSequence) channelInfo.licenceId) && !StringUtils2.isEmpty((CharSequence) channelInfo.adCode) && !StringUtils2.isEmpty((CharSequence) channelInfo.channelCode);
    }

    /**
     * The entry name must start with the 17-character prefix "META-INF/channel_"; a shorter name
     * makes substring throw. The rest is split on ';' as adCode;channelCode;licenceId. For
     * example, suffix "A;C;L" gives adCode A, channelCode C and licenceId L. Fewer than three
     * fields returns null.
     */
    public static ChannelInfo parseChannelInfo(String entryName) {
        String[] split;
        StringBuilder sb = new StringBuilder();
        sb.append("channelInfo parse :");
        sb.append(entryName);
        if (!StringUtils2.isEmpty((CharSequence) entryName)) {
            // strip the 17-character "META-INF/channel_" prefix
            entryName = entryName.substring(17, entryName.length());
        }
        if (entryName != null && (split = entryName.split(";")) != null && split.length >= 3) {
            // The constructor order is (licenceId, adCode, channelCode), so split[2] comes first.
            return new ChannelInfo(split[2], split[0], split[1]);
        }
        return null;
    }

    @Override
    public String toString() {
        return "ChannelInfo{licenceId='" + this.licenceId + "', adCode='" + this.adCode + "', channelCode='" + this.channelCode + "'}";
    }
}
