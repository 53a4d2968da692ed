/*
 * Last step of the chain: formats the start and end times held in XcsUploadInfo into control
 * parameters, sends them to page 21540 without waiting for a reply, stores the send time, and
 * unregisters at once.
 */
package com.evtanix.android.weituo.hkustrade;

import com.evtanix.middleware.MiddlewareProxy;

import java.util.Calendar;
import java.util.Locale;

import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.SharedPrefUtils;
import unnamed.StuffBaseStruct;
import unnamed.XcsUploadInfo;

/**
 * 
 * 港美股上传信息
 * 
 */
public class HkXcsUploadDataClient implements DataReceiver {

	public static final int PAGEID = 21540;

	public static final String REQUEST_CTRL = "ctrlcount=2\n" + "ctrlid_0="
			+ "36633" + "\n" + "ctrlvalue_0=%1$s\n"
			+ "ctrlid_1=36634\n" + "ctrlvalue_1=%2$s\n" + "ctrlid_2=3678";

	@Override
	public void receive(StuffBaseStruct stuff) {
		
	}

	@Override
	public void request() {
		
	}

	public void request(XcsUploadInfo info) {
		if (info != null) {
			// startTime fills %1$s (ctrlvalue_0) and endTime fills %2$s (ctrlvalue_1); a null time
			// is written as the text null.
			String params = String.format(REQUEST_CTRL, info.startTime,
					info.endTime);
			MiddlewareProxy.request(2671, PAGEID,
					HKUSTradeUtils.sendRequest(this), params, true, true, false);
			recordXcsSendTime(info);
			releaseData();
		}
	}

	private void releaseData() {
		InstanceRegistry.remove(this);
	}

	private void recordXcsSendTime(XcsUploadInfo info) {
		// Epoch milliseconds, so the locale does not change the stored value; it is saved under
		// info.getKey() in sp_xcs_hk.
		long sendTime = Calendar.getInstance(Locale.CHINA).getTimeInMillis();
		SharedPrefUtils.saveDefaultLong("sp_xcs_hk",
				info.getKey(), sendTime);
	}
}
