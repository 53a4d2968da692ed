package com.torsazo.android.common;

import android.net.Uri;

import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataMap;

import unnamed.GoogleWearableConverter;
import unnamed.UriDataHolder;

/**
 * 以 Google 穿戴接口的形式给出的数据项
 */
public class GoogleDataItem implements DataItem {
    public final UriDataHolder dataItem;

    public GoogleDataItem(UriDataHolder dataItem) {
        this.dataItem = dataItem;
    }

    @Override
    public Uri getUri() {
        return dataItem.getUri();
    }

    @Override
    public DataMap getDataMap() {
        return GoogleWearableConverter.toGoogleDataMap(dataItem.getDataMap());
    }
}
