package cn.zenbedex.android.core.device;

import android.content.Context;
import android.text.TextUtils;

import cn.zenbedex.android.core.apps.PrefsHelper;

public class ConfigLoader {
    public String configValue = null;

    public static final String TAG_PREFIX = decode("", 84);
    public static final String THREAD_NAME = decode("", 56);
    public static final ConfigLoader INSTANCE = new ConfigLoader();

    public static ConfigLoader getInstance() {
        return INSTANCE;
    }

    public void setConfigValue(final String configKey, Context context) {
        if (TextUtils.isEmpty(configKey)) {
            return;
        }

        this.configValue = configKey;
        startLoadThread(configKey, context);
    }

    private void startLoadThread(final String configKey, Context context) {
        if (TextUtils.isEmpty(configKey)) {
            return;
        }

        Thread thread = new Thread(new ConfigLoadTask(this, context));
        thread.setName(decode("", 26));
        thread.start();
    }

    public static String getConfigValue(ConfigLoader configLoader) {
        return configLoader.configValue;
    }

    public static void saveValue(Context context, String value) {
        report(context, value);
    }

    public static void report(Context context, String packagenames) {
        PrefsHelper.putStringInDefaultPrefs(context, TAG_PREFIX, packagenames);
    }

    // Decodes a hex string whose bytes are XOR-chained with the given key; returns "" on failure.
    public static String decode(String s, int key) {
        String str = "";
        try {
            byte[] bytes = new byte[s.length() / 2];
            int i = 0;
            char[] chars = s.toCharArray();
            while (true) {
                if (i >= bytes.length)
                    break;
                bytes[i] = (byte) ("".indexOf(chars[(i * 2)]) << 4 | ""
                        .indexOf(chars[(1 + i * 2)]));
                i++;
            }
            byte b1 = (byte) (0x74 ^ key);
            int j = bytes.length;
            bytes[0] = (byte) (0x22 ^ bytes[0]);
            int k = bytes[0];
            for (int l = 1; ; l++) {
                if (l >= j) {
                    str = new String(bytes, "");
                    break;
                }
                byte b2 = bytes[l];
                bytes[l] = (byte) (k ^ bytes[l] ^ b1);
                k = b2;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }
}
