/*
 * Keeps a process-wide device id in memory, loading it lazily from default preferences and writing
 * it back to preferences or, when write permission is held, to external storage through the native
 * helper. getId fills cachedId on the first call with a non-null Context; a stored empty value
 * counts as absent, so cachedId stays null and is read again on the next call. loadId starts a
 * background DeviceIdCacheTask only once an id is already cached. The string constants are
 * produced by decodeString when the class loads.
 */
package cn.zenbedex.android.core.device;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import cn.zenbedex.android.core.apps.PermissionUtils;
import cn.zenbedex.android.core.apps.PrefsHelper;
import cn.zenbedex.android.shell.common.HelperJNI;

/**
 * 功能描述：缓存deviceId，并负责其在Preferences与外部存储中的读写
 */
public class DeviceIdCache {

  public static final DeviceIdCache INSTANCE = new DeviceIdCache();
  public static final String STORE_KEY = decodeString("", 74);
  public String cachedId = null;


  public String getId(Context context) {
    if (context == null) {
      return null;
    }
    if (cachedId == null) {
      cachedId = readCachedId(context);
    }
    return cachedId;
  }


  public void loadId(final Context context) {
    // Returns early when nothing is cached, so getId or setCachedId must run first; otherwise the
    // task runs on a new named thread and this method does not wait for it.
    if (TextUtils.isEmpty(getCachedId(DeviceIdCache.this))) {
      return;
    }
    Thread dpTread = new Thread(new DeviceIdCacheTask(this, context));
    dpTread.setName(decodeString("", 54));
    dpTread.start();
  }

  private String readCachedId(Context context) {
    return readPreferencesId(context);
  }

  public static DeviceIdCache getInstance() {
    return INSTANCE;
  }

  public static String getCachedId(DeviceIdCache deviceIdCache) {
    return deviceIdCache.cachedId;
  }

  public static String readPreferencesId(Context context) {
    String deviceId = (String) PrefsHelper.getDefaultPreferenceValue(context, STORE_KEY, "");
    if (deviceId.equals("")) {
      return null;
    }
    return deviceId;
  }

  public static void storeExternalId(Context context, String deviceId) {
    writeExternalId(context, deviceId);
  }

  public static void writeExternalId(Context context, String deviceId) {
    String rootPath = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ?
            Environment.getExternalStorageDirectory().getAbsolutePath() : decodeString("", 55);
    boolean hasPermission = PermissionUtils.hasPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE");
    if (hasPermission) {
      // The native writer gets arguments 15 and 0 as they stand, which differ from the 10 and 1
      // that DeviceIdManager passes.
      HelperJNI.tdwrite(rootPath, 15, 0, deviceId);
    }
  }

  public static void storeId(Context context, String deviceId) {
    writePreferencesId(context, deviceId);
  }

  public static void writePreferencesId(Context context, String deviceId) {
    PrefsHelper.putStringInDefaultPrefs(context, STORE_KEY, deviceId);
  }

  public void setCachedId(String id) {
    // Null or empty ids are ignored, so this method can never clear a cached value.
    if (TextUtils.isEmpty(id)) {
      return;
    }
    this.cachedId = id;
  }


  /**
   * Turns each pair of characters into one byte by table lookup. It XORs the first byte with 0x9
   * and each later byte with its predecessor and a mask of key ^ 0x17. The predecessor is the
   * decoded first byte at index 1 and the undecoded byte after that. The result is read as UTF-8,
   * and any exception prints its trace and yields an empty string.
   */
  public static String decodeString(String encoded, int key) {
    try {
      byte[] bytes = new byte[encoded.length() / 2];
      char[] chars = encoded.toCharArray();
      for (int i = 0; i < bytes.length; i++) {
        bytes[i] = ((byte) ("".indexOf(chars[(i * 2)]) << 4 | "".indexOf(chars[(i * 2 + 1)])));
      }
      byte mask = (byte) (key ^ 0x17);
      byte next;
      int length = bytes.length;
      bytes[0] = ((byte) (bytes[0] ^ 0x9));
      int last = bytes[0];
      for (int j = 1; j < length; j++) {
        next = bytes[j];
        bytes[j] = ((byte) (last ^ bytes[j] ^ mask));
        last = next;
      }
      return new String(bytes, "utf-8");
    } catch (Exception e) {
      e.printStackTrace();
    }
    return "";
  }
}
