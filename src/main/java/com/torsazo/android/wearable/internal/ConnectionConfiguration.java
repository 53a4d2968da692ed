/*
 * Carries a name and an address across processes in a Parcel. The constructor reads the two
 * strings in the same order that writeToParcel writes them, and CREATOR hands each incoming Parcel
 * to that constructor.
 */
package com.torsazo.android.wearable.internal;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 连接设置：名称与设备地址
 */
public class ConnectionConfiguration implements Parcelable {
  public String name;
  public String address;

  public static final Creator<ConnectionConfiguration> CREATOR = new Creator<ConnectionConfiguration>() {
    @Override
    public ConnectionConfiguration createFromParcel(Parcel in) {
      return new ConnectionConfiguration(in);
    }

    @Override
    public ConnectionConfiguration[] newArray(int size) {
      return new ConnectionConfiguration[size];
    }
  };

  public ConnectionConfiguration(Parcel in) {
    // If a string was written as null, it is read back as null.
    name = in.readString();
    address = in.readString();
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(name);
    dest.writeString(address);
  }

  @Override
  public int describeContents() {
    return 0;
  }
}
