package com.evtanix.android.framework.router.request;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * Frame request that marks itself with router_strategy=charge in the query.
 */
public class HXChargeUriRequest extends HXFrameUriRequest {
    public HXChargeUriRequest(@NonNull Context context) {
        super(context);
        putQueryField("router_strategy", "charge");
    }

    /**
     * 创建param产生方式
     * @param createParamBy 参数产生方式
     * @return {@link HXChargeUriRequest}
     */
    public HXChargeUriRequest createParamWay(byte createParamBy){
        // Stored as a byte, so it appears in the URI as its decimal number.
        putQueryField("create_param_by",createParamBy);
        return this;
    }

    /**
     * 设置 ctrlId
     * @param ctrlId ctrlId
     * @return {@link HXChargeUriRequest}
     */
    public HXChargeUriRequest ctrlId(int ctrlId){
        putQueryField("ctrl_id", ctrlId);
        return this;
    }

}
