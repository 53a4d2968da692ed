/*
 * Carries a status code plus an optional data item. After the status int, a flag int of 1 means a
 * DataItemParcelable follows and 0 means the item is null.
 */
package com.torsazo.android.wearable.internal;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 取单个数据项的应答：状态码与数据项(没有时为 null)
 */
public class GetDataItemResponse implements Parcelable {
  public int statusCode;
  public DataItemParcelable dataItem;

  public static final Creator<GetDataItemResponse> CREATOR = new Creator<GetDataItemResponse>() {
    @Override
    public GetDataItemResponse createFromParcel(Parcel in) {
      return new GetDataItemResponse(in);
    }

    @Override
    public GetDataItemResponse[] newArray(int size) {
      return new GetDataItemResponse[size];
    }
  };

  public GetDataItemResponse(Parcel in) {
    statusCode = in.readInt();
    // The flag must be read before the item, as writeToParcel writes it; skipping the flag would
    // shift every field after it.
    dataItem = in.readInt() != 0 ? DataItemParcelable.CREATOR.createFromParcel(in) : null;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(statusCode);
    if (dataItem != null) {
      dest.writeInt(1);
      dataItem.writeToParcel(dest, flags);
    } else {
      dest.writeInt(0);
    };
  }

  @Override
  public int describeContents() {
    return 0;
  }
}
