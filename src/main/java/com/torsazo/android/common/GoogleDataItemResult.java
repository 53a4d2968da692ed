package com.torsazo.android.common;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataItem;

import unnamed.GoogleWearableConverter;

/**
 * 以 Google 穿戴接口的形式给出的数据项写入结果
 */
public class GoogleDataItemResult implements DataApi.DataItemResult {
    public final com.torsazo.android.wearable.DataApi.DataItemResult result;

    public GoogleDataItemResult(com.torsazo.android.wearable.DataApi.DataItemResult result) {
        this.result = result;
    }

    @Override
    public DataItem getDataItem() {
        return GoogleWearableConverter.toGoogleDataItem(result.getDataItem());
    }

    @Override
    public Status getStatus() {
        return GoogleWearableConverter.toGoogleStatus(result.getStatus());
    }
}
