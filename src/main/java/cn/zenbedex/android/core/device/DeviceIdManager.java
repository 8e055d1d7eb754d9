/*
 * Resolves one device id from three stores: default preferences, a file in the app files directory
 * and an external location handled by the native helper. It also writes ids back to each store.
 * resolveDeviceId reads all three stores, decrypts each value with a cipherKey supplied by the
 * native layer and records empty stores and decryption failures as bits in failFlags. It then
 * votes among the results in IdVoteComparator order and starts a CollectTask thread with the
 * winner. When no store yields an id, a new UUID produced through the native layer is used
 * instead. The static fields failFlags, deviceId and idVotes keep the last run's results for the
 * getters and are shared without locking.
 */
package cn.zenbedex.android.core.device;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import cn.zenbedex.android.core.AppConstants;
import cn.zenbedex.android.core.config.Config;
import cn.zenbedex.android.core.crypto.AesCipher;
import cn.zenbedex.android.core.apps.PermissionUtils;
import cn.zenbedex.android.core.apps.PrefsHelper;
import cn.zenbedex.android.core.apps.StringHelper;
import cn.zenbedex.android.shell.common.HelperJNI;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

/**
 * 功能描述：资源管理器，对Preferences/文件/外部存储中的deviceId进行统一管理
 */
public class DeviceIdManager {

  public static final String storeKey = decodeString("", 116);

  public static final String fileName = decodeString("", 72);

  /**
   * Bits set by resolveDeviceId: bits 1 to 3 mark an empty store (1 preferences, 2 files, 3
   * external), bits 5 to 7 a failed decryption (16 << key), and bits 9 and 10 a preferences or
   * files id that lost the vote.
   */
  public static int failFlags = 0;
  public static String deviceId = null;
  /**
   * Raw Map from id to Integer vote count; it stays null until the first resolve that finds an id
   * and is replaced on each such resolve.
   */
  public static Map idVotes;


  /**
   * 将deviceId写入文件存储
   * @param context Context
   * @param id allowed null
   */
  public static void writeToFilesDirAlias(Context context, String id) {
      writeToFilesDir(context, id);
  }

  /**
   * 将deviceId写入Preferences缓存
   * @param context Context
   * @param deviceId allowed null
   */
  public static void writeToPrefs(Context context, final String deviceId) {
    writeToPreferences(context, deviceId);
  }

  /**
   * 将deviceId写入External缓存
   * @param context Context
   * @param deviceId allowed null
   */
  public static void writeToExternalStorageAlias(Context context, String deviceId) {
      writeToExternalStorage(context, deviceId);
  }

  /**
   * 读取Preferences中的deviceId
   * @param context Context
   * @return pref deviceId
   */
  public static String readPreferencesId(Context context) {
    String deviceId = (String) PrefsHelper.getDefaultPreferenceValue(context, storeKey, "");
    if (deviceId.equals(""))
    {
        return null;
    }
    return deviceId;
  }

  /**
   * 写出deviceId到文件存储
   * @param context Context
   * @param deviceId
   */
  public static void writeToFilesDir(Context context, String deviceId) {
      // Uses the same path as readFilesDirId, so an id written here is read back on the next
      // resolve.
      File file = new File(context.getFilesDir().getAbsolutePath(), fileName);
      DeviceIdManager.writeFile(file, deviceId);
  }

  /**
   * 将deviceId写入系统Preference
   * @param context Context
   */
  public static void writeToPreferences(Context context, String deviceId) {
    PrefsHelper.putStringInDefaultPrefs(context, storeKey, deviceId);
  }

  /**
   * 获取External(外部存储)中的deviceId
   * @param context Context
   * @return File中的deviceId
   */
  public static String readExternalId(Context context) {
      // On API 29 and above the app-specific external files directory is used and created when
      // missing.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
          File filePath = context.getExternalFilesDir(null);
          if (!filePath.exists()) {
              filePath.mkdirs();
          }
          String path = filePath.getAbsolutePath();
          // The native reader gets the same 10 and 1 arguments that writeToExternalStorage passes
          // to tdwrite.
          return HelperJNI.tdread(path, 10, 1);
      }else{
          String storageState = Environment.getExternalStorageState();
          // Below API 29 a fixed decoded directory is the default, replaced by the public external
          // storage root only when the state check matches.
          String descDir = decodeString("", 99);
          if ("".equals(storageState)) {
              descDir = Environment.getExternalStorageDirectory().getAbsolutePath();
          }
          return HelperJNI.tdread(descDir, 10, 1);
      }
  }

  /**
   * 将deviceId写入外部存储
   * @param context Context
   * @param deviceId
   */
  public static void writeToExternalStorage(Context context, String deviceId) {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
          File filePath = context.getExternalFilesDir(null);
          if (!filePath.exists()) {
              filePath.mkdirs();
          }
          String descDir = filePath.getAbsolutePath();
          HelperJNI.tdwrite(descDir, 10, 1, deviceId);
      }else {
          String storageState = Environment.getExternalStorageState();
          String descDir = decodeString("", 109);
          if ("".equals(storageState)) {
              descDir = Environment.getExternalStorageDirectory().getAbsolutePath();
          }
          // Without this permission nothing is written on releases below API 29.
          if(PermissionUtils.hasPermission(context, "")){
              if (!TextUtils.isEmpty(Config.sessionId)) {
                  File f = new File(Config.sessionId);
                  if (f.exists() && f.isDirectory() && f.canRead() && f.canExecute()) {
                      HelperJNI.tdwrite(descDir, 10, 1, deviceId);
                      return;
                  }
              }
              HelperJNI.tdwrite(descDir, 10, 1, deviceId);
          }
      }
  }

  /**
   * 在文件存储区域中读取deviceId
   * @param context Context
   * @return deviceId
   */
  public static String readFilesDirId(Context context) {
    File file = new File(context.getFilesDir().getAbsolutePath(), fileName);
    return DeviceIdManager.readFile(file);
  }

  /**
   * 生成UUID，并交由native层处理
   * @return 处理后的UUID
   */
  public static String generateUuid() {
    // The random UUID is handed to the native layer through AppConstants.uuid, and the returned
    // value is whatever AppConstants.resolvedUuid holds after exprot(2, 0).
    AppConstants.uuid = UUID.randomUUID().toString();
    HelperJNI.exprot(2, 0);
    return AppConstants.resolvedUuid;
  }

  /**
   * 返回失败标记的位图，每一位代表一个事件信息
   * @return failFlags
   */
  public static int getFailFlags() {
      return failFlags;
  }

  /**
   * 返回各deviceId的出现次数统计
   * @return idVotes
   */
  public static Map getIdVotes() {
      return idVotes;
  }

  /**
   * 返回最近一次计算时各存储中的deviceId拼接结果
   * @return deviceId
   */
  public static String getDeviceId() {
      return deviceId;
  }

  /**
   * 计算DeviceId
   * @param context Context
   * @return deviceId
   */
  public static String resolveDeviceId(Context context) {
    // Reset so the flags describe only this run.
    failFlags = 0;
    String[] deviceIds = new String[4];
    // Slot 0 is a placeholder so that store indices 1 to 3 match the key passed to
    // decodeWithKeyAndFlag and the bit positions in failFlags; deviceIds[0] stays null.
    String[] storedIds = new String[]{
        /*[ 0]*/"",
        /*[ 1]*/readPreferencesId(context),
        /*[ 2]*/readFilesDirId(context),
        /*[ 3]*/readExternalId(context)
    };

    // Example: with empty preferences and external storage, failFlags becomes (1<<1)|(1<<3) = 10.
    for (int i = 1; i < storedIds.length; ++i) {
      String id = storedIds[i];
      if (id == null || id.length() == 0) {
        failFlags |= 1 << i;
      }
    }

    deviceIds[1] = decodeWithKeyAndFlag(1, storedIds[1]);
    deviceIds[2] = decodeWithKeyAndFlag(2, storedIds[2]);
    deviceIds[3] = decodeWithKeyAndFlag(3, storedIds[3]);

    // Voting runs only when at least one store decrypted to an id; otherwise a fresh UUID is
    // generated below.
    if (!StringHelper.isAllEmpty(deviceIds)) {
      /*[ 1] Preference
        [ 2] FilesDir
        [ 3] External*/
      idVotes = new HashMap();
      for (String deviceId : deviceIds) {
        // Empty ids and ids equal to one decoded constant get no vote.
        if (!TextUtils.isEmpty(deviceId) && !decodeString("", 117).equals(deviceId)) {
          // Example: preferences and files hold A and external holds B, giving idVotes {A=2, B=1}.
          if (idVotes.containsKey(deviceId)){
            idVotes.put(deviceId, (int)idVotes.get(deviceId) + 1);
          }else{
            idVotes.put(deviceId, 1);
          }
        }
      }

      // 经比较器排序后取第一个作为最终结果
      TreeMap<String, Integer> treeMap = new TreeMap<String, Integer>(new IdVoteComparator());
      // The comparator alone decides which id comes first, and ids it reports as equal collapse
      // into one key; if every id was excluded above, the map is empty and firstKey throws
      // NoSuchElementException.
      treeMap.putAll(idVotes);
      String resolvedId = treeMap.firstKey();

      // CollectTask gets the resolved id on its own named thread, so this method returns without
      // waiting for it.
      Thread th = new Thread(new CollectTask(context, resolvedId));
      th.setName(decodeString("", 106));
      th.start();

      // Only the preferences and files ids get a mismatch bit when they decrypted but differ from
      // the winner; the external store has none.
      if (deviceIds[1] != null && !resolvedId.equals(deviceIds[1])) {
        failFlags |= 1 << + 9;
      }
      if (deviceIds[2] != null && !resolvedId.equals(deviceIds[2])) {
        failFlags |= 1 << + 10;
      }
      // deviceId joins the three decrypted ids in store order with two decoded separators and
      // leaves missing ids out, for example A, separator, nothing, separator, B.
      final StringBuilder builder = new StringBuilder();
      if (!TextUtils.isEmpty(deviceIds[1])) {
        builder.append(deviceIds[1]);
      }
      builder.append(decodeString("", 72));
      if (!TextUtils.isEmpty(deviceIds[2])) {
        builder.append(deviceIds[2]);
      }
      builder.append(decodeString("", 63));
      if (!TextUtils.isEmpty(deviceIds[3])) {
        builder.append(deviceIds[3]);
      }
      deviceId = builder.toString();
      return resolvedId;
    }

    // Reached when no store decrypted to an id; the new UUID goes to CollectTask the same way,
    // while deviceId and idVotes keep their earlier values.
    String uuid = generateUuid();
    Thread th = new Thread(new CollectTask(context, uuid));
    th.setName(decodeString("", 12));
    th.start();
    return uuid;
  }

  /**
   * 读取文件
   * @param filename 文件
   * @return String, 如失败返回null
   */
  public static String readFile(File filename) {
    // Returns null when the file is missing, unreadable or empty, or on any exception; only a
    // single read of at most 1024 bytes is decoded, so longer content comes back cut short.
    try {
      if (! filename.exists() || ! filename.canRead()) {
        return null;
      }
      FileInputStream fis = new FileInputStream(filename);
      byte b[] = new byte[1024];
      int ch = fis.read(b); // get bytes
      fis.close();
      return (ch == -1) ? null : new String(b, 0, ch, decodeString("", 104));
    } catch (Exception e) {
    }
    return null;
  }

  /**
   * 写文件
   * @param filename 文件
   * @param string 待写入的字符串
   */
  public static boolean writeFile(File filename, String string) {
    try {
      // This is the same path as filename, so the target file itself is created when missing.
      File parentPath = new File(filename.toString());
      if (!parentPath.exists()) {
        parentPath.createNewFile();
      }
      if (! filename.canWrite()) {
        return false;
      }

      FileOutputStream fos = new FileOutputStream(filename);
      // A null string returns false after the stream has been opened, and opening it has already
      // truncated any existing file to zero length.
      if (string == null){
        return false;
      }
      fos.write(string.getBytes(decodeString("", 55)));
      fos.close();
      // After the write the file is made readable by all: through setReadable when the SDK check
      // passes, with a decoded shell command on the path as fallback, and by reflection otherwise.
      if (PermissionUtils.isSdkAtLeast(9)) {
        if (!filename.setReadable(true, false)) {
          Runtime.getRuntime().exec(decodeString("", 13) + filename.getAbsolutePath());
        }
      } else {
        filename.getClass().getMethod(decodeString("", 5), boolean.class, boolean.class).invoke(filename, true, false);
      }
      return true;
    } catch (Exception e) {
    }
    return false;
  }

  /**
   * 解码指令
   * @param encoded 十六进制编码的字符串
   * @param key 解码密钥
   * @return
   */
  public static String decodeString(String encoded, int key) {
    try {
      byte[] array = new byte[encoded.length() / 2];
      char[] chars = encoded.toCharArray();
      for (int a = 0; a < array.length; a++) {
        array[a] = ((byte) ("".indexOf(chars[(a * 2)]) << 4 | "".indexOf(chars[(a * 2 + 1)])));
      }
      byte key2 = (byte) (key ^ 0x3);
      byte next;
      int a, length = array.length;
      array[0] = ((byte) (array[0] ^ 0x3c));
      byte last = array[0];
      for (a = 1; a < length; a++) {
        next = array[a];
        array[a] = ((byte) (last ^ array[a] ^ key2));
        last = next;
      }
      return new String(array, "");
    } catch (Exception e) {
      e.printStackTrace();
    }
    return "";
  }

  /**
   * 转调decodeWithKey
   * @param key   密钥索引
   * @param bytes 待加密的字符串
   * @return      加密结果
   */
  public static String decodeWithKeyAlias(int key, String bytes) {
    return decodeWithKey(key, bytes);
  }

  /**
   * 使用密钥加密字符串
   * @param key   密钥索引
   * @param bytes 待加密的字符串
   * @return      加密结果，失败返回null
   */
  public static String decodeWithKey(int key, String bytes){
    // AppConstants.cipherKey is checked after exprot(3, key), and the call is repeated once when
    // it is still null; if it stays null, or the input is null, the result is null.
    HelperJNI.exprot(3, key);
    if (AppConstants.cipherKey == null) {
      HelperJNI.exprot(3, key);
    }
    if (AppConstants.cipherKey == null) {
      return null;
    }
    if (bytes == null) {
      return null;
    }
    try {
      // This path calls AesCipher.encrypt whatever the method name says; any encoding or
      // encryption exception yields null without touching failFlags.
      byte[] enk = AesCipher.encrypt(bytes.getBytes(decodeString("", 66)), AppConstants.cipherKey.getBytes(decodeString("", 14)));
      return new String(enk, decodeString("", 17));
    }catch (Exception e) {
      return null;
    }
  }

  /**
   * 使用密钥解密字符串，失败时记录标记
   * @param key   密钥索引
   * @param bytes 待解密的字符串
   * @return      获取内容，失败返回null
   */
  public static String decodeWithKeyAndFlag(int key, String bytes){
      HelperJNI.exprot(3, key);
      if (AppConstants.cipherKey == null) {
          HelperJNI.exprot(3, key);
      }
      if (AppConstants.cipherKey == null) {
          return null;
      }
    // Unlike decodeWithKey, an empty string also returns null; these null returns add no flag, and
    // only a decryption or charset exception sets 16 << key, so key 2 sets 64.
    if (TextUtils.isEmpty(bytes)) {
      return null;
    }

    try {
      byte[] enk = AesCipher.decrypt(bytes.getBytes(decodeString("", 66)), AppConstants.cipherKey.getBytes(decodeString("", 122)));
      return new String(enk, decodeString("", 30));
    }catch (Exception e) {
      failFlags |= 16 << key;
      return null;
    }
  }
}
