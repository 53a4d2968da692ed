package com.google.android.gms.wearable;

import android.net.Uri;

/**
 * Stands in for Play services' wearable data item: its uri and its data map.
 */
public interface DataItem {

    Uri getUri();

    DataMap getDataMap();
}
