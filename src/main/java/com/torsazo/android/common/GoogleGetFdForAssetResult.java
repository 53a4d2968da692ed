package com.torsazo.android.common;

import android.os.ParcelFileDescriptor;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.wearable.DataApi;

import unnamed.GoogleWearableConverter;

/**
 * 以 Google 穿戴接口的形式给出的附件文件描述符查询结果
 */
public class GoogleGetFdForAssetResult implements DataApi.GetFdForAssetResult {
    public final com.torsazo.android.wearable.DataApi.GetFdForAssetResult result;

    public GoogleGetFdForAssetResult(com.torsazo.android.wearable.DataApi.GetFdForAssetResult result) {
        this.result = result;
    }

    @Override
    public ParcelFileDescriptor getFdForAsset() {
        return result.getFdForAsset();
    }

    @Override
    public Status getStatus() {
        return GoogleWearableConverter.toGoogleStatus(result.getStatus());
    }
}
