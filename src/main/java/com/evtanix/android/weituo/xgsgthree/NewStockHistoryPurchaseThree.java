/*
 * Queries and lists a user's new-share purchase history for a chosen date range and status.
 * onPageFinishInflate binds the views, registers this view as click listener, builds the two
 * date-set listeners and fills the date fields with a seven-day window ending today. A query click
 * checks that start is not after end, then sends both dates without dashes plus the status code
 * through MiddlewareProxy. receive turns the reply into NewStockInfo rows and posts them to
 * ListHandle, which swaps between the list and the no-data notice. The two date text views are the
 * shared state: pickers write them, and validation and the request read them.
 */
package com.evtanix.android.weituo.xgsgthree;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.ui.Component;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.DialogUtil;
import unnamed.NewStockInfo;
import unnamed.RequestParamFactory;
import unnamed.RuntimeParam;
import unnamed.StuffBaseStruct;

/**
 * 打新历史申购记录界面
 * */
public class NewStockHistoryPurchaseThree extends RelativeLayout implements Component, DataReceiver, View.OnClickListener
{
	/**
	 * 画面编号
	 * */
	public final static int PAGE_ID = 20445;
	/**
	 * 记录无中签结果
	 * */
	public final static String NOT_OBTAIN_PRIZE = "0";
	/**
	 * 申购失败
	 * */
	public final static String PURCHASE_FAIL = "-1";
	/**
	 * 申购成功
	 * */
	public final static int PURCHASE_SUCCESS_STATE = 2;
	/**
	 * 中签成功
	 * */
	public final static int PRIZE_SUCCESS_STATE = 1;
	/**
	 * handler发送message为空,没有数据返回
	 * */
	public final static int HANDLER_NO_DATA = 0;
	/**
	 * handler发送message为ArrayList<NewStockInfo>,准备更新界面
	 * */
	public final static int HANDLER_REQUEST = 1;
	/**
	 * handler发送message为String,返回错误提示
	 * */
	public final static int HANDLER_ERROR = -1;
	/**
	 * 开始日期dialog
	 * */
	public final static int DIALOG_STARTTIME = 1;
	/**
	 * 结束日期dialog
	 * */
	public final static int DIALOG_ENDTIME = 2;
	/**
	 * 申购状态选择dialog
	 * */
	public HexinDialog stateDialog;
	/**
	 * 申购状态列表项
	 * */
	public final static String[] STATE_DIALOG_CONTENT = new String[] { "申购成功","中签成功"};
	/**
	 * 申购状态列表项title
	 * */
	public final static String STATE_DIALOG_TITLE = "请选择申购状态";
	/**
	 * 当前选择项索引
	 * */
	public int checkedItemIndex = 0;
	/**
	 * 发送请求时的状态码
	 * 申购成功为2
	 * 中签成功为1
	 * */
	public int requestStateCode = PURCHASE_SUCCESS_STATE;
	/**
	 * 请求组包数据所用ID
	 * */
	public final static int[] REQ_KEYS = new int[] { 36633, 36634, 3630 };
	/**
	 * 全局handler
	 * */
	public ListHandle listHandle;
	/**
	 * 开始日期
	 * */
	public TextView tvStartDate;
	/**
	 * 结束日期
	 * */
	public TextView tvEndDate;
	/**
	 * 开始日期view,用于添加监听
	 * */
	public View startDateArea;
	/**
	 * 结束日期view,用于添加监听
	 * */
	public View endDateArea;
	/**
	 * 申购状态view,用于添加监听
	 * */
	public View purchaseStateArea;
	/**
	 * 申购状态
	 * */
	public TextView tvPurchaseState;
	/**
	 * 无数据提示
	 * */
	public LinearLayout tvNoDataNotice;
	/**
	 * 查询按钮
	 * */
	public Button btnQueryHistory;

	/**
	 * 展示数据控件
	 * */
	public ListView lvStockInfo;
	/**
	 * 上下文环境
	 * */
	public Context context;
	/**
	 * 开始日期的监听
	 * */
	public DatePickerDialog.OnDateSetListener mStartDateSetListener;
	/**
	 * 结束日期的监听
	 * */
	public DatePickerDialog.OnDateSetListener mEndDateSetListener;
	/**
	 * 申购状态的监听
	 * */
	public DialogInterface.OnClickListener dialogInterfaceListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// The dialog reports the tapped row index: index 0 sends status code 2 and index 1
			// sends code 1. The index is kept in checkedItemIndex so that reopening the dialog
			// preselects the last choice.
			switch (which) {
			case 0:
				requestStateCode = PURCHASE_SUCCESS_STATE;
				break;
			case 1:
				requestStateCode = PRIZE_SUCCESS_STATE;
				break;
			default:
				break;
			}
			tvPurchaseState.setText(STATE_DIALOG_CONTENT[which]);
			checkedItemIndex = which;
		}
	};

	/**
	 * Keeps the context because the error dialogs and the row inflation in ListAdapter use this
	 * field rather than getContext().
	 */
	public NewStockHistoryPurchaseThree(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public NewStockHistoryPurchaseThree(Context context) {
		super(context);
		this.context = context;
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
	public void onRemove() {

	}

	/**
	 * Returns 0 for every command and does nothing else.
	 */
	@Override
	public int OnNotifyProcess(String cmd) {
		return 0;
	}

	@Override
	public void onActivity() {

	}

	@Override
	public void parseRuntimeParam(RuntimeParam arg0) {

	}

	/**
	 * Must run before any click, request or reply. receive posts to listHandle, and the listeners
	 * read these fields, so all of them are set here. initDateDisplay comes last because it writes
	 * to tvStartDate and tvEndDate.
	 */
	@Override
	public void onPageFinishInflate(HXUIController ctrl) {
		tvStartDate = (TextView) findViewById(R.id.tv_start_date);
		tvEndDate = (TextView) findViewById(R.id.tv_end_date);
		tvPurchaseState = (TextView) findViewById(R.id.tv_purchase_state);
		tvNoDataNotice = (LinearLayout) findViewById(R.id.no_data_notice);
		btnQueryHistory = (Button) findViewById(R.id.btn_query_history);
		startDateArea = findViewById(R.id.start_date_area);
		endDateArea = findViewById(R.id.end_date_area);
		purchaseStateArea = findViewById(R.id.purchase_state_area);
		btnQueryHistory.setOnClickListener(this);
		startDateArea.setOnClickListener(this);
		endDateArea.setOnClickListener(this);
		purchaseStateArea.setOnClickListener(this);
		lvStockInfo = (ListView) findViewById(R.id.lv_stock_info);
		listHandle = new ListHandle();
		
		// The picker reports a zero-based month; decodeDateWithSymbol adds one, so 2014, 0, 5
		// becomes "2014-01-05".
		mStartDateSetListener = new DatePickerDialog.OnDateSetListener() {
			
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				String date = decodeDateWithSymbol(year, monthOfYear, dayOfMonth);
				tvStartDate.setText(date);
			}
		};
		mEndDateSetListener = new DatePickerDialog.OnDateSetListener() {
			
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				String date = decodeDateWithSymbol(year, monthOfYear, dayOfMonth);
				tvEndDate.setText(date);
			}
		};
		initDateDisplay();
	}

	@Override
	public void receive(StuffBaseStruct stuffStruct) {
		// Views are never touched here. Results go through listHandle, a Handler created without a
		// Looper, so handleMessage runs on the thread that ran onPageFinishInflate. Any struct
		// that is neither a table nor a text is ignored.
		if (stuffStruct instanceof StuffTableStruct) {
			StuffTableStruct tableStruct = (StuffTableStruct) stuffStruct;
			// A table with zero rows only shows the no-data notice and leaves any old adapter on
			// the hidden list.
			if (tableStruct.getRow() == 0) {
				// handler无数据
				listHandle.sendEmptyMessage(HANDLER_NO_DATA);
			} else {
				ArrayList<NewStockInfo> stockList = handleReceiveData(tableStruct);
				Message msg = Message.obtain();
				msg.obj = stockList;
				msg.what = HANDLER_REQUEST;
				listHandle.sendMessage(msg);
			}
		} else if (stuffStruct instanceof StuffTextStruct) {
			StuffTextStruct textStuct = (StuffTextStruct) stuffStruct;
			Message msg = Message.obtain();
			msg.what = HANDLER_ERROR;
			msg.obj = textStuct.getContent();
			listHandle.sendMessage(msg);
		}
	}
	/**
	 * 解析返回数据
	 * */
	private ArrayList<NewStockInfo> handleReceiveData(StuffTableStruct tableStruct) {
		// Each getData call returns one column, keyed by field id. The loop then builds exactly
		// getRow() entries. A column that is null or shorter than the row count yields "" for that
		// field, so no field is ever left null.
		String[] dateArray = tableStruct.getData(2104);
		String[] stateArray = tableStruct.getData(3421);
		String[] nameArray = tableStruct.getData(2103);
		String[] codeArray = tableStruct.getData(2102);
		String[] numberArray = tableStruct.getData(2126);
		String[] stockPrizeArray = tableStruct.getData(3420);
		String[] priceArray = tableStruct.getData(2127);
		String[] cannelArray = tableStruct.getData(2111);
		String[] cannelIDArray = tableStruct.getData(2105);
		ArrayList<NewStockInfo> stockList = new ArrayList<NewStockInfo>();
		// Example: with getRow() of 3 and a price column of length 2, the third entry gets price
		// "".
		for (int row = 0; row < tableStruct.getRow(); row++) {
			NewStockInfo stockInfo = new NewStockInfo();
			if (null != dateArray && dateArray.length > row) {
				stockInfo.date = dateArray[row];
			} else {
				stockInfo.date = "";
			}
			if (null != stateArray && stateArray.length > row) {
				stockInfo.state = stateArray[row];
			} else {
				stockInfo.state = "";
			}
			if (null != nameArray && nameArray.length > row) {
				stockInfo.name = nameArray[row];
			} else {
				stockInfo.name = "";
			}
			if (null != codeArray && codeArray.length > row) {
				stockInfo.code = codeArray[row];
			} else {
				stockInfo.code = "";
			}
			if (null != numberArray && numberArray.length > row) {
				stockInfo.number = numberArray[row];
			} else {
				stockInfo.number = "";
			}
			if (null != stockPrizeArray && stockPrizeArray.length > row) {
				stockInfo.stockPrize = stockPrizeArray[row];
			} else {
				stockInfo.stockPrize = "";
			}
			if (null != priceArray && priceArray.length > row) {
				stockInfo.price = priceArray[row];
			} else {
				stockInfo.price = "";
			}
			if (null != cannelArray && cannelArray.length > row) {
				stockInfo.cannel = cannelArray[row];
			} else {
				stockInfo.cannel = "";
			}
			if (null != cannelIDArray && cannelIDArray.length > row) {
				stockInfo.cannelId = cannelIDArray[row];
			} else {
				stockInfo.cannelId = "";
			}
			stockList.add(stockInfo);
		}
		return stockList;
	}
	
	/**
	 * request
	 * */
	@Override
	public void request() {
		// Sends the same request as the query button, but skips the start-before-end check.
		MiddlewareProxy.request(3055, 20445,
				getInstanceId(), getRequestStr());
	}

	/**
	 * 组包
	 * */
	private String getRequestStr() {

		// The fields hold "yyyy-MM-dd" text; removing the dashes turns "2014-01-08" into
		// "20140108".
		String startDate = tvStartDate.getText().toString().trim();
		String endDate = tvEndDate.getText().toString().trim();

		if (startDate != null) {
			startDate = startDate.replaceAll("-", "");
		}
		if (endDate != null) {
			endDate = endDate.replaceAll("-", "");
		}
		// The order must match REQ_KEYS position by position: the first key gets the start date,
		// the second the end date, the third the status code.
		String[] params = { startDate, endDate, String.valueOf(requestStateCode) };
		return RequestParamFactory.create(REQ_KEYS, params).parseString();
	}

	/**
	 * 处理handler的消息
	 * */
	public class ListHandle extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// Each case sets the visibility of both the list and the notice, so exactly one of
			// them stays visible.
			switch (msg.what) {
			case HANDLER_ERROR:
				// The error text is shown in a dialog, and the list gives way to the no-data notice.
				String content = (String) msg.obj;
				lvStockInfo.setVisibility(View.GONE);
				tvNoDataNotice.setVisibility(View.VISIBLE);
				DialogUtil.showDialog(context, "错误", content);
				break;
			case HANDLER_REQUEST:
				lvStockInfo.setVisibility(View.VISIBLE);
				tvNoDataNotice.setVisibility(View.GONE);
				// The list is made visible before the type check, so a non-list payload leaves
				// whatever adapter was set before.
				Object obj = msg.obj;
				if (obj instanceof ArrayList) {
					@SuppressWarnings("unchecked")
					ArrayList<NewStockInfo> stockList = (ArrayList<NewStockInfo>) obj;
					// A new adapter is built for each reply, replacing the previous results
					// instead of adding to them.
					ListAdapter newStockAdapter = new ListAdapter(stockList);
					lvStockInfo.setAdapter(newStockAdapter);
				}
				break;
			case HANDLER_NO_DATA:
				lvStockInfo.setVisibility(View.GONE);
				tvNoDataNotice.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		}
	}
	/**
	 * 点击事件
	 * */
	@Override
	public void onClick(View view) {
		// One listener serves all four clickable areas; they are told apart only by view id.
		int id = view.getId();
		if (id == R.id.start_date_area) {
			showDatePickerDialog(DIALOG_STARTTIME);
		} else if (id == R.id.end_date_area) {
			showDatePickerDialog(DIALOG_ENDTIME);
		} else if (id == R.id.purchase_state_area) {
			// A new dialog is created on each tap, preselected with checkedItemIndex.
			stateDialog = DialogFactory.createSingleChoiceDialog(getContext(),
					STATE_DIALOG_TITLE, STATE_DIALOG_CONTENT, "取消", checkedItemIndex,
					dialogInterfaceListener);
			stateDialog.show();

		} else if (id == R.id.btn_query_history) {
			// isDateValid also returns false when either date fails to parse, so a malformed field
			// shows the same "start later than end" message.
			if (!isDateValid()) {
				DialogUtil.showDialog(context, "错误", "查询开始日期晚于结束日期");
			} else {
				MiddlewareProxy.request(3055, 20445,
						getInstanceId(), getRequestStr());
			}
		}
	}

	/**
	 * 注册instanceId,失败时返回-1
	 */
	private int getInstanceId() {
		// Registers this view on each request. A full queue is caught and turned into -1, which is
		// still passed on to the request.
		int instanceId;
		try {
			instanceId = InstanceRegistry.register(this);
		} catch (QueueFullException e) {
			e.printStackTrace();
			instanceId = -1;
		}
		return instanceId;
	}

	/**
	 * 对日期做处理
	 * 格式为2014-01-01这样样式
	 * */
	private String decodeDateWithSymbol(int year, int month, int day) {
		// Expects a zero-based month; the day is padded but not shifted. For example, 2014, 11, 3
		// gives "2014-12-03".
		return new StringBuilder().append(year).append("-")
				.append(pad(month + 1)).append("-").append(pad(day)).toString();
	}
	
	/**
	 * Pads values below 10 with one leading zero: 7 gives "07" and 12 stays "12".
	 */
	public static String pad(int c) {
		if (c >= 10)
			return String.valueOf(c);
		else
			return "0" + String.valueOf(c);
	}
	
	/**
	 * 解析时间格式
	 * */
	private int[] parseToRequestDate(String dateInfo) {
		// Reads fixed positions of "yyyy-MM-dd" and returns a one-based month, so callers subtract
		// one for DatePickerDialog. Empty text or text shorter than ten characters gives null.
		// Non-digit characters at those positions make parseInt throw.
		if(!TextUtils.isEmpty(dateInfo)){
			dateInfo = dateInfo.trim();
			if(dateInfo.length()>=10){
				int[] intArrayDate = new int[3];
				intArrayDate[0] = Integer.parseInt(dateInfo.substring(0, 4));
				intArrayDate[1] = Integer.parseInt(dateInfo.substring(5, 7));
				intArrayDate[2] = Integer.parseInt(dateInfo.substring(8, 10));
				return intArrayDate;
			}
		}
		return null;
	}
	
	/**
	 * 解析时间格式
	 * */
	private String parseToDisplayDateString(String dateInfo) {
		// Takes compact "yyyyMMdd" text and returns "" if parsing fails. Calendar.MONTH is
		// zero-based, which matches what decodeDateWithSymbol expects; for example, "20140108"
		// gives "2014-01-08".
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
		Date date = null;
		try {
			date = formatter.parse(dateInfo);
		} catch (ParseException e) {
			e.printStackTrace();
			return "";
		}
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		String displayFormateDate = decodeDateWithSymbol(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE));
		return displayFormateDate;
	}
	
	/**
	 * 页面初始化日期时的取值规则
	 * */
	private String[] getInitDate() {
		// The end date is today. The start date is seven days earlier, computed by Calendar.add,
		// so month and year boundaries roll over: a today of 2014-01-03 gives start "20131227".
		Calendar now = Calendar.getInstance();
		String endDate = Integer.toString(now.get(Calendar.YEAR)) + pad(now.get(Calendar.MONTH) + 1) + pad(now.get(Calendar.DAY_OF_MONTH));
		now.add(Calendar.DATE, -7);
		String startDate = Integer.toString(now.get(Calendar.YEAR)) + pad(now.get(Calendar.MONTH) + 1) + pad(now.get(Calendar.DAY_OF_MONTH));
		return new String[] { startDate, endDate };
	}
	
	/**
	 * 初始化日期数据
	 * */
	private void initDateDisplay() {
		// Converts the compact dates to the dashed form that parseToRequestDate, isDateValid and
		// getRequestStr all expect in the text views.
		String[] dateInfo = getInitDate();
		String startDate = parseToDisplayDateString(dateInfo[0]);
		String endDate = parseToDisplayDateString(dateInfo[1]);
		tvStartDate.setText(startDate);
		tvEndDate.setText(endDate);
	}
	/**
	 * 展示日期框
	 * */
	private void showDatePickerDialog(int dialogId) {
		// Stays null when the field text cannot be parsed, and then no picker is shown.
		DatePickerDialog datePickerDailog = null;
		int[] datas;
		if (dialogId == DIALOG_STARTTIME) {
			String startDate = tvStartDate.getText().toString();
			datas = parseToRequestDate(startDate);
			// The picker is opened on the date currently shown, with its month converted back to
			// zero-based.
			if(datas !=null && datas.length >= 3){
				datePickerDailog = new DatePickerDialog(getContext(), mStartDateSetListener, 
						datas[0], datas[1] - 1, datas[2]);
			}
			
		} else if (dialogId == DIALOG_ENDTIME) {
			String endDate = tvEndDate.getText().toString();
			datas = parseToRequestDate(endDate);
			if(datas !=null && datas.length >= 3){
				datePickerDailog = new DatePickerDialog(getContext(), mEndDateSetListener, 
						datas[0], datas[1] - 1, datas[2]);
			}
		}
		if(datePickerDailog !=null){
			datePickerDailog.show();
		}
	}
	/**
	 * 判断日期合法性
	 * */
	private boolean isDateValid() {
		// Both fields must parse as "yyyy-MM-dd". A parse failure returns false before any
		// comparison.
		String startDate = tvStartDate.getText().toString().trim();
		String endDate = tvEndDate.getText().toString().trim();
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		Date d1 = null;
		Date d2 = null;
		try {
			d1 = df.parse(startDate);
			d2 = df.parse(endDate);
		}
		catch (ParseException e) {
			e.printStackTrace();
			return false;
		}
		
		// compareTo returns a negative number, zero or a positive number, so "< 1" accepts equal
		// dates: 2014-01-08 to 2014-01-08 is valid, and 2014-01-09 to 2014-01-08 is not.
		return d1 != null && d1.compareTo(d2) < 1;
	}
	
	/**
	 * 历史申购list的adapter
	 * */
	public class ListAdapter extends BaseAdapter {
	
		/**
		 * Holds the rows parsed by handleReceiveData. getView indexes this list by position.
		 */
		public ArrayList<NewStockInfo> infoList;
	
		public ListAdapter(ArrayList<NewStockInfo> list) {
			super();
			this.infoList = list;
		}
	
		@Override
		public int getCount() {
			// A null list gives zero rows, so getView is never asked for a position.
			return infoList != null ? infoList.size() : 0;
		}
	
		@Override
		public Object getItem(int position) {
			return infoList != null ? infoList.get(position) : null;
		}
	
		@Override
		public long getItemId(int position) {
			// Every row reports id 0.
			return 0;
		}
	
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			PurchaseViewHolder holder;
			// Inflates and looks up the row views only when no recycled view is given. The holder
			// is stored as the tag so recycled rows skip findViewById.
			if (convertView == null) {
				convertView = LayoutInflater.from(context)
						.inflate(
								R.layout.view_list_newstock_history_purchase_three,
								parent, false);
				holder = new PurchaseViewHolder();
				holder.purchaseDateView = (TextView) convertView.findViewById(R.id.tv_purchase_date);
				holder.stockNameView = (TextView) convertView.findViewById(R.id.tv_stock_name);
				holder.stockCodeView = (TextView) convertView.findViewById(R.id.tv_stock_code);
				holder.stockPriceView = (TextView) convertView.findViewById(R.id.tv_stock_price);
				holder.purchaseNumberView = (TextView) convertView.findViewById(R.id.tv_purchase_number);
				holder.purchaseStateView = (TextView) convertView.findViewById(R.id.tv_purchase_state);
				holder.purchaseStateAreaView = convertView.findViewById(R.id.purchase_state_area);
				convertView.setTag(holder);
			}else{
				holder = (PurchaseViewHolder) convertView.getTag();
			}
			holder.purchaseDateView.setText(infoList.get(position).date);
			holder.stockNameView.setText(infoList.get(position).name);
			holder.stockCodeView.setText(infoList.get(position).code);
			holder.purchaseNumberView.setText(infoList.get(position).number);
			holder.stockPriceView.setText(infoList.get(position).price);
			holder.purchaseStateView.setText(infoList.get(position).state);
			// Compares the text of the stockPrize field: any value other than "0" or "-1",
			// including the "" fallback, gets the quota color; "0" and "-1" get the other color.
			if (!NOT_OBTAIN_PRIZE.equals(infoList.get(position).stockPrize) && !PURCHASE_FAIL.equals(infoList.get(position).stockPrize)) {// 申购成功
				holder.purchaseStateView.setTextColor(NewStockHistoryPurchaseThree.this.getResources().getColor(R.color.new_stock_quota));
			}else{// 申购失败
				holder.purchaseStateView.setTextColor(NewStockHistoryPurchaseThree.this.getResources().getColor(R.color.new_stock_btn_bg));
			}
			// A new listener is attached on each bind, capturing this position. A tap opens a
			// frame and passes this row's NewStockInfo inside a RuntimeParam.
			convertView.setOnClickListener(new View.OnClickListener() {
	
				@Override
				public void onClick(View v) {
					EQAction eQAction = new EQGotoFrameAction(1, 3493);
					eQAction.setParam(new RuntimeParam(31, infoList.get(position)));
					MiddlewareProxy.executorAction(eQAction);
				}
			});

			return convertView;
		}
	}
	/**
	 * list view holder
	 * */
	public static class PurchaseViewHolder
	{
		/**
		 * 申购日期
		 * */
		public TextView purchaseDateView;
		/**
		 * 股票名称
		 * */
		public TextView stockNameView;
		/**
		 * 股票代码
		 * */
		public TextView stockCodeView;
		/**
		 * 股票价格
		 * */
		public TextView stockPriceView;
		/**
		 * 股票申购数量
		 * */
		public TextView purchaseNumberView;
		/**
		 * 申购/中签状态
		 * */
		public TextView purchaseStateView;
		/**
		 * 申购/中签状态view
		 * */
		public View purchaseStateAreaView;
	}
}
