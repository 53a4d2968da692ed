/*
 * Result of a data item query: the holder from the service, with its status code exposed as a
 * Status.
 */
package com.torsazo.android.wearable;

import com.torsazo.android.common.api.Status;
import com.torsazo.android.wearable.internal.DataHolder;

import unnamed.ResultModel;

/**
 * 数据项查询的结果，状态取自服务的应答
 */
public class DataItemBuffer implements ResultModel {
    public final DataHolder dataHolder;

    public DataItemBuffer(DataHolder dataHolder) {
        this.dataHolder = dataHolder;
    }

    @Override
    public Status getStatus() {
        // A missing holder counts as status 8, the same value ServiceClient uses for
        // INTERNAL_ERROR; otherwise the holder's own statusCode is used.
        return new Status(dataHolder == null ? 8 : dataHolder.statusCode);
    }
}
