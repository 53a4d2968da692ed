/*
 * Wraps an int event type and one DataItemParcelable so that a data change can cross processes and
 * be read through the DataEvent getters. The Parcel layout is the int type followed directly by
 * the item's own fields, with no presence flag, so the item must be non-null when written.
 */
package com.torsazo.android.wearable.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.torsazo.android.wearable.DataEvent;

/**
 * 跨进程传递的数据变化：类型与变化的数据项
 */
public class DataEventParcelable implements DataEvent, Parcelable {
  public final int type;
  public final DataItemParcelable dataItem;

  public static final Creator<DataEventParcelable> CREATOR = new Creator<DataEventParcelable>() {
    @Override
    public DataEventParcelable createFromParcel(Parcel in) {
      // Reads the type first and then lets DataItemParcelable consume the rest, which matches the
      // order in writeToParcel.
      return new DataEventParcelable(in.readInt(), new DataItemParcelable(in));
    }

    @Override
    public DataEventParcelable[] newArray(int size) {
      return new DataEventParcelable[size];
    }
  };

  public DataEventParcelable(int type, DataItemParcelable dataItem) {
    this.type = type;
    this.dataItem = dataItem;
  }

  @Override
  public int getType() {
    return type;
  }

  @Override
  public DataItemParcelable getDataItem() {
    return dataItem;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(type);
    dataItem.writeToParcel(dest, flags);
  }

  @Override
  public int describeContents() {
    return 0;
  }
}
