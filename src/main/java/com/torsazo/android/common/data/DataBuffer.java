package com.torsazo.android.common.data;

public class DataBuffer<T> {
    public T get(int p0) {
        return null;
    }
    public Object getCount() {
        return null;
    }
}
