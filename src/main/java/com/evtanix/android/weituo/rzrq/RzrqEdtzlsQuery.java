/*
 * Queries the limit-adjustment history for a chosen date range. From either constructor, init
 * points the base's DRWT_FRAME_ID and DRWT_PAGE_ID at this page. After inflation, the date
 * selector is configured and calls back onQueryDateClick, which sends the range as control
 * parameters.
 */
package com.evtanix.android.weituo.rzrq;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.evtanix.android.view.Date2Select;
import com.evtanix.android.weituo.base.WeiTuoQueryComponentBase;
import com.evtanix.app.FunctionManager;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

/**
 * 线上调额历史
 */
public class RzrqEdtzlsQuery extends WeiTuoQueryComponentBase implements Date2Select.QueryDateListener {

    public static final int FRAME_ID = 2697;
    public static final int PAGE_ID = 20036;

    public Date2Select mDate2Select;

    public RzrqEdtzlsQuery(Context context) {
        super(context);
        init();
    }

    public RzrqEdtzlsQuery(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        DRWT_FRAME_ID = FRAME_ID;
        DRWT_PAGE_ID = PAGE_ID;
    }

    @Override
    public void onPageFinishInflate(HXUIController hxuiController) {
        super.onPageFinishInflate(hxuiController);
        mDate2Select = (Date2Select) findViewById(R.id.rzrq_query_date);
        // The default range comes from the rzrq_edtzls_query_interval integer resource. A function
        // setting of 10000 for rzrq_edtzls_query hides the selector; without a FunctionManager it
        // stays visible.
        mDate2Select.setDefaultDate(getResources().getInteger(R.integer.rzrq_edtzls_query_interval));
        mDate2Select.registerOnQueryListener(this);
        FunctionManager manager = MiddlewareProxy.getFunctionManager();
        if (manager != null) {
            int anInt = manager.getInt("rzrq_edtzls_query", 0);
            if (anInt == 10000) {
                mDate2Select.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onQueryDateClick(String startDate, String endDate) {
        // Builds newline-separated lines: ctrlcount=2, then control id 36633 with startDate and
        // control id 36634 with endDate, each id and each value on its own line.
        String params = "ctrlcount=2\nctrlid_0=36633\nctrlvalue_0=" + startDate
                + "\nctrlid_1=36634\nctrlvalue_1=" + endDate;
        getInstanceId();
        MiddlewareProxy.request(FRAME_ID, PAGE_ID, getInstanceId(), params);
    }
}
