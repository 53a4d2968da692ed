/*
 * Sends the agreement sign-up request "012" for the given XcsUploadInfo and, when the reply
 * carries error_code "0", continues to HkXcsUploadDataClient with that same info. A 20-second
 * timeout message guards the request; a reply removes it first, and both the reply path and the
 * timeout unregister the client from InstanceRegistry.
 */
package com.evtanix.android.weituo.hkustrade;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffResourceStruct;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.StuffBaseStruct;
import unnamed.XcsUploadInfo;

/**
 * 
 * 港美股协议签署
 * 
 */
public class HkXcsSignUpClient implements DataReceiver {

	public static final int HANDLER_TIME_OUT = 1;

	public static final int HANDLER_SIGNUP_SUCC = 2;

	public XcsUploadInfo mHkXcsUploadInfo;

	public HkXcsSignUpClient(XcsUploadInfo hkXcsUploadInfo) {
		mHkXcsUploadInfo = hkXcsUploadInfo;
	}

	@Override
	public void request() {
		if (mHkXcsUploadInfo != null) {
			MiddlewareProxy
					.request(2150,
							1101,
							HKUSTradeUtils.sendRequest(this),
							mHkXcsUploadInfo.buildParams("012"));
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
			String content = new String(bytes);
			try {
				JSONObject jo = new JSONObject(content);
				String errCode = jo.optString("error_code");
				// Any other error_code, or a reply that is not a StuffResourceStruct, ends the
				// chain here with only the release.
				if("0".equals(errCode)){
					mHandler.sendEmptyMessage(HANDLER_SIGNUP_SUCC);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				releaseData();
			}
		}
		releaseData();
	}

	/**
	 * Bound to the main looper, so the upload request is made on the main thread whichever thread
	 * delivered the reply.
	 */
	public Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
			switch (what) {
			case HANDLER_TIME_OUT:
				releaseData();
				break;
			case HANDLER_SIGNUP_SUCC:
				new HkXcsUploadDataClient().request(mHkXcsUploadInfo);
				break;
			default:
				break;
			}
		}
	};
}
