package com.torsazo.android.wearable;

public class DataEventBuffer {
    public DataEventBuffer(com.torsazo.android.wearable.internal.DataHolder p0) {
    }
}
