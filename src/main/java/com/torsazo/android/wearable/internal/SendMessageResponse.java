/*
 * Returns a status code and a request id as two ints across processes. The constructor reads them
 * in the same order that writeToParcel writes them.
 */
package com.torsazo.android.wearable.internal;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 发送消息的应答：状态码与请求号
 */
public class SendMessageResponse implements Parcelable {
  public int statusCode;
  public int requestId;

  public static final Creator<SendMessageResponse> CREATOR = new SendMessageResponseCreator();

  public SendMessageResponse(Parcel in) {
    statusCode = in.readInt();
    // The request id is read second; reversing the two reads would swap status and id.
    requestId = in.readInt();
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(statusCode);
    dest.writeInt(requestId);
  }

  @Override
  public int describeContents() {
    return 0;
  }
}
