package com.torsazo.android.common;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.wearable.DataApi;

import unnamed.GoogleWearableConverter;

/**
 * 以 Google 穿戴接口的形式给出的数据项删除结果
 */
public class GoogleDeleteDataItemsResult implements DataApi.DeleteDataItemsResult {
    public final com.torsazo.android.wearable.DataApi.DeleteDataItemsResult result;

    public GoogleDeleteDataItemsResult(com.torsazo.android.wearable.DataApi.DeleteDataItemsResult result) {
        this.result = result;
    }

    @Override
    public Status getStatus() {
        return GoogleWearableConverter.toGoogleStatus(result.getStatus());
    }
}
