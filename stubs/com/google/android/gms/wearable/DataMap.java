package com.google.android.gms.wearable;

import android.os.Bundle;

/**
 * Stands in for Play services' wearable data map: key/value pairs, kept as a Bundle.
 */
public class DataMap {
    private final Bundle bundle = new Bundle();

    public static DataMap fromBundle(Bundle bundle) {
        DataMap dataMap = new DataMap();
        dataMap.bundle.putAll(bundle);
        return dataMap;
    }

    public Bundle toBundle() {
        return new Bundle(bundle);
    }

    public void putAll(DataMap dataMap) {
        bundle.putAll(dataMap.bundle);
    }
}
