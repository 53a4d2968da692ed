package com.evtanix.android.weituo.ykfx;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffResourceStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AccountCheckInfo;
import unnamed.AccountCheckManager;
import unnamed.AppLogger;
import unnamed.CbasTracker;
import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.StuffBaseStruct;

/**
 * <pre>
 * 轮询任务状态：
 * 状态为1（分析中）时按翻倍的间隔重试请求，
 * 其它状态结束轮询，将状态写入账号并保存，再通知监听者
 * </pre>
 */

public class YKQueryJobStatusClient implements DataReceiver {

	public static final int REQUEST_TIME_OUT = 20000;

	public static final int HANDLER_REQUEST_SUCCESS = 1; // 请求返回成功

	public static final int HANDLER_REQUEST_FAIL = 2; // 请求返回失败

	public static final int HANDLER_REQUEST_RETRY = 3; // 请求重试

	public static final int HANDLER_REQ_TIMEOUT = 4; // 请求超时

	public int mLastDelayTime = 1000;

	public String mStatus;

	public String mStepName;

	public String mErrorMessage;

	public AccountCheckInfo mYKAccount;

	public JobStatusNotifier mNotifyJobStatusInterface;

	public YKQueryJobStatusClient(AccountCheckInfo ykAccount) {
		mYKAccount = ykAccount;
	}

	private String getRequestStr() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("Host=dataserver_job\n");
		buffer.append(YKManager.getInstance().getRequestBaseStr(mYKAccount));
		buffer.append("\nflag=post");
		return buffer.toString();
	}

	private int getInstanceId() {
		int instanceId = 0;
		try {
			instanceId = InstanceRegistry.register(this);
		} catch (QueueFullException e) {
			e.printStackTrace();
		}
		return instanceId;
	}

	@Override
	public void request() {
	}

	public void request(AccountCheckInfo ykAccount) {
		AppLogger.logInfo("ykfx_", "YKQueryJobStatusClient request");

		// The timeout is armed before the request goes out and is cleared only in receive or
		// onRemove, so a retry that re-enters here arms a fresh 20-second timeout for that
		// attempt.
		mHandler.sendEmptyMessageDelayed(HANDLER_REQ_TIMEOUT, REQUEST_TIME_OUT);
		mYKAccount = ykAccount;
		MiddlewareProxy.request(2155, 1101,
				getInstanceId(), getRequestStr());
	}

	private void parseReceiveData(StuffResourceStruct resourceStruct) {
		byte[] datas = resourceStruct.getBuffer();
		String reqReturnStr = new String(datas);
		try {
			JSONObject json = new JSONObject(reqReturnStr);
			String errorCode = json.optString("error_code");
			JSONObject exData = json.optJSONObject("ex_data");
			if ("0".equals(errorCode)) {
				// 请求成功
				if (exData != null) {
					mStatus = exData.optString("status");
					mStepName = exData.optString("step_name");
					// Status "1" keeps polling and leaves this client registered; every other
					// status ends the job and removes the client before the status is written and
					// listeners are told.
					if ("1".equals(mStatus)) {
						// 任务正在执行中，直接进行重试任务
						mHandler.sendEmptyMessageDelayed(HANDLER_REQUEST_RETRY,
								mLastDelayTime * 2);
						// Each retry doubles the wait: 1000 ms becomes 2000, then 4000, 8000, so
						// the n-th retry waits 1000 * 2^n ms; the value is never reset on this
						// instance.
						mLastDelayTime = mLastDelayTime * 2;
						CbasTracker.logEventObjects(new Object[] { "yk.queryjob.ing" });
					} else {
						// 任务结束
						YKManager.getInstance().removeLoadUserDataClient(
								mYKAccount);
						YKManager.getInstance().removeQueryJobStatusClient(this);
						if ("0".equals(mStatus)) {
							// 任务分析成功
							CbasTracker.logEventObjects(new Object[] { "yk.queryjob.succ" });
							mYKAccount.onJobSucceeded();
						} else if ("2".equals(mStatus)) {
							// 账号信息失效，重新同步账号信息
							YKManager.getInstance().syncYKAccountInfo(
									mYKAccount.userId, mYKAccount.qsId,
									mYKAccount.account, mYKAccount.wtId, true);
							
							CbasTracker.logEventObjects(new Object[] { "yk.queryjob.invalid" });
						} else {
							CbasTracker.logEventObjects(new Object[] { "yk.queryjob.fail" });
						}
						// The account status is written for every terminal status, including "2",
						// after the resync for "2" has been started.
						mYKAccount.status = mStatus;
						changeAndSaveStatus(mYKAccount);
						// Listener must be set through addNotifyJobStatusInterface before a
						// terminal reply arrives; it is called without a null check.
						mNotifyJobStatusInterface.notifyJobStatus(mStatus,
								mStepName);
					}
					return;
				}
			} else {
				YKManager.getInstance().removeLoadUserDataClient(mYKAccount);
				YKManager.getInstance().removeQueryJobStatusClient(this);
				// 请求失败
				mYKAccount.status = "-1";
				changeAndSaveStatus(mYKAccount);
				mErrorMessage = json.optString("error_msg");
				mNotifyJobStatusInterface.notifyJobStatusError(mErrorMessage);
				return;
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Reached when the body is not valid JSON, or error_code is "0" but ex_data is missing;
		// the status becomes "-100" and no listener is notified.
		mYKAccount.status = "-100";
		changeAndSaveStatus(mYKAccount);
	}

	@Override
	public void receive(StuffBaseStruct stuffBaseStruct) {
		AppLogger.logInfo("ykfx_", "YKQueryJobStatusClient receive");
		// The reply, whatever its kind, cancels the pending timeout before it is handed to the
		// main-thread handler.
		mHandler.removeMessages(HANDLER_REQ_TIMEOUT);
		if (stuffBaseStruct instanceof StuffResourceStruct) {
			StuffResourceStruct resourceStruct = (StuffResourceStruct) stuffBaseStruct;
			Message msg = Message.obtain();
			msg.obj = resourceStruct;
			msg.what = HANDLER_REQUEST_SUCCESS;
			mHandler.sendMessage(msg);
		} else if (stuffBaseStruct instanceof StuffTextStruct) {
			StuffTextStruct tipsStruct = (StuffTextStruct) stuffBaseStruct;
			Message msg = Message.obtain();
			msg.obj = tipsStruct;
			msg.what = HANDLER_REQUEST_FAIL;
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * Bound to the main looper so parsing, account saves and listener calls all run on the UI
	 * thread, whatever thread receive is called on.
	 */
	public Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLER_REQUEST_SUCCESS:
				Object obj = msg.obj;
				if (obj instanceof StuffResourceStruct) {
					StuffResourceStruct resourceStruct = (StuffResourceStruct) obj;
					parseReceiveData(resourceStruct);
				}
				break;
			case HANDLER_REQUEST_FAIL:
				YKManager.getInstance().removeLoadUserDataClient(mYKAccount);
				YKManager.getInstance().removeQueryJobStatusClient(
						YKQueryJobStatusClient.this);
				// 请求失败，将账号状态置为 -100
				mYKAccount.status = "-100";
				changeAndSaveStatus(mYKAccount);
				obj = msg.obj;
				if (obj instanceof StuffTextStruct) {
					StuffTextStruct stuff = (StuffTextStruct) obj;
					mNotifyJobStatusInterface
							.notifyJobStatusError(stuff.getContent());
				}
				break;
			case HANDLER_REQUEST_RETRY:
				// 任务正在分析中，重试一次
				request(mYKAccount);
				break;
			case HANDLER_REQ_TIMEOUT:
				// 超时
				YKManager.getInstance().removeLoadUserDataClient(mYKAccount);
				YKManager.getInstance().removeQueryJobStatusClient(
						YKQueryJobStatusClient.this);
				Context activity = HexinApplication.getHxApplication();
				mNotifyJobStatusInterface.notifyJobStatusError(activity
						.getString(R.string.network_time_out_retry_message));
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Both account and qsId of this client must be non-empty to match; otherwise the result is
	 * always false. The argument must not be null when they are set.
	 */
	public boolean isEqual(AccountCheckInfo ykAccount) {
		boolean isAccountEqual = false;
		boolean isQsIdEqual = false;
		if (mYKAccount != null && !TextUtils.isEmpty(mYKAccount.account)
				&& !TextUtils.isEmpty(mYKAccount.qsId)) {
			isAccountEqual = mYKAccount.account.equals(ykAccount.account);
			isQsIdEqual = mYKAccount.qsId.equals(ykAccount.qsId);
		}
		return isAccountEqual && isQsIdEqual;
	}

	public void addNotifyJobStatusInterface(
			JobStatusNotifier notifyJobStatusInterface) {
		mNotifyJobStatusInterface = notifyJobStatusInterface;
	}

	public void removeNotifyJobStatusInterface() {
		mNotifyJobStatusInterface = null;
	}

	/**
	 * Cancels pending timeout and retry messages so a removed client neither re-requests nor
	 * reports a timeout.
	 */
	public void onRemove() {
		InstanceRegistry.unregister(this);
		mHandler.removeMessages(HANDLER_REQ_TIMEOUT);
		mHandler.removeMessages(HANDLER_REQUEST_RETRY);
	}

	/**
	 * Updates the stored account then persists the whole account list.
	 */
	public void changeAndSaveStatus(AccountCheckInfo ykAccount) {
		AccountCheckManager.getInstance().updateAccount(ykAccount);
		AccountCheckManager.getInstance().saveAccounts();
	}

	public interface JobStatusNotifier {

		public void notifyJobStatus(String status, String stepName);

		public void notifyJobStatusError(String errorMessage);
	}
}
