package cn.zenbedex.android.deviceid.supplier.service;

import cn.zenbedex.android.deviceid.supplier.CollectListener;

/** What every phone-maker supplier answers. */
public interface IdSupplier {
    boolean isSupported();

    String getOaid();

    String getVaid();

    String getAaid();

    String getUdid();

    CollectListener getListener();
}
