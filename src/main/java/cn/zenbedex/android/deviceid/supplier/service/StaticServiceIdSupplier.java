/*
 * Reads identifiers from a bound service kept in a static field, so one connection is shared by
 * every instance of the class. Until onServiceConnected stores the interface and notifies
 * IdCallbackRegistry, isSupported is false and OAID, VAID and AAID are null. Remote exceptions map
 * to the same results. getUdid does not use the service; it reads a value through readValue under
 * a decoded key.
 */
package cn.zenbedex.android.deviceid.supplier.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import cn.zenbedex.android.deviceid.supplier.AbstractIdProvider;
import cn.zenbedex.android.deviceid.supplier.CollectListener;
import idservice.classic.aidl.AaidServiceBinder;
import idservice.classic.aidl.AaidServiceInterface;

/**
 * 静态服务端 Id 读取实现。
 */
public class StaticServiceIdSupplier extends AbstractIdProvider {
  /**
   * Static, so a connection made through any instance replaces the interface for all of them.
   */
  public static AaidServiceInterface service;

  public StaticServiceIdSupplier(Context context, CollectListener listener) {
    super(context, listener);
  }

  @Override
  public boolean isSupported() {
    if (service == null) {
      return false;
    }
    try {
      return service.isSupported();
    } catch (Exception e) {
      // Here the exception is dropped silently, whereas the getters print theirs.
      return false;
    }
  }

  @Override
  public String getOaid() {
    if (service == null) {
      return null;
    }
    try {
      String pkgName = context.getPackageName();
      return service.getOaid(pkgName);
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    }
  }

  @Override
  public String getVaid() {
    if (service == null) {
      return null;
    }
    try {
      String pkgName = context.getPackageName();
      return service.getVaid(pkgName);
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    }
  }

  @Override
  public String getAaid() {
    if (service == null) {
      return null;
    }
    try {
      return service.getAaid();
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    }
  }

  @Override
  public String getUdid() {
    // Works independently of the binding state, because readUdid never touches service.
    return readUdid();
  }

  @Override
  public Intent createIntent() {
    Intent intent = new Intent();
    intent.setClassName(
            decodeString4("", 63),
            decodeString4("", 58)
    );
    return intent;
  }

  @Override
  public void onServiceConnected(ComponentName name, IBinder binder) {
    service = AaidServiceBinder.asInterface(binder);
    IdCallbackRegistry.notifyListener(this);
  }

  private String readUdid() {
    return readValue(decodeString4("", 35));
  }

  public static String decodeString4(String raw, int seed) {
    try {
      int len = raw.length() / 2;
      char[] chars = raw.toCharArray();
      byte[] buf = new byte[len];
      for (int i = 0; i < len; i++) {
        int hi = "".indexOf(chars[i * 2]) << 4;
        int lo = "".indexOf(chars[i * 2 + 1]);
        buf[i] = (byte) (hi | lo);
      }
      // Same scheme with key seed ^ 0x48 and first-byte mask 0x73; for example, seed 63 gives 0x3f
      // ^ 0x48 = 0x77.
      byte k = (byte) (seed ^ 0x48);
      buf[0] ^= 0x73;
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
