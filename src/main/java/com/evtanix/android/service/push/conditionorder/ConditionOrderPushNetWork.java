/*
 * Sends one condition-order request for the show model given through setConditionOrderShowModel
 * and refreshes that model's listener when the reply arrives. request() builds a funcid 700009
 * JSON body through ConditionOrderUtils when account slot 0 exists, and sends it under this
 * receiver's id from InstanceRegistry. receive() unregisters on the first reply and, for buffer
 * types 4 and 5, posts parsing to the UI thread. parseConditionResult decodes GBK text, notifies
 * the listener when the result echoes funcid 700009, then clears the model, so it must be set
 * again before the next request.
 */
package com.evtanix.android.service.push.conditionorder;

import android.text.TextUtils;

import com.evtanix.android.weituo.WeiTuoUtil;
import com.evtanix.android.weituo.data.WeituoDateTimeManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffResourceStruct;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.Logger2;
import unnamed.UiThreadHelper;
import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.ConditionOrderUtils;
import unnamed.StuffBaseStruct;
import unnamed.ConditionOrderShowModel;
import unnamed.AccountManager;
import unnamed.RefreshListener2;
import unnamed.WeituoAccount2;

public class ConditionOrderPushNetWork implements DataReceiver {

	/**
	 * Keys of the request JSON; parseConditionResult reuses only the funcid key.
	 */
	public static final String TAG = "ConditionOrderPushNetWork";

	public static final String RESULT_FUNCID = "funcid";

	public static final String RESULT_BROKERID = "brokerid";

	public static final String RESULT_CKIENTID = "clientid";

	public static final String RESULT_CONDITIONNO = "conditionno";

	public static final String RESULT_ENTRUSTCONFIG = "entrustconfirm";

	public static final String RESULT_CREATETIME = "createtime";

	public static final String RESULT_ENTRUSTAMONT = "entrustamont";

	public static final String RESULT_ENTRUSTPRICE = "entrustprice";

	public static final String RESULT_ENTRUSTNO = "entrustno";

	public static final String RESULT_EXTEND2 = "extend2";

	public static final String RESULT_REMARK = "remark";

	public static final String RESULT_ENTRUSTSTATUS = "entruststatus";

	public static final int ENTRUST_STATUS_INVALID = -1;

	public static final int ENTRUST_STATUS_FAILED = 15;
	
	// 备注的最大长度，超出部分截断
	public static final int ALLOW_MAX_REMARK_LENGTH = 135;

	/**
	 * Shared between request() and the later reply; cleared after each completed parse.
	 */
	public ConditionOrderShowModel mConditionOrderShowModel;

	/**
	 * Posting to the UI thread means the listener's notifyRefresh runs there.
	 */
	private void handleMainStationData(final StuffResourceStruct stuffResourceStruct) {
		UiThreadHelper.post(new Runnable() {
			@Override
			public void run() {
				parseConditionResult(stuffResourceStruct);
			}
		});
	}

	private void parseConditionResult(StuffResourceStruct stuffResourceStruct) {
		try {
			// Blank reply text returns before the model is cleared, leaving it set.
			String str = new String(stuffResourceStruct.getBuffer(), "GBK").trim();
			if (TextUtils.isEmpty(str)) {
				return;
			}
			JSONObject jsonObject = new JSONObject(str);
			if (jsonObject.has("result")) {
				Logger2.log(TAG, "success");
				JSONObject resultObject = jsonObject.getJSONObject("result");
				// Only a result whose funcid is "700009" triggers the refresh; other replies are
				// just logged.
				if (resultObject.has(ConditionOrderPushNetWork.RESULT_FUNCID)) {
					String functionID = resultObject.optString(ConditionOrderPushNetWork.RESULT_FUNCID, "");
					if ("700009".equals(functionID)) {
						RefreshListener2 listener = mConditionOrderShowModel.getRefreshListener();
						if (listener != null) {
							listener.notifyRefresh();
						}
					}
				}
			}
		} catch (JSONException e) {
			Logger2.log(e);
		} catch (UnsupportedEncodingException e) {
			Logger2.log(e);
		}
		// Reached after a successful parse or a caught parse error, but not after the early return
		// on blank text.
		mConditionOrderShowModel = null;
	}

	private void removeNetClient() {
		InstanceRegistry.unregister(this);
	}

	@Override
	public void receive(StuffBaseStruct stuffBaseStruct) {
		Logger2.log(TAG, "receive");
		// Unregistered before the reply is inspected, so any reply, even one with a null buffer or
		// another type, ends this receiver's registration.
		removeNetClient();
		if (stuffBaseStruct instanceof StuffResourceStruct) {
			final StuffResourceStruct stuffResourceStruct = (StuffResourceStruct) stuffBaseStruct;
			if (stuffResourceStruct.getBuffer() == null) {
				return;
			}
			int type = stuffResourceStruct.getType();
			// Types other than 4 and 5 are dropped.
			if (type == 4 || type == 5) {
				handleMainStationData(stuffResourceStruct);
			}
		}
	}

	/**
	 * Server time as HHmmss, e.g. 09:30:05 becomes "093005".
	 */
	private String getNowTime() {
		long servTimeMillis = WeituoDateTimeManager.getInstance().getNowMillis(true);
		SimpleDateFormat format = new SimpleDateFormat("HHmmss", Locale.getDefault());
		Date date = new Date(servTimeMillis);
		return format.format(date);
	}

	/**
	 * Returns "" without a model and null after a JSON error; request() treats both as empty and
	 * sends nothing.
	 */
	private String getRequestText(boolean isCache, boolean isBackgroundUpdate) {
		if (mConditionOrderShowModel == null) {
			return "";
		}
		JSONObject jsonObject = new JSONObject();
		String jsonText = null;
		try {
			jsonObject.put(RESULT_FUNCID, "700009");
			jsonObject.put(RESULT_BROKERID, mConditionOrderShowModel.getBrokerId());
			jsonObject.put(RESULT_CKIENTID, mConditionOrderShowModel.getClientId());
			jsonObject.put(RESULT_CONDITIONNO, mConditionOrderShowModel.getConditionNo());
			jsonObject.put(RESULT_ENTRUSTCONFIG, 1);
			jsonObject.put(RESULT_CREATETIME, getNowTime());
			jsonObject.put(RESULT_ENTRUSTAMONT, mConditionOrderShowModel.getEntrustAmount());
			jsonObject.put(RESULT_ENTRUSTPRICE, mConditionOrderShowModel.getEntrustPrice());
			jsonObject.put(RESULT_ENTRUSTNO, mConditionOrderShowModel.getEntrustNo());
			jsonObject.put(RESULT_EXTEND2, mConditionOrderShowModel.getExtend2());
			String remark = mConditionOrderShowModel.getRemark();
			// Longer remarks are cut, e.g. 200 characters keep the first 135.
			if (!TextUtils.isEmpty(remark) && remark.length() > ALLOW_MAX_REMARK_LENGTH) {
				remark = remark.substring(0, ALLOW_MAX_REMARK_LENGTH);
			}
			jsonObject.put(RESULT_REMARK, remark);
			int entrustStatus = mConditionOrderShowModel.getEntrustStatus();
			// A negative status such as ENTRUST_STATUS_INVALID leaves the entruststatus key out.
			if (entrustStatus >= 0) {
				jsonObject.put(RESULT_ENTRUSTSTATUS, mConditionOrderShowModel.getEntrustStatus());
			}
			jsonText = ConditionOrderUtils.buildConditionOrderRequest(jsonObject, isCache, isBackgroundUpdate, null);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonText;
	}

	@Override
	public void request() {
		Logger2.log(TAG, "request");
		// Sends only when account slot 0 exists and the body is non-empty; the registry request id
		// routes the reply back to receive().
		WeituoAccount2 weituoAccount = AccountManager.getAccount(0);
		if (WeiTuoUtil.allNotNull(weituoAccount)) {
			String text = getRequestText(false, false);
			if (!TextUtils.isEmpty(text)) {
				MiddlewareProxy.request(2617, 23500,
				        InstanceRegistry.getRequestId(this), text);
			}
		}
	}

	public void setConditionOrderShowModel(ConditionOrderShowModel showModel) {
		mConditionOrderShowModel = showModel;
	}

}
