/*
 * Queries fund detail records over a chosen date range on frame 2611, page 20113. The frame and
 * page ids replace the base class's values after the base constructor has run. When the start and
 * end dates are both today, the request is sent with empty dates instead of the dates themselves.
 * The date picker's range comes from integer resources once the view is inflated, and initLayout
 * sets it again with 0.
 */
package com.evtanix.android.weituo.component;

import android.content.Context;
import android.util.AttributeSet;

import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.weituo.base.WeiTuoQueryComponentBaseDate;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.TitleStruct;

public class ZijinDetailQuery extends WeiTuoQueryComponentBaseDate implements
        ComponentContainer {

    public ZijinDetailQuery(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        FRAME_ID = 2611;
        PAGE_ID = 20113;
    }


    @Override
    public String getNoDataTipStr() {
        return getResources().getString(R.string.no_zj_return);
    }


    /**
     * 可重写父类方法
     */
    @Override
    public void middlewareRequest(String stratdate, String enddate) {
        // Today-only ranges send an empty interval, so the server gets no dates. Any other range
        // sends the two dates as given.
        if (isToday(stratdate) && isToday(enddate)){
            MiddlewareProxy
                    .request(
                            FRAME_ID,
                            PAGE_ID,
                            getInstanceId(),
                            getRequestDateInterval("",
                                    ""));
        }else {
            MiddlewareProxy
                    .request(
                            FRAME_ID,
                            PAGE_ID,
                            getInstanceId(),
                            getRequestDateInterval(stratdate,
                                    enddate));
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // The start and end values for the picker come from two integer resources, so the range
        // can change without code changes.
        wtTimeSetView.setQueryTime( getResources().getInteger(R.integer.zijin_detail_query_interval), getResources().getInteger(R.integer.zijin_detail_query_interval_end));
    }

    @Override
    public void initLayout() {
        super.initLayout();
        wtTimeSetView.setQueryTime(0);
    }

    /**
     * 标题的信息
     *
     * @return
     */
    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct title = new TitleStruct();
        title.setTitle(getResources().getString(R.string.zjls_title));
        return title;
    }
}
