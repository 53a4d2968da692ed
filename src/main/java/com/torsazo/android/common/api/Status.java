package com.torsazo.android.common.api;

public class Status {
    public static String CREATOR;
    public Status(int p0) {
    }
    public Object getResolution() {
        return null;
    }
    public Object getStatusCode() {
        return null;
    }
    public Object getStatusMessage() {
        return null;
    }
    public Object writeToParcel(android.os.Parcel p0, int p1) {
        return null;
    }
}
