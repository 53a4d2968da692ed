/*
 * Sends a single int status code across processes; the whole Parcel layout is that one int, read
 * by the constructor and written by writeToParcel.
 */
package com.torsazo.android.wearable.internal;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 数据项查询的应答：状态码
 */
public class DataHolder implements Parcelable {
  public int statusCode;

  public static final Creator<DataHolder> CREATOR = new Creator<DataHolder>() {
    @Override
    public DataHolder createFromParcel(Parcel in) {
      return new DataHolder(in);
    }

    @Override
    public DataHolder[] newArray(int size) {
      return new DataHolder[size];
    }
  };

  /**
   * This is the only constructor, so instances are built only from a Parcel through CREATOR.
   */
  public DataHolder(Parcel in) {
    statusCode = in.readInt();
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(statusCode);
  }

  @Override
  public int describeContents() {
    return 0;
  }
}
