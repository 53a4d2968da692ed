/*
 * Sends the final subscription order for the owning WeituoStockApply and wraps each text reply in
 * a PurchaseResultTask. That task is posted on the component and picks the result dialog. The
 * request page follows the component's isXY flag and is written back into its sg_pageid field.
 */
package com.evtanix.android.weituo.xgsgnew;

import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTextStruct;

import unnamed.StuffBaseStruct;

public class PurchaseNetwork extends BaseNetWorkClient {

    public final WeituoStockApply stockApply;
    public int type;

    public PurchaseNetwork(WeituoStockApply stockApply) {
        this.stockApply = stockApply;

        // 申购结果提示方式，为0时只弹出信息提示框
        type = MiddlewareProxy.getFunctionManager() != null
                ? MiddlewareProxy.getFunctionManager()
                .getIntValue("is_xgsg_result_need_to_drwt", 0)
                : 0;
    }

    /**
     * Only text replies are handled; other structures are dropped. Posting runs the dialog code on
     * the component's view queue rather than in the receiving callback.
     */
    @Override
    public void receive(StuffBaseStruct wl) {
        if (wl instanceof StuffTextStruct) {
            StuffTextStruct t = (StuffTextStruct) wl;
            final String content = t.getContent();
            final int id = t.getId();
            stockApply.post(new PurchaseResultTask(this, id, content));
        }
    }

    @Override
    public void request() {
        stockApply.sg_pageid = 20434;
        if (stockApply.isXY)// 信用账户
        {
            stockApply.sg_pageid = 20454;
        }
        MiddlewareProxy.request(3846, stockApply.sg_pageid,
                getInstanceid(),
                "reqctrl=2001\nctrlcount=1\nctrlid_0=36641\nctrlvalue_0=1");
    }
}
