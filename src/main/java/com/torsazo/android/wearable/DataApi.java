/*
 * Contract for the wearable data layer: each call takes a connected client and returns a
 * PendingResult that yields a status-bearing result once the service answers.
 */
package com.torsazo.android.wearable;

import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.torsazo.android.common.api.TorsazoApiClient;

import unnamed.PendingResult;
import unnamed.ResultModel;
import unnamed.UriDataHolder;

/**
 * 穿戴数据层：写入、删除数据项
 */
public interface DataApi {

    interface DataItemResult extends ResultModel {
        UriDataHolder getDataItem();
    }

    interface DeleteDataItemsResult extends ResultModel {
    }

    interface GetFdForAssetResult extends ResultModel {
        ParcelFileDescriptor getFdForAsset();
    }

    /**
     * The result's getDataItem gives the stored item.
     */
    PendingResult<DataItemResult> putDataItem(TorsazoApiClient client, PutDataRequest request);

    PendingResult<DeleteDataItemsResult> deleteDataItems(TorsazoApiClient client, Uri uri);
}
