/*
 * Returns a status code and a total size in bytes across processes, as one int followed by one
 * long.
 */
package com.torsazo.android.wearable.internal;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 存储空间查询的应答：状态码与总大小
 */
public class StorageInfoResponse implements Parcelable {
  public int statusCode;
  public long totalSizeBytes;

  public static final Creator<StorageInfoResponse> CREATOR = new StorageInfoResponseCreator();

  public StorageInfoResponse(Parcel in) {
    statusCode = in.readInt();
    // This is read as a long to match writeLong; reading it as an int would consume only part of
    // the value.
    totalSizeBytes = in.readLong();
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(statusCode);
    dest.writeLong(totalSizeBytes);
  }

  @Override
  public int describeContents() {
    return 0;
  }
}
