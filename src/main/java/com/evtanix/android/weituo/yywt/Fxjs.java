/*
 * Shows a warning text fetched from the middleware and makes the user tick an agreement box before
 * going on. request sends the query, and the reply comes back through receive. With message id
 * 3101 the content is Base64 text, which is decoded as GBK and shown in the embedded text view.
 * Any other id shows the content in a prompt dialog. onFinishInflate must run before replies or
 * check changes arrive, because it fills the view fields that receive and the listeners use.
 */
package com.evtanix.android.weituo.yywt;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.ui.Component;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.app.event.action.EQGotoFrameAction;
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

/**
 * 分析警示界面
 */
public class Fxjs extends LinearLayout implements Component,DataReceiver,View.OnClickListener,
        CompoundButton.OnCheckedChangeListener{
	/** 分析警示页面ID**/
	public static final int ORDER_WEITUO_FXJSS_PAGEID = 22442;
	
	/** 分析警示内容**/
	public String content;
	
	/** 警示标题**/
	public String title;

	/** 消息id**/
	public int msgid;
			
	/** 分析警示内容**/
	public TextView fxjsTv;
	
	/** 同意 复选框**/
	public CheckBox agreeFxjs;
	
	/** 确定按钮**/
	public Button confirmFxjs;

	/** 解码后的字节**/
	public byte[] thre;

	/** 解码后的文字**/
	public String four;
	
	public Fxjs(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}
	
	public Fxjs(Context context) {
		super(context);
	}
	
	/**
	 * Builds a prompt dialog with a fixed title and the given text, and wires its OK button to
	 * dismiss it. receive only calls this from a posted Runnable, so it runs on the view's UI
	 * thread.
	 */
	private void showAlertDialog(String content){
		String btnText = getResources().getString(R.string.label_ok_key);
		final Dialog dialog = DialogFactory.createPromptDialog(getContext(), "提示", content, btnText);
		Button okBtn = (Button) dialog.findViewById(R.id.ok_btn);
		okBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});
		dialog.show();
	}
	
	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		fxjsTv = (TextView) this.findViewById(R.id.weituo_order_fxjs_text);
		agreeFxjs = (CheckBox) this.findViewById(R.id.agree_fxjs);
		confirmFxjs = (Button) this.findViewById(R.id.fxjs_confirm);
		// Registering this view as the listener links the checkbox state to the confirm button
		// through onCheckedChanged.
		agreeFxjs.setOnCheckedChangeListener(this);
		confirmFxjs.setOnClickListener(this);
	}

	@Override
	public void request() {
		// The instance id is obtained fresh on each request, so the reply is routed back to this
		// view's receive.
		MiddlewareProxy.request(2601,ORDER_WEITUO_FXJSS_PAGEID,
				getInstanceId(), "");
		
	}
	
	/**
	 * 获取InstanceId.
	 *
	 * @return
	 */
	public int getInstanceId() {
		// Stays -1 when the registry throws QueueFullException, and the request is still sent with
		// -1.
		int instanceId = -1;
		try {
			instanceId = InstanceRegistry.obtainInstanceId(this);
		} catch (QueueFullException e1) {
			e1.printStackTrace();
		}
		return instanceId;
	}

	@Override
	public void receive(StuffBaseStruct data) {
		// Only text replies are handled; any other struct type is ignored, and the fields keep
		// their old values.
		if (data instanceof StuffTextStruct) {
			StuffTextStruct stuff = (StuffTextStruct) data;
			content = stuff.getContent();
			title = stuff.getCaption();
			msgid = stuff.getId();
			if (content != null) {
				// Id 3101 selects the decode-and-display path; every other id shows the raw
				// content in a dialog.
				if (msgid==3101) {
					// 内容为Base64编码，其中的"="以"%61"传输
					if(content.length() > 0){
						post(new Runnable() {
							@Override
							public void run() {
								try {
									// Restores the Base64 padding before decoding, e.g. "QQ%61%61"
									// becomes "QQ==".
									content=content.replace("%61", "=");
									// Base64 characters are ASCII, so this round trip leaves the
									// text unchanged before decoding.
									String txt = new String(content.getBytes(), "GBK");
									thre = Base64Weituo.decode(txt, 0);
									// If a GBK conversion throws, four keeps its previous value,
									// which is null before the first success, and that value is
									// shown.
									four = new String(thre, "GBK");
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}
								fxjsTv.setText(four);
							}
						});

					}

				}else{
					// Copied into a final local so the dialog shows this reply's text even if a
					// later reply overwrites content before the Runnable runs.
					final String text = content;
					post(new Runnable() {
						@Override
						public void run() {
							showAlertDialog(text);
						}
					});
				}
			}
		}			
	}

	@Override
	public void onPageFinishInflate(HXUIController uiController) {
		
		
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

	@Override
	public void onForeground() {
		
		
	}

	@Override
	public void onBackground() {
		
		
	}

	@Override
	public void parseRuntimeParam(RuntimeParam param) {
		
		
	}

	@Override
	public void onActivity() {
		
		
	}

	@Override
	public int OnNotifyProcess(String json) {
		
		return 0;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Ticking the box enables confirm and gives it the active background; unticking disables
		// it and restores the disabled background.
		if (isChecked) {
			confirmFxjs.setEnabled(true);
			confirmFxjs.setBackgroundResource(R.drawable.jiaoyi_login_btn_bg);
		}
		else{
			confirmFxjs.setEnabled(false);
			confirmFxjs.setBackgroundResource(R.drawable.weituojiaoyi_login_unable_btn);
		}
		
	}

	@Override
	public void onClick(View v) {
		// The enabled check ignores clicks until the agreement box is ticked.
		if (v==confirmFxjs&&confirmFxjs.isEnabled()) {
			MiddlewareProxy.executorAction(new EQGotoFrameAction(0,4051));
		}
		
		
	}

}
