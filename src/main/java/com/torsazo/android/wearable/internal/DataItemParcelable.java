/*
 * Moves a URI and its key-value data between processes. The layout is an int flag (1 when a URI
 * follows, 0 when the URI is null), then the URI, then the map written with writeMap; the Parcel
 * constructor reads the same sequence back.
 */
package com.torsazo.android.wearable.internal;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

import unnamed.DataMap2;
import unnamed.UriDataHolder;

/**
 * 跨进程传递的数据项：地址与其中的数据
 */
public class DataItemParcelable implements UriDataHolder, Parcelable {
  public final Uri uri;
  /**
   * A fresh DataMap2 is created for every item, and both constructors fill it through putAll
   * instead of adopting a map from outside.
   */
  public final DataMap2 dataMap = new DataMap2();

  public static final Creator<DataItemParcelable> CREATOR = new Creator<DataItemParcelable>() {
    @Override
    public DataItemParcelable createFromParcel(Parcel in) {
      return new DataItemParcelable(in);
    }

    @Override
    public DataItemParcelable[] newArray(int size) {
      return new DataItemParcelable[size];
    }
  };

  public DataItemParcelable(Uri uri, DataMap2 dataMap) {
    this.uri = uri;
    this.dataMap.putAll(dataMap);
  }

  @SuppressWarnings("unchecked")
  public DataItemParcelable(Parcel in) {
    uri = in.readInt() != 0 ? Uri.CREATOR.createFromParcel(in) : null;
    // The class's own loader is passed so that map values can be rebuilt; a null map leaves
    // dataMap empty.
    HashMap<String, Object> map = in.readHashMap(DataItemParcelable.class.getClassLoader());
    if (map != null) {
      dataMap.map.putAll(map);
    }
  }

  @Override
  public Uri getUri() {
    return uri;
  }

  @Override
  public DataMap2 getDataMap() {
    return dataMap;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    if (uri != null) {
      dest.writeInt(1);
      uri.writeToParcel(dest, flags);
    } else {
      dest.writeInt(0);
    }
    dest.writeMap(dataMap.map);
  }

  @Override
  public int describeContents() {
    return 0;
  }
}
