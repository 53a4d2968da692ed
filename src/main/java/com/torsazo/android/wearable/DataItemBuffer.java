package com.torsazo.android.wearable;

public class DataItemBuffer {
    public DataItemBuffer(com.torsazo.android.wearable.internal.DataHolder p0) {
    }
}
