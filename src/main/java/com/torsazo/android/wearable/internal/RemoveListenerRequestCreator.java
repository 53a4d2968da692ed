/*
 * Parcelable creator that rebuilds a RemoveListenerRequest from a Parcel. This lets the stub's
 * case 14 unpack the request.
 */
package com.torsazo.android.wearable.internal;

import android.os.Parcel;
import android.os.Parcelable;

public final class RemoveListenerRequestCreator
    implements Parcelable.Creator<RemoveListenerRequest> {
  @Override
  public RemoveListenerRequest createFromParcel(Parcel parcel) {
    return new RemoveListenerRequest(parcel);
  }

  @Override
  public RemoveListenerRequest[] newArray(int size) {
    return new RemoveListenerRequest[size];
  }
}
