/*
 * Parcelable creator slot for StorageInfoResponse. Both methods return null instead of building an
 * object or an array.
 */
package com.torsazo.android.wearable.internal;

import android.os.Parcel;
import android.os.Parcelable;

public final class StorageInfoResponseCreator
    implements Parcelable.Creator<StorageInfoResponse> {
  @Override
  public StorageInfoResponse createFromParcel(Parcel parcel) {
    return null;
  }

  @Override
  public StorageInfoResponse[] newArray(int size) {
    return null;
  }
}
