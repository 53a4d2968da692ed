/*
 * Parcelable creator for NodeHolder: reads one from a Parcel and allocates arrays of the requested
 * size.
 */
package com.torsazo.android.wearable.internal;

import android.os.Parcel;
import android.os.Parcelable;

public final class NodeHolderCreator implements Parcelable.Creator<NodeHolder> {
  @Override
  public NodeHolder createFromParcel(Parcel parcel) {
    return new NodeHolder(parcel, null);
  }

  @Override
  public NodeHolder[] newArray(int size) {
    return new NodeHolder[size];
  }
}
