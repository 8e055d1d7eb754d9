/*
 * Reads OAID, VAID and AAID by invoking call methods on a content provider at PROVIDER_URI.
 * isSupported asks the provider for an enable flag and caches it in enabled. Each getter returns
 * null until that call has stored true, so isSupported must run first. Each query uses an unstable
 * provider client on API 17 and above, released after one call, or the resolver directly below
 * that. A result counts only when the bundle's status code is 0.
 */
package cn.zenbedex.android.deviceid.supplier.service;

import android.content.ContentProviderClient;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import cn.zenbedex.android.deviceid.supplier.AbstractIdFetcher;
import cn.zenbedex.android.deviceid.supplier.CollectListener;

/**
 * 基于 ContentProvider call 协议获取 OAID/VAID/AAID 与闸门信息的供货方。
 */
public class ProviderIdSupplier extends AbstractIdFetcher {

  public static final Uri PROVIDER_URI =
          Uri.parse(decodeString("", 24));

  /**
   * Written only by isSupported; it starts false, so the getters return null before the first
   * support check.
   */
  public boolean enabled;

  public ProviderIdSupplier(Context context, CollectListener listener) {
    super(context, listener);
  }

  @Override
  public boolean isSupported() {
    return enabled = queryEnabledFlag();
  }

  @Override
  public void notifyCallback() {
    IdCallbackRegistry.notifyListener(this);
  }

  @Override
  public String getOaid() {
    if (!enabled) {
      return null;
    }
    // OAID and VAID send the caller's package name as the call argument, while AAID sends null.
    return queryProvider(
            decodeString("", 103),
            decodeString("", 28),
            resolvePackageName()
    );
  }

  @Override
  public String getVaid() {
    if (!enabled) {
      return null;
    }
    return queryProvider(
            decodeString("", 34),
            decodeString("", 102),
            resolvePackageName()
    );
  }

  @Override
  public String getAaid() {
    if (!enabled) {
      return null;
    }
    return queryProvider(
            decodeString("", 74),
            decodeString("", 119),
            null
    );
  }

  // ---------------------------------------------------------------------
  // 内部辅助
  // ---------------------------------------------------------------------

  private String resolvePackageName() {
    // Prefers the package name from ApplicationInfo and falls back to Context.getPackageName when
    // the info is null or its name is empty.
    ApplicationInfo appInfo = context.getApplicationInfo();
    if (appInfo != null && !TextUtils.isEmpty(appInfo.packageName)) {
      return appInfo.packageName;
    }
    return context.getPackageName();
  }

  private boolean queryEnabledFlag() {
    String callMethod = decodeString("", 33);
    String resultKey  = decodeString("", 13);
    try {
      Bundle ret = null;
      // acquireUnstableContentProviderClient exists only from API 17. With an unstable client,
      // death of the provider process surfaces as an exception, caught below, instead of
      // terminating the caller.
      if (Build.VERSION.SDK_INT >= 17) {
        ContentProviderClient client =
                context.getContentResolver().acquireUnstableContentProviderClient(PROVIDER_URI);
        if (client != null) {
          ret = client.call(callMethod, null, null);
          // close() exists only from API 24; older releases free the client with release().
          if (Build.VERSION.SDK_INT >= 24) {
            client.close();
          } else {
            client.release();
          }
        }
      } else {
        ret = context.getContentResolver().call(PROVIDER_URI, callMethod, null, null);
      }
      // 0 为成功码
      if (ret != null && ret.getInt(decodeString("", 54), -1) == 0) {
        return ret.getBoolean(resultKey, true);
      }
    } catch (Exception e) {
      handleException(e);
    }
    return false;
  }

  /**
   * Follows the same client and status path as queryEnabledFlag but returns a string. Null comes
   * back when no client is available, the status is not 0, or any exception occurs.
   */
  private String queryProvider(String callMethod, String resultKey, String arg) {
    try {
      Bundle ret = null;
      if (Build.VERSION.SDK_INT >= 17) {
        ContentProviderClient client =
                context.getContentResolver().acquireUnstableContentProviderClient(PROVIDER_URI);
        if (client != null) {
          ret = client.call(callMethod, arg, null);
          if (Build.VERSION.SDK_INT >= 24) {
            client.close();
          } else {
            client.release();
          }
        }
      } else {
        ret = context.getContentResolver().call(PROVIDER_URI, callMethod, arg, null);
      }
      // 0 为成功码
      if (ret != null && ret.getInt(decodeString("", 37), -1) == 0) {
        return ret.getString(resultKey);
      }
    } catch (Exception e) {
      handleException(e);
    }
    return null;
  }

  // ==== 本地字符串解码 ====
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
      // Same scheme with key seed ^ 0x54 and first-byte mask 0x4c; for example, seed 24 gives 0x18
      // ^ 0x54 = 0x4c.
      byte k = (byte) (seed ^ 0x54);
      buf[0] ^= 0x4c;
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
