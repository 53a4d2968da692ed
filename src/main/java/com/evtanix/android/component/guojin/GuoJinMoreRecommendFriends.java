/*
 * A page where the user types a phone number and, if it passes StringUtil.isPhoneNumber, gets a
 * progress dialog while a fixed message from a string resource is sent to it by SMS. Each SMS part
 * carries a broadcast PendingIntent with a custom action; SmsSentReceiver, registered in initViews
 * and unregistered in onRemove, shows a result toast and has RecommendHandler close the dialog.
 * RecommendHandler shows the dialog on message 13 and cancels it on message 15. The second button
 * sends a request frame instead, and parseRuntimeParam can prefill the number field.
 */
package com.evtanix.android.component.guojin;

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
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.evtanix.plat.android.R;

import java.util.ArrayList;

import unnamed.PageLifecycle3;
import unnamed.RequestFrame;
import unnamed.RequestSender;
import unnamed.RuntimeParam;
import unnamed.StringUtil;

public class GuoJinMoreRecommendFriends extends LinearLayout implements View.OnClickListener, PageLifecycle3 {
	private NewsMoreNaviBar naviBar;
	private EditText phoneInput;
	private Button sendButton, inviteButton;
	/**
	 * The prefill may arrive before or after inflation, so both initViews and parseRuntimeParam
	 * apply it.
	 */
	private String prefilledText = null;
	private Context hostContext = null;
	private SmsSentReceiver smsSentReceiver = null;

	/**
	 * Created during construction, so the Handler binds to the looper of the thread that builds
	 * this view.
	 */
	public Handler handler = new RecommendHandler(this);

	public GuoJinMoreRecommendFriends(Context context) {
		super(context);
		hostContext = context;
	}

	public GuoJinMoreRecommendFriends(Context context, AttributeSet attrs) {
		super(context, attrs);
		hostContext = context;
	}

	private void initViews() {
		naviBar = (NewsMoreNaviBar) findViewById(R.id.news_navi_bar);
		naviBar.setNewsTitle(getContext().getString(2131297170));

		phoneInput = (EditText) findViewById(R.id.id_guojin_more_recommend_cellphone_no);
		if (prefilledText != null) {
			phoneInput.setText(prefilledText);
		}

		sendButton = (Button) findViewById(R.id.id_guojin_more_recommend_btn);
		sendButton.setOnClickListener(this);

		inviteButton = (Button) findViewById(R.id.id_guojin_more_recommend_invite);
		inviteButton.setOnClickListener(this);

		// 事件注册及接收，添加广播Receiver，接收短信发送消息
		IntentFilter itFilter = new IntentFilter();
		itFilter.addAction("com.evtanix.component.SMS_SENT_ACTION");
		smsSentReceiver = new SmsSentReceiver(this);
		// Registered on the context; onRemove must unregister it, otherwise it stays registered
		// with that context.
		getContext().registerReceiver(smsSentReceiver, itFilter);
	}

	private void showToast(String msg) {
		Toast.makeText(getContext(), msg, Toast.LENGTH_LONG).show();
	}

	private void sendSms(String number, String msgContent) {
		try {
			SmsManager sm = SmsManager.getDefault();
			// divideMessage splits long text into parts and each part is sent with its own sent
			// intent, so the receiver can run once per part.
			ArrayList<String> msgList = sm.divideMessage(msgContent);
			for (String msg : msgList) {
				Intent itSent = new Intent("com.evtanix.component.SMS_SENT_ACTION");
				PendingIntent pIntent = PendingIntent.getBroadcast(getContext(), 0, itSent, 0);
				sm.sendTextMessage(number, null, msg, pIntent, null);
			}
		} catch (RuntimeException e) {
			showToast(getContext().getString(R.string.guojin_recommend_sms_failed));
			postSendMessage();
		}
	}

	@Override
	public void lock() {
	}

	@Override
	public void unlock() {
	}

	private void postSendMessage() {
		Message msg = new Message();
		// 15 makes RecommendHandler cancel the progress dialog.
		msg.what = 15;
		this.handler.sendMessage(msg);
	}

	private void showProgressDialog() {
		Message msg = new Message();
		Bundle dialogBundle = new Bundle();
		// This key, spelling included, must match the one read in RecommendHandler.handleMessage.
		dialogBundle.putString("progressDialigBody",
				getContext().getResources().getString(2131296470));
		msg.setData(dialogBundle);
		msg.what = 13;
		this.handler.sendMessage(msg);
	}

	public static Context getHostContext(GuoJinMoreRecommendFriends activity) {
		return activity.hostContext;
	}

	public static void showToastFrom(GuoJinMoreRecommendFriends activity, String msg) {
		activity.showToast(msg);
	}

	public static void triggerPostSend(GuoJinMoreRecommendFriends activity) {
		activity.postSendMessage();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initViews();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_guojin_more_recommend_btn: {
			String phoneNumber = phoneInput.getText().toString();
			// An invalid number gives only a toast; no dialog is shown and no SMS is sent.
			if (StringUtil.isPhoneNumber(phoneNumber)) {
				showProgressDialog();
				sendSms(phoneNumber, getContext().getString(2131297177));
			} else {
				Toast.makeText(getContext(), getContext().getString(2131297176),
						Toast.LENGTH_LONG).show();
			}
			break;
		}
		case R.id.id_guojin_more_recommend_invite: {
			RequestFrame frm = new RequestFrame(1, 2069);
			RequestSender.send(frm);
			break;
		}
		default:
			break;
		}
	}

	@Override
	public void onActivity() {
	}

	@Override
	public void parseRuntimeParam(RuntimeParam param) {
		// Only type 26, the type openPageWithParam uses, is accepted; the value is cast to String.
		if (param != null && param.getType() == 26) {
			prefilledText = (String) param.getValue();
		}

		// phoneInput is null before inflation; initViews applies the text then.
		if (prefilledText != null && phoneInput != null) {
			phoneInput.setText(prefilledText);
		}
	}

	@Override
	public void onBackground() {
	}

	@Override
	public void onForeground() {
	}

	public int OnNotifyProcess(String arg0) {
		return 0;
	}

	@Override
	public void onRemove() {
		if (smsSentReceiver != null) {
			getContext().unregisterReceiver(smsSentReceiver);
			smsSentReceiver = null;
		}
	}

	@Override
	public void onPageFinishInflate() {
	}

	/**
	 * 进度框：13 显示（文字取自消息的 progressDialigBody），15 取消
	 */
	public static class RecommendHandler extends Handler {

		private final GuoJinMoreRecommendFriends page;
		private ProgressDialog dialog = null;

		public RecommendHandler(GuoJinMoreRecommendFriends page) {
			this.page = page;
		}

		@Override
		public void handleMessage(Message msg) {
			Context context = getHostContext(page);
			if (msg.what == 13) {
				// While a dialog is showing no second one is created; the dialog is indeterminate
				// and cancelable.
				if (context != null && (dialog == null || !dialog.isShowing())) {
					dialog = ProgressDialog.show(context, null, msg.getData().getString("progressDialigBody"), true, true);
				}
			} else if (msg.what == 15) {
				// A 15 with no visible dialog is ignored.
				if (dialog != null && dialog.isShowing()) {
					dialog.cancel();
				}
			}
		}
	}

	/**
	 * 推荐短信发送结果：提示发送成功或失败，并关闭进度框
	 */
	public static class SmsSentReceiver extends BroadcastReceiver {

		private final GuoJinMoreRecommendFriends page;

		public SmsSentReceiver(GuoJinMoreRecommendFriends page) {
			this.page = page;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// Any result code other than RESULT_OK counts as failure.
			int textId = getResultCode() == Activity.RESULT_OK ? R.string.guojin_recommend_sms_sent
					: R.string.guojin_recommend_sms_failed;
			showToastFrom(page, context.getString(textId));
			triggerPostSend(page);
		}
	}
}
