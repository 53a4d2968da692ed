/*
 * Carries a status code and a list of NodeHolder nodes across processes. The list is written with
 * writeTypedList and read back with createTypedArrayList, in the same order after the status int.
 */
package com.torsazo.android.wearable.internal;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.ArrayList;
import java.util.List;
import unnamed.NearbyEntity;

/**
 * 已连接节点的应答：状态码与节点列表
 */
public class GetConnectedNodesResponse implements Parcelable {
  public int statusCode;
  public List<NodeHolder> nodes;

  public static final Creator<GetConnectedNodesResponse> CREATOR = new Creator<GetConnectedNodesResponse>() {
    @Override
    public GetConnectedNodesResponse createFromParcel(Parcel in) {
      return new GetConnectedNodesResponse(in);
    }

    @Override
    public GetConnectedNodesResponse[] newArray(int size) {
      return new GetConnectedNodesResponse[size];
    }
  };

  public GetConnectedNodesResponse(Parcel in) {
    statusCode = in.readInt();
    nodes = in.createTypedArrayList(NodeHolder.CREATOR);
  }

  /**
   * Builds a new list on every call, so callers can change it without touching nodes. A null nodes
   * field yields an empty list, not null.
   */
  public List<NearbyEntity> getNodes() {
    return nodes == null ? new ArrayList<NearbyEntity>() : new ArrayList<NearbyEntity>(nodes);
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(statusCode);
    dest.writeTypedList(nodes);
  }

  @Override
  public int describeContents() {
    return 0;
  }
}
