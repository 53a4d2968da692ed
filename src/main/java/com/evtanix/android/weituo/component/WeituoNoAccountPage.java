/*
 * Shows the trading screen for users with no account, with a button to add a broker and a button
 * or tip to open an account; each one logs a tracker event and runs a frame-navigation action
 * through MiddlewareProxy. The presenter is built in onFinishInflate with the main-looper handler
 * and posts numbered messages back to it. handleMessage turns those messages into the bind-mobile
 * dialog, message dialogs or a frame jump. The lifecycle calls onForeground, onBackground,
 * onRemove and parseRuntimeParam are forwarded to the presenter. onPageFinishInflate must run
 * initView before onForeground, because initTheme and onClick use the view fields without null
 * checks.
 */
package com.evtanix.android.weituo.component;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.view.BindMobile;
import com.evtanix.android.weituo.WeituoNaviStatusControl;
import com.evtanix.android.weituo.WeituoNoAccountPresenter;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.CbasEvent;
import unnamed.CbasTracker;
import unnamed.RuntimeParam;
import unnamed.TitleStruct;

public class WeituoNoAccountPage extends RelativeLayout implements Component, ComponentContainer, View.OnClickListener {
	
	public RelativeLayout mAddQsBtn;
	public RelativeLayout mKaihuBtn;
	/**
	 * Stays null until onFinishInflate, which is why every forwarding call checks it first.
	 */
	public WeituoNoAccountPresenter mPresenter;
	public TextView mZhuanhuTip;
	public TextView mAddQsTip;
	public TextView mKaihuTip;
	/**
	 * 绑定手机号码对话框
	 */
	public Dialog mDialog;
	// Message codes sent by the presenter: 1 bind phone, 2 binding tips, 3 message dialog, 4 open frame
	public Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// msg.obj is read only for code 3 and arg1 only for code 4; any other code is ignored.
			if (msg != null) {
				switch (msg.what) {
				case 1:
					showBindPhoneNumberDialog();
					break;
				case 2:
					showBindingTips();
					break;
				case 3:
					// Needs a String[] of at least two entries, title first and message second;
					// for example {"T","M"} shows a dialog titled T with text M, while a
					// one-element array or any other type shows nothing.
					if (msg.obj instanceof String[]) {
						String[] str = (String[]) msg.obj;
						if (str != null && str.length > 1) {
							showDialog(str[0], str[1]);
						}
					}
					break;
				case 4:
					// The presenter puts the target frame id in arg1.
					int action = msg.arg1;
					gotoFramePage(action);
					break;
				}
			}
		}
	};
	
	public WeituoNoAccountPage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	
	public WeituoNoAccountPage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public WeituoNoAccountPage(Context context) {
		super(context);
	}
	
	@Override
	public int OnNotifyProcess(String messageStr) {
		return 0;
	}
	@Override
	public TitleStruct getTitleStruct() {
		return WeituoNaviStatusControl.getInstance().createNaviMenu(0,0);
	}
	
	@Override
	public boolean getBottomVisiable() {
		return true;
	}
	@Override
	public boolean onMenuItemSelected(MenuItem item) {
		return false;
	}
	@Override
	public void onActivity() {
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
	public void onBackground() {
		if(mPresenter != null){
			mPresenter.onBackground();
		}
		// Closes the bind-mobile dialog so it does not stay on screen while the page is hidden.
		dismissDialog();
	}
	
	/**
	 * Only the bind-mobile dialog is tracked here; dialogs from showDialog and gotoAddYYB are not
	 * kept in mDialog, so this never closes them. Setting the field to null makes a repeat call do
	 * nothing.
	 */
	private void dismissDialog(){
		if(mDialog!=null){
			mDialog.dismiss();
			mDialog = null;
		}
	}
	@Override
	public void onClick(View view) {
		if(view == mAddQsBtn){
			if(mPresenter == null){
				return;
			}
			// If the presenter reports that it handled the login state, nothing is logged and no
			// navigation happens.
			if(mPresenter.handleLoginState()){
				return;
			}
			CbasTracker.logModelEvent("add", new CbasEvent(String.valueOf(2012)));
			// Unlike the open-account path, this action carries a RuntimeParam(0, -1) for the
			// target frame.
			EQAction gotoFrameAction = new EQGotoFrameAction(1,2012);
			RuntimeParam runtimeParam = new RuntimeParam(0, -1);
			gotoFrameAction.setParam(runtimeParam);
			MiddlewareProxy.executorAction(gotoFrameAction);
		}else if(view==mKaihuBtn||view==mZhuanhuTip){
			CbasTracker.logModelEvent("kaihu", new CbasEvent(String.valueOf(2603)));
			MiddlewareProxy.executorAction(new EQGotoFrameAction(1,2603));
		}
	}
	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		// The handler is bound to the main looper, so presenter messages reach the dialog code on
		// the UI thread whatever thread sends them.
		mPresenter = new WeituoNoAccountPresenter(getContext(), mHandler);
	}
	@Override
	public void onForeground() {
		// Any bind dialog left from an earlier showing is closed before the presenter resumes and
		// may ask for a new one.
		dismissDialog();
		if(mPresenter != null){
			mPresenter.onForeground();
		}
		// Theme lookups run on every foreground, so a theme change made while the page was hidden
		// shows up when it returns.
		initTheme();
	}
	
	@Override
	public void onPageFinishInflate(HXUIController ctrl) {
		initView();
	}
	
	/**
	 * The casts depend on the layout types of these ids. mAddQsTip and mKaihuTip get no click
	 * listener and are only recolored.
	 */
	private void initView(){
		mAddQsBtn = (RelativeLayout) findViewById(R.id.add_tianjiakaihu_relativelayout_button);
		mAddQsBtn.setOnClickListener(this);
		mKaihuBtn = (RelativeLayout) findViewById(R.id.kaihu_layout);
		mKaihuBtn.setOnClickListener(this);
		mZhuanhuTip = (TextView)findViewById(R.id.zhuanhu_tip);
		mZhuanhuTip.setOnClickListener(this);
		mAddQsTip = (TextView)findViewById(R.id.addqs_tip);
		mKaihuTip = (TextView)findViewById(R.id.kaihu_tip);
	}
	@Override
	public void onRemove() {
		if(mPresenter != null){
			mPresenter.onRemove();
		}
	}
	
	@Override
	public void parseRuntimeParam(RuntimeParam param) {
		if(mPresenter != null){
			mPresenter.onParseParam(param);
		}
	}
	
	@Override
	public void lock() {
		
	}
	@Override
	public void unlock() {
		
	}
	
	private void initTheme(){
		//背景
		int butRes = ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_login_btn_bg);
		int textcolor = ThemeManager.getColor(getContext(), R.color.text_light_color);
		int bgcolor = ThemeManager.getColor(getContext(), R.color.global_bg);
		int dividerColor = ThemeManager.getColor(getContext(), R.color.list_divide_color);
		int rippleDrawableRes = ThemeManager.getDrawableRes(getContext(), R.drawable.weituo_firstpage_menu_bg_color);
		setBackgroundColor(bgcolor);
		mAddQsBtn.setBackgroundResource(butRes);
		mKaihuBtn.setBackgroundResource(butRes);
		mAddQsTip.setTextColor(textcolor);
		mKaihuTip.setTextColor(textcolor);
		mZhuanhuTip.setTextColor(ThemeManager.getColor(getContext(), R.color.new_blue));
		// The two row containers use the ripple drawable, and the buttons inside them use the
		// button background.
		findViewById(R.id.kaihu_view).setBackgroundResource(rippleDrawableRes);
		findViewById(R.id.addqs_view).setBackgroundResource(rippleDrawableRes);
		
		findViewById(R.id.line21).setBackgroundColor(dividerColor);
		findViewById(R.id.line22).setBackgroundColor(dividerColor);
		findViewById(R.id.line23).setBackgroundColor(dividerColor);
		findViewById(R.id.line24).setBackgroundColor(dividerColor);
	}
	
	/**
	 * 
	 * 显示绑定提示
	 *
	 */
	private void showBindingTips(){
		String title = getResources().getString(R.string.mobile_bind_title);
		String content = getResources().getString(R.string.mobile_bind_content);
		showDialog(title,content);
	}
	/**
	 * 显示绑定手机号码的对话框
	 *
	 */
	private void showBindPhoneNumberDialog(){
		String title = getContext().getResources().getString(R.string.mobile_bind_title);
		createBindMobileDialog(title);
	}
	
	private void createBindMobileDialog(String title) {
		// Closing the old dialog first means at most one bind dialog is held in mDialog.
		dismissDialog();
		// The view's context must be an Activity or this cast throws; no dialog is built for an
		// activity that is finishing.
		if(!((Activity)(getContext())).isFinishing()){
			int textcolor = ThemeManager.getColor(getContext(), R.color.text_light_color);
			int dividerColor = ThemeManager.getColor(getContext(), R.color.new_blue);
			mDialog = new Dialog(getContext(), R.style.JiaoYiDialog);

	        // Inflated with no parent, so its layout params are applied by the dialog's window.
	        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.page_bind_mobile, null);
	        contentView.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
	        
	        // The title and cancel ids come from other R classes, so the layout has to contain
	        // views with those ids.
	        TextView titleTextView = (TextView) contentView.findViewById(com.evtanix.R.id.title);
	        titleTextView.setTextColor(textcolor);
	        titleTextView.setText(title);
	        TextView content = (TextView) contentView.findViewById(R.id.phone_notice);
	        content.setTextColor(textcolor);
	        Button btn_bind = (Button) contentView.findViewById(R.id.btn_bind);
	        btn_bind.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_dialog_btn_bg));
	        btn_bind.setTextColor(ThemeManager.getColor(getContext(), R.color.new_blue));
	        
	        Button btn_cancel = (Button) contentView.findViewById(com.weldera.R.id.btn_cancel);
	        btn_cancel.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_dialog_btn_bg));
	        btn_cancel.setTextColor(textcolor);
	        
	        View divider0 = contentView.findViewById(R.id.bindmobile_divider0);
	        View divider1 = contentView.findViewById(R.id.bindmobile_divider1);
	        View divider2 = contentView.findViewById(R.id.bindmobile_divider2);
	        divider0.setBackgroundColor(dividerColor);
	        divider1.setBackgroundColor(dividerColor);
	        divider2.setBackgroundColor(dividerColor);

	        mDialog.setContentView(contentView);
	        // A BindMobile root receives the dialog so it can close the dialog from its own
	        // buttons.
	        if (contentView instanceof BindMobile) {
	            ((BindMobile) contentView).setDialog(mDialog);
	        }
	        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				
				@Override
				public void onDismiss(DialogInterface dialog) {
					
				}
			});
	        mDialog.show();
		}
	}
	
    private void gotoFramePage(int id){
		// Uses the same first argument, 1, as the button navigations in onClick.
		EQGotoFrameAction gotoFrameAction = new EQGotoFrameAction(1,id);
		MiddlewareProxy.executorAction(gotoFrameAction);
    }
	
	private void showDialog(String title,String message){
		String okBtn = getResources().getString(R.string.button_ok);
		// The OK button only closes the dialog; nothing else happens when it is confirmed.
		HexinDialog td = DialogFactory.createSingleButtonDialog(getContext(), title, message, okBtn);
		final Dialog tempDialog = td;
		Button okBtn0 = (Button) td.findViewById(R.id.ok_btn);
		okBtn0.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (tempDialog != null) {
					tempDialog.dismiss();
				}
			}
		});
		td.show();
	}
	
	/**
	 * （未绑定）提示绑定营业部对话框
	 * @param content  内容
	 */
	public void gotoAddYYB(final String title,final String content){
		// If title or content is null, the method returns without showing any dialog.
		if(title==null||content==null)return;
		// Posting to the view's queue builds the dialog on the UI thread, so callers can use any
		// thread.
		post(new Runnable() {
			
			@Override
			public void run() {
				String okBtn = getResources().getString(R.string.button_ok);
				String cancelBtn = getResources().getString(R.string.button_cancel);
				HexinDialog td = DialogFactory.createTwoButtonDialog(getContext(), title, (CharSequence) content, cancelBtn, okBtn);
				final Dialog tempDialog = td; 
				Button okBtn0 = (Button) td.findViewById(R.id.ok_btn);
				okBtn0.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						// Confirming jumps to frame 2015 with first argument 0 and without forcing
						// the UI thread, then closes the dialog.
						EQGotoFrameAction gotoKaihu = new EQGotoFrameAction(0,2015);
						gotoKaihu.setRuningInUIThread(false);
						MiddlewareProxy.executorAction(gotoKaihu);
						if (tempDialog != null) {
							tempDialog.dismiss();
						}
					}
				});
				
				// Cancel only closes the dialog and starts no navigation.
				Button cancelBtn0 = (Button) td.findViewById(R.id.cancel_btn);
				cancelBtn0.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						if (tempDialog != null) {
							tempDialog.dismiss();
						}
					}
				});
				
				td.setOnDismissListener(new DialogInterface.OnDismissListener(){

					@Override
					public void onDismiss(DialogInterface dialog) {
							
					}});
				
				td.show();
			}
		});
		
		
	}
}
