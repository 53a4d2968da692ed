/*
 * Parcelable request that carries one listener binder to the wearable service.
 */
package com.torsazo.android.wearable.internal;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * 添加监听的请求：监听者
 */
public class AddListenerRequest implements Parcelable {
  public IBinder listener;

  public static final Creator<AddListenerRequest> CREATOR = new Creator<AddListenerRequest>() {
    @Override
    public AddListenerRequest createFromParcel(Parcel in) {
      return new AddListenerRequest(in);
    }

    @Override
    public AddListenerRequest[] newArray(int size) {
      return new AddListenerRequest[size];
    }
  };

  public AddListenerRequest(Parcel in) {
    // A strong binder reference is read, so the listener object in the sending process stays alive
    // while the request is held here.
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
