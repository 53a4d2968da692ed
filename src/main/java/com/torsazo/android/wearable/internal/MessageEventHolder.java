/*
 * Holds one received message (request id, path, payload bytes and source node id) and exposes them
 * through NodeMessage getters. The Parcel constructor and writeToParcel use the same fixed field
 * order, so the two must change together.
 */
package com.torsazo.android.wearable.internal;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 收到的一条消息：请求号、路径、内容、来源节点
 */
public class MessageEventHolder implements Parcelable, unnamed.NodeMessage {
  public int requestId;
  public String path;
  public byte[] data;
  public String sourceNodeId;

  public static final Creator<MessageEventHolder> CREATOR = new MessageEventHolderCreator();

  public MessageEventHolder(Parcel in, ClassLoader loader) {
    requestId = in.readInt();
    path = in.readString();
    // createByteArray returns null when null was written with writeByteArray, so data and getData
    // may be null.
    data = in.createByteArray();
    sourceNodeId = in.readString();
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(requestId);
    dest.writeString(path);
    dest.writeByteArray(data);
    dest.writeString(sourceNodeId);
  }

  @Override
  public byte[] getData() {
    return data;
  }

  @Override
  public String getPath() {
    return path;
  }

  @Override
  public int getRequestId() {
    return requestId;
  }

  @Override
  public String getSourceNodeId() {
    return sourceNodeId;
  }

  @Override
  public int describeContents() {
    return 0;
  }
}
