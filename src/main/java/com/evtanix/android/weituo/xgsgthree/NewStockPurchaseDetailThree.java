/*
 * Shows the subscription schedule of one new stock passed in on navigation, then fills in its
 * allotment-number and result-publication dates from a server reply. onPageFinishInflate must run
 * first, because it binds the views, wires the optional details button and creates the handler.
 * parseRuntimeParam then hands a NewStockInfo to showData. showData fills the fixed fields, picks
 * status icons and colours from the prize flag, and keeps a hyphen-free purchase date. request
 * sends that date to the middleware, and receive posts the reply to the handler, which writes both
 * date lines.
 */
package com.evtanix.android.weituo.xgsgthree;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.component.CommonBrowserLayout;
import com.evtanix.android.ui.Component;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.plat.android.R;

import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.NewStockInfo;
import unnamed.RequestParamFactory;
import unnamed.RequestParams;
import unnamed.RuntimeParam;
import unnamed.StuffBaseStruct;

/**
 * 新股申购详情
 * 
 */
public class NewStockPurchaseDetailThree extends RelativeLayout implements Component,DataReceiver {
	/** 页面ID */
	public static final int PAGE_ID = 20444;
	
	/** 申购日期提示信息 */
	public static final String PURCHASE_DATE_STR = "申购日期：%s";
	/** 配号日期提示信息 */
	public static final String NUMBER_DATE_STR = "配号日期：%s";
	/** 中签信息提示信息 */
	public static final String PRIZE_DATE_STR = "中签信息公布：%s";
	/**
	 * Values of NewStockInfo.prizeFlag that showData tests: "0" and "1" choose the result icon,
	 * while "T" and "T+1" grey out the date rows that are still pending.
	 */
	public static final String T_DAY = "T";
	public static final String T_ADD_1_DAY = "T+1";
	public static final String OBTAIN_PRIZE = "1";
	public static final String NOT_OBTAIN_PRIZE = "0";
	
	/** 申购详细信息消息的what值 */
	public static final int PURCHASE_DETAIL_HANDLER_ID = 0;

	public TextView tvStockName;							// 股票名称
	public TextView tvStockCode;							// 股票代码
	public TextView tvPurchaseDate;					// 申购日期
	public TextView tvNumberDate;							// 配号日期
	public TextView tvPrizeDate;							// 中签信息公布
	public TextView tvPurchasePrice;					// 申购价格
	public TextView tvStartNumber;						// 起始申购
	public TextView tvNumber;								// 顶格申购
	public ImageView ivNumberDate;							// 配号日期图标状态
	public ImageView ivPrizeDate;							// 中签日期图标状态
	public ImageView ivPrizeTips;							// 中签提示图标
	public Button btnNewstockHangqing;						// 新股详情按钮
	/**
	 * Created in onPageFinishInflate; receive relies on it being set before any reply arrives.
	 */
	public PurchaseDetailHandler handler;								// 新股申购详情handler
	
	/**
	 * Holds the purchase date with hyphens removed, so "yyyy-mm-dd" becomes "yyyymmdd", or "" when
	 * none was given. request sends it as its only query value. It stays null until showData runs.
	 */
	public String purchaseDate = null;					// 申购日期
	
	/** 配号与中签状态值 */
	public static final int DATE_INFO_WAIT_COLOR = R.color.new_stock_quota;						// 配号与中签灰色字
	public static final int DATE_INFO_WAIT_IMG = R.drawable.icon_newstock_purchase_detail_ongoing_state;	// 配号与中签尚未确定

	/**
	 * Built with the no-argument Handler constructor, so it is tied to the looper of the thread
	 * that runs onPageFinishInflate, and the view updates queued by receive run there.
	 */
	public class PurchaseDetailHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == PURCHASE_DETAIL_HANDLER_ID) {
				StuffCtrlStruct struct = (StuffCtrlStruct) msg.obj;
				// The two control fields fill the number-date and prize-date lines through the
				// format templates; the struct's other fields are ignored.
				tvNumberDate.setText(String.format(NUMBER_DATE_STR, struct.getCtrlContent(2139)));
				tvPrizeDate.setText(String.format(PRIZE_DATE_STR, struct.getCtrlContent(2141)));
			}
		}
	}
	
	public NewStockPurchaseDetailThree(Context context) {
		super(context);
	}

	public NewStockPurchaseDetailThree(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Registers this view with InstanceRegistry on every call and returns the id it gives, or -1
	 * when the registry's queue is full.
	 */
	private int getInstanceId(){
		int iRequestId=-1;
		try {
			iRequestId=InstanceRegistry.register(this);
		} catch (QueueFullException e) {
			e.printStackTrace();
		}
		return iRequestId;
	}
	
	@Override
	public void onActivity() {
	}

	@Override
	public void onRemove() {
	}

	@Override
	public void onForeground() {
	}

	@Override
	public void onBackground() {
	}

	@Override
	public void lock() {
	}

	@Override
	public void unlock() {
	}

	@Override
	public int OnNotifyProcess(String pushMsg) {
		return 0;
	}

	/**
	 * 收到服务端数据后交给handler更新界面
	 */
	@Override
	public void receive(StuffBaseStruct recStruct) {
		// Replies that are not a StuffCtrlStruct are dropped. The struct travels in msg.obj to the
		// handler instead of touching the views here.
		if (recStruct instanceof StuffCtrlStruct) {
			StuffCtrlStruct struct = (StuffCtrlStruct) recStruct;
			Message msg = Message.obtain();
			msg.what = PURCHASE_DETAIL_HANDLER_ID;
			msg.obj = struct;
			handler.sendMessage(msg);
		}
	}

	/**
	 * 用于发送请求
	 */
	@Override
	public void request() {
		RequestParams params = RequestParamFactory.create(
				new int[] { 2104}, 
				new String[] { purchaseDate});
		// A fresh instance id is registered for every request, and PAGE_ID ties the request to
		// this screen.
		MiddlewareProxy.request(3483, PAGE_ID, getInstanceId(), params.parseString());
	}

	/**
	 * 接收跳转时传入的新股信息
	 */
	@Override
	public void parseRuntimeParam(RuntimeParam arg0) {
		// Only type-26 params whose value is a NewStockInfo are shown; anything else leaves the
		// views unchanged.
		if(arg0==null || arg0.getValueType() != 26){
			return ;
		}
		if(arg0.getValue() instanceof NewStockInfo){
			showData((NewStockInfo)arg0.getValue());
		}
	}
	
	/**
	 * 显示传入的新股详情
	 * @param info data
	 */
	private void showData(NewStockInfo info){
		if(info == null){
			return;
		}
		tvStockName.setText(info.name);
		tvStockCode.setText(info.code);	
		tvPurchasePrice.setText(info.price);
		tvStartNumber.setText(info.startNumber);
		tvNumber.setText(info.number);
		tvPurchaseDate.setText(String.format(PURCHASE_DATE_STR, info.purchaseDate));
		// An absent date becomes "", so request still has a non-null value to send.
		purchaseDate = info.purchaseDate != null ? info.purchaseDate.replaceAll("-","") : "";
		String prizeFlag = info.prizeFlag;
		// Exactly one branch runs per flag: "T" greys both the number-date and prize-date rows,
		// and "T+1" greys only the prize-date row. Any other value leaves icons and colours as
		// laid out.
		if (NOT_OBTAIN_PRIZE.equals(prizeFlag)) {
			ivPrizeTips.setImageResource(R.drawable.purchase_detail_not_prize);
		} else if (OBTAIN_PRIZE.equals(prizeFlag)) {
			ivPrizeTips.setImageResource(R.drawable.purchase_detail_prize);
		} else if (T_DAY.equals(prizeFlag)) {
			ivNumberDate.setImageResource(DATE_INFO_WAIT_IMG);
			ivPrizeDate.setImageResource(DATE_INFO_WAIT_IMG);
			tvNumberDate.setTextColor(getResources().getColor(DATE_INFO_WAIT_COLOR));
			tvPrizeDate.setTextColor(getResources().getColor(DATE_INFO_WAIT_COLOR));
		} else if (T_ADD_1_DAY.equals(prizeFlag)) {
			ivPrizeDate.setImageResource(DATE_INFO_WAIT_IMG);
			tvPrizeDate.setTextColor(getResources().getColor(DATE_INFO_WAIT_COLOR));
		}
	}

	@Override
	public void onPageFinishInflate(HXUIController arg0) {
		tvStockName = (TextView) findViewById(R.id.tv_new_stock_purchase_detail_top_stock_name);
		tvStockCode = (TextView) findViewById(R.id.tv_new_stock_purchase_detail_top_stock_code);
		tvPurchaseDate = (TextView) findViewById(R.id.tv_purchase_date);
		tvNumberDate = (TextView) findViewById(R.id.tv_number_date);
		tvPrizeDate = (TextView) findViewById(R.id.tv_prize_date);
		tvPurchasePrice = (TextView) findViewById(R.id.tv_purchase_price_content);
		tvStartNumber = (TextView) findViewById(R.id.tv_start_number_content);
		tvNumber = (TextView) findViewById(R.id.tv_number_content);
		ivNumberDate = (ImageView) findViewById(R.id.iv_number_date);
		ivPrizeDate = (ImageView) findViewById(R.id.iv_prize_date);
		ivPrizeTips = (ImageView) findViewById(R.id.iv_prize_tips);
		
		btnNewstockHangqing = (Button) findViewById(R.id.newstock_hangqing);
		// The details button becomes visible only when the function setting equals 10000;
		// otherwise the layout's visibility stands.
		boolean isShow = MiddlewareProxy.getFunctionManager().getFunctionValue("xgsg_fxxq_buttoon_is_show", 0) == 10000;
		if(isShow){
			btnNewstockHangqing.setVisibility(View.VISIBLE);
		}
		btnNewstockHangqing.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {	
				// Reads the code currently shown and converts it with transformNewstockCode. It
				// then formats the code into the gg_company_url string and opens a browser frame
				// titled 新股详情.
				String stockCode = MiddlewareProxy.transformNewstockCode(tvStockCode.getText().toString());
                String url=getContext().getResources().getString(R.string.gg_company_url);
                EQAction action=new EQGotoFrameAction(1, 1727);
                action.setParam(new EQGotoParam(19, CommonBrowserLayout.createCommonBrowserEnity("新股详情", String.format(url, stockCode), "no")));
                MiddlewareProxy.executorAction(action);
			}
		});
		
		// Created last, once all views exist, since handleMessage writes to tvNumberDate and
		// tvPrizeDate.
		handler = new PurchaseDetailHandler();
	}

}
