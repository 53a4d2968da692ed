package com.google.android.gms.wearable;

/**
 * Stands in for Play services' asset of a data item: the asset id and its key in the item.
 */
public interface DataItemAsset {

    String getId();

    String getDataItemKey();
}
