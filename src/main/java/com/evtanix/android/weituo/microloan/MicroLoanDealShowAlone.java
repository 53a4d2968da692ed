/*
 * Loads one text document from the middleware and shows it in a TextView, and shows a dialog when
 * the reply is an error. parseRuntimeParam stores an integer that request formats into a
 * one-control request string. receive sends error replies (id 3056) to a dialog. Every other text
 * reply goes to handleResponse, which Base64-decodes the content as gb2312. Both paths post to
 * RishAndSignHandler, which does all view work. init must run, through onPageFinishInflate, before
 * any reply arrives, because receive and handleResponse use the handler without a null check.
 */
package com.evtanix.android.weituo.microloan;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.ui.Component;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.security.Base64Weituo;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import java.io.UnsupportedEncodingException;

import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.RuntimeParam;
import unnamed.StuffBaseStruct;

public class MicroLoanDealShowAlone extends LinearLayout implements DataReceiver, Component {
	public static final int PAGE_ID = 21521;
	public static final int UPDATE_BOOK_CONTENT = 1;
	public static final int SHOW_DIALOG = 2;
	public RishAndSignHandler handler;
	public TextView bookTv;
	/**
	 * One %s placeholder is filled with currentPageDeal; for example 3480 yields
	 * "ctrlcount=1\r\nctrlid_0=36732\r\nctrlvalue_0=3480".
	 */
	public static final String REQUEST_STR_1 = "ctrlcount=1\r\nctrlid_0=36732\r\nctrlvalue_0=%s";
	/**
	 * Set only by parseRuntimeParam; stays 0 if no usable parameter arrived before request.
	 */
	public int currentPageDeal;

	public MicroLoanDealShowAlone(Context context) {
		super(context);
	}

	public MicroLoanDealShowAlone(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Registers this view again on every call so replies can be routed back to receive; a full
	 * queue is only logged, and -1 is returned.
	 */
	private int getInstanceId() {
		int instanceId = -1;
		try {
			instanceId = InstanceRegistry.register(this);
		} catch (QueueFullException e) {
			e.printStackTrace();
		}
		return instanceId;
	}

	@Override
	public int OnNotifyProcess(final String action) {
		return 0;
	}

	@Override
	public void onActivity() {

	}

	@Override
	public void onPageFinishInflate(HXUIController hxuiController) {
		init();
	}

	@Override
	public void onBackground() {
	}

	@Override
	public void onForeground() {
	}

	@Override
	public void unlock() {

	}

	@Override
	public void lock() {

	}

	@Override
	public void onRemove() {
		// Unregistering stops further routing of replies to this instance.
		InstanceRegistry.unregister(this);
		if (handler != null) {
			// Dropping queued messages keeps handleMessage from touching views or opening a dialog
			// after removal.
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
	}

	@Override
	public void parseRuntimeParam(RuntimeParam runtimeParam) {
		if (runtimeParam != null) {
			int valType = runtimeParam.getValueType();
			// Only value type 5 carrying an Integer is taken; any other parameter leaves
			// currentPageDeal unchanged.
			if(valType == 5) {
				Object val = runtimeParam.getValue();
				if (val != null && val instanceof Integer) {
					currentPageDeal = (Integer)val;
				}
			}
		}
	}

	@Override
	public void receive(StuffBaseStruct stuffBaseStruct) {
		if (stuffBaseStruct instanceof StuffTextStruct) {
			StuffTextStruct textStruct = (StuffTextStruct)stuffBaseStruct;
			// Error replies carry plain text, so their content goes to the dialog without Base64
			// decoding.
			if (textStruct.getId() == 3056) {//返回错误信息的操作
				Message msg = Message.obtain();
				msg.what = SHOW_DIALOG;
				msg.obj = textStruct.getContent();
				handler.sendMessage(msg);
			} else {
				handleResponse(textStruct);
			}
		}
	}

	public void init() {
		bookTv = (TextView) findViewById(R.id.risk_and_sign_wv);
		handler = new RishAndSignHandler();
	}

	@Override
	public void request() {
		String formatRequest = String.format(REQUEST_STR_1, currentPageDeal);
		// The registered instance id is what brings the reply back into receive.
		MiddlewareProxy.request(2601, PAGE_ID, getInstanceId(), formatRequest);
	}

	public void handleResponse(StuffTextStruct textStruct) {
		if (textStruct == null) return;
		// 内容为 Base64 编码的 gb2312 文本
		byte[] bytes = Base64Weituo.decode(textStruct.getContent(), 0);
		String content = "";
		try {
			// If the gb2312 charset is unavailable, a fixed error text is shown in place of the
			// document.
			content = new String(bytes, "gb2312");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			content = "文本内容解析错误";
		}
		Message msg = Message.obtain();
		msg.obj = content;
		msg.what = UPDATE_BOOK_CONTENT;
		handler.sendMessage(msg);
	}
	/**
	 * Its only constructor is private and it is built only in init; with no Looper argument it
	 * handles messages on the thread that ran init.
	 */
	public class RishAndSignHandler extends Handler {
		private RishAndSignHandler() {}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case UPDATE_BOOK_CONTENT:
					if (msg != null) {
						bookTv.setText((String)msg.obj);
					}
					break;
				case SHOW_DIALOG:
					showMsgDialog((String)msg.obj);
					break;
			}
		}
	}

	public void showMsgDialog(String msg) {
		// A tip dialog whose OK button only dismisses it; it is built fresh for each error
		// message.
		HexinDialog dialog = DialogFactory.createTipDialog(getContext(), "提示", msg, "确定");
		dialog.findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});
		dialog.show();
	}
}
