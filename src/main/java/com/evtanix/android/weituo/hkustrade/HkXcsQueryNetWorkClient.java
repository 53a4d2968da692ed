/*
 * Sends query request "011" built from the given XcsUploadInfo, waits up to 20 seconds, and turns
 * the reply into the next step of a chain of clients. On a reply whose error_code is "0", the
 * first ex_data entry supplies starttime and endtime, which are written into that same
 * XcsUploadInfo instance for later clients to read. An agreement value of "0" posts
 * HANDLER_NEED_SIGN_UP, which starts HkXcsSignUpClient; any other value posts HANDLER_SYNC_SUCC,
 * which goes straight to HkXcsUploadDataClient. The follow-on request runs on the main looper
 * through mHandler, and the client unregisters from InstanceRegistry after a reply or a timeout.
 */
package com.evtanix.android.weituo.hkustrade;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffResourceStruct;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.StuffBaseStruct;
import unnamed.XcsUploadInfo;

/**
 * 
 * 网络请求
 * 
 */
public class HkXcsQueryNetWorkClient implements DataReceiver {

	/**
	 * Compared with both error_code and the agreement field; "0" in agreement means sign-up is
	 * still needed.
	 */
	public static final String HAS_NOT_SINGED_UP = "0";

	public static final int HANDLER_TIME_OUT = 1;

	public static final int HANDLER_SYNC_SUCC = 2;

	public static final int HANDLER_NEED_SIGN_UP = 3;

	public XcsUploadInfo mHkXcsUploadInfo;

	public HkXcsQueryNetWorkClient(XcsUploadInfo hkXcsUploadInfo) {
		mHkXcsUploadInfo = hkXcsUploadInfo;
	}

	@Override
	public void request() {
		// With no info nothing is sent and no timeout is armed.
		if (mHkXcsUploadInfo != null) {
			MiddlewareProxy
					.request(2150,
							1101,
							HKUSTradeUtils.sendRequest(this),
							mHkXcsUploadInfo.buildParams("011"), true, true, false,
							Integer.MAX_VALUE);
			// Armed after sending; receive removes it first, so a reply within 20000 ms stops the
			// timeout release.
			mHandler.sendEmptyMessageDelayed(HANDLER_TIME_OUT, 20000L);
		}
	}

	private void releaseData() {
		InstanceRegistry.remove(this);
		mHandler.removeMessages(0, null);
	}

	@Override
	public void receive(StuffBaseStruct stuff) {
		mHandler.removeMessages(HANDLER_TIME_OUT);
		if (stuff instanceof StuffResourceStruct) {
			byte[] bytes = ((StuffResourceStruct) stuff).getBuffer();
			// Decoded with the platform default charset.
			String content = new String(bytes);
			try {
				JSONObject jo = new JSONObject(content);
				String errCode = jo.optString("error_code");
				if (HAS_NOT_SINGED_UP.equals(errCode)) {
					JSONArray array = jo.optJSONArray("ex_data");
					JSONObject obj = null;
					int length = 0;
					if (array != null) {
						length = array.length();
					}
					// Only the first ex_data element is read; a missing or empty array posts no
					// message and the chain stops here.
					if (length > 0) {
						obj = array.getJSONObject(0);
						if (obj != null) {
							String status = obj.optString("agreement");
							if (mHkXcsUploadInfo != null) {
								mHkXcsUploadInfo.startTime = obj
										.optString("starttime");
								mHkXcsUploadInfo.endTime = obj
										.optString("endtime");
								if (HAS_NOT_SINGED_UP.equals(status)) {
									mHandler.sendEmptyMessage(HANDLER_NEED_SIGN_UP);
								} else {
									mHandler.sendEmptyMessage(HANDLER_SYNC_SUCC);
								}
							}
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				releaseData();
			}
		}
		// Runs on every reply, after any message has been posted, so unregistering does not cancel
		// the queued next step.
		releaseData();
	}

	public Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
			switch (what) {
			case HANDLER_TIME_OUT:
				releaseData();
				break;
			case HANDLER_NEED_SIGN_UP:
				new HkXcsSignUpClient(mHkXcsUploadInfo).request();
				break;
			case HANDLER_SYNC_SUCC:
				new HkXcsUploadDataClient().request(mHkXcsUploadInfo);
				break;
			default:
				break;
			}
		}
	};
}
