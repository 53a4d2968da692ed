package com.torsazo.android.wearable;

public class Asset {
    public static String CREATOR;
    public Object writeToParcel(android.os.Parcel p0, int p1) {
        return null;
    }
}
