/*
 * Queries transfer records for frame 2606, page 2011, using the date-range query base. On
 * foreground it resets the query time and, when the "has_time_zzlsQuery" flag is 0, hides the time
 * picker and the query button. The request sends the date interval unless both dates are today.
 */
package com.evtanix.android.weituo.rzrq;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.evtanix.android.weituo.base.WeiTuoQueryComponentBaseDate;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

 /**
 * 融资融券中的转账流水查询
 */
public class RzrqYzzzTransferRecord extends WeiTuoQueryComponentBaseDate {

	public RzrqYzzzTransferRecord(Context context) {
		super(context);
	}

	public RzrqYzzzTransferRecord(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		init();
	}

	private void init() {
		// These are set after super.onFinishInflate returns, so any base-class use of the ids
		// inside that call sees earlier values.
		FRAME_ID = 2606;
		PAGE_ID = 2011;
	}

	@Override
	public void onForeground() {
		super.onForeground();
		// The query time is reset on every return to the foreground, before the flag decides
		// whether the picker stays visible.
		wtTimeSetView.setQueryTime(0);
		int hasTimeZzlsQuery = MiddlewareProxy.getFunctionManager().getInt("has_time_zzlsQuery", 0);
		if (hasTimeZzlsQuery == 0) {
			wtTimeSetView.setVisibility(View.GONE);
			btnCx.setVisibility(View.GONE);
		}

	}

	@Override
	public void middlewareRequest(String time_start, String time_end) {
		boolean isToday = isToday(time_start);
		boolean isSameDay = isToday(time_end);
		// When isToday accepts both the start and end dates, the interval is built from empty
		// strings rather than from the dates themselves.
		if(isToday && isSameDay){	//查今天时不传送具体时间
			MiddlewareProxy.request(FRAME_ID, PAGE_ID, getInstanceId(), getRequestDateInterval("", ""));
		}else{
			MiddlewareProxy.request(FRAME_ID, PAGE_ID, getInstanceId(), getRequestDateInterval(time_start, time_end));
		}
	}

	@Override
	public String getNoDataTipStr() {
		return getResources().getString(R.string.no_zhuanzhang_data);
	}

}
