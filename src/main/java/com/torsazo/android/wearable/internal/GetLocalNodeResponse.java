/*
 * Returns a status code and an optional NodeHolder for the local node. The Parcel holds the status
 * int, a flag int, and the node's fields only when the flag is 1.
 */
package com.torsazo.android.wearable.internal;

import android.os.Parcel;
import android.os.Parcelable;
import unnamed.NearbyEntity;

/**
 * 本机节点的应答：状态码与节点
 */
public class GetLocalNodeResponse implements Parcelable {
  public int statusCode;
  public NodeHolder node;

  public static final Creator<GetLocalNodeResponse> CREATOR = new Creator<GetLocalNodeResponse>() {
    @Override
    public GetLocalNodeResponse createFromParcel(Parcel in) {
      return new GetLocalNodeResponse(in);
    }

    @Override
    public GetLocalNodeResponse[] newArray(int size) {
      return new GetLocalNodeResponse[size];
    }
  };

  public GetLocalNodeResponse(Parcel in) {
    statusCode = in.readInt();
    // NodeHolder.CREATOR is used only when the flag is non-zero; a 0 flag leaves node null.
    node = in.readInt() != 0 ? NodeHolder.CREATOR.createFromParcel(in) : null;
  }

  /**
   * Exposes the node as its NearbyEntity base type, and returns null when no node was sent.
   */
  public NearbyEntity getNode() {
    return node;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(statusCode);
    if (node != null) {
      dest.writeInt(1);
      node.writeToParcel(dest, flags);
    } else {
      dest.writeInt(0);
    };
  }

  @Override
  public int describeContents() {
    return 0;
  }
}
