package com.torsazo.android.common;

import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataItem;

import unnamed.GoogleWearableConverter;

/**
 * 以 Google 穿戴接口的形式给出的数据变化
 */
public class GoogleDataEvent implements DataEvent {
    public final com.torsazo.android.wearable.DataEvent dataEvent;

    public GoogleDataEvent(com.torsazo.android.wearable.DataEvent dataEvent) {
        this.dataEvent = dataEvent;
    }

    @Override
    public int getType() {
        return dataEvent.getType();
    }

    @Override
    public DataItem getDataItem() {
        return GoogleWearableConverter.toGoogleDataItem(dataEvent.getDataItem());
    }
}
