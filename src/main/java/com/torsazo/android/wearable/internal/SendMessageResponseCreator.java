/*
 * Parcelable creator for SendMessageResponse, reading one from a Parcel and allocating arrays of
 * the requested length.
 */
package com.torsazo.android.wearable.internal;

import android.os.Parcel;
import android.os.Parcelable;

public final class SendMessageResponseCreator
    implements Parcelable.Creator<SendMessageResponse> {
  @Override
  public SendMessageResponse createFromParcel(Parcel parcel) {
    return new SendMessageResponse(parcel);
  }

  @Override
  public SendMessageResponse[] newArray(int size) {
    return new SendMessageResponse[size];
  }
}
