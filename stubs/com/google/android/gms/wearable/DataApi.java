package com.google.android.gms.wearable;

import android.os.ParcelFileDescriptor;

import com.google.android.gms.common.api.Result;

/**
 * Stands in for Play services' wearable data API: the results of its calls.
 */
public interface DataApi {

    interface DataItemResult extends Result {
        DataItem getDataItem();
    }

    interface DeleteDataItemsResult extends Result {
    }

    interface GetFdForAssetResult extends Result {
        ParcelFileDescriptor getFdForAsset();
    }
}
