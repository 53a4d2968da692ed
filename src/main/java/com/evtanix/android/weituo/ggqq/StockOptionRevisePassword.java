/*
 * Runs a form that changes a password using three fields and a confirm button. onFinishInflate
 * binds the views, registers the instance to get instanceid, creates MyHandler, reads the length
 * limits and sets up the custom soft keyboard. parseRuntimeParam picks pageFlag; onClick checks
 * the input in order and either sends one alert code to MyHandler or builds a request for the page
 * that matches pageFlag. Replies arrive in receive, which passes text replies to the handler to
 * show in a dialog. Closing that dialog clears the fields, and closing the success tip on the
 * trading-password page triggers ggqqReLogin. onRemove releases the keyboard and unregisters the
 * instance.
 */
package com.evtanix.android.weituo.ggqq;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.view.inputmethod.HexinCommonSoftKeyboard;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.yyb.WeituoAccountManager;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import unnamed.AppContext;
import unnamed.DataReceiver;
import unnamed.FrameIdProvider;
import unnamed.InstanceRegistry;
import unnamed.RuntimeDataManager;
import unnamed.RuntimeParam;
import unnamed.StuffBaseStruct;

public class StockOptionRevisePassword extends LinearLayout 
												 implements Component, DataReceiver,
												 			View.OnClickListener{
	
	public LinearLayout linearLayout;//背景
	public EditText oldPassEt;//原密码
	public EditText newPassEt;//新密码
	public EditText newPassAgainEt;//重复新密码
	public Button confirmBtn;
	/**
	 * Alerts, reply dialogs and field clearing all go through this handler. It is created in init,
	 * so it is bound to the thread that inflates the view.
	 */
	public MyHandler handler;
	/**
	 * Stays -1 if registration throws QueueFullException, and is still sent with requests in that
	 * case.
	 */
	public int instanceid=-1;//实例id
	/**
	 * Inclusive length limits for the new password, read from integer resources in init.
	 */
	public int minLength, maxLength; 
	
	/**
	 * Starts at 0, which matches neither constant, so onClick treats any value other than
	 * MODIFY_JY_PWD as a fund-password change.
	 */
	public int pageFlag;//判断是点击了修改资金密码 还是修改交易密码，1178——交易密码 1179——资金密码
	
	/**
	 * Handler message codes: 1 shows a server reply, 2 clears the fields, and 3 to 8 are the
	 * validation alerts sent by onClick.
	 */
	public static final int 	HANDLER_SHWO_TEXT_MESSAGE = 1;
	public static final int 	HANDLER_CLEAR_DATA = 2;
	public static final int 	SHWO_NEED_OLDPASS_ALERT = 3;
	public static final int 	SHWO_NEED_NEWPASS_ALERT = 4;
	public static final int 	SHWO_NEED_NEWPASSAGAIN_ALERT = 5;
	public static final int 	SHWO_PASS_NOT_FIT_ALERT = 6;
	public static final int 	SHWO_PASS_LENGTH = 7;
	public static final int    SHWO_PASSWORD_OLD_NEW_SAME = 8;
	
	public static final int CHANGE_PSW_SUCCESS_TIPID = 3121;//修改密码成功的提示id

	public static final int MODIFY_JY_PWD = 1178;// 修改交易密码
	public static final int MODIFY_ZJ_PWD = 1179;//修改资金密码
	
	public HexinCommonSoftKeyboard mSoftKeyboard; // 软键盘
	
	public StockOptionRevisePassword(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public StockOptionRevisePassword(Context context){
		super(context);
	}
	
	
	/**
	 * handle OnImeAction Event
	 */
	private void handleOnImeActionEvent(int actionId, View v) {
		// Only the -101 action is handled. It moves focus from the old field to the new one, then
		// to the repeat field, and from the last field it acts as a tap on confirm.
		if (actionId == -101) {
			if (v == oldPassEt) {
				newPassEt.requestFocus();
			} else if (v == newPassEt) {
				newPassAgainEt.requestFocus();
			} else if (v == newPassAgainEt) {
				onClick(confirmBtn);
			}
		}
	}
	
	private void hideSoftKeyboards() {
		mSoftKeyboard.hideKeyboard();
	}
		
	private void init(){
	
		// Uses findViewById, so it only works after inflation, which is why onFinishInflate calls
		// it.
		linearLayout = (LinearLayout)findViewById(R.id.rect);
		oldPassEt = (EditText)findViewById(R.id.old_pass_et);
		newPassEt = (EditText)findViewById(R.id.new_pass_et);
		newPassAgainEt = (EditText)findViewById(R.id.new_pass_again_et);
		confirmBtn  = (Button)findViewById(R.id.confirm_button);
		confirmBtn.setOnClickListener(this);
		try {
			instanceid = InstanceRegistry.registerInstance(this);// 向管理器注册
		} catch (QueueFullException e) {
			e.printStackTrace();
		}
		handler=new MyHandler();
		
		minLength = getResources().getInteger(R.integer.ggqq_change_password_min_length);
		maxLength = getResources().getInteger(R.integer.ggqq_change_password_max_length);
		
		oldPassEt.setLongClickable(false);
		newPassEt.setLongClickable(false);
		newPassAgainEt.setLongClickable(false);
		
		//设置输入框长度
		int[] length = getResources().getIntArray(R.array.weituo_stockoption__revise_pwd_length);
		// When the array is not empty it must hold at least three entries: the limits for the old,
		// new and repeat fields, in that order.
		if(length != null && length.length > 0){
			oldPassEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length[0])});
			newPassEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length[1])});
			newPassAgainEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length[2])});
		}
		
	}
	
	// 初始化软键盘
	private void initSoftKeyboard() {
		// Makes repeated calls harmless by building the keyboard only once.
		if (mSoftKeyboard != null) {
			return;
		}
		
		mSoftKeyboard = new HexinCommonSoftKeyboard(getContext());
		
		HexinCommonSoftKeyboard.HexinEditAndSoftKeyboardListener l = new HexinCommonSoftKeyboard.HexinEditAndSoftKeyboardListener() {
			@Override
			public void onHexinImeAction(int actionId, View v) {
				handleOnImeActionEvent(actionId, v);
			}
		};
		mSoftKeyboard.setHexinListener(l);
		
		// All three fields are registered with the same edit type value, then the keyboard is
		// attached to the current page.
		HexinCommonSoftKeyboard.EditState state1 = new HexinCommonSoftKeyboard.EditState(oldPassEt, 14);
		mSoftKeyboard.registerEditState(state1);
		HexinCommonSoftKeyboard.EditState state2 = new HexinCommonSoftKeyboard.EditState(newPassEt, 14);
		mSoftKeyboard.registerEditState(state2);
		HexinCommonSoftKeyboard.EditState state3 = new HexinCommonSoftKeyboard.EditState(newPassAgainEt, 14);
		mSoftKeyboard.registerEditState(state3);
		MiddlewareProxy.registeHexinKeyboardToCurrentPage(mSoftKeyboard);
	}	
		
	/**
	 * 设置皮肤
	 */
	private void initTheme(){
		// Called from onForeground, so the colours are applied again each time the page comes to
		// the front.
		setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
		linearLayout.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_login_round_rectangle_normal));
		int textColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
		int textHintColor = ThemeManager.getColor(getContext(), R.color.text_light_color);
		int splitColor = ThemeManager.getColor(getContext(), R.color.list_divide_color);
		((TextView)findViewById(R.id.splt1)).setBackgroundColor(splitColor);
		((TextView)findViewById(R.id.splt2)).setBackgroundColor(splitColor);
		oldPassEt.setTextColor(textColor);
		oldPassEt.setHintTextColor(textHintColor);
		newPassEt.setTextColor(textColor);
		newPassEt.setHintTextColor(textHintColor);
		newPassAgainEt.setTextColor(textColor);
		newPassAgainEt.setHintTextColor(textHintColor);

		confirmBtn.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
				R.drawable.weituo_blue_button));
	}
	
	private void showAlert(String caption, String message){
		// Shows nothing unless both caption and message are non-empty.
		if(message!=null&&!"".equals(message)&&caption!=null&&!"".equals(caption)){
			String v = getResources().getString(R.string.button_ok);
			final Dialog dialog;
			dialog = DialogFactory.createPromptDialog(
					getContext(),
					caption == null ? "" : caption.toString(),
					message != null ? message.toString() : "", v);
			
			((Button)dialog.findViewById(R.id.ok_btn)).setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					if(dialog!=null){
						dialog.dismiss();
					}
				}});
			dialog.show();
		}
	}
		
	private void showMessage(StuffTextStruct stuff_struct){
		final String message=stuff_struct.getContent();
		final String caption=stuff_struct.getCaption();
		final int id=stuff_struct.getId();
		// A reply with an empty caption or empty content shows no dialog, so the fields are not
		// cleared either.
		if(message!=null&&!"".equals(message)&&caption!=null&&!"".equals(caption)){
			String v = getResources().getString(R.string.button_ok);
			final Dialog dialog;
			dialog = DialogFactory.createPromptDialog(
					getContext(),
					caption == null ? "" : caption.toString(),
					message != null ? message.toString() : "", v);
			
			((Button)dialog.findViewById(R.id.ok_btn)).setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					if(id == CHANGE_PSW_SUCCESS_TIPID && pageFlag == MODIFY_JY_PWD){ 
						//修改交易密码成功，重新登录
						ggqqReLogin();
					}
					if(dialog!=null){
						dialog.dismiss();
					}
				}});
			
			// Runs on every dismissal, whether from OK or otherwise, and queues clearing of all
			// three fields through the handler.
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				
				@Override
				public void onDismiss(DialogInterface dialog) {
					handler.sendEmptyMessage(HANDLER_CLEAR_DATA);
					if(id == CHANGE_PSW_SUCCESS_TIPID && pageFlag == MODIFY_JY_PWD){
						ggqqReLogin();
					}
				}
			});
			dialog.show();
		}
	}
	
	/**
	 * 重新登录
	 */
	private void ggqqReLogin(){
		RuntimeDataManager manager = AppContext.getInstance().getRuntimeDataManager();
		// Does nothing when there is no runtime data manager.
		if (manager != null) {
			// The mode comes from the "ggqq_revise_pwd_mode" setting, default 0; only 10000 exits
			// trading, and any other value marks the user logged out and runs a frame action built
			// from a null parameter.
			int jyMode = MiddlewareProxy.getFunctionManager().getInt("ggqq_revise_pwd_mode", 0);
			if(jyMode == 10000){
			    WeituoAccountManager.getInstance().exitWeituoTrade();
			}
			else{
				manager.setGgqqLoginState(false);
				RuntimeParam para = null;
				com.evtanix.app.event.action.EQGotoFrameAction provider = FrameIdProvider.buildFrameAction(para);
				MiddlewareProxy.executorAction(provider);
			}
		}
	}
	
	public class MyHandler extends Handler{
		private MyHandler() {}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLER_SHWO_TEXT_MESSAGE:
				showMessage((StuffTextStruct)msg.obj);
				break;
			case HANDLER_CLEAR_DATA:
				oldPassEt.setText("");
				newPassEt.setText("");
				newPassAgainEt.setText("");
				break;
			case SHWO_NEED_OLDPASS_ALERT:
				showAlert("提示：", "请输入原密码！");
				break;
			case SHWO_NEED_NEWPASS_ALERT:
				showAlert("提示：", "请输入新密码！");
				break;
			case SHWO_NEED_NEWPASSAGAIN_ALERT:
				showAlert("提示：", "请再次输入新密码！");
				break;
			case SHWO_PASS_NOT_FIT_ALERT:
				showAlert("提示：", "新密码输入不一致！");
				break;
			case SHWO_PASS_LENGTH:
				// Equal limits give a single length, e.g. 6 and 6 give "新密码应为6位!", while 6 and 8
				// give "新密码应为6位~8位!".
				if(minLength == maxLength){
					showAlert("提示：", "新密码应为"+minLength+"位!");
				}else{
					showAlert("提示：", "新密码应为"+minLength+"位~"+maxLength+"位!");
				}
				break;
			case SHWO_PASSWORD_OLD_NEW_SAME:
				showAlert("提示：",getResources().getString(R.string.revise_notice_remind13));
				break;
			}
		}
	}
	
	/**
	 * 判断密码长度是否满足要求
	 */
	private boolean checkPasswordLength(String password){
		if(password == null){
			return false;
		}else{
			// Both limits count, e.g. with 6 to 8, lengths 6, 7 and 8 pass.
			if(password.length() >= minLength && password.length() <= maxLength){
				return true;
			}else{
				return false;
			}
		}
	}
	
	private void disconnectRequest(){
		MiddlewareProxy.request(2602,20307,10000,1310720, "");
	}
	

	@Override
	public void lock() {
		
	}

	@Override
	public void unlock() {
		
	}

	@Override
	public int OnNotifyProcess(String actionType) {
		return 0;
	}

	@Override
	public void parseRuntimeParam(RuntimeParam arg0) {
		if(arg0 != null){
			// Only integer values (type 5) are read; 3615 selects the trading password and 3631
			// the fund password, the same page ids onClick sends to. Any other value leaves
			// pageFlag unchanged.
			if(arg0.getValueType() == 5){
				int param = (Integer)(arg0.getValue());
				if(param == 3615){
					pageFlag = MODIFY_JY_PWD;
				}else if(param == 3631){
					pageFlag = MODIFY_ZJ_PWD;
				}
			}
		}
	}

	@Override
	public void onActivity() {
		
	}

	@Override
	public void onBackground() {
		// The keyboard is hidden so it does not stay up while the page is in the background.
		hideSoftKeyboards();
	}

	@Override
	public void onClick(View v) {
		if(v==confirmBtn){
			String oldPass = oldPassEt.getText().toString();
			String newPass = newPassEt.getText().toString();
			String newPassAgain = newPassAgainEt.getText().toString();
			boolean needHandle = true;
			// The checks run in this order and only the first failure sends an alert, e.g. new
			// "123456" with repeat "123457" gets the mismatch alert before any length check.
			if(oldPass==null || "".equals(oldPass)){
				handler.sendEmptyMessage(SHWO_NEED_OLDPASS_ALERT);
			}else if(newPass==null || "".equals(newPass)){
				handler.sendEmptyMessage(SHWO_NEED_NEWPASS_ALERT);
			}else if(newPassAgain==null || "".equals(newPassAgain)){
				handler.sendEmptyMessage(SHWO_NEED_NEWPASSAGAIN_ALERT);
			}else if(!newPass.equals(newPassAgain)){
				handler.sendEmptyMessage(SHWO_PASS_NOT_FIT_ALERT);
			}else if(!checkPasswordLength(newPass)){
				handler.sendEmptyMessage(SHWO_PASS_LENGTH);
			}else if( newPass.equals(oldPass)){
				handler.sendEmptyMessage(SHWO_PASSWORD_OLD_NEW_SAME);
			}else{
				needHandle = false;
			}
			
			if(!needHandle){
				// The body has three id/value lines: old password, new password, and the code 1178
				// or 1179 for the chosen password type.
				StringBuffer  value = new StringBuffer();
				value.append("ctrlcount=3\n") 
				.append("ctrlid_0=34309\n") 
				.append("ctrlvalue_0=") 
				.append(oldPass)
				.append("\n") 
				.append("ctrlid_1=34310\n") 
				.append("ctrlvalue_1=") 
				.append(newPass)
				.append("\n") 
				.append("ctrlid_2=34322\n") 
				.append("ctrlvalue_2=");
				if(pageFlag == MODIFY_JY_PWD){
					value.append("1178");
					// instanceid goes with the request so the reply can reach receive.
					MiddlewareProxy.request(3615, 22016, instanceid, value.toString());
				}else{
					value.append("1179");
					MiddlewareProxy.request(3631, 22016, instanceid, value.toString());
				}
			}
		
		}
		
	}

	@Override
	public void onForeground() {
		initTheme();
	}

	@Override
	public void onPageFinishInflate(HXUIController arg0) {
		
	}

	@Override
	public void onRemove() {
		// Releases the keyboard, then unregisters so this instance stops receiving replies.
		if (mSoftKeyboard != null) {
			mSoftKeyboard.release();
		}
		InstanceRegistry.unregisterInstance(this);
	}

	@Override
	public void receive(StuffBaseStruct wl) {
		// Only text replies are handled; other reply types are ignored.
		if(wl instanceof StuffTextStruct){//文本类型的数据
			StuffTextStruct stuff_struct = (StuffTextStruct)wl;
			int id = stuff_struct.getId();
			
			Message msg = Message.obtain();
			msg.what=HANDLER_SHWO_TEXT_MESSAGE;
			msg.obj=stuff_struct;
			// The dialog is shown through the handler instead of directly from receive.
			handler.sendMessage(msg);
		}
	

	}

	@Override
	public void request() {
		
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		// init must run before initSoftKeyboard, because the keyboard registers the fields that
		// init looks up.
		init();
		initSoftKeyboard();
	}

}
