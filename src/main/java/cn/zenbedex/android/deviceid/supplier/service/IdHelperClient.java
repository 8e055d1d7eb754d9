package cn.zenbedex.android.deviceid.supplier.service;

import android.os.IInterface;

/** The signature-keyed id service, as seen by its client. */
public interface IdHelperClient extends IInterface {
}
