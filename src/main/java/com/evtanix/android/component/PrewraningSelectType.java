/*
 * A settings view lets the user pick how price alerts are delivered (SMS, push, or both) and sends
 * that choice to the alarm server. onFinishInflate sets the two switches from the current
 * condition's status code. onClick compares the new choice with that code and then either goes
 * back, opens the mobile-binding page, asks for order details, or posts a set-alarm request.
 * Server replies come back through receive() here and in the two inner receivers, which show
 * toasts or dialogs on the UI thread via post(). goback() schedules a delayed back action in the
 * shared taskFuture, and onRemove cancels it.
 */
package com.evtanix.android.component;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.ui.Component;
import com.evtanix.android.view.SwitchView;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.app.UserInfo;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQBackAction;
import com.evtanix.app.event.action.EQGotoActivityAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffResourceStruct;
import com.evtanix.plat.android.R;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import unnamed.Logger;
import unnamed.WarningResponseParser;
import unnamed.StringUtils2;
import unnamed.DataReceiver;
import unnamed.RuntimeParam;
import unnamed.ToastUtil;
import unnamed.InstanceRegistry;
import unnamed.Toast2;
import unnamed.StuffBaseStruct;
import unnamed.UrlUtils;
import unnamed.ThreadPoolManager;

public class PrewraningSelectType extends RelativeLayout implements Component, View.OnClickListener, DataReceiver{
	/**
	 * Toast length in milliseconds for the success notice; delay is set 100 ms past it, so the
	 * back action comes after the toast's time is up.
	 */
	public final static int DURATION = 1500;
	/**
	 * Request header for the set-alarm call. onClick appends URL-style account, userid, smswarning
	 * and pushwarning pairs to it, then sends it via requestToServerSetalarm.
	 */
	public static final String SETALARMURL = "host=alarm\r\nurl=index.php?reqtype=setalarmtype&platform=gphone&appver=G037.08.55.1.32";

	/**
	 * 1500 + 100 = 1600, read by goback() as the delay before navigating back, measured in the
	 * unit field below.
	 */
	public long delay = DURATION +100;
	public TimeUnit unit = TimeUnit.MILLISECONDS;

	public Button save_button;
	public SwitchView sms_switch;
	public SwitchView push_switch;

	/**
	 * Holds the single pending back-navigation task; goback() replaces it and onRemove() cancels
	 * it, so at most one is scheduled at a time.
	 */
	public ScheduledFuture<?> taskFuture = null;

	public PrewraningSelectType(Context context) {
		super(context);
	}

	public PrewraningSelectType(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PrewraningSelectType(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public int OnNotifyProcess(String action) {
		return 0;
	}

	@Override
	public void onPageFinishInflate(HXUIController hxuiController) {}

	@Override
	public void onForeground() {}

	@Override
	public void onBackground() {}

	@Override
	public void lock() {}

	@Override
	public void unlock() {}

	@Override
	public void onActivity() {}

	@Override
	public void request() {}

	@Override
	public void onRemove() {
		// Stops a scheduled back action from firing after this view has been removed.
		ThreadPoolManager.cancel(taskFuture, true);
	}

	@Override
	public void parseRuntimeParam(RuntimeParam paramEntity) {}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		save_button = (Button)findViewById(R.id.save_button);
		sms_switch = (SwitchView)findViewById(R.id.sms_switch);
		push_switch = (SwitchView)findViewById(R.id.push_switch);
		// The tip is only replaced when a non-empty mobile number is known; otherwise the layout's
		// own text for sms_tip stays as it is.
		String smsTip = getResources().getString(R.string.price_buy_sms_tip);
		String text = smsTip;
		UserInfo info = MiddlewareProxy.getUserInfo();
		if (info!=null) {
    		String mobile = info.getMobile();
    		if (mobile!=null && !"".equals(mobile)) {
        		smsTip = StringUtils2.fillPlaceholder(smsTip, mobile);
        		text = smsTip;
        		TextView tv = (TextView)findViewById(R.id.sms_tip);
        		tv.setText(text);
    		}
		}
		// Status codes map to switches as follows: 0 or 1 turns on SMS, 2 turns on push, 3 turns
		// on both. Any other value leaves both switches as the layout set them.
		PrewraningAddCondition.AlarmInfo alarmInfo = WarningResponseParser.getInstance().getCurrentCondition();
		if(alarmInfo != null){
			int status = alarmInfo.getStatus();
			if(status == 0 || status == 1){
				sms_switch.updateSwitchState(true);
			}else if(status == 2){
				push_switch.updateSwitchState(true);
			}else if(status == 3){
				sms_switch.updateSwitchState(true);
				push_switch.updateSwitchState(true);
			}
		}else{
			// With no current condition, SMS is the default choice.
			sms_switch.updateSwitchState(true);
		}

		save_button.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		if(save_button == view){
			boolean smsb = sms_switch.getSwitchState();
			// SMS counts as 1 so it can be added to the push bit below.
			int freeSMS = smsb?1:0;
			boolean pushSMS = push_switch.getSwitchState();
			//两种预警方式都不选择
			if(freeSMS == 0  && !pushSMS){
				ToastUtil.makeText(getContext(), "请设置预警方式", 4000, 0).show();
				return;
			}

			//选择预警方式跟当前预警条件相同
			PrewraningAddCondition.AlarmInfo alarmInfo = WarningResponseParser.getInstance().getCurrentCondition();
			if(alarmInfo != null){
				// Encodes the choice the same way as the loaded status: SMS only gives 1, push
				// only gives 2, both give 1 + 2 = 3. An equal value means nothing changed, so no
				// request is sent.
				int status = freeSMS+(pushSMS?2:0);
				if(status == alarmInfo.getStatus()){
					// goback() only schedules navigation 1600 ms out, so the posted toast below
					// shows first.
					goback();
					post(new Runnable() {
						@Override
						public void run() {
							Toast2 mToast = ToastUtil.makeText(getContext(), getResources().getString(R.string.price_warning_notice7), 4000, 0);
							mToast.setDuration(DURATION);
							mToast.show();
						}
					});

					return;
				}
			}
			UserInfo info = MiddlewareProxy.getUserInfo();
			if(freeSMS == 1){
				//启用短信预警
				if(info != null  && info.getUserName() != null){
					String mobile = info.getMobile();
					if(mobile != null  && !mobile.equals("")){
						// With no current condition, nothing is sent on the SMS path.
						boolean needRequest = alarmInfo != null;
						// Status 0 or a "month" remark goes to the order-detail flow instead of a
						// plain set-alarm request. That flow may end in a buy or recharge dialog.
						if(alarmInfo != null && (alarmInfo.getStatus() == 0 || "month".equals(alarmInfo.getRemark()))){
							new GetOderDetailNetWork().requestBuyType(alarmInfo.getRemark());
							needRequest = false;
						}
						if(needRequest){
							try {
								// Only the account is URL-encoded; the user id is trimmed but
								// appended as is.
								String params = SETALARMURL+"&account="+URLEncoder.encode(info.getUserName().trim(),"UTF-8")
										+"&userid="+(info.getUserId() != null ? info.getUserId().trim():"");
								params += "&smswarning=1";//短信预警
								if(pushSMS){
									//同时启用推送预警
									params += "&pushwarning=1";
								}else{
									//关闭推送预警
									params += "&pushwarning=0";
								}
								requestToServerSetalarm(params);
							} catch (UnsupportedEncodingException e1) {
								e1.printStackTrace();
							}
						}
					}else{
						// A user with a name but no mobile number is sent to the web page for
						// binding a number, since SMS needs one.
						gotoWebBindNumberPage();
					}
				}
			}else{
				//关闭短信预警
				if(pushSMS && info != null && info.getUserName() != null){
					//同时启用推送预警
					try {
						// Without user info or a user name nothing is sent. It is reached only
						// with SMS off and push on.
						String params = SETALARMURL+"&account="+URLEncoder.encode(info.getUserName().trim(),"UTF-8")
								+"&userid="+(info.getUserId() != null ? info.getUserId().trim():"");
						params += "&smswarning=0";//短信预警
						params += "&pushwarning=1";
						requestToServerSetalarm(params);
					} catch (UnsupportedEncodingException e1) {
						e1.printStackTrace();
					}
				}
			}
		}
	}

	public void gotoWebBindNumberPage() {
		// Opens the common browser frame with the mobile-binding URL and title from resources.
		EQAction action = new EQGotoFrameAction(0, 2804);
		RuntimeParam runp = new EQGotoParam(19, null);
		String url = getContext().getResources().getString(R.string.zone_url_bindMobile);
		runp.setValue(CommonBrowserLayout.createCommonBrowserEnity(getContext().getResources().getString(R.string.mobile_bind_title),
		url, "no"));
		action.setParam(runp);
		MiddlewareProxy.executorAction(action);
	}

	public void requestToServerSetalarm(String content){
		try {
			// Registers this view as the receiver, so the reply arrives in receive() below. A full
			// request queue is only logged, and the user gets no feedback.
			MiddlewareProxy.request(4203, 1101, InstanceRegistry.register(this), content);
		} catch (QueueFullException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void receive(StuffBaseStruct stuffTableStruct) {
		if (stuffTableStruct instanceof StuffResourceStruct) {
			StuffResourceStruct resource = (StuffResourceStruct)stuffTableStruct;
			byte[] buffers = resource.getBuffer();
			Logger.log("KOP", "tableList:" + new String(buffers));
			// Only type-4 resource replies are parsed; others are just logged.
			if(resource.getType()== 4){
				ByteArrayInputStream reader = new ByteArrayInputStream(resource.getBuffer());
				WarningResponseParser.WarningDeleteResult wstruct  = WarningResponseParser.getInstance().parseOrderDetail(reader);
				if(wstruct != null){
					// Success 1 repeats the same path as an unchanged choice: delayed back plus
					// the notice toast. Success 0 only shows an error toast and stays on the page.
					if(wstruct.getSuccess() == 1){
						goback();
						post(new Runnable() {
							@Override
							public void run() {
								Toast2 mToast = ToastUtil.makeText(getContext(), getResources().getString(R.string.price_warning_notice7), 4000, 0);
								mToast.setDuration(DURATION);
								mToast.show();
							}
						});
					}else if(wstruct.getSuccess() == 0){
						post(new Runnable() {
							@Override
							public void run() {
								ToastUtil.makeText(getContext(), getResources().getString(R.string.price_warning_notice9), 4000, 0).show();
							}
						});
					}
				}
			}
		}
	}

	/**
	 * The scheduler runs the task off the UI thread, so it posts the EQBackAction back onto this
	 * view's thread.
	 */
	private void goback(){
		Runnable task = new Runnable() {
			@Override
			public void run() {
				post(new Runnable() {
					@Override
					public void run() {
						MiddlewareProxy.executorAction(new EQBackAction(1));
					}
				});
			}
		};
		// Cancelling first keeps repeated saves from stacking several back actions.
		ThreadPoolManager.cancel(taskFuture, true);
		taskFuture = ThreadPoolManager.getScheduler().schedule(task, delay, unit);
	}

	/**
	 * 购买提醒  网络请求类
	 *
	 */
	public class BuyPreWarningNetwork implements DataReceiver{
		/**
		 * Template with two %s slots for account and user id. The nested fillPlaceholder calls
		 * below are given the encoded account first, then the trimmed user id.
		 */
		public static final String REQUESTGETBASE = "host=alarm\r\nflag=post\r\nurl=reqtype=orderpush&platform=gphone&appver=G037.08.55.1.32&account=%s&userid=%s";
		@Override
		public void request() {}
		public void requestBuyType(String buyType) {
			UserInfo info = MiddlewareProxy.getUserInfo();
			if(info != null){
				try {
					// Reads the push switch at send time, so a change made while a dialog is open
					// is included.
					boolean pushb = push_switch.getSwitchState();
					String userid = info.getUserName();
					String userId = info.getUserId();
					// A missing account or user id is sent as an empty string here. The
					// order-detail request instead returns without sending when the account is
					// missing.
					if(userid == null){
						userid = "";
					}
					if(userId == null){
						userId = "";
					}
					String params = StringUtils2.fillPlaceholder(StringUtils2.fillPlaceholder(REQUESTGETBASE,URLEncoder.encode(userid.trim(),"UTF-8")),userId.trim());
					params += "&buytype="+buyType;
					params += "&smswarning=1";//短信预警
					if(pushb){
						//同时启用推送预警
						params += "&pushwarning=1";
					}else{
						//关闭推送预警
						params += "&pushwarning=0";
					}
					// Uses the same request codes as the order-detail call but registers this
					// inner object, so its receive() handles the reply.
					MiddlewareProxy.request(4202, 1101, InstanceRegistry.register(this), params);
				} catch (QueueFullException e1) {
					e1.printStackTrace();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}
		@Override
		public void receive(StuffBaseStruct stuffTableStruct) {
			if (stuffTableStruct instanceof StuffResourceStruct) {
				StuffResourceStruct resource = (StuffResourceStruct)stuffTableStruct;
				byte[] buffers = resource.getBuffer();
				Logger.log("KOP", "BuyPreWarningNetwork:" + new String(buffers));
				ByteArrayInputStream reader = new ByteArrayInputStream(resource.getBuffer());
				String code = WarningResponseParser.getInstance().readCodeText(reader);
				// A response code of "0" means the order succeeded; any other code, including
				// null, opens the failure dialog.
				if("0".equals(code)){
					post(new Runnable() {
						@Override
						public void run() {
							ToastUtil.makeText(getContext(), "订购成功", 4000, 0).show();
						}

					});

				}
				else{
					post(new Runnable() {
						@Override
						public void run() {
							createBurErrorDialog();
						}
					});
				}
			}
		}

		/**
		 * 购买错误提示dialog
		 *
		 *
		 */
		private void createBurErrorDialog(){
			String sureBt = getResources().getString(R.string.label_ok_key);
			HexinDialog dialog = DialogFactory.createOneBtnDialog(getContext(),
					"订购失败！",
					"您可以联系示例科技客服 00000000",
					sureBt);
			// Clears focus on this view once the dialog is dismissed.
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener(){
				@Override
				public void onDismiss(DialogInterface dialog) {
					clearFocus();
				}

			});
			dialog.show();
		}
	}

	/**
	 * 获取订购详情
	 *
	 *
	 */
	public class GetOderDetailNetWork implements DataReceiver{
		public static final String REQUESTGETBASE = "host=alarm\r\nflag=post\r\nurl=reqtype=getorderdetail&sid=17&platform=gphone&appver=G037.08.55.1.32&account=%s&userid=%s";
		@Override
		public void request() {}
		public void requestBuyType(String buyType) {
			UserInfo info = MiddlewareProxy.getUserInfo();
			if(info != null){
				try {
					String userid = info.getUserName();
					String userId= info.getUserId();
					// Without an account name no order-detail request is made, and the user sees
					// nothing.
					if(userid == null){
						return;
					}
					if(userId == null){
						userId = "";
					}
					String params = StringUtils2.fillPlaceholder(StringUtils2.fillPlaceholder(REQUESTGETBASE,URLEncoder.encode(userid.trim(),"UTF-8")),userId.trim());
					params += "&buytype="+buyType;
					// The reply comes to this object's receive(), which turns the parsed title,
					// content and success flag into the buy dialog.
					MiddlewareProxy.request(4202, 1101, InstanceRegistry.register(this), params);
				}catch (QueueFullException e1) {
					e1.printStackTrace();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}
		@Override
		public void receive(StuffBaseStruct stuffTableStruct) {
			if (stuffTableStruct instanceof StuffResourceStruct) {
				StuffResourceStruct resource = (StuffResourceStruct)stuffTableStruct;
				byte[] buffers = resource.getBuffer();
				Logger.log("KOP", "GetOderDetailNetWork:" + new String(buffers));
				if(resource.getType()== 4){
					ByteArrayInputStream reader = new ByteArrayInputStream(resource.getBuffer());
					WarningResponseParser.WarningDeleteResult wstruct  = WarningResponseParser.getInstance().parseOrderDetail(reader);
					if(wstruct != null){
						final String title = wstruct.getTitle();
						final String content = wstruct.getContent();
						// The success flag is reused as the button type for createBuyDialog: 0
						// shows a recharge button, 1 shows an order button.
						final int type = wstruct.getSuccess();
						post(new Runnable() {
							@Override
							public void run() {
								createBuyDialog(title,content,type);
							}
						});
					}
				}
			}
		}
	}

   private void createBuyDialog(String title,String content,int buttonType){
       	String cancelBtDescip = getResources().getString(R.string.button_cancel);
       	String orderBtDescip = getResources().getString(R.string.button_dinggou);
       	// Only type 0 gets the recharge label; every other value shows the order label.
       	String buyBtDescip = buttonType == 0?getResources().getString(R.string.button_chongzhi):orderBtDescip;
       	Html.fromHtml("<h5>" + title + "</h5>"+content);
 		HexinDialog dialog = DialogFactory.createTwoBtnDialog(getContext(),
       			title,
       			(CharSequence) content,
       			cancelBtDescip,
       			buyBtDescip);
       	// A null listener on the left (cancel) button means it only closes the dialog.
       	dialog.setLeftBtnClickListener(null);
       	dialog.setRightBtnClickListener(new DialogFactory.DialogClickListener() {
			@Override
			public void onClick(View view, Dialog dialog) {
				// Type 0 opens the SMS payment page in a web view. Type 1 places the order through
				// BuyPreWarningNetwork, using the current condition's remark as the buy type. Any
				// other type does nothing beyond the click.
				if(buttonType == 0){
   					gotWebViewActivity(UrlUtils.formatUrl(getResources().getString(R.string.price_buy_smspay_url), ""));
   				}
				if(buttonType == 1){
					PrewraningAddCondition.AlarmInfo alarmInfo = WarningResponseParser.getInstance().getCurrentCondition();
					new BuyPreWarningNetwork().requestBuyType(alarmInfo.getRemark());
				}
			}
		});
       	dialog.show();
    }

   private void gotWebViewActivity(String url){
		// The URL is formatted again here even though the caller already ran it through formatUrl.
		String newUrl = UrlUtils.formatUrl(url, "");
   		EQGotoActivityAction gotoAction = new EQGotoActivityAction(1, 1, false, newUrl);
   		MiddlewareProxy.executorAction(gotoAction);
   }
}
