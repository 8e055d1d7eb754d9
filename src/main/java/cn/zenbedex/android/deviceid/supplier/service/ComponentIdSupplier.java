/*
 * Reads OAID, VAID and AAID from a bound remote service. createIntent builds the explicit intent
 * used for binding. onServiceConnected wraps the returned binder into the service field and
 * notifies IdCallbackRegistry, and the getters then forward each call to that interface. Until a
 * connection arrives, service is null, so isSupported returns false and the getters return null. A
 * remote exception is printed and gives the same fallback. Constant strings are produced by
 * decodeString3.
 */
package cn.zenbedex.android.deviceid.supplier.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import cn.zenbedex.android.deviceid.supplier.AbstractIdProvider;
import cn.zenbedex.android.deviceid.supplier.CollectListener;
import idservice.component.binder.aidl.VaidServiceBinder;
import idservice.component.binder.aidl.VaidServiceInterface;

/**
 * 组件式 Id 读取实现，经绑定的服务读取标识。
 */
public class ComponentIdSupplier extends AbstractIdProvider {
  /**
   * Computed once when the class is initialised; createIntent decodes its own action string with a
   * different seed and does not read this field.
   */
  public static final String ACTION_NAME = decodeString3("", 46);

  /**
   * Assigned only in onServiceConnected; null means not yet bound, and every getter checks this
   * before calling out.
   */
  public VaidServiceInterface service;

  public ComponentIdSupplier(Context context, CollectListener listener) {
    super(context, listener);
  }

  @Override
  public boolean isSupported() {
    if (service != null) {
      try {
        return service.isSupported();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return false;
  }

  @Override
  public String getOaid() {
    if (service != null) {
      try {
        return service.getOaid();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return null;
  }

  @Override
  public String getVaid() {
    if (service != null) {
      try {
        return service.getVaid();
      } catch (Exception e) {
        e.printStackTrace();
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
        e.printStackTrace();
      }
    }
    return null;
  }

  @Override
  public void onServiceConnected(ComponentName name, IBinder binder) {
    service = VaidServiceBinder.asInterface(binder);
    // The interface is stored before the listener is notified, so getters called from the
    // notification already see the connected service.
    IdCallbackRegistry.notifyListener(this);
  }

  @Override
  public Intent createIntent() {
    Intent intent = new Intent(decodeString3("", 90));
    intent.setComponent(new ComponentName(
            decodeString3("", 51),
            decodeString3("", 6)
    ));
    return intent;
  }

  /**
   * Converts each pair of characters of raw into one byte through a lookup string, then XORs the
   * bytes with a key derived from seed; any exception is printed and an empty string is returned.
   */
  public static String decodeString3(String raw, int seed) {
    try {
      int len = raw.length() / 2;
      char[] chars = raw.toCharArray();
      byte[] buf = new byte[len];
      for (int i = 0; i < len; i++) {
        int hi = "".indexOf(chars[i * 2]) << 4;
        int lo = "".indexOf(chars[i * 2 + 1]);
        buf[i] = (byte) (hi | lo);
      }
      // The key depends only on seed: for seed 46 it is 0x2e ^ 0x3c = 0x12.
      byte k = (byte) (seed ^ 0x3c);
      buf[0] ^= 0x12;
      byte prev = buf[0];
      for (int i = 1; i < buf.length; i++) {
        byte current = buf[i];
        buf[i] = (byte) (prev ^ buf[i] ^ k);
        // prev keeps the byte before it was rewritten, so each output byte mixes in its
        // neighbour's encoded value rather than its decoded one; the loop must therefore run front
        // to back.
        prev = current;
      }
      return new String(buf, "");
    } catch (Exception e) {
      e.printStackTrace();
      return "";
    }
  }
}
