/*
 * Shows a loan repayment page as an Android view: parseRuntimeParam fills the loan fields from a
 * RepaymentInfo and keeps the product, link and security codes, and request() then either prompts
 * for login or sends a rate query built from those codes. Replies reach receive(), which may run
 * off the UI thread, so it forwards them as messages to MyHandler. That handler either computes
 * and shows interest and total repayment, or shows a prompt dialog. The confirm button sends the
 * repayment request. onRemove unregisters the instance and drops pending handler messages.
 */
package com.evtanix.android.weituo.microloan;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.component.TitleBarViewBuilder;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import unnamed.AppContext;
import unnamed.AppFrame;
import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.RepaymentInfo;
import unnamed.RuntimeParam;
import unnamed.StuffBaseStruct;
import unnamed.TitleStruct;
import unnamed.ToastUtil;

/**
 * 还款申请页面
 * 
 * 
 *
 */

public class MicroLoanRepaymentC extends LinearLayout implements Component,DataReceiver, View.OnClickListener,ComponentContainer  {

	// 合约编号
	public TextView hybhTv;

	//借款日期
	public TextView jkrqTv;

	// 借款金额
	public TextView jkjeTv;

	// 还款日期
	public TextView hkrqTv;

	// 还款金额
	public TextView hkjeTv;

	// 当天时间
	public TextView textview1Content;

	// 天数/借款种类利率
	public TextView jkzqlvTv;

	// 还款金额2
	public TextView hkje2Tv;

	// 借款日期和当天日期的相差天数
	public String daySpace;

	/**
	 * Created in init and set to null in onRemove; receive and gotoWeituoLoginFirst post to it, so
	 * they need it to be non-null.
	 */
	public MyHandler handler;

	// 还款请求页面ID
	public static final int FORWARD_REPAY_PAGE_ID = 21502;

	//获取利率页面ID
	public static final int FETCH_RATE_PAGE_ID = 21504;
	
	/**
	 * Message codes for MyHandler.handleMessage; each one selects which handler branch runs.
	 */
	public static final int UPDATE_CTRL_DATA = 2;

	public static final int UPDATE_TABLE_DATA = 3;

	public static final int UPDATE_TEXT_DATA = 4;

	//请求页面的字符串
	public static final String RPM_REQUEST_STR = "ctrlcount=4\r\nctrlid_0=36760\r\nctrlvalue_0=%s\r\nctrlid_1=36748\r\nctrlvalue_1=%s\r\nctrlid_2=36749\r\nctrlvalue_2=%s\r\nctrlid_3=36750\r\nctrlvalue_3=%s";

	/**
	 * Makes the handler show a "login first" toast. It is sent just before the login frame is
	 * opened.
	 */
	public static final int HANDLER_LOGIN_FIRST = 1;

	//请求利率字符串
	public static final String QUERY_RATE_REQUEST_STR = "ctrlcount=2\r\nctrlid_0=36760\r\nctrlvalue_0=%s\r\nctrlid_1=36676\r\nctrlvalue_1=%s";

	/**
	 * 接口：利息
	 */
	public static final int INTEREST_CTRL_ID = 36700;

	/**
	 * 接口：利率
	 */
	public static final int RATE_CTRL_ID = 36769;

	//产品代码
	public String productCode;

	//关联标识
	public String linkAgreement;

	//证券代码
	public String zqCode;

	/**
	 * Disabled with the text "还款申报中" when the repayment status is "1", so a declared repayment
	 * cannot be resubmitted from this page.
	 */
	public Button confirmButton;


	public MicroLoanRepaymentC(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MicroLoanRepaymentC(Context context) {
		super(context);
	}

	@Override
	public void onFinishInflate() {
		// Child views are only available after inflation, so findViewById must run here rather
		// than in a constructor.
		init();
		super.onFinishInflate();
	}

	// 初始化方法
	private void init() {
		hybhTv = (TextView) findViewById(R.id.hybh_tv);
		jkrqTv = (TextView) findViewById(R.id.jkrq_tv);
		jkjeTv = (TextView) findViewById(R.id.jkje_tv);
		hkrqTv = (TextView) findViewById(R.id.hkrq_tv);
		hkjeTv = (TextView) findViewById(R.id.hkje_tv);
		textview1Content = (TextView) findViewById(R.id.textview_1_content);
		jkzqlvTv = (TextView) findViewById(R.id.jk_zq_lv_tv);
		hkje2Tv = (TextView) findViewById(R.id.hkje_2_tv);
		confirmButton = (Button) findViewById(R.id.confirm_button);
		confirmButton.setOnClickListener(this);
		handler = new MyHandler();
	}

	@Override
	public TitleStruct getTitleStruct() {
		TitleStruct titleStruct = new TitleStruct();
		titleStruct.setTitleView(TitleBarViewBuilder.buildMiddleTextView(getContext(), "还款"));
		return titleStruct;
	}

	@Override
	public int OnNotifyProcess(String arg0) {
		return 0;
	}

	@Override
	public boolean onMenuItemSelected(MenuItem item) {
		return false;
	}

	@Override
	public void onPageFinishInflate(HXUIController arg0) {
	}

	@Override
	public boolean getBottomVisiable() {
		return false;
	}

	/**
	 * Registers this view so responses can be routed back to receive(). If the registry queue is
	 * full, it logs the error and returns -1, and that -1 is still passed to the request.
	 */
	private int getInstanceId() {
		int instanceid = -1;
		try {
			instanceid = InstanceRegistry.register(this);
		} catch (QueueFullException e) {
			e.printStackTrace();
		}
		return instanceid;
	}

	@Override
	public void onActivity() {

	}

	@Override
	public void onBackground() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//确认按钮(还款申请)
		case R.id.confirm_button:
			requestTransaction();
			break;
		default:
			break;
		}
	}

	@Override
	public void onForeground() {
	}

	@Override
	public void onRemove() {
		// Unregisters first so no further replies are routed here, then clears queued messages so
		// handleMessage cannot touch the views after removal.
		InstanceRegistry.unregister(this);
		//移除handler消息
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
	}

	@Override
	public void parseRuntimeParam(RuntimeParam arg0) {
		// Only a parameter of value type 12 is expected to carry a RepaymentInfo. Any other
		// parameter, or null, leaves the fields unchanged.
		if (arg0 == null || arg0.getValueType() != 12) {
			return;
		}
		RepaymentInfo rpm = (RepaymentInfo) arg0.getValue();
		hybhTv.setText(rpm.getContractNo());
		hkrqTv.setText(rpm.getRepayDate());
		jkrqTv.setText(rpm.getLoanDate());
		jkjeTv.setText(rpm.getLoanAmount());
		hkjeTv.setText(rpm.getRepayAmount());

		//1还款申报中
		//0其他为可还款申请
		if (rpm.getStatus()!=null && "1".equals(rpm.getStatus())) {
			confirmButton.setText("还款申报中");
			confirmButton.setEnabled(false);
		} else {
			confirmButton.setText("确定");
			confirmButton.setEnabled(true);
		}

		// These codes are read later by request() and requestTransaction(), so this method must
		// run before either of them for the format arguments to be set.
		productCode = rpm.getProductCode();
		linkAgreement=rpm.getLinkAgreement();
		zqCode = rpm.getZqCode();
	}

	@Override
	public void receive(StuffBaseStruct stuff) {
		// Control data (rate and interest) and text data (server messages) are the only types
		// handled. Any other stuff type is ignored.
		if (stuff instanceof StuffCtrlStruct) {
			StuffCtrlStruct data = (StuffCtrlStruct) stuff;
			Message msg = Message.obtain();
			msg.what = UPDATE_CTRL_DATA;
			msg.obj = data;
			handler.sendMessage(msg);
		} else if (stuff instanceof StuffTextStruct) {
			StuffTextStruct data = (StuffTextStruct) stuff;
			Message msg = Message.obtain();
			msg.what = UPDATE_TEXT_DATA;
			msg.obj = data;
			handler.sendMessage(msg);
		}
	}

	@Override
	public void request() {
		AppFrame appContext = AppContext.getInstance();
		if (!appContext.getRuntimeDataManager().isLoginState()) {
			//去登录
			gotoWeituoLoginFirst();
		} else {
			// The two placeholders in QUERY_RATE_REQUEST_STR are filled in order with
			// linkAgreement and zqCode.
			MiddlewareProxy.request(3001, FETCH_RATE_PAGE_ID, getInstanceId(),
					String.format(QUERY_RATE_REQUEST_STR, linkAgreement,zqCode));
		}
	}

	/**
	 * 微贷的登录
	 */
	private void gotoWeituoLoginFirst() {
		// The toast goes through the handler so it is shown on the handler's thread, while the
		// frame action is marked to run off the UI thread.
		Message message = Message.obtain();
		message.what = HANDLER_LOGIN_FIRST;
		handler.sendMessage(message);
		EQGotoFrameAction frameAction = new EQGotoFrameAction(0, 2602);
		frameAction.setRuningInUIThread(false);
		//加载登录页面
		MiddlewareProxy.executorAction(frameAction);
	}

	/**
	 * 处理返回的数据
	 * 
	 * @param data
	 */
	private void handleCtrlData(StuffCtrlStruct data) {
		if (data == null) {
			return;
		}
		// Fills the "today" field each time rate data arrives, using yyyy-MM-dd.
		setSystemDate();
		//计算借款日期和当前日期的天数差
		daySpace = getDaySpace(jkrqTv.getText().toString());
		// Rate text is expected with a trailing percent sign, for example "4.35%". It is shown as
		// "days天/rate", such as "30天/4.35%".
		String rateStr = data.getCtrlContent(RATE_CTRL_ID);
		jkzqlvTv.setText(daySpace + "天/" + rateStr);

		//需要经过计算获得利息
		String interestStr = data.getCtrlContent(INTEREST_CTRL_ID);
		// The server's interest value is used when present. Otherwise interest is computed as days
		// × rate × principal / 360. For example, 30 days at "4.35%" on 10000 gives 30 × 0.0435 ×
		// 10000 / 360 = 36.25.
		if(interestStr==null||"".equals(interestStr)){
			Double interester=null;
			try{
			interester = Double.parseDouble(daySpace) * transformPersent(rateStr) * Double.parseDouble(jkjeTv.getText().toString()) / 360;	
			}catch(NumberFormatException e){
				e.printStackTrace();
			}
			interestStr=String.valueOf(interester);
		}
		// Total repayment is interest plus principal. If either value fails to parse, it stays 0
		// and "0.00" is shown.
		double totalCapital = 0;
		try{
			Double interstDa = Double.parseDouble(interestStr);
			totalCapital = interstDa+Double.parseDouble(jkjeTv.getText().toString());
		}catch(Exception e){
			e.printStackTrace();
		}
		// Rounds half-up to two decimals, so 10036.245 becomes "10036.25".
		hkje2Tv.setText(BigDecimal.valueOf(totalCapital).setScale(2, BigDecimal.ROUND_HALF_UP).toString());
	}

	/**
	 * 处理返回的数据
	 * 
	 * @param data
	 */
	private void handleTextData(StuffTextStruct data) {
		if (data == null) {
			return;
		}
		String contentStr = data.getContent();

		showRetMsgDialog(data.getId(),contentStr);
	}

	/**
	 * Non-static inner class bound to the thread whose Looper was current when init ran. It
	 * reaches the enclosing view's fields and methods directly.
	 */
	public class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLER_LOGIN_FIRST:
				ToastUtil.makeText(getContext(),
								getContext().getResources().getString(
										R.string.login_first),
										4000,
										1).show();
				break;
			case UPDATE_CTRL_DATA:
				if (msg.obj instanceof StuffCtrlStruct) {
					handleCtrlData((StuffCtrlStruct) msg.obj);
				}
				break;
			case UPDATE_TEXT_DATA:
				if (msg.obj instanceof StuffTextStruct) {
					handleTextData((StuffTextStruct) msg.obj);
				}
				break;
			default:
				break;
			}
		}
	}
	
	//申请前请求
	private void requestTransaction() {
		
		//获取当前日期
		SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyyMMdd");
		// The four placeholders are filled in order with the contract number text, productCode,
		// linkAgreement and today's date as yyyyMMdd.
		String pageTempId = "ctrlcount=4"
				+ "\r\nctrlid_0=36760"
				+ "\r\nctrlvalue_0=%s"
				+ "\r\nctrlid_1=36748"
				+ "\r\nctrlvalue_1=%s"
				+ "\r\nctrlid_2=36749"
				+ "\r\nctrlvalue_2=%s"
				+ "\r\nctrlid_3=36750"
				+ "\r\nctrlvalue_3=%s";

		MiddlewareProxy.request(3001, FORWARD_REPAY_PAGE_ID, getInstanceId(),
				String.format(pageTempId, hybhTv.getText(), productCode,linkAgreement,
						dateFormatter.format(new Date())));
	}

	/**
	 * dayString为一个date格式的String比如“20150201”，然后返回这个时间离当前时间的天数差值
	 * 
	 * @param dayString
	 * @return
	 */
	public String getDaySpace(String dayString) {
		// An empty or unparseable date yields "--". handleCtrlData then shows "--天/…", and its
		// interest arithmetic throws NumberFormatException, which is caught there.
		if (dayString == null || "".equals(dayString)) {
			return "--";
		} else {
			SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyyMMdd");
			Date date2 = null;
			Date date1 = null;
			try {
				date2 = dateFormatter.parse(dayString);
				// Today is formatted and parsed again so both dates sit at local midnight and the
				// difference counts whole days.
				date1 = dateFormatter.parse(dateFormatter.format(new Date()));
			} catch (ParseException e) {
				e.printStackTrace();
				return "--";
			}
			long space = date1.getTime() - date2.getTime();
			// Integer division truncates. A loan date of 20150201 with today 20150211 gives 10,
			// and a loan date after today gives a negative count.
			long day = space / 1000 / 60 / 60 / 24;
			return String.valueOf(day);

		}
	}

	/**
	 * 默认设置当前日期
	 */
	public void setSystemDate() {
		SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd");
		textview1Content.setText(dateFormatter.format(new Date()));
	}

	/**
	 * 弹出返回信息
	 * 
	 * @param content
	 */
	public void showRetMsgDialog(final int infoId,String content) {
		Dialog dialog = DialogFactory.createPromptDialogWithListener(getContext(),
				getResources().getString(com.evtanix.qrcodelib.R.string.revise_notice), content,
				"确定", new DialogFactory.DialogClickListener() {
			@Override
			public void onClick(View v, Dialog dialog) {
				// Only an info id of 3008 opens frame 3426 on confirmation. Every other id just
				// closes the dialog.
				if(infoId==3008){
					MiddlewareProxy.executorAction(new EQGotoFrameAction(0, 3426));
				}
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});
		dialog.show();
	}

	public Double transformPersent(String persen) {
		// Null or empty rate text counts as a rate of 0.
		if (persen == null || persen.isEmpty()) {
			return 0.0;
		} else {
			try{
				// Drops the last character, assumed to be "%", then divides by 100, so "4.35%"
				// becomes 0.0435. Text without that suffix loses its final digit instead.
				return Double.parseDouble(persen.substring(0, persen.length() - 1)) / 100.0;
			} catch(NumberFormatException e) {
				e.printStackTrace();
				return 0.0;
			}
		}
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
	public void unlock() {
		
	}

	@Override
	public void lock() {
		
	}
	
}
