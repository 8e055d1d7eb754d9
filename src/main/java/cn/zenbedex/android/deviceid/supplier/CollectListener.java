package cn.zenbedex.android.deviceid.supplier;

import cn.zenbedex.android.deviceid.supplier.service.IdInfoHolder;

/** Gets a supplier's answer: errorCode 0 with the OAID in idValue, or an error code when the ids are unavailable. */
public interface CollectListener {
    void onCollected(IdInfoHolder info);
}
