/*
 * Last step of the chain: it marks the model wrong when the server time is ahead of the corrected
 * local time by more than ERROR_TIME_INTERVAL.
 */
package com.wbtech.ums.time;

import android.content.Context;

public class ServerTimeInspector extends AbsTimeInspector{

	/**
	 * 864000000 ms equals ten days. Only a server clock that is ahead by more than this clears
	 * isRight; a local time ahead of the server never does.
	 */
	public static final long ERROR_TIME_INTERVAL = 864000000L;
	
	public ServerTimeInspector(Context context, TimeModel model) {
		super(context, model);
	}

	@Override
	public TimeModel next() {
		long serverTime = TimeUtils.getServerTime(context);
		if(serverTime - timeModel.srcTime > ERROR_TIME_INTERVAL){
			timeModel.isRight = false ;
		}
		return timeModel;
	}

}
