/*
 * Frame-router request variant that tags itself with router_strategy=unKnown and can add market id
 * and switch type query fields to the built URI.
 */
package com.evtanix.android.framework.router.request;

import android.content.Context;

import androidx.annotation.NonNull;

public class HXUnknownUriRequest extends HXFrameUriRequest {
    public HXUnknownUriRequest(@NonNull Context context) {
        super(context);
        putQueryField("router_strategy", "unKnown");
    }

    /**
     * 设置市场id
     * @param marketId marketId
     * @return {@link HXUnknownUriRequest}
     */
    public HXUnknownUriRequest marketId(String marketId){
        // A null marketId is dropped by putQueryField.
        putQueryField("market_id",marketId);
        return this;
    }

    /**
     * 设置切换类型
     * @param type type
     * @return {@link HXUnknownUriRequest}
     */
    public HXUnknownUriRequest switchType(byte type){
        // The byte is boxed and written in decimal, so 2 gives switch_type=2.
        putQueryField("switch_type",type);
        return this;
    }
}
