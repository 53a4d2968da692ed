/*
 * Common base for push operations; it ties each one to PushServiceAdapter and passes
 * PushConfig.connectionCallback to the ApiResult constructor.
 */
package com.torsazo.android.push.internal;

import com.torsazo.android.common.internal.TorsazoApi;

import unnamed.PushConfig;
import unnamed.ResultModel;

public abstract class PushOperation<R extends ResultModel> extends TorsazoApi.ApiResult<R, PushServiceAdapter> {

    public PushOperation() {
        super(PushConfig.connectionCallback);
    }
}
