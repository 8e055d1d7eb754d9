package cn.zenbedex.android.core.device;

import android.content.Context;
import android.os.Environment;
import android.provider.Settings;

import cn.zenbedex.android.core.apps.PermissionUtils;
import cn.zenbedex.android.core.apps.PrefsHelper;
import cn.zenbedex.android.core.apps.StringHelper;
import cn.zenbedex.android.core.crypto.AesCipher;
import cn.zenbedex.android.shell.common.HelperJNI;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * 设备设置读取器
 */
public class DeviceSettingsReader {
    public static final String settingsKey = decodeString("", 51);
    public static final String fallbackKey = decodeString("", 15);
    public static final String primaryKey = decodeString("", 35);
    public static final String fileName = decodeString("", 20);
    public static final String prefixZero = decodeString("", 73);
    public static final String prefixOne = decodeString("", 87);
    public static final String prefixTwo = decodeString("", 113);
    public static final String prefixThree = decodeString("", 27);

    public static String getDeviceId(Context context) {
        String value = readSystemSetting(context);
        String[] candidates = {stripPrefix(extractPrefixed(value, 0), 0),
                stripPrefix(extractPrefixed(readCachedValue(context), 1), 1),
                stripPrefix(extractPrefixed(findWritablePath(fileName), 2), 2),
                stripPrefix(extractPrefixed(readExternalFile(fileName), 3), 3)};

        int count = candidates.length;
        // stops at the first non-empty candidate
        for (int i = 0; i < count && StringHelper.isEmpty(value = candidates[i]); i++) ;

        if (StringHelper.isEmpty(value)) {
            value = (String) PrefsHelper.getPreferenceValueFrom(context, primaryKey, fallbackKey, "");
        }

        return value;
    }

    public static String stripPrefix(String value, int slot) {
        if (null == value)
            return null;

        String s = "";

        switch (slot) {
            case 0:
                if (value.startsWith(prefixZero)) {
                    s = value.substring(8);
                }
                break;
            case 1:
                if (value.startsWith(prefixOne)) {
                    s = value.substring(8);
                }
                break;
            case 2:
                if (value.startsWith(prefixTwo)) {
                    s = value.substring(8);
                }
                break;
            case 3:
                if (value.startsWith(prefixThree)) {
                    s = value.substring(8);
                }
                break;
            default:
                break;
        }

        return s;
    }

    public static String extractPrefixed(String value, int slot) {
        if (StringHelper.isEmpty(value))
            return "";

        String s = "";

        switch (slot) {
            case 0:
                s = AesCipher.decryptWithSeed(value, prefixZero);
                break;
            case 1:
                s = AesCipher.decryptWithSeed(value, prefixOne);
                break;
            case 2:
                s = AesCipher.decryptWithSeed(value, prefixTwo);
                break;
            case 3:
                s = AesCipher.decryptWithSeed(value, prefixThree);
                break;
            default:
                break;
        }

        return s;
    }

    public static String readCachedValue(Context context) {
        return (String) PrefsHelper.getDefaultPreferenceValue(context, settingsKey, "");
    }

    public static String findWritablePath(String f) {
        String result = "";
        String content;

        File file = new File(decodeString("", 43));
        if (file.canWrite()) {
            content = readFileText(new File(file, f));
            if (!StringHelper.isEmpty(content))
                return content;
        } else {
            content = "";
        }

        String[] entries = HelperJNI.td_listfiles(decodeString("", 47), 10);
        if (entries != null) {
            for (int i = 0; i < entries.length; ++i) {
                if (entries[i] == null)
                    break;
                file = new File(entries[i]);
                if (decodeString("", 36).equals(file.getAbsolutePath()))
                    continue;
                if (file.canWrite()) {
                    content = readFileText(new File(file, f));
                    if (!StringHelper.isEmpty(content))
                        return content;
                }

                String[] subEntries = HelperJNI.td_listfiles(file.getAbsolutePath(), 10);
                if (subEntries != null) {
                    for (int j = 0; j < subEntries.length; ++j) {
                        if (subEntries[j] == null)
                            break;
                        file = new File(subEntries[j]);
                        if (file.canWrite()) {
                            content = readFileText(new File(file, f));
                            if (!StringHelper.isEmpty(content)) {
                                return content;
                            }
                        }
                    }
                }
            }
            if (null != content)
                result = content;
        }

        return result;
    }

    public static String readSystemSetting(Context context) {
        String s = "";

        if (PermissionUtils.hasPermission(context, ""))
            s = Settings.System.getString(context.getContentResolver(), settingsKey);

        if (null == s)
            s = "";

        return s;
    }

    public static String readExternalFile(String f) {
        String s = "";

        if ("".equals(Environment.getExternalStorageState()))
            s = readFileText(new File(Environment.getExternalStorageDirectory(), f));

        return s;
    }

    public static String readFileText(File file) {
        String s = "";

        try {
            if (file.exists() && file.canRead()) {
                FileInputStream fis = new FileInputStream(file);
                byte[] bys = new byte[1024];
                int i = fis.read(bys);
                fis.close();

                if (i > 0) {
                    s = new String(bys, 0, i, decodeString("", 24));
                }
            }
        } catch (IOException exception) {
        }

        return s;
    }

    public static String decodeString(String s, int seed) {
        try {
            int len = s.length() / 2;
            char[] ch = s.toCharArray();
            byte[] bys = new byte[len];

            for (int i = 0; i < len; ++i) {
                int k = 2 * i;
                bys[i] = (byte) (("".indexOf(ch[k]) << 4) | "".indexOf(ch[k
                        + 1]));
            }

            byte key = (byte) (0x68 ^ seed);
            int length = bys.length;
            bys[0] = (byte) (bys[0] ^ 0x39);
            byte previous = bys[0];

            for (int l = 1; l < length; ++l) {
                byte current = bys[l];
                bys[l] = (byte) (previous ^ bys[l] ^ key);
                previous = current;
            }

            return new String(bys, "");
        } catch (Exception exception) {
            exception.printStackTrace();

            return "";
        }
    }
}
