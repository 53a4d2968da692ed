/*
 * Works out the corrected local time by adding the interval stored through TimeUtils to the device
 * clock and formatting the result. It then passes the same TimeModel on to ServerTimeInspector,
 * which runs the server check.
 */
package com.wbtech.ums.time;

import android.content.Context;

public class LocalTimeInspector extends AbsTimeInspector{

	public LocalTimeInspector(Context context) {
		super(context);
	}

	/**
	 * 首先判断client与server的时间是否大于10天
	 */
	public TimeModel next() {
		long timeInterval = TimeUtils.getCheckedTimeInterval( context );
		timeModel.srcTime = System.currentTimeMillis() + timeInterval;
		timeModel.formatTime = TimeUtils.getFormatTime(timeModel.srcTime);
		return new ServerTimeInspector(context, timeModel).next();
	}

}
