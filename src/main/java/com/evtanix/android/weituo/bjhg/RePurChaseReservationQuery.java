/*
 * A query page that, after onFinishInflate sets frame 2982 and page 2006, sends one fixed request
 * with no paging.
 */
package com.evtanix.android.weituo.bjhg;

import android.content.Context;
import android.util.AttributeSet;

import com.evtanix.android.weituo.base.WeiTuoQueryComponentBase;
import com.evtanix.middleware.MiddlewareProxy;

public class RePurChaseReservationQuery extends WeiTuoQueryComponentBase {
	public final String CTRL_COUNT = "ctrlcount=";
	public final String CTRL_2109 = "ctrlid_0=2109\nctrlvalue_0=";

	public RePurChaseReservationQuery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RePurChaseReservationQuery(Context context) {
		super(context);
	}

	private void init() {
		DRWT_FRAME_ID = 2982;
		DRWT_PAGE_ID = 2006;
	}

	@Override
	public void onFinishInflate() {
		init();
		super.onFinishInflate();
	}

	@Override
	public String getRequestText() {
		// The result is always "ctrlcount=1\nctrlid_0=2109\nctrlvalue_0=sz_yycx", whatever the
		// table's scroll position.
		StringBuilder builder = new StringBuilder();
		String pidStr = "sz_yycx";
		builder.append(CTRL_COUNT).append(1).append("\n");
		builder.append(CTRL_2109).append(pidStr);
		return builder.toString();
	}

	@Override
	public void request() {
		MiddlewareProxy.request(DRWT_FRAME_ID, DRWT_PAGE_ID, getInstanceId(), getRequestText());
	}

}
