/*
 * Holds one identifier value together with its timestamp, error code and the fixed supplier that
 * produced it.
 */
package cn.zenbedex.android.deviceid.supplier.service;

/**
 * Id 信息承载结构。
 */
public class IdInfoHolder {

  public final IdSupplier source;
  public String idValue;
  public long timestamp;
  public int errorCode;

  public IdInfoHolder(IdSupplier supplier) {
    this.source = supplier;
  }
}
