/*
 * A history query page that fixes its frame and page ids and sets the query time after inflation.
 * Requests send an empty interval when both dates are today, and the given dates otherwise.
 */
package com.evtanix.android.weituo.smjj;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.evtanix.android.weituo.base.WeiTuoQueryComponentBaseDate;
import com.evtanix.middleware.MiddlewareProxy;

public class SmjjLswt extends WeiTuoQueryComponentBaseDate implements View.OnClickListener {
	
	public static final int LSWT_FRAME_ID = 2604;   //历史委托
	public static final int LSWT_PAGE_ID = 22644; //历史委托
    

    public SmjjLswt(Context context) {
        this(context, null);
    }

    public SmjjLswt(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        FRAME_ID = LSWT_FRAME_ID;
        PAGE_ID = LSWT_PAGE_ID;
        // Sets the query time on the picker view created by the base class, so it must follow
        // super.onFinishInflate.
        wtTimeSetView.setQueryTime(0);
    }

    @Override
    public void middlewareRequest(String starttime, String endtime) {
        // Both ends today means the interval is sent with empty start and end values.
        if (isToday(starttime) && isToday(endtime)) {
            MiddlewareProxy.request(FRAME_ID, PAGE_ID, getInstanceId(), getRequestDateInterval("", ""));
        } else {
            MiddlewareProxy.request(FRAME_ID, PAGE_ID, getInstanceId(), getRequestDateInterval(starttime, endtime));
        }
    }

}
