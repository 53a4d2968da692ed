package com.torsazo.android.search.internal;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 搜索服务的应答：statusCode 状态码，response 结果(JSON 数组文本)，msgId 消息 id，semantic 语义解析(JSON 对象文本，可为 null)
 */
public class OneboxSearchResponse implements Parcelable {
  public final int statusCode;
  public final String response;
  public final String msgId;
  public final String semantic;

  public OneboxSearchResponse(Parcel in) {
    statusCode = in.readInt();
    response = in.readString();
    msgId = in.readString();
    semantic = in.readString();
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(statusCode);
    dest.writeString(response);
    dest.writeString(msgId);
    dest.writeString(semantic);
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
