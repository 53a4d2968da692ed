/*
 * Plain holder for a device's serial, vendor and model strings plus a short type code.
 */
package com.weldera.union.fido.bean.metadata;

public final class DeviceInfo {

  public String serial;
  public String vendor;
  public String model;
  public short type;
}
