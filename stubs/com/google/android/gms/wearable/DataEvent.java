package com.google.android.gms.wearable;

/**
 * Stands in for Play services' data event: a data item that changed (1) or was deleted (2).
 */
public interface DataEvent {

    int getType();

    DataItem getDataItem();
}
