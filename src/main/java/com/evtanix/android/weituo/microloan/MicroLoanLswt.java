/*
 * History-entrust query page that reuses the date-range query base class: after inflation it
 * points FRAME_ID and PAGE_ID at its own frame and page, and it sends each date-range request to
 * them. When both the start and end dates count as today under the inherited isToday, the interval
 * is built with empty dates; otherwise the given dates are used.
 */
package com.evtanix.android.weituo.microloan;

import android.content.Context;
import android.util.AttributeSet;

import com.evtanix.android.weituo.base.WeiTuoQueryComponentBaseDate;
import com.evtanix.middleware.MiddlewareProxy;

public class MicroLoanLswt extends WeiTuoQueryComponentBaseDate {
    public static final int LISHI_FRAME_ID = 3113;
    public static final int LISHI_PAGE_ID = 21599;

    public static final String BUTTON_REQUEST_1 = "\nctrlid_2=36633\nctrlvalue_2=";
    public static final String BUTTON_REQUEST_2 = "\nctrlid_3=36634\nctrlvalue_3=";
    public static final int HANDLER_LOGIN_FIRST = 4;
    public static final int UPDATE_TABLE_DATA = 3;

    public MicroLoanLswt(Context context) {
        super(context);
    }

    public MicroLoanLswt(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Set after the superclass finishes inflating; every later request from middlewareRequest
        // reads these fields.
        FRAME_ID = LISHI_FRAME_ID;
        PAGE_ID = LISHI_PAGE_ID;
    }

    @Override
    public String getNoDataTipStr() {
        return "没有符合条件的历史委托数据";
    }

    @Override
    public void middlewareRequest(String qsrqh, String qzrqh) {
        if (isToday(qsrqh) && isToday(qzrqh)) {
            MiddlewareProxy.request(FRAME_ID, PAGE_ID, getInstanceId(), getRequestDateInterval("", ""));
        } else {
            MiddlewareProxy.request(FRAME_ID, PAGE_ID, getInstanceId(), getRequestDateInterval(qsrqh, qzrqh));
        }
    }
}
