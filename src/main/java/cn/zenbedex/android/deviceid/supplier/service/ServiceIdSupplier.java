/*
 * Binds to a remote identifier service and reads OAID, VAID and AAID from it. createIntent names
 * the explicit class to bind. onServiceConnected converts the binder and notifies
 * IdCallbackRegistry, and from then on isSupported is true simply because service is non-null.
 * OAID and VAID requests carry this app's package name while AAID carries none. Remote failures
 * are reported through logError and return null.
 */
package cn.zenbedex.android.deviceid.supplier.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import cn.zenbedex.android.deviceid.supplier.AbstractIdProvider;
import cn.zenbedex.android.deviceid.supplier.CollectListener;
import idservice.bound.binder.aidl.IdServiceBinder;
import idservice.bound.binder.aidl.IdServiceInterface;

/**
 * 基于 AIDL Service 绑定机制获取 OAID/VAID/AAID 的供货方。
 */
public class ServiceIdSupplier extends AbstractIdProvider {

  public IdServiceInterface service;

  public ServiceIdSupplier(Context context, CollectListener listener) {
    super(context, listener);
  }

  @Override
  public boolean isSupported() {
    // No remote capability check is made, so a successful connection alone counts as support.
    return service != null;
  }

  @Override
  public String getOaid() {
    if (service != null) {
      String pkgName = context.getPackageName();
      try {
        return service.getOaid(pkgName);
      } catch (Exception e) {
        // Only a decoded message is logged; the caught exception itself is discarded.
        logError(decodeString2("", 67));
      }
    }
    return null;
  }

  @Override
  public String getVaid() {
    if (service != null) {
      String pkgName = context.getPackageName();
      try {
        return service.getVaid(pkgName);
      } catch (Exception e) {
        logError(decodeString2("", 21));
      }
    }
    return null;
  }

  @Override
  public String getAaid() {
    if (service != null) {
      try {
        return service.getAaid();
      } catch (Exception e) {
        logError(decodeString2("", 82));
      }
    }
    return null;
  }

  @Override
  public void onServiceConnected(ComponentName name, IBinder binder) {
    // Replaces any earlier interface; the notification follows so listeners read from the new
    // connection.
    service = IdServiceBinder.asInterface(binder);
    IdCallbackRegistry.notifyListener(this);
  }

  @Override
  public Intent createIntent() {
    Intent intent = new Intent();
    String pkg = decodeString2("", 21);
    String cls = decodeString2("", 0);
    intent.setClassName(pkg, cls);
    return intent;
  }

  public static String decodeString2(String raw, int seed) {
    try {
      int len = raw.length() / 2;
      char[] chars = raw.toCharArray();
      byte[] buf = new byte[len];
      for (int i = 0; i < len; i++) {
        int hi = "".indexOf(chars[i * 2]) << 4;
        int lo = "".indexOf(chars[i * 2 + 1]);
        buf[i] = (byte) (hi | lo);
      }
      // Same scheme with key seed ^ 0x66 and first-byte mask 0x4c; for example, seed 0 gives key
      // 0x66.
      byte k = (byte) (seed ^ 0x66);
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
