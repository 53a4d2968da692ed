package com.torsazo.android.wearable;

public class PutDataRequest {
    public static String CREATOR;
    public byte[] data;
    public Object uri;
    public static com.torsazo.android.wearable.PutDataRequest create(String p0) {
        return null;
    }
    public static Object createFromUri(android.net.Uri p0) {
        return null;
    }
    public static Object createWithAutoAppendedId(String p0) {
        return null;
    }
    public android.net.Uri getUri() {
        return null;
    }
    public Object putAsset(String p0, com.torsazo.android.wearable.Asset p1) {
        return null;
    }
    public void setData(byte[] p0) {
        this.data = p0;
    }
    public Object writeToParcel(android.os.Parcel p0, int p1) {
        return null;
    }
}
