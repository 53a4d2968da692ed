/*
 * Parcelable creator that rebuilds MessageEventHolder objects from a Parcel and allocates typed
 * arrays of the requested size.
 */
package com.torsazo.android.wearable.internal;

import android.os.Parcel;
import android.os.Parcelable;

public final class MessageEventHolderCreator
    implements Parcelable.Creator<MessageEventHolder> {
  @Override
  public MessageEventHolder createFromParcel(Parcel parcel) {
    return new MessageEventHolder(parcel, null);
  }

  @Override
  public MessageEventHolder[] newArray(int size) {
    return new MessageEventHolder[size];
  }
}
