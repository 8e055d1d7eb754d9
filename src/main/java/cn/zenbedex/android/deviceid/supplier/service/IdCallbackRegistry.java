package cn.zenbedex.android.deviceid.supplier.service;

import android.text.TextUtils;

import cn.zenbedex.android.deviceid.supplier.CollectListener;

/** Hands a supplier's answer to its listener. */
public class IdCallbackRegistry {
    public static final int ERROR_NONE = 0;
    public static final int ERROR_UNAVAILABLE = 1;
    public static final int ERROR_EMPTY = 2;

    public static void notifyListener(IdSupplier supplier) {
        CollectListener listener = supplier.getListener();
        IdInfoHolder info = new IdInfoHolder(supplier);
        info.timestamp = System.currentTimeMillis();
        if (!supplier.isSupported()) {
            info.errorCode = ERROR_UNAVAILABLE;
        } else {
            info.idValue = supplier.getOaid();
            info.errorCode = TextUtils.isEmpty(info.idValue) ? ERROR_EMPTY : ERROR_NONE;
        }
        if (listener != null) {
            listener.onCollected(info);
        }
    }

    public static void register(IdSupplier supplier) {
        notifyListener(supplier);
    }

    /** A system property, "" when unset or unreadable. */
    public static String systemProperty(String key) {
        try {
            Object v = Class.forName("android.os.SystemProperties").getMethod("get", String.class, String.class).invoke(null, key, "");
            return v == null ? "" : (String) v;
        } catch (Exception e) {
            return "";
        }
    }
}
