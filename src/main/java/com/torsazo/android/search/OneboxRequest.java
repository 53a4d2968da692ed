package com.torsazo.android.search;

public class OneboxRequest {
    public static String CREATOR;
    public Object writeToParcel(android.os.Parcel p0, int p1) {
        return null;
    }
}
