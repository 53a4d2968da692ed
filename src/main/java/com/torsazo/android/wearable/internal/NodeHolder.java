/*
 * A NearbyEntity with a display name that can be sent through a Parcel, as the id string followed
 * by displayName.
 */
package com.torsazo.android.wearable.internal;

import android.os.Parcel;
import android.os.Parcelable;
import unnamed.NearbyEntity;

/**
 * 可穿戴网络中的一个节点：id 与显示名
 */
public class NodeHolder extends NearbyEntity implements Parcelable {
  public String displayName;

  public static final Creator<NodeHolder> CREATOR = new NodeHolderCreator();

  public NodeHolder(Parcel in, ClassLoader loader) {
    // id is inherited from NearbyEntity and is read before displayName to match writeToParcel.
    id = in.readString();
    displayName = in.readString();
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(id);
    dest.writeString(displayName);
  }

  @Override
  public int describeContents() {
    return 0;
  }
}
