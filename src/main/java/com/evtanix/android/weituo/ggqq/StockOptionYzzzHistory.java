/*
 * Date-range query page: after inflation it sets its frame id to 3614 and page id to 22021, which
 * the base class uses in its requests. When both dates are today it sends an empty date interval;
 * otherwise it uses the base dated request.
 */
package com.evtanix.android.weituo.ggqq;

import android.content.Context;
import android.util.AttributeSet;

import com.evtanix.android.weituo.base.WeiTuoQueryComponentBaseDate;
import com.evtanix.middleware.MiddlewareProxy;

public class StockOptionYzzzHistory extends WeiTuoQueryComponentBaseDate {
    public StockOptionYzzzHistory(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        FRAME_ID = 3614;
        PAGE_ID = 22021;
    }

    @Override
    public void middlewareRequest(String sdate, String edate) {
        // Only a range that starts and ends today takes this branch. Any other range, including
        // one ending today, goes to the base class unchanged.
        if (isToday(sdate) && isToday(edate)) {
            MiddlewareProxy.request(FRAME_ID, PAGE_ID, getInstanceId(), getRequestDateInterval("", ""));
        } else {
            super.middlewareRequest(sdate, edate);
        }
    }
}
