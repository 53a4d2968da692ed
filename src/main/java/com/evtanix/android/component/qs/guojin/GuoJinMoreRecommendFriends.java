/*
 * Sends a fixed recommendation text by SMS to a phone number and reports the outcome with a toast.
 * The number is either typed by the user or passed in as a runtime parameter. After inflation,
 * init wires the views and registers a receiver for the sent-status action. The send button checks
 * the number, shows a waiting dialog through the handler, then gives each SMS part to SmsManager
 * with a pending broadcast. The receiver cancels the dialog and shows a success or error toast,
 * and onRemove unregisters it.
 */
package com.evtanix.android.component.qs.guojin;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsManager;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import java.util.ArrayList;

import unnamed.RuntimeParam;
import unnamed.StringUtils4;
import unnamed.TitleStruct;

/**
 * 更多推荐给好友 推荐方式为短信
 *
 */
public class GuoJinMoreRecommendFriends extends LinearLayout
		implements Component, View.OnClickListener, ComponentContainer {
	public EditText mPhoneNumberEt;// 被推荐人手机号码
	public Button mSendBtn;// 发送按钮
	public Button mAccessContactsBtn;// 存取通信录按钮
	public NewsMoreNaviBar mNavibar; // 顶部自定义标题栏
	/**
	 * Registered in init and reset to null in onRemove, so a non-null value means it is still
	 * registered.
	 */
	public SmsSendBroadcastReceiver mSmsSendBroadcastReceiver;
	/**
	 * Holds a number from parseRuntimeParam, which may run before the EditText exists; init copies
	 * it in later.
	 */
	public String mPhoneNumber = null;
	/**
	 * Captured at construction and used by the handler as the owner of the waiting dialog.
	 */
	public Context mContext = null;
	/**
	 * Shared by the intent filter in init and the pending intents in sendMessage, so both must use
	 * this exact string.
	 */
	public static final String ACTION_SMS_SENT = "com.evtanix.component.SMS_SENT_ACTION";

	public GuoJinMoreRecommendFriends(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		mSmsSendBroadcastReceiver = null;
	}

	public GuoJinMoreRecommendFriends(Context context) {
		super(context);
		mContext = context;
		mSmsSendBroadcastReceiver = null;
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		// init looks up child views, which only exist once inflation has finished.
		init();
	}

	private void init() {
		mNavibar = (NewsMoreNaviBar) findViewById(R.id.newsMoreNaviBar);
		mNavibar.setNewsTitle(getContext().getString(R.string.text_title_recommend_friends));
		mPhoneNumberEt = (EditText) findViewById(R.id.phone_num);
		// Covers the case where parseRuntimeParam ran before inflation and stored the number.
		if (mPhoneNumber != null) {
			mPhoneNumberEt.setText(mPhoneNumber);
		}
		mSendBtn = (Button) findViewById(R.id.send_button);
		mSendBtn.setOnClickListener(this);

		mAccessContactsBtn = (Button) findViewById(R.id.access_contacts_button);
		mAccessContactsBtn.setOnClickListener(this);

		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_SMS_SENT);
		mSmsSendBroadcastReceiver = new SmsSendBroadcastReceiver();
		// Stays registered until onRemove, which is the only place it is unregistered.
		getContext().registerReceiver(mSmsSendBroadcastReceiver, filter);
	}

	private void sendMessage(String phoneNumber, String message) {
		try {
			SmsManager smsManager = SmsManager.getDefault();
			// divideMessage splits text too long for one SMS into parts, and each part is sent on
			// its own below.
			ArrayList<String> divideMessage = smsManager.divideMessage(message);

			for (String msg : divideMessage) {
				// Each part gets its own sent broadcast, so a long text can trigger the receiver,
				// its dialog cancel and its toast once per part.
				PendingIntent sentIntent = PendingIntent.getBroadcast(
						getContext(), 0, new Intent(ACTION_SMS_SENT),
						0);
				// A null service centre uses the default one, and a null delivery intent means
				// only the sent status is reported.
				smsManager.sendTextMessage(phoneNumber, null,
						msg, sentIntent, null);
			}
		} catch (IllegalArgumentException e) {
		}
	}

	public class SmsSendBroadcastReceiver extends BroadcastReceiver {
		private SmsSendBroadcastReceiver() {
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// Runs first so the waiting dialog closes whatever the result code is.
			cancelProgressbar();
			String toastMessage = null;
			// The result code is set by the SMS system on the sent broadcast. All four listed
			// errors map to one error text, and any other code leaves the message null.
			switch (getResultCode()) {
			case Activity.RESULT_OK:
				toastMessage = context.getString(R.string.text_message_sent);
				break;
			case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
				toastMessage = context
						.getString(R.string.text_message_send_error);
				break;
			case SmsManager.RESULT_ERROR_RADIO_OFF:
				toastMessage = context
						.getString(R.string.text_message_send_error);
				break;
			case SmsManager.RESULT_ERROR_NULL_PDU:
				toastMessage = context
						.getString(R.string.text_message_send_error);
				break;
			case SmsManager.RESULT_ERROR_NO_SERVICE:
				toastMessage = context
						.getString(R.string.text_message_send_error);
				break;
			default:
				break;
			}
			showMessageSendToast(toastMessage);
		}
	}

	private void showMessageSendToast(String message) {
		Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.send_button:
			String phoneNumber = mPhoneNumberEt.getText().toString();
			// Format checking is left to StringUtils4.isPhoneNumber; an invalid number only shows
			// a prompt and sends nothing.
			if (StringUtils4.isPhoneNumber(phoneNumber)) {
				// The dialog opened here is cancelled by SmsSendBroadcastReceiver when a send
				// status arrives.
				showProgressbar();
				sendMessage(phoneNumber,
						getContext()
								.getString(R.string.text_message_contents));
			} else {
				Toast.makeText(
						getContext(),
						getContext().getString(
								R.string.text_toast_input_phonenumber),
						Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.access_contacts_button:// 存取通信录
			// Hands navigation to the middleware as a frame action rather than starting an
			// activity directly.
			MiddlewareProxy.executorAction(new EQGotoFrameAction(
					1,
					2069));
			break;
		}
	}

	@Override
	public int OnNotifyProcess(String message) {
		return 0;
	}

	@Override
	public void onBackground() {

	}

	@Override
	public void onForeground() {

	}

	@Override
	public void onRemove() {
		if (mSmsSendBroadcastReceiver != null) {
			getContext().unregisterReceiver(mSmsSendBroadcastReceiver);
			mSmsSendBroadcastReceiver = null;
		}
	}

	@Override
	public boolean getBottomVisiable() {
		return true;
	}

	@Override
	public TitleStruct getTitleStruct() {
		return null;
	}

	@Override
	public void onActivity() {

	}

	@Override
	public void parseRuntimeParam(RuntimeParam param) {
		// 值类型26表示传入的是手机号码
		if (param != null && param.getValueType() == 26) {
			mPhoneNumber = (String) param.getValue();
		}

		// Only updates the field once init has found it; before inflation, init applies
		// mPhoneNumber itself.
		if (mPhoneNumber != null && mPhoneNumberEt != null) {
			mPhoneNumberEt.setText(mPhoneNumber);
		}
	}

	/**
	 * Runs on the thread that built this view. myDialog persists between messages so code 15 can
	 * cancel the dialog that code 13 opened.
	 */
	public Handler handler = new Handler() {
		public ProgressDialog myDialog = null;

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 13: // 显示等待框
				// Skips opening a second dialog while one is already showing.
				if (!(myDialog != null && myDialog.isShowing())) {
					Bundle data = msg.getData();
					String body = data.getString("progressDialigBody");
					// showProgressbar sets only the body, so the title read here is null for its
					// messages.
					String title = data.getString("progressDialigTitle");
					if (mContext != null) {
						// The two true flags make the dialog indeterminate and let the user cancel
						// it.
						myDialog = ProgressDialog.show(mContext, title, body,
								true, true);
					}
				}
				break;
			case 14: // 关闭等待框
				if (mContext != null && myDialog != null) {
					myDialog.dismiss();
				}
				break;
			case 15: // 取消等待框
				if (mContext != null) {
					if (myDialog != null && myDialog.isShowing()) {
						myDialog.cancel();
					}
				}
				break;
			default:
				break;
			}
		}
	};

	private void showProgressbar() {
		// The dialog is shown by posting to the handler rather than directly, so it always opens
		// on the handler's thread.
		android.os.Message msg = android.os.Message.obtain();
		Bundle data = new Bundle();
		data.putString("progressDialigBody", getContext().getResources()
				.getString(R.string.waiting_dialog_notice));
		msg.setData(data);
		msg.what = 13;
		handler.sendMessage(msg);
	}

	private void cancelProgressbar() {
		Message msg = Message.obtain();
		msg.what = 15;
		handler.sendMessage(msg);
	}

	@Override
	public void onComponentContainerBackground() {

	}

	@Override
	public void onComponentContainerForeground() {

	}

	@Override
	public void onComponentContainerRemove() {

	}

	@Override
	public void lock() {

	}

	@Override
	public void unlock() {

	}

	@Override
	public void onPageFinishInflate(HXUIController controller) {

	}

	@Override
	public boolean onMenuItemSelected(MenuItem item) {
		return false;
	}
}
