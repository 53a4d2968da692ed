/*
 * Returns a status code and an optional ParcelFileDescriptor across processes. After the status
 * int, a flag of 1 means the descriptor follows and 0 means fileDescriptor is null. The
 * constructor mirrors writeToParcel field for field.
 */
package com.torsazo.android.wearable.internal;

import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;

/**
 * 读取资源文件的应答：状态码与文件描述符(失败时为 null)
 */
public class GetFdForAssetResponse implements Parcelable {
  public int statusCode;
  public ParcelFileDescriptor fileDescriptor;

  public static final Creator<GetFdForAssetResponse> CREATOR = new Creator<GetFdForAssetResponse>() {
    @Override
    public GetFdForAssetResponse createFromParcel(Parcel in) {
      return new GetFdForAssetResponse(in);
    }

    @Override
    public GetFdForAssetResponse[] newArray(int size) {
      return new GetFdForAssetResponse[size];
    }
  };

  public GetFdForAssetResponse(Parcel in) {
    statusCode = in.readInt();
    // The flag decides whether ParcelFileDescriptor.CREATOR reads a descriptor; when the flag is 0
    // nothing more is read and the field stays null.
    fileDescriptor = in.readInt() != 0 ? ParcelFileDescriptor.CREATOR.createFromParcel(in) : null;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(statusCode);
    if (fileDescriptor != null) {
      dest.writeInt(1);
      fileDescriptor.writeToParcel(dest, flags);
    } else {
      dest.writeInt(0);
    };
  }

  @Override
  public int describeContents() {
    return 0;
  }
}
