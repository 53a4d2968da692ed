/*
 * Plain result objects for the data API. Each one holds a status and the payload from the
 * service's answer, and returns both through its interface getters.
 */
package com.torsazo.android.wearable.api.impl;

import android.os.ParcelFileDescriptor;

import com.torsazo.android.common.api.Status;
import com.torsazo.android.wearable.DataApi;

import unnamed.ResultModel;
import unnamed.UriDataHolder;

/**
 * 数据接口的结果类型
 */
public class DataApiImpl {

    /**
     * Result of a data item call: status plus the item, which may be null when the status reports
     * a failure.
     */
    public static class DataItemResultImpl implements DataApi.DataItemResult {
        public final Status status;
        public final UriDataHolder dataItem;

        public DataItemResultImpl(Status status, UriDataHolder dataItem) {
            this.status = status;
            this.dataItem = dataItem;
        }

        @Override
        public UriDataHolder getDataItem() {
            return dataItem;
        }

        @Override
        public Status getStatus() {
            return status;
        }
    }

    /**
     * Result of asking for an asset's file descriptor: status plus the descriptor handed over by
     * the service.
     */
    public static class GetFdForAssetResultImpl implements DataApi.GetFdForAssetResult {
        public final Status status;
        public final ParcelFileDescriptor fileDescriptor;

        public GetFdForAssetResultImpl(Status status, ParcelFileDescriptor fileDescriptor) {
            this.status = status;
            this.fileDescriptor = fileDescriptor;
        }

        public ParcelFileDescriptor getFdForAsset() {
            return fileDescriptor;
        }

        @Override
        public Status getStatus() {
            return status;
        }
    }
}
