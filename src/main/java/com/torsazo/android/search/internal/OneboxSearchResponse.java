/*
 * Parcelable reply from the search service. Its four fields are read back in the same order they
 * are written: status code, result text, message id and semantic text.
 */
package com.torsazo.android.search.internal;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 搜索服务的应答：a 状态码，b 结果(JSON 数组文本)，c 消息 id，d 语义解析(JSON 对象文本，可为 null)
 */
public class OneboxSearchResponse implements Parcelable {
  public final int a;
  public final String b;
  public final String c;
  public final String d;

  public OneboxSearchResponse(Parcel in) {
    // The read order must match writeToParcel exactly, because Parcel fields carry no names and a
    // swapped pair would silently exchange strings.
    a = in.readInt();
    b = in.readString();
    c = in.readString();
    d = in.readString();
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(a);
    dest.writeString(b);
    dest.writeString(c);
    dest.writeString(d);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public static final Creator<OneboxSearchResponse> CREATOR = new Creator<OneboxSearchResponse>() {
    @Override
    public OneboxSearchResponse createFromParcel(Parcel in) {
      return new OneboxSearchResponse(in);
    }

    @Override
    public OneboxSearchResponse[] newArray(int size) {
      return new OneboxSearchResponse[size];
    }
  };
}
