/*
 * Rebuilds Version objects from a Parcel and allocates Version arrays, serving as Version.CREATOR
 * when Android unparcels them.
 */
package com.weldera.union.fido.bean;

import android.os.Parcel;
import android.os.Parcelable;

public final class VersionCreator implements Parcelable.Creator {

  public Object createFromParcel(Parcel in) {
    return new Version(in);
  }

  public Object[] newArray(int size) {
    return new Version[size];
  }

}
