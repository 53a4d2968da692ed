/*
 * A dialog content view for the login screen that asks whether to leave the app. OK runs the exit
 * action, dismisses the dialog and closes the hosting activity, while Cancel only dismisses the
 * dialog. setDialog must run before any click, because it finds both buttons and the notice text
 * inside the dialog and sets this view as their click handler. The Component lifecycle hooks are
 * all empty.
 */
package com.evtanix.android.view;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.LinearLayout;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.app.event.action.EQExitappAction;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.LoginAndRegisterActivity;
import com.evtanix.plat.android.R;

import unnamed.RuntimeParam;

/**登录页面 是否退出应用*/
public class ExitAppQS extends LinearLayout implements View.OnClickListener,Component{

	public Button btnOk,btnCancel;
	public Dialog dialog;
	public LoginAndRegisterActivity activity;
	
	public ExitAppQS(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public ExitAppQS(Context context) {
		super(context);
	}
	/**
	 * Casts the context, so this view can only be inflated inside a LoginAndRegisterActivity; any
	 * other host throws ClassCastException here.
	 */
	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		activity = (LoginAndRegisterActivity)getContext();
	}


	@Override
	public void onClick(View v) {
		if(v == btnOk){
			// The exit action is dispatched first, then the dialog is dismissed, then the activity
			// is closed.
			MiddlewareProxy.executorAction(new EQExitappAction(1));
			if(dialog!=null){
				dialog.dismiss();
			}
			activity.close();
		}else if(v == btnCancel){
			if(dialog!=null){
				dialog.dismiss();
			}
		}
	}
	
	
	
	public void setDialog(Dialog dialog){
		this.dialog = dialog;
		// Each of the three ids must exist in the dialog's layout, otherwise the call that follows
		// fails with a NullPointerException.
		btnOk = (Button) dialog.findViewById(R.id.ok_btn);
		btnOk.setOnClickListener(this);
		btnCancel = (Button) dialog.findViewById(R.id.cancel_btn);
		btnCancel.setOnClickListener(this);
		TextView exitNotice = (TextView) dialog.findViewById(R.id.notice);
		exitNotice.setTextColor(ThemeManager.getColor(getContext(),R.color.text_dark_color));
	}
	@Override
	public void parseRuntimeParam(RuntimeParam data) {
		
		
	}
	@Override
	public void onForeground() {
		
		
	}
	@Override
	public void onBackground() {
		
		
	}
	@Override
	public void onRemove() {
		
		
	}
	@Override
	public void onActivity() {
		
		
	}
	@Override
	public void unlock() {
		
		
	}
	@Override
	public void lock() {
		
		
	}
	@Override
	public void onPageFinishInflate(HXUIController controller) {
		
		
	}
	/**
	 * Always returns 0.
	 */
	@Override
	public int OnNotifyProcess(String paramString) {
		
		return 0;
	}

}
