/*
 * Sends one binder reference, the listener to remove, through a Parcel. writeStrongBinder and
 * readStrongBinder pass it as a binder reference, so the receiver refers to the same binder
 * object.
 */
package com.torsazo.android.wearable.internal;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * 移除监听的请求：要移除的监听者
 */
public class RemoveListenerRequest implements Parcelable {
  public IBinder listener;

  public static final Creator<RemoveListenerRequest> CREATOR = new RemoveListenerRequestCreator();

  public RemoveListenerRequest(Parcel in) {
    listener = in.readStrongBinder();
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeStrongBinder(listener);
  }

  @Override
  public int describeContents() {
    return 0;
  }
}
