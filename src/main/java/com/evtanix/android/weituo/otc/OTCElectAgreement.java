/*
 * Shows whether the user has signed an electronic agreement and lets them sign it. request sends
 * page 22257 on frame 3649, and receive forwards each control or text reply to UIHandler.
 * UIHandler updates the status text and button from control 1111 or opens a dialog. The sign
 * button and the confirm dialog for reply 3016 both send page 22259 with a value built by
 * getRequestText. Dismissing the 3059 prompt calls request again, so the status refreshes, and the
 * button and status stay invisible until the first status reply.
 */
package com.evtanix.android.weituo.otc;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.view.base.DialogHelper;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.RuntimeParam;
import unnamed.StuffBaseStruct;
import unnamed.TitleStruct;
import unnamed.ToastUtil;

/**
 * 场外电子协议
 * 
 */
public class OTCElectAgreement extends LinearLayout implements ComponentContainer, Component, DataReceiver, View.OnClickListener {

	public static final String TAG = "OTCElectAgreement";

	public static final int FRAME_ID = 3649;

	public final int OTC_ELECTRONIC_AGREEMENT = 22257;

	public final int OTC_ELECTRONIC_AGREEMENT_SIGNED = 22259;

	/**
	 * Control-string prefix for the sign request; getRequestText(2) yields ctrlcount=1,
	 * ctrlid_0=36676 and ctrlvalue_0=2 on separate lines.
	 */
	public static final String REQUEST_1 = "ctrlcount=1\n" + "ctrlid_0=36676\n" + "ctrlvalue_0=";

	public TextView mStatusTv;

	public Button mQsBtn;

	/**
	 * Last parsed value of control 1111. A value of 1 selects the signed texts and any other value
	 * selects the unsigned ones, and the 3016 confirm dialog sends it back.
	 */
	public int electStatus = 0;

	public static final int HANDLE_CTRL_DATA = 2;

	public static final int HANDLE_TEXT_DATA = 3;

	public static final int HANDLER_LOGIN_FIRST = 4;

	/**
	 * Created in init; receive needs it, so replies are handled only after onFinishInflate.
	 */
	public UIHandler mHandler;

	// 签约
	public static final int CONFIRM = 2;

	// 请求签约
	public String getRequestText(int mQsType) {
		return REQUEST_1 + mQsType;
	}

	public OTCElectAgreement(Context context) {
		super(context);
	}

	public OTCElectAgreement(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public OTCElectAgreement(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	// 场外电子协议请求
	@Override
	public void request() {
		MiddlewareProxy.request(FRAME_ID, OTC_ELECTRONIC_AGREEMENT, getInstanceId(), null);
	}

	/**
	 * 返回的是否签约的数据
	 */
	private void handleCtrlDataReply(StuffCtrlStruct struct) {
		// A failed parse keeps the previous electStatus, which is 0 on the first reply, so the
		// unsigned texts appear.
		if (struct == null) {
			return;
		}
		String ctrlStr = struct.getCtrlContent(1111).trim();
		try {
			electStatus = Integer.parseInt(ctrlStr);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

		mQsBtn.setText(electStatus == 1 ? getResources().getString(R.string.otc_electagree_status1) : getResources()
				.getString(R.string.otc_electagree_status0));
		mStatusTv.setText(electStatus == 1 ? getResources().getString(R.string.otc_electagree_tip1) : getResources()
				.getString(R.string.otc_electagree_tip0));
		mQsBtn.setVisibility(VISIBLE);
		mStatusTv.setVisibility(VISIBLE);
	}

	/**
	 * 签约返回来的信息
	 */
	private boolean handleTextDataReply(StuffTextStruct struct) {
		// Only ids 3016 and 3059 get a custom dialog; returning false sends any other text reply
		// to the generic OK dialog in UIHandler.
		if (struct == null) {
			return false;
		}
		int mId = struct.getId();
		String mCaption = struct.getCaption();
		String mContent = struct.getContent();
		switch (mId) {
		case 3016:
		case 3059:
			showCustomDialog(mCaption, mContent, mId);

			break;

		default:
			return false;
		}
		return true;
	}

	/**
	 * Its no-argument Handler constructor binds to the looper of the thread that ran init, so
	 * views are updated there rather than on the delivering thread.
	 */
	public class UIHandler extends Handler {

		private UIHandler() {
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLE_CTRL_DATA:
				if (msg.obj instanceof StuffCtrlStruct) {
					handleCtrlDataReply((StuffCtrlStruct) msg.obj);
				}

				break;
			case HANDLE_TEXT_DATA:
				if (msg.obj instanceof StuffTextStruct) {
					StuffTextStruct stuffTextStruct = (StuffTextStruct) msg.obj;
					if (!handleTextDataReply(stuffTextStruct)) {
						// Falls back to a default notice caption when the reply has none.
						DialogHelper.showOkDialog(
								getContext(),
								TextUtils.isEmpty(stuffTextStruct.getCaption()) 
								? getResources().getString(com.evtanix.qrcodelib.R.string.revise_notice) : stuffTextStruct.getCaption(), 
										stuffTextStruct.getContent(),
								getResources().getString(R.string.ok_str), null);
					}
				}
				break;
			case HANDLER_LOGIN_FIRST:
				ToastUtil.makeText(getContext(), getContext().getResources().getString(R.string.login_first),
						4000, 1).show();
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void receive(StuffBaseStruct req) {
		// Replies of other struct types are dropped; each accepted reply is wrapped in a Message,
		// so UIHandler processes them in arrival order.
		if (req == null) {
			return;
		}
		if (req instanceof StuffCtrlStruct) {
			Message msg = Message.obtain();
			msg.what = HANDLE_CTRL_DATA;
			msg.obj = req;
			mHandler.sendMessage(msg);
		} else if (req instanceof StuffTextStruct) {
			Message msg = Message.obtain();
			msg.what = HANDLE_TEXT_DATA;
			msg.obj = req;
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * 对话框
	 */
	private void showCustomDialog(String mCaption, String mContent, int mId) {
		// For 3016, the OK button dismisses the dialog and then sends the sign request carrying
		// the current electStatus; cancel only dismisses.
		if (mId == 3016) {
			final Dialog dialog = DialogFactory.createMessageDialog(getContext(), mCaption, (CharSequence) mContent,
					getResources().getString(R.string.button_cancel), getResources().getString(R.string.button_ok));
			Button okBtn = (Button) dialog.findViewById(R.id.ok_btn);
			okBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (dialog != null) {
						dialog.dismiss();
						MiddlewareProxy.request(FRAME_ID, OTC_ELECTRONIC_AGREEMENT_SIGNED, getInstanceId(),
								getRequestText(electStatus));
					}
				}
			});
			Button cancelBtn = (Button) dialog.findViewById(R.id.cancel_btn);
			cancelBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (dialog != null) {
						dialog.dismiss();
					}
				}
			});
			dialog.show();
		} else if (mId == 3059) {
			final Dialog dialog = DialogFactory.createPromptDialog(getContext(), mCaption, mContent, getResources().getString(R.string.button_ok));
			Button okBtn = (Button) dialog.findViewById(R.id.ok_btn);
			okBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (dialog != null) {
						dialog.dismiss();
					}
				}
			});
			// Any dismissal, including one from the OK button, sends the status request again so
			// the screen shows the new state.
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				
				@Override
				public void onDismiss(DialogInterface dialog) {
					request();	
				}
			});
			dialog.show();
		}
	}

	/**
	 * Both views start invisible until handleCtrlDataReply fills them, and this view handles
	 * clicks on the sign button.
	 */
	private void init() {
		mStatusTv = (TextView) findViewById(R.id.status_tv);
		mQsBtn = (Button) findViewById(R.id.qs_btn);
		mStatusTv.setVisibility(INVISIBLE);
		mQsBtn.setVisibility(INVISIBLE);
		mQsBtn.setOnClickListener(this);
		mHandler = new UIHandler();
	}

	private void initTheme() {
		setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
		mQsBtn.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_btn_buy_bg2));
		int textColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
		mStatusTv.setTextColor(textColor);
	}

	/**
	 * Sends the sign request with CONFIRM, so the value is always 2 whatever electStatus holds.
	 */
	@Override
	public void onClick(View v) {
		MiddlewareProxy.request(FRAME_ID, OTC_ELECTRONIC_AGREEMENT_SIGNED, getInstanceId(),
				getRequestText(CONFIRM));
	}

	@Override
	public TitleStruct getTitleStruct() {
		return null;
	}

	@Override
	public void lock() {
	}

	@Override
	public void unlock() {
	}

	@Override
	public void onActivity() {
	}

	@Override
	public void onBackground() {
	}

	@Override
	public void onForeground() {
	}

	@Override
	public void onRemove() {
	}

	@Override
	public void onComponentContainerForeground() {
	}

	@Override
	public void onComponentContainerBackground() {
	}

	@Override
	public void onComponentContainerRemove() {
	}

	@Override
	public boolean onMenuItemSelected(MenuItem item) {
		return false;
	}

	@Override
	public boolean getBottomVisiable() {
		return false;
	}

	/**
	 * 获取instanceid
	 */
	public int getInstanceId() {
		int instanceId = -1;
		try {
			instanceId = InstanceRegistry.register(this);
		} catch (QueueFullException e) {
			e.printStackTrace();
		}
		return instanceId;
	}

	@Override
	public void parseRuntimeParam(RuntimeParam pRuntimeParam) {

	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		// init must run before initTheme, because initTheme styles mQsBtn and mStatusTv, which
		// init looks up.
		init();
		initTheme();
	}

	@Override
	public int OnNotifyProcess(String message) {
		return 0;
	}

	@Override
	public void onPageFinishInflate(HXUIController controller) {

	}


}
