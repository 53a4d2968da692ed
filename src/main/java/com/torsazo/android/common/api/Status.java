/*
 * Immutable result of a service call that carries a code, an optional message and an optional
 * PendingIntent for resolving the problem. It serves as its own ResultModel status and round-trips
 * through a Parcel in code, message, resolution order.
 */
package com.torsazo.android.common.api;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

import unnamed.ResultModel;

/**
 * 服务调用结果：状态码(0 为成功)、说明与可选的处理入口
 */
public class Status implements ResultModel, Parcelable {
    public static final int SUCCESS = 0;

    private final int statusCode;
    private final String statusMessage;
    private final PendingIntent resolution;

    public Status(int statusCode) {
        this(statusCode, null, null);
    }

    public Status(int statusCode, String statusMessage, PendingIntent resolution) {
        this.statusCode = statusCode;
        this.statusMessage = statusMessage;
        this.resolution = resolution;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public PendingIntent getResolution() {
        return resolution;
    }

    public boolean isSuccess() {
        // Any code at or below SUCCESS counts as success, so 0 and negative codes both return
        // true.
        return statusCode <= SUCCESS;
    }

    @Override
    public Status getStatus() {
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here must match createFromParcel exactly; reordering either side misreads
        // the parcel.
        dest.writeInt(statusCode);
        dest.writeString(statusMessage);
        dest.writeParcelable(resolution, flags);
    }

    public static final Creator<Status> CREATOR = new Creator<Status>() {
        @Override
        public Status createFromParcel(Parcel source) {
            int code = source.readInt();
            String message = source.readString();
            // The PendingIntent class loader is passed so the nested parcelable can be rebuilt; a
            // null resolution written earlier reads back as null.
            PendingIntent resolution = source.readParcelable(PendingIntent.class.getClassLoader());
            return new Status(code, message, resolution);
        }

        @Override
        public Status[] newArray(int size) {
            return new Status[size];
        }
    };

    @Override
    public String toString() {
        return "Status{statusCode=" + statusCode + ", statusMessage=" + statusMessage + "}";
    }
}
