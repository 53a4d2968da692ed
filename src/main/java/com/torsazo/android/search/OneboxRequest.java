/*
 * Parcelable holder for one onebox search query, carried to the search service across processes.
 */
package com.torsazo.android.search;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 一次 onebox 搜索的请求：查询文字
 */
public class OneboxRequest implements Parcelable {
  public final String query;

  public OneboxRequest(String query) {
    this.query = query;
  }

  public OneboxRequest(Parcel in) {
    // Reads the single string written by writeToParcel; a null query survives the round trip as
    // null.
    this.query = in.readString();
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(query);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public static final Creator<OneboxRequest> CREATOR = new Creator<OneboxRequest>() {
    @Override
    public OneboxRequest createFromParcel(Parcel in) {
      return new OneboxRequest(in);
    }

    @Override
    public OneboxRequest[] newArray(int size) {
      return new OneboxRequest[size];
    }
  };
}
