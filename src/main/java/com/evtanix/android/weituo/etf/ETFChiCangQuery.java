/*
 * Queries holdings in a column table. Each request first runs the base table's own request and
 * then sends a 3661/22337 request with an empty body under this view's instance id.
 */
package com.evtanix.android.weituo.etf;

import android.content.Context;
import android.util.AttributeSet;

import com.evtanix.android.weituo.base.WeiTuoColumnDragableTable;
import com.evtanix.middleware.MiddlewareProxy;

public class ETFChiCangQuery extends WeiTuoColumnDragableTable {

    public ETFChiCangQuery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void request() {
        super.request();
        requestChicang();
    }

    public void requestChicang() {
        MiddlewareProxy.request(3661, 22337, getInstanceId(), "");
    }

    public ETFChiCangQuery(Context context) {
        super(context);
    }
}
