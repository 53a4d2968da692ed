/*
 * Shows a purchase description panel with two action buttons and a cancel button, filled from a
 * map that arrives through parseRuntimeParam and is applied to the views by MyHandler calling
 * setData. The order button's behaviour depends on gotoFlag: it opens a frame with a link, sends
 * an SMS, or runs a two-tap flow. In the two-tap flow the first tap swaps in a confirmation text,
 * and the second tap sends a reverse-order request through ReverseOrderClinet. That reply is shown
 * in an alert, and a reply code of "0" sets isReverseOrderSuccess so that dismissing the alert
 * refreshes the passport. onFinishInflate must run before parseRuntimeParam because it creates the
 * handler and reads phoneNum, and onForeground resets the two-tap state.
 */
package com.evtanix.android.component;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.ui.Component;
import com.evtanix.app.UserInfo;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQBackAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffResourceStruct;
import com.evtanix.middleware.data.news.StuffLevelOneNewsStruct;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.Vector;

import unnamed.StuffParser;
import unnamed.DataStruct;
import unnamed.StringUtils2;
import unnamed.DataReceiver;
import unnamed.ComponentListener;
import unnamed.RuntimeParam;
import unnamed.InstanceRegistry;
import unnamed.CbasTracker;
import unnamed.StuffBaseStruct;

public class TejiBuyDescriptionDialog extends LinearLayout implements Component, View.OnClickListener, ComponentListener {
    /**
     * parseRuntimeParam reads entries 2 to 9 as map keys; as initialised each entry equals its
     * index, so the title is the value stored under key 3.
     */
    public static int[] dataIDS = new int[] { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9 };

	public static final int HANDLER_UPDATE = 1;
	public static final int HANDLER_UPDATE_DESCRIPTIONTEXT = 2;
	public TextView descriptionText;
	public Button jcalButton;
	public Button wydgButton;
	public Button cancel;
	public String title;
	public String content;
	public Vector<String> buttonUrlList = new Vector<String>();
	public Vector<String> buttonTextList = new Vector<String>();
	public Vector<String> buttonCMD = new Vector<String>();
	public Vector<String> buttonCMDNumber = new Vector<String>();
	public MyHandler handler;
	/**
	 * Only GOTOJINGDOU, ONESENDSMS and URLBUY have a branch in onClick, so TWOSENDSMS or
	 * THREESENDSMS leave the order button doing nothing.
	 */
	public int gotoFlag;
	public static int GOTOJINGDOU = 0;
	public static int ONESENDSMS = 1;
	public static int TWOSENDSMS = 2;
	public static int THREESENDSMS = 3;
	public static int URLBUY = 4;
	public String productid;
	/**
	 * False means the next order tap shows the confirmation text, and true means it sends the
	 * request.
	 */
	public boolean isSendBuy = false;
	public String phoneNum;
	/**
	 * Set by a reply with code "0" and read when the alert's OK button is pressed.
	 */
	public boolean isReverseOrderSuccess = false;

	public TejiBuyDescriptionDialog(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public TejiBuyDescriptionDialog(Context context) {
		super(context);
	}

	@Override
	public void onPageFinishInflate(HXUIController controller) {

	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		descriptionText = (TextView) findViewById(R.id.tj_description);
		jcalButton = (Button) findViewById(R.id.btn_tj_jcal);
		jcalButton.setOnClickListener(this);
		wydgButton = (Button) findViewById(R.id.btn_tj_wydg);
		wydgButton.setOnClickListener(this);
		cancel = (Button) findViewById(R.id.btn_tj_cancel);
		cancel.setOnClickListener(this);
		// The phone number is captured once here, and parseRuntimeParam substitutes it into the
		// content placeholder.
		phoneNum = MiddlewareProxy.getUserInfo() == null ? null : MiddlewareProxy.getUserInfo().getMobile();
        // The handler binds to the looper of the inflating thread; newsListModelChanged needs it,
        // so runtime parameters must come after inflation.
        handler = new MyHandler();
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
	public String getTitle() {
		return title;
	}

	@Override
	public int OnNotifyProcess(String content) {
		return 0;
	}

	@Override
	public void onActivity() {

	}

	@Override
	public void parseRuntimeParam(RuntimeParam customerParam) {
		if(customerParam == null)return;
        int valueType = customerParam.getValueType();
        // Only value type 0 carries the data map; any other type is ignored.
        if(valueType == 0)
        {
            HashMap<Integer,Object> hashMap = (HashMap<Integer, Object>) customerParam.getValue();
            // Key 2 must hold an Integer, which is unboxed into gotoFlag.
            gotoFlag = (Integer)hashMap.get(dataIDS[2]);
            title = (String)hashMap.get(dataIDS[3]);
            content = (String)hashMap.get(dataIDS[4]);
            content = StringUtils2.fillPlaceholder(content, phoneNum);
            buttonUrlList = (Vector<String>) hashMap.get(dataIDS[5]);
            buttonTextList = (Vector<String>) hashMap.get(dataIDS[6]);
			//短信发送相关
			buttonCMD = (Vector<String>) hashMap.get(dataIDS[7]);
			buttonCMDNumber = (Vector<String>) hashMap.get(dataIDS[8]);
			productid = (String) hashMap.get(dataIDS[9]);
            // The views are updated through a posted message instead of directly, so they change
            // on the handler's thread.
            newsListModelChanged();
        }
	}

	private void newsListModelChanged() {
		Message msg = Message.obtain();
		msg.what = HANDLER_UPDATE;
		handler.sendMessage(msg);

	}

	public class MyHandler extends Handler {
		@Override
		public void handleMessage(Message message) {
			switch (message.what) {
			case HANDLER_UPDATE:

				setData();
				break;
			case HANDLER_UPDATE_DESCRIPTIONTEXT:
				setDescriptionText();
				break;
			default:
				break;
			}
		}
	}

	private void setData() {
		descriptionText.setText(content);
		jcalButton.setText(getButtonText(0));
		wydgButton.setText(getButtonText(1));
		cancel.setText(getResources().getString(R.string.button_cancel));		
	}

	private void setDescriptionText(){
		// Product "113" and product "101" each get their own confirmation text; any other id keeps
		// the current text, but the button is still relabelled to OK.
		if(productid.equals("113")){
			descriptionText.setText(R.string.second_decide_content);
		}else if(productid.equals("101")){
			descriptionText.setText(R.string.second_decide_level2_content);
		}
		wydgButton.setText(R.string.label_ok_key);
	}

	/**
	 * Returns null when the list is missing or the index is out of range, for example index 1 of a
	 * one-element list.
	 */
	private String getButtonText(int index) {
		String retValue = null;
		if (buttonTextList != null) {
			int textCount = buttonTextList.size();
			if ((index >= 0) && (index < textCount)) {
				retValue = buttonTextList.elementAt(index);
			}
		}
		return retValue;
	}

	private String getButtonUrl(int index) {
		String retValue = null;
		if (buttonUrlList != null) {
			int count = buttonUrlList.size();
			if ((index >= 0) && (index < count)) {
				retValue = buttonUrlList.elementAt(index);
			}
		}
		return retValue;
	}

	@Override
	public void onClick(View button) {
		if (cancel.equals(button)) {
			CbasTracker.logCurrentPageEvent("quxiao");
			MiddlewareProxy.executorAction(new EQBackAction(1));
		} else if (jcalButton.equals(button)) {
			CbasTracker.logCurrentPageEvent("jingcaianli");
			EQAction action = new EQGotoFrameAction(1, 2781);
			RuntimeParam param = new EQGotoParam(19, null);
			// The payload is link 0 twice plus the product id, joined by "@", as in "u@u@p"; a
			// missing link is appended by StringBuffer as "null".
			param.setValue(new StringBuffer().append(getButtonUrl(0)).append("@").append(getButtonUrl(0)).append("@").append(productid).toString());
			action.setParam(param);
			MiddlewareProxy.executorAction(action);
		} else if (wydgButton.equals(button)) {
			CbasTracker.logCurrentPageEvent("woyaodinggou");
			if (GOTOJINGDOU == gotoFlag) {
				EQAction action = new EQGotoFrameAction(1, 2055);
				RuntimeParam param = new EQGotoParam(19, null);
				param.setValue(getButtonUrl(1));
				action.setParam(param);
				MiddlewareProxy.executorAction(action);
			} else if (ONESENDSMS == gotoFlag) {
				// Only the first command and number pair is used.
				int staticIndex = 0;
                String smsCmd = buttonCMD.get(staticIndex);
                String smsSendtoNum = buttonCMDNumber.get(staticIndex);
                sendSMS(smsSendtoNum, smsCmd);
			} else if (URLBUY == gotoFlag) {
				// The first tap only posts the confirmation-text update; the second tap sends the
				// request without a progress indicator.
				if (isSendBuy) {
					ReverseOrderClinet reverseOrderCient = new ReverseOrderClinet();
					reverseOrderCient.requestReverseOrder(false);
				} else {
					isSendBuy = true;
					Message msg = Message.obtain();
					msg.what = HANDLER_UPDATE_DESCRIPTIONTEXT;
					handler.sendMessage(msg);
				}
			}

		}
	}
	public class ReverseOrderClinet implements DataReceiver{
		public int instanceid;

		public void requestReverseOrder(boolean showProgress) {
			try {
				// The registration id routes the reply to receive; if the queue is full, -1 is
				// used and the request is still sent.
				instanceid = InstanceRegistry.register(this);
			} catch (QueueFullException e) {
				instanceid = -1;// treat the instanceid = -1 as failed.
				e.printStackTrace();
			}
			String strRequest = requestReverseOrderText();
			// A null request text means there is no user info, so the registration is undone and
			// nothing is sent.
			if (strRequest != null) {
				MiddlewareProxy.request(4208, 1101, instanceid, strRequest, showProgress, false);
			} else {
				InstanceRegistry.remove(this);
			}
		}

		@Override
		public void request() {
		}

		@Override
		public void receive(StuffBaseStruct stuffStruct) {
			// The client unregisters on any reply, whatever its type.
			InstanceRegistry.remove(instanceid);
			if (stuffStruct instanceof StuffResourceStruct) {
	            StuffResourceStruct res = (StuffResourceStruct)stuffStruct;
	            DataStruct tmpData = StuffParser.parseStream(null, new ByteArrayInputStream(res.getBuffer()));
	            if (tmpData instanceof StuffLevelOneNewsStruct) {
					StuffLevelOneNewsStruct newdata = (StuffLevelOneNewsStruct)tmpData;
					// Only the first value of each field is used.
					String codeStr = newdata.getData("code")[0];
					String msg = newdata.getData("msg")[0];
					// An empty message with code "0" becomes the localized success text; an empty
					// message with any other code stays empty.
					if(msg == null || "".equals(msg)){	
						if("0".equals(codeStr)){//反向委托自动下单成功
							msg = getContext().getResources().getString(R.string.reverse_order_success);
						}
					}else{
						// For an XML message the text between the tags is kept, for example
						// "<?xml…><Msg>OK</Msg>" gives "OK"; the +5 skips the five characters of
						// "<Msg>".
						if("0".equals(codeStr)&&msg.startsWith("<?xml")){//消息为XML格式时，取出<Msg>节点的内容
							int startIndex = msg.indexOf("<Msg>");
							if(startIndex>-1){
								int endIndex = msg.indexOf("</Msg>");
								msg = msg.substring(startIndex+5, endIndex);
							}
						}
					}
					final String title = getContext().getResources().getString(R.string.notice);
					final String text = msg;
					if("0".equals(codeStr)){//反向委托成功后置标志位为true
						isReverseOrderSuccess = true;
					}
					// View.post queues the alert on the UI thread's message queue, so the dialog
					// is built there regardless of which thread delivered the reply.
					TejiBuyDescriptionDialog.this.post(new Runnable(){
						public void run(){
							showAlert(title, text);
						}
					});
					// The back action is dispatched at once and does not wait for the alert to be
					// dismissed.
					MiddlewareProxy.executorAction(new EQBackAction(1));
				}
			}
		}
		private String requestReverseOrderText(){
			UserInfo userInfo = MiddlewareProxy.getUserInfo();
			String content = null;
			String serviceid = null;
			if (userInfo != null) {
				// Each product id maps to one service id; any other id leaves serviceid null, and
				// StringBuilder appends it as "null".
				if(productid.equals("113")){
					serviceid = "124";
				}else if(productid.equals("101")){
					serviceid = "5016";
				}
				String passwd = "";
				final String action = "1";
				// The request is a host line followed by a url line whose query holds the trimmed
				// user id (empty if absent), the password, the action and the service id.
				content = new StringBuilder("host=auth\r\n")
						.append("url=verify?reqtype=wlh_boss_transfer")
						.append("&notcheck=1")
						.append("&userid=").append(userInfo.getUserId() == null ? "" : userInfo.getUserId().trim())
						.append("&passwd=").append(passwd)
						.append("&action=").append(action)
						.append("&serviceid=").append(serviceid).toString();
			}
		
			return content;
		}
	}

	private void sendSMS(String phoneNumber, String cmd){
		// The alert and the back action come before the SMS is handed to the platform.
		showAlert(getContext().getResources().getString(R.string.notice),
				getContext().getResources().getString(R.string.send_sms_success_restart));
		MiddlewareProxy.executorAction(new EQBackAction(1));
		HexinUtils.sendMessageForResult(getContext(), phoneNumber, HexinUtils.formatSMSCMD(cmd), 0);
	}
	/**
	 * Show the alert dialog
	 */
	private void showAlert(String title, String text) {
		String okText = getResources().getString(R.string.label_ok_key);
		new AlertDialog.Builder(getContext()).setTitle(title + ":")
				.setMessage(text)
				.setPositiveButton(okText, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						// The passport is refreshed only if a reply has flagged success.
						if(isReverseOrderSuccess){//反向委托成功，弹窗提示后更新用户信息。
							MiddlewareProxy.refreshPassport();
						}
					}
				}).create().show();
	}

	@Override
	public void onForeground() {
		// Each return to the foreground makes the next order tap show the confirmation again.
		isSendBuy = false;
	}

	@Override
	public void onBackground() {
		
	}
}
