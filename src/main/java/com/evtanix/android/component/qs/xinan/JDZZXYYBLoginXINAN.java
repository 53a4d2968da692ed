/*
 * Shows a status message with an optional button, chosen each time the panel comes to the
 * foreground from the user state in XNUserInfoManager. onFinishInflate loads the two message
 * strings, so it must run before onForeground. When user info exists and isHasYYB is false, the
 * second message appears and the button is hidden. Otherwise the first message appears with a
 * button that navigates to the login frame.
 */
package com.evtanix.android.component.qs.xinan;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.ui.Component;
import com.evtanix.android.xinan.XNUserInfoManager;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.RuntimeDataManager;
import unnamed.RuntimeParam;
import unnamed.ToastUtil;

public class JDZZXYYBLoginXINAN extends LinearLayout implements Component {
	public static final String TAG = "JDZZXYYBLoginXINAN";

	public static final int HANDLER_LOGIN_FIRST = 6;

	public RuntimeDataManager runtimeDataManager;

	public TextView tvMessage; // 显示消息
	public Button btnMessage; // 点击按钮执行的操作
	/**
	 * Static, so all instances share the strings that the latest inflation loaded.
	 */
	public static String msg1; // 消息1
	public static String msg2; // 消息2
	/**
	 * handler对象
	 */
	public Handler myHandler = new MyHandler();

	public class MyHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			// Only the HANDLER_LOGIN_FIRST code shows a toast; other codes fall through to the
			// base handler.
			int id = Integer.valueOf(msg.what);
			switch (id) {
			case HANDLER_LOGIN_FIRST:
				ToastUtil.makeText(getContext(), getContext().getResources().getString(R.string.login_first),4000, 1)
						.show();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	}

	public JDZZXYYBLoginXINAN(Context context) {
		super(context);
	}

	public JDZZXYYBLoginXINAN(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public int OnNotifyProcess(String s) {
		return 0;
	}

	@Override
	public void parseRuntimeParam(RuntimeParam arg0) {

	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		tvMessage = (TextView) findViewById(R.id.tv_message); // 消息TextView
		btnMessage = (Button) findViewById(R.id.btn_message); // 消息按钮
		Resources resources = getResources();
		msg1 = resources.getString(R.string.xi_wfck);
		msg2 = resources.getString(R.string.xi_wfgzx);
	}

	@Override
	public void onActivity() {
	}

	@Override
	public void onPageFinishInflate(HXUIController arg0) {
	}

	@Override
	public void onForeground() {
		// Both conditions must hold for the no-button message; a null user info or isHasYYB
		// returning true shows the login button.
		if (XNUserInfoManager.getInstance().getXiNanUserInfo() != null
				&& !XNUserInfoManager.getInstance().isHasYYB()) {// 有用户信息
			tvMessage.setText(msg2);
			btnMessage.setVisibility(View.GONE);
		} else {
			tvMessage.setText(msg1);
			btnMessage.setVisibility(View.VISIBLE);
			// A new listener replaces the previous one on every foreground pass, so the button
			// always holds a single listener.
			btnMessage.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					gotoWeituoLoginFirst();
				}
			});
		}
	}

	@Override
	public void onBackground() {

	}

	@Override
	public void onRemove() {

	}

	@Override
	public void lock() {

	}

	@Override
	public void unlock() {

	}

	/**
	 * 到委托登录界面
	 */
	private void gotoWeituoLoginFirst() {
		EQGotoFrameAction gotoFrameAction = new EQGotoFrameAction(
				0, 2602);
		EQGotoParam param = new EQGotoParam(5,
				5026);
		gotoFrameAction.setParam(param);
		// Marked as not running on the UI thread before being handed to MiddlewareProxy for
		// execution.
		gotoFrameAction.setRuningInUIThread(false);
		MiddlewareProxy.executorAction(gotoFrameAction);
	}
}
