/*
 * Runs a redemption form: the user enters a share amount, picks a withdrawal method from a popup
 * spinner, and confirms before an order is sent. isFillComplete reads and checks the inputs and
 * reports the first problem through UIHandler as a dialog. A confirmation dialog's OK button then
 * sends a control string built by getRequsetText. request sends a separate query, and receive
 * either shows a text reply or stores a product code from a table reply. Later orders use that
 * code instead of SXZL_CODE.
 */
package com.evtanix.android.component.xinan;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinSpinnerExpandView;
import com.evtanix.android.weituo.component.HexinSpinnerView;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.RuntimeParam;
import unnamed.StuffBaseStruct;

/**
 * 
Description: 信安赎回
 */
public class SxzlXinanRedemption extends LinearLayout implements Component, View.OnClickListener,DataReceiver, HexinSpinnerExpandView.SpinnerItemListener {
	public HexinSpinnerView spMethod;
	public EditText etRedpAmount;
	public Button btnCommit;
	public String[] spinnerItems;
	public String redpAmount;
	public String withdrawlMethod;
	/**
	 * Holds "0" until isFillComplete first runs and sets it to "1" or "2". It is sent as the third
	 * control value.
	 */
	public String isPutOff="0";
	public String[] productCode;
	/**
	 * These four pieces, joined by CRLF, form the control string in getRequsetText.
	 */
	public static final String CREL_0 = "ctrlcount=";
	public static final String CREL_1 = "\r\nctrlid_0=36801\r\nctrlvalue_0=";
	public static final String CREL_2 = "\r\nctrlid_1=36805\r\nctrlvalue_1=";
	public static final String CREL_3 = "\r\nctrlid_2=36735\r\nctrlvalue_2=";
	/**
	 * Accepts only positive whole numbers without a leading zero: "100" passes, while "0", "012",
	 * "1.5" and "-5" fail.
	 */
	public static final Pattern DIGITAL_PATTERN = Pattern.compile("[1-9]\\d*");
	public static final int FRAME_ID = 3026;
	public static final int PAGE_ID = 20232;
	public static final int PAGE_ID_QUERY = 20280;
	public static final int HANDLER_EDIT_ERROR = 1;
	/**
	 * The product code sent when no table reply has set productCode.
	 */
	public static final String SXZL_CODE = "BF0002";
	/**
	 * Holds the id from the most recent registration, which each call to getInstanceId overwrites.
	 */
	public int instanceid;
	/**
	 * A no-argument Handler binds to the looper of the thread that constructs the view, so error
	 * dialogs are shown on that thread.
	 */
	public UIHandler handler = new UIHandler();

	@Override
	public void parseRuntimeParam(RuntimeParam arg0) {

	}

	@Override
	public void onForeground() {
		initTheme();
	}

	@Override
	public void onActivity() {

	}

	@Override
	public void onBackground() {

	}

	@Override
	public void onRemove() {

	}

	@Override
	public int OnNotifyProcess(String arg0) {
		return 0;
	}
	
	

	@Override
	public void lock() {

	}

	@Override
	public void unlock() {

	}

	@Override
	public void onClick(View view) {
		int id=view.getId();
		// Validation comes first. redemptionConfirm only opens a dialog, and the order is sent
		// from that dialog's OK button.
		if(id==R.id.btn_ok)
		{
			 if (isFillComplete()) {
                 redemptionConfirm();
             }
		}
		else if(id==R.id.withdrawlSpinner)
		{
			// Passes this as the item listener, so the user's choice comes back through
			// onItemClick.
			spMethod.updateSpinner(spinnerItems, 0, this);
		}
		
	}

	public SxzlXinanRedemption(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SxzlXinanRedemption(Context context) {
		super(context);
	}

	@Override
	public void onPageFinishInflate(HXUIController arg0) {
		// initPageComponent must run first, because initTheme uses etRedpAmount.
		initPageComponent();
		initTheme();
	}

	private void initTheme() {
		setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
		int color=ThemeManager.getColor(getContext(), R.color.text_gray_color);
		((TextView)findViewById(R.id.tv_sxzl_redemption_amount)).setTextColor(color);
		((TextView)findViewById(R.id.tv_withdraw)).setTextColor(color);
		((TextView)findViewById(R.id.tv_redemption_amount_unit)).setTextColor(color);
		((TextView)findViewById(R.id.sxzl_tip_text)).setTextColor(color);
		etRedpAmount.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
		etRedpAmount.setHintTextColor(ThemeManager.getColor(getContext(), R.color.text_light_color));
		etRedpAmount.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),R.drawable.jiaoyi_login_round_rectangle_bg));
	}
	
	public void initPageComponent() {
		btnCommit = (Button) findViewById(R.id.btn_ok);
		btnCommit.setOnClickListener(this);
		etRedpAmount = (EditText)findViewById(R.id.sxzl_redemption_amount);
		spMethod = (HexinSpinnerView) findViewById(R.id.withdrawlSpinner);
		// The array needs at least two entries: [0] is the default text, and [1] is compared in
		// isFillComplete.
		spinnerItems=getContext().getResources().getStringArray(R.array.sxzl_xinan_redemption_method);
		spMethod.hideArrowImage();
		spMethod.updateSpinnerText(spinnerItems[0]);
		spMethod.setOnClickListener(this);
	}
	public boolean isDigital(String str) {
    	Matcher matcher = DIGITAL_PATTERN.matcher(str);
    	if (matcher.matches()) {
    		return true;
    	} else {
    		return false;
    	}
    }
	public boolean isFillComplete() {
		redpAmount=etRedpAmount.getText().toString();
		withdrawlMethod=spMethod.getSpinnerText();
		// The method is read before validation, so isPutOff is updated even when the amount is
		// rejected. Choosing the second entry gives "1", and any other text, including the first
		// entry, gives "2".
		if(spinnerItems!=null&&spinnerItems[1].equals(withdrawlMethod))
			isPutOff="1";
		else
			isPutOff="2";
		// The checks run in order and stop at the first failure, so each tap shows at most one
		// error dialog.
		if (redpAmount == null || "".equals(redpAmount)) {
			sendMsgToUI(HANDLER_EDIT_ERROR, "赎回份额不能为空");
			return false;
		}else if(!isDigital(redpAmount))
		{
			sendMsgToUI(HANDLER_EDIT_ERROR, "赎回份额格式有误");
			return false;
		} else if (withdrawlMethod == null || "".equals(withdrawlMethod)) {
			sendMsgToUI(HANDLER_EDIT_ERROR, "取现方式不能为空");
			return false;
		}
		return true;
	}
	
	/**
	 * Routing through the handler puts the dialog on the handler's thread whichever thread calls
	 * this.
	 */
	public void sendMsgToUI(int what, String obj) {
		Message msg = Message.obtain();
		msg.what = what;
		msg.obj = obj;
		handler.sendMessage(msg);
	}
	public class UIHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_EDIT_ERROR:
                    String info = (String) msg.obj;
                    showDialog(info);
                    break;
            }
        }
    }
	
	public void showDialog(String info) {
        final Dialog dialog;
        Context context = getContext();
        String title = context.getString(R.string.system_info);
        String button = context.getString(R.string.label_ok_key);
        dialog = DialogFactory.createSingleButtonDialog(context, title, info, button);
        final Button okBtn = (Button) dialog.findViewById(R.id.ok_btn);
        okBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }
	

	public void  showConfirmDialog(String info) {
        final Dialog dialog;
        Context context = getContext();
        String title = context.getString(R.string.system_info);
        String button = context.getString(R.string.label_ok_key);
        String cancelbutton = context.getString(R.string.button_cancel);  
        dialog = DialogFactory.createTwoButtonDialog(context, title, (CharSequence) info, cancelbutton, button);
        final Button okBtn = (Button) dialog.findViewById(R.id.ok_btn);
        okBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	//确认下单
        		MiddlewareProxy.request(FRAME_ID, PAGE_ID, getInstanceId(),getRequsetText());
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        final Button cancelBtn = (Button)dialog.findViewById(R.id.cancel_btn);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }		
			}
        });
        dialog.show();
    }
	public void redemptionConfirm() {
		// The message reads: the method label and the method, a newline, then the amount label and
		// the amount, then the closing text from resources.
		StringBuffer confirmInfoBuffer = new StringBuffer(getResources().getString(
        		R.string.make_withdrawls_method))
        		.append(withdrawlMethod).append("\n")
        		.append(getResources().getString(R.string.xinan_sxzl_redemption_amount))
        		.append(redpAmount)
        		.append(getResources().getString(R.string.xinan_sxzl_regist_confirm));
		showConfirmDialog(confirmInfoBuffer.toString());
	}
	
	public String getRequsetText()
	{
		// Uses the first entry of the last table reply, or SXZL_CODE if none has arrived.
		String code=productCode!=null?productCode[0]:SXZL_CODE;
		StringBuffer requestBuffer = new StringBuffer();
		// With code BF0002, amount 100 and isPutOff "1" the result is
		// "ctrlcount=3\r\nctrlid_0=36801\r\nctrlvalue_0=BF0002\r\nctrlid_1=36805\r\nctrlvalue_1=100\r\nctrlid_2=36735\r\nctrlvalue_2=1".
		requestBuffer.append(CREL_0).append(3).append(CREL_1).append(code)//代码
				.append(CREL_2).append(redpAmount)//赎回份额
				.append(CREL_3).append(isPutOff);//取现方式
		String request = requestBuffer.toString();
		return request;
		
	}
	
	private int getInstanceId() {
		// Resetting to -1 makes a failed registration return -1 rather than a stale id.
		instanceid = -1;
		try {
			instanceid = InstanceRegistry.register(this);
		} catch (QueueFullException e) {
			e.printStackTrace();
		}
		return instanceid;
	}
	@Override
	public void request() {
		// Sends the query with an empty body, and the reply arrives through receive.
		MiddlewareProxy.request(FRAME_ID,PAGE_ID_QUERY, getInstanceId(),"");

	}

	@Override
	public void receive(StuffBaseStruct stuffBaseStruct) {
		// A text reply becomes a dialog. A table reply only updates productCode, which later
		// orders read.
		if (stuffBaseStruct instanceof StuffTextStruct) {
			final String content = ((StuffTextStruct) stuffBaseStruct).getContent();
			post(new Runnable() {
				// 业务代码统一运行在主线程中
				public void run() {
					showDialog(content);
				}
			});

		} else if (stuffBaseStruct instanceof StuffTableStruct) {
			StuffTableStruct table = (StuffTableStruct) stuffBaseStruct;
			// If this yields null, later orders fall back to SXZL_CODE.
			productCode=table.getData(2606);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id, int viewHashCode) {
		// The position indexes spinnerItems directly, so the popup must list the items in the same
		// order.
		spMethod.updateSpinnerText(spinnerItems[position]);
		spMethod.dismissPop();
	}
	
	

}
