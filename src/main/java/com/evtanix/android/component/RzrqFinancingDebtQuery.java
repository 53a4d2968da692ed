/*
 * Shows a margin-trading financing debt query page: the user picks a start date, an end date and
 * an open or closed status, and the matching rows are shown in a KFSJJList table. A layout
 * attribute read in init chooses between two modes, each with its own column set and function id
 * (1975 or 1978). The first request() call made while logged in seeds both dates with today and
 * queues an initial status-0 query. After that, the query button sends a query built from
 * startDate, endDate and selectedIndex. Replies come into receive() and are passed to QueryHandler
 * on the main looper, which either fills the table or shows the reply text in a dialog; tapping a
 * row jumps to a frame for that row's stock code.
 */
package com.evtanix.android.component;

import com.evtanix.middleware.data.mobile.StuffTextStruct;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.evtanix.plat.android.JianghaiSecurity.R;

import java.util.ArrayList;
import java.util.Calendar;

import unnamed.PageLifecycle;
import unnamed.DataReceiver;
import unnamed.AccountManager;
import unnamed.BackEvent;
import unnamed.RequestPacket;
import com.evtanix.app.event.param.EQGotoParam;
import unnamed.RuntimeParam;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import unnamed.RequestException;
import unnamed.RequestSender;
import unnamed.InstanceRegistry;
import unnamed.StuffBaseStruct;
import unnamed.TableResponse;
import unnamed.CurveAttrs;
import unnamed.StockSelectListener;
import unnamed.ColoredRowData;

public class RzrqFinancingDebtQuery extends LinearLayout implements View.OnClickListener,
		View.OnFocusChangeListener, PageLifecycle, DataReceiver, StockSelectListener {

	/**
	 * statusNames[i] is shown in the type dialog, and statusValues[i] at the same index is sent as
	 * ctrlvalue for ctrlid 36647, so both arrays must stay the same length and order.
	 */
	private static final String[] statusNames = new String[] { "未平仓", "已平仓" }; // 平仓状态
	private static final int[] statusValues = new int[] { 0, 1 }; // 平仓状态参数值

	/**
	 * Message codes dispatched by QueryHandler.handleMessage.
	 */
	public static final int HANDLER_LOGIN_FIRST = 1;
	public static final int UPDATE_TABLE_DATA = 2;
	public static final int UPDATE_TEXT_DATA = 3;
	/**
	 * Created in initViews; receive() and showLoginFirst() both post to it, so they need initViews
	 * to have run first.
	 */
	private QueryHandler handler; // 本地消息处理

	private EditText startDateEdit; // 開始日期
	private EditText endDateEdit; // 截止日期

	private DatePickerDialog.OnDateSetListener startDateListener;// 日期选择监听
	private DatePickerDialog.OnDateSetListener endDateListener;

	private ImageView startDateIcon; // 开始日期选择ｉｃｏｎ
	private ImageView endDateIcon; // 截止日期選擇ｉｃｏｎ

	private Button typeButton; // 类別选择button
	private Button queryButton; // 查询button
	private Button backButton;

	private TableSelectListener selectListener; // 类别选择监听

	private KFSJJList table; // 表格控件
	/**
	 * Holds one ColoredRowData per reply row; it is cleared and refilled by each updateTable call
	 * and read by notifySelectColumn.
	 */
	private ArrayList rows; // 表格数据行集合
	/**
	 * Reply column id for each table cell position; position j+1 of a row is filled from
	 * columnIds[j].
	 */
	private int[] columnIds; // 表格列集合

	/**
	 * Query dates are eight-digit yyyyMMdd strings, and an empty string means "not set".
	 */
	private String startDate = ""; // 开始查询时间
	private String endDate = ""; // 截止查询时间
	/**
	 * Display forms of the same dates in yyyy-MM-dd, shown in the edit boxes.
	 */
	private String startDateText = null; // 开始查询显示字串
	private String endDateText = null; // 截止查询显示字串

	private int mode; // 布局类别（两种）
	private int functionId; // 功能号
	private boolean fullLayout; // 完整表格标识
	/**
	 * Stock codes from reply column 2102, index-aligned with rows; used to pick the stock when a
	 * row is tapped.
	 */
	private String[] rowCodes; // 股票code集合
	/**
	 * Index into statusNames/statusValues; 0 until the type dialog changes it.
	 */
	private int selectedIndex = 0; // 类别选择
	/**
	 * requested makes request() seed the dates and query only once; listenerRegistered keeps
	 * onForeground from adding the table listener twice.
	 */
	private boolean requested = false;
	private boolean listenerRegistered = false;

	// 完整表格列
	private final int[] fullColumnIds = { 2103, 2131, 3664, 3663, 3642, 3662,
			2104, 3668 };
	// 简洁表格列
	private final int[] compactColumnIds = { 2103, 2131, 3664, 2128, 3642,
			3663, 2143, 3668 };

	/**
	 * This constructor runs init, so mode, column set and function id are fixed before
	 * onFinishInflate builds the views.
	 */
	public RzrqFinancingDebtQuery(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	/**
	 * This constructor does not call init, so columnIds stays null and mode and functionId stay 0
	 * unless init is called afterwards.
	 */
	public RzrqFinancingDebtQuery(Context context) {
		super(context);
	}

	public void init(Context context, AttributeSet attrs) {
		// Reads index 0 of CurveAttrs.QUERY_TYPE_ATTRS as the mode; if the attribute is absent the
		// default 1 gives the full layout.
		TypedArray typedArray = context.obtainStyledAttributes(
				attrs, CurveAttrs.QUERY_TYPE_ATTRS);
		this.mode = typedArray.getInt(0, 1);
		
		// Mode 1 selects the full columns and function 1975; any other value selects the compact
		// columns and function 1978.
		if (mode == 1) {
			this.fullLayout = true;
			this.columnIds = this.fullColumnIds;
			this.functionId = 1975;
		} else {
			this.fullLayout = false;
			this.columnIds = this.compactColumnIds;
			this.functionId = 1978;
		}
		// The TypedArray must be recycled once the value is read.
		typedArray.recycle();
	}

	/**
	 * 设定控件属性
	 */
	private void initViews() {
		// Looks up every child view and attaches listeners; the table style's second argument is 5
		// for the full layout and 6 for the compact one.
		this.table = (KFSJJList) findViewById(R.id.kfsjj_list);
		if (fullLayout) { // 完整表格
			this.table.setTableStyle(KFSJJList.RZRQ, 5);
		} else { // 简洁表格
			this.table.setTableStyle(KFSJJList.RZRQ, 6);
		}
		// 返回button
		this.backButton = (Button) findViewById(R.id.btnFh);
		this.backButton.setOnClickListener(this);

		// 开始查询时间edit
		this.startDateEdit = (EditText) findViewById(R.id.start_date_et);
		this.startDateEdit.setOnClickListener(this);
		this.startDateEdit.setOnFocusChangeListener(this);

		// 截止查询时间edit
		this.endDateEdit = (EditText) findViewById(R.id.end_date_et);
		this.endDateEdit.setOnClickListener(this);
		this.endDateEdit.setOnFocusChangeListener(this);

		// 开始查询时间监听
		this.startDateListener = new StartDateSetListener(this);
		// 截止查询时间监听
		this.endDateListener = new EndDateSetListener(this);

		// 开始查询时间选择icon
		this.startDateIcon = (ImageView) findViewById(R.id.start_date_iv);
		this.startDateIcon.setOnClickListener(this);

		// 截止查询时间选择icon
		this.endDateIcon = (ImageView) findViewById(R.id.end_date_iv);
		this.endDateIcon.setOnClickListener(this);

		// 类別选择button
		this.typeButton = (Button) findViewById(R.id.btn_ytpe);
		this.typeButton.setOnClickListener(this);

		// 查询button
		this.queryButton = ((Button) findViewById(R.id.btn_cx));
		this.queryButton.setOnClickListener(this);

		// The type argument 1 is stored, but the listener's onClick uses only the chosen index.
		this.selectListener = new TableSelectListener(this, 1);

		// The handler is bound to the main looper, so table and dialog updates run on the UI
		// thread whatever thread receive() is called on.
		this.handler = new QueryHandler(this, null);
	}

	public int OnNotifyProcess(String text) {
		return 0;
	}

	@Override
	protected void onFinishInflate() {
		// Views are looked up only after inflation has added the children; request(),
		// onForeground() and onRemove() use table and the edits, so they depend on this having
		// run.
		initViews();
		super.onFinishInflate();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.btnFh:
			RequestSender.goBack(new BackEvent(1));
			break;
		// The icon and the edit box for a date open the same picker: type 1 edits the start date
		// and type 2 the end date.
		case R.id.start_date_iv:
		case R.id.start_date_et:
			showDatePicker(1); // 显示開始時間選擇框
			break;
		case R.id.end_date_iv:
		case R.id.end_date_et:
			showDatePicker(2); // 显示截止時間選擇框
			break;

		// 按類別查询
		case R.id.btn_ytpe:
			showTypeBtnDialog();
			break;
		// 查询
		case R.id.btn_cx:
			StringBuffer buffer = null;
			String sTime = this.startDate;
			String eTime = this.endDate;

			// Both dates are fixed-width eight-digit yyyyMMdd strings, so comparing them as
			// integers matches date order; the check runs only when both are non-empty.
			if ((sTime != null)
					&& (!"".equals(sTime))
					&& (this.endDate != null)
					&& (!"".equals(this.endDate))
					&& Integer.parseInt(sTime) > Integer.parseInt(eTime)) {
				showMsgDialog(0, "开始时间不能大于结束时间"); // 判斷開始時間與結束時間
				return;
			}

			// The request text is newline-separated key=value lines, and ctrlcount=3 matches the
			// three ctrlid/ctrlvalue pairs that follow: start date, end date, then the status
			// value for selectedIndex. The last line has no trailing newline.
			buffer = new StringBuffer();
			buffer.append("reqctrl=5113" + '\n');
			buffer.append("ctrlcount=3" + '\n');
			buffer.append("ctrlid_0=36633" + '\n');
			buffer.append("ctrlvalue_0=" + sTime + '\n');
			buffer.append("ctrlid_1=36634" + '\n');
			buffer.append("ctrlvalue_1=" + eTime + '\n');
			buffer.append("ctrlid_2=36647" + '\n');
			buffer.append("ctrlvalue_2=" + statusValues[this.selectedIndex]);
			// Unlike the initial query in request(), which uses addRequest, the button sends at
			// once with sendRequest under the same page id 2604 and this instance's id.
			RequestSender.sendRequest(2604, this.functionId, obtainInstanceId(),
					buffer.toString());

			break;
		}
	}

	/*
	 * 類別选择按钮事件
	 */
	public void showTypeBtnDialog() {
		// The dialog is built in TypeDialogTask, which post() queues to run on the view's UI
		// thread.
		post(new TypeDialogTask(this));
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		// Only gaining focus opens a picker; losing focus does nothing.
		if (hasFocus) {
			switch (view.getId()) {
			case R.id.start_date_et:
				showDatePicker(1);
				break;
			case R.id.end_date_et:
				showDatePicker(2);
				break;
			}
		}
	}

	/**
	 * 設定日期
	 * 
	 * @param type
	 *            開始/結束日期類别
	 */
	private void showDatePicker(int type) {
		// The picker starts at today unless the chosen date is set, in which case it parses the
		// yyyyMMdd parts. The month is reduced by 1 because Calendar and DatePickerDialog count
		// months from 0. Any type other than 1 or 2 leaves dialog null, and nothing is shown.
		DatePickerDialog dialog = null;
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		if (type == 1) {
			if (this.startDate != null && !"".equals(this.startDate)) {
				year = Integer.parseInt(this.startDate.substring(0, 4));
				month = Integer.parseInt(this.startDate.substring(4, 6)) - 1;
				day = Integer.parseInt(this.startDate.substring(6, 8));
			}
			dialog = new DatePickerDialog(this.getContext(),
					startDateListener, year, month, day);
		} else if (type == 2) {
			if (this.endDate != null && !"".equals(this.endDate)) {
				year = Integer.parseInt(this.endDate.substring(0, 4));
				month = Integer.parseInt(this.endDate.substring(4, 6)) - 1;
				day = Integer.parseInt(this.endDate.substring(6, 8));
			}
			dialog = new DatePickerDialog(this.getContext(),
					endDateListener, year, month, day);
		}
		if (dialog != null) {
			dialog.show();
		}
	}

	/**
	 * month is zero-based as given by Calendar and DatePicker, so +1 is needed before padding to
	 * give yyyyMMdd.
	 */
	private String formatDate(int year, int month, int day) {
		return year + padTwoDigits(month + 1) + padTwoDigits(day);
	}

	private String formatDisplayDate(int year, int month, int day) {
		return year + "-" + padTwoDigits(month + 1) + "-" + padTwoDigits(day);
	}

	/**
	 * Pads to two digits: 7 gives "07" and 12 gives "12"; numbers of three or more digits are left
	 * as they are.
	 */
	private static String padTwoDigits(int number) {
		if (number >= 10)
			return String.valueOf(number);
		return "0" + String.valueOf(number);
	}

	@Override
	public void notifyDialogClick(boolean sure, int requestId) {

	}

	@Override
	public void lock() {

	}

	@Override
	public void unlock() {

	}

	@Override
	public void onActivity() {

	}

	@Override
	public void onRemove() {
		// Releases this page's instance id and detaches from the table's row-click callbacks.
		InstanceRegistry.removeInstance(this);
		table.removeItemClickStockSelectListner(this);
	}

	/**
	 * 請求數據
	 */
	@Override
	public void request() {
		// When not logged in, every call shows the login toast and opens frame 2602. When logged
		// in, only the first call sets both dates to today and queues a query with only the status
		// control set to 0 (open positions); requested then blocks repeats.
		boolean isLogin = AccountManager.getCurrentAccount().getParamHolder().isLoggedIn();
		if (!isLogin) {
			showLoginFirst();
		} else if (!requested) {
			obtainInstanceId();
			// 截止日期
			Calendar calendar = Calendar.getInstance();
			int year = calendar.get(Calendar.YEAR);
			int month = calendar.get(Calendar.MONTH);
			int day = calendar.get(Calendar.DAY_OF_MONTH);
			this.endDate = formatDate(year, month, day);
			this.endDateText = formatDisplayDate(year, month, day);
			this.endDateEdit.setText(endDateText);
			// 開始日期
			this.startDate = formatDate(year, month, day);
			this.startDateText = formatDisplayDate(year, month, day);
			this.startDateEdit.setText(startDateText);
			
			StringBuffer buffer = new StringBuffer();
			buffer.append("reqctrl=5113" + '\n');
			buffer.append("ctrlcount=1" + '\n');
			buffer.append("ctrlid_0=36647" + '\n');
			buffer.append("ctrlvalue_0=0");
			RequestSender.addRequest(2604, this.functionId, obtainInstanceId(),
					buffer.toString());
			requested = true;
		}

	}

	@Override
	public void requestHelp(StuffBaseStruct dataPacket) {

	}

	@Override
	public void requestNextPage(int pageNo) {

	}

	@Override
	public void parseRuntimeParam(RuntimeParam param) {

	}

	/**
	 * 返回數據
	 */
	@Override
	public void receive(StuffBaseStruct dataPacket) {
		// Table replies go to updateTable and text replies to the error dialog, both through the
		// handler; any other packet type is ignored.
		if (dataPacket instanceof TableResponse) {
			Message message = new Message();
			message.what = UPDATE_TABLE_DATA;
			message.obj = (TableResponse) dataPacket;
			handler.sendMessage(message);
		}else if (dataPacket instanceof StuffTextStruct){
			Message message = new Message();
			message.what = UPDATE_TEXT_DATA;
			message.obj = (StuffTextStruct) dataPacket;
			handler.sendMessage(message);
		}
	}

	@Override
	public void onForeground() {
		// Registers this page for table row clicks; the flag keeps repeated foreground calls from
		// registering it again.
		if (!listenerRegistered) {
			table.addItemClickStockSelectListner(this);
			listenerRegistered = true;
		}
	}

	@Override
	public void onBackground() {
		// Clearing the flag lets the next onForeground register again.
		table.removeItemClickStockSelectListner(this);
		listenerRegistered = false;
	}

	@Override
	public void onPageFinishInflate() {

	}

	// 更新表格數據
	private void updateTable(TableResponse response) {

		// Row count comes from the reply, column count from this mode's columnIds.
		int dataCount = response.getRowCount(); // 数据行数
		int columnLength = this.columnIds.length; // 数据列数

		// The rows list is created once and reused, so the list passed to the table is the same
		// object each time.
		if (this.rows == null) {
			this.rows = new ArrayList();
		}
		this.rows.clear();

		if (dataCount > 0) {

			// For each row i and column j, the cell text is values[i] of that column's data, or
			// "--" when it is null or empty. The color is colors[i] when the reply has a color
			// array, otherwise -1.
			this.rowCodes = response.getData(2102); // 给stockcode数组赋值

			// 遍历所有的数据行
			for (int i = 0; i < dataCount; i++) {

				ColoredRowData coloredRow = new ColoredRowData(table); // 每个数据行封装在ColoredRowData实例中

				// 遍历所有的数据列
				for (int j = 0; j < columnLength; j++) {
					String[] values = null;
					int[] ColorValues = null;
					String value = null;
					int color = -1;

					// A column id of 0 gives an empty cell without reading the reply; neither
					// shown column array contains 0.
					if (this.columnIds[j] != 0) {
						values = response.getData(this.columnIds[j]);
						ColorValues = response.getDataColor(this.columnIds[j]);
						// If the reply has no data for this column, value stays null and color
						// stays -1.
						if ((values != null) && (values.length > 0)) {
							value = values[i];
							if ((value == null) || ("".equals(value))) {
								value = "--";
							}
							if ((ColorValues != null)
									&& (ColorValues.length > 0)) {
								color = ColorValues[i];
							}
						}
					} else {
						value = "";
					}
					coloredRow.setValue(j + 1, value, color);
				}
				this.rows.add(coloredRow);
			}
			// One row is added per reply row, so this is true whenever dataCount > 0.
			if ((this.rows != null) && (this.rows.size() != 0)) {
				this.table.setDefaultDataModel(this.rows);
			}

		} else {

			// With zero rows, rows has already been cleared; the table is told to refresh, and a
			// no-data dialog appears on the calling thread, which is the main thread when reached
			// through QueryHandler.
			this.table.notifyDataModel();
			showMsgDialog(0, getContext().getResources().getString(
					R.string.no_data_return));

		}

	}

	@Override
	public void notifySelectColumn(int rowIndex) {
		// rowIndex is used for both rowCodes and rows, so the lengths must match; otherwise the
		// tap is ignored, as it is for an empty code.
		if ((this.rows != null) && (this.rows.size() != 0)
				&& (this.rowCodes != null)
				&& (this.rowCodes.length == this.rows.size())) {
			String stockCode = this.rowCodes[rowIndex];
			if ((stockCode != null) && (!"".equals(stockCode))) {
				// The name comes from the row object and the code from column 2102. The full
				// layout jumps to frame 2652 and the compact one to 2654, passing the stock in an
				// EQGotoParam.
				String stockName = ((ColoredRowData) this.rows.get(rowIndex)).stockName;
				EQBasicStockInfo stock = new EQBasicStockInfo(stockName, stockCode);
				RequestPacket requestPacket = null;
				if (this.fullLayout) {
					requestPacket = new RequestPacket(0, 2652);
				} else {
					requestPacket = new RequestPacket(0, 2654);
				}
				requestPacket.setParam(new EQGotoParam(0, stock));
				RequestSender.gotoFrame(requestPacket);
			}
		}
	}

	/**
	 * 设置dialog内容
	 * 
	 * @param title
	 *            　dialog标题　
	 * @param msg
	 *            dialog内容
	 */
	public void showDialog(CharSequence title, CharSequence msg) {
		post(new ResponseDialogTask(this, title, msg));
	}

	/**
	 * Unlike showDialog, this builds and shows the dialog on the calling thread without post(), so
	 * callers must already be on the UI thread.
	 */
	public void showMsgDialog(int dialogId, String message) {
		AlertDialog.Builder build = new AlertDialog.Builder(getContext()).setTitle(
				getResources().getString(R.string.revise_notice)).setMessage(
				message);
		build.setPositiveButton("确定", new AlertOkListener(this)).create()
				.show();
	}

	// 获取本实例的请求ID
	private int obtainInstanceId() {
		// Returns -1 if the registry throws RequestException; the exception is only printed.
		int bzrq = -1;
		try {
			bzrq = InstanceRegistry.getInstanceId(this);
		} catch (RequestException e) {
			e.printStackTrace();
		}
		return bzrq;

	}

	/*
	 * 没登录时弹出提示登录的方法
	 */
	private void showLoginFirst() {
		// The toast is sent through the main-looper handler, then a packet for frame 2602 is sent
		// with setRuningInUIThread(false).
		Message loginfirst = new Message();
		loginfirst.what = HANDLER_LOGIN_FIRST;
		handler.sendMessage(loginfirst);

		RequestPacket loginOnrequestPacket = new RequestPacket(0, 2602);
		loginOnrequestPacket.setRuningInUIThread(false);
		RequestSender.gotoFrame(loginOnrequestPacket);
	}

	/**
	 * Static accessors that let the nested listener and task classes read and write this page's
	 * private state; each setter returns the value it assigned.
	 */
	public static int setSelectedIndex(RzrqFinancingDebtQuery iface, int i) {
		iface.selectedIndex = i;
		return i;
	}

	public static TableSelectListener getSelectListener(RzrqFinancingDebtQuery iface) {
		return iface.selectListener;
	}

	public static String setStartDate(RzrqFinancingDebtQuery iface, String s) {
		iface.startDate = s;
		return s;
	}

	public static String getStartDateText(RzrqFinancingDebtQuery iface) {
		return iface.startDateText;
	}

	public static EditText getStartDateEdit(RzrqFinancingDebtQuery iface) {
		return iface.startDateEdit;
	}

	public static String setStartDateText(RzrqFinancingDebtQuery iface, String s) {
		iface.startDateText = s;
		return s;
	}

	public static String getDisplayDate(RzrqFinancingDebtQuery iface, int year, int month, int day) {
		return iface.formatDisplayDate(year, month, day);
	}

	public static String getFormattedDate(RzrqFinancingDebtQuery iface, int year, int month, int day) {
		return iface.formatDate(year, month, day);
	}

	public static String[] getStatusNames() {
		return statusNames;
	}

	public static String getEndDateText(RzrqFinancingDebtQuery iface) {
		return iface.endDateText;
	}

	public static String setEndDate(RzrqFinancingDebtQuery iface, String s) {
		iface.endDate = s;
		return s;
	}

	public static EditText getEndDateEdit(RzrqFinancingDebtQuery iface) {
		return iface.endDateEdit;
	}

	public static String setEndDateText(RzrqFinancingDebtQuery iface, String s) {
		iface.endDateText = s;
		return s;
	}

	public static Button getTypeButton(RzrqFinancingDebtQuery iface) {
		return iface.typeButton;
	}

	public static int getSelectedIndex(RzrqFinancingDebtQuery iface) {
		return iface.selectedIndex;
	}

	private void showError(StuffTextStruct errorResponse) {
		showDialog(errorResponse.getCaption(), errorResponse.getContent());
	}
	
	/**
	 * Called only from QueryHandler, and so on the main thread.
	 */
	public static void handleErrorResponse(RzrqFinancingDebtQuery iface, StuffTextStruct errorResponse) {
		iface.showError(errorResponse);
	}
	
	public static void handleTableResponse(RzrqFinancingDebtQuery iface, TableResponse tableResponse) {
		iface.updateTable(tableResponse);
	}

	/**
	 * 确定按钮：关闭对话框
	 */
	private static class AlertOkListener implements DialogInterface.OnClickListener {
		private final RzrqFinancingDebtQuery page;

		AlertOkListener(RzrqFinancingDebtQuery page) {
			this.page = page;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	}

	/**
	 * 类别选择：记下选中的平仓状态，按钮显示其名称，并关闭选择框
	 */
	private static class TableSelectListener implements DialogInterface.OnClickListener {
		private final RzrqFinancingDebtQuery page;
		private final int type;

		TableSelectListener(RzrqFinancingDebtQuery page, int type) {
			this.page = page;
			this.type = type;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// which is the chosen row of statusNames; storing it makes the next query send
			// statusValues[which], and the button text shows the matching name.
			RzrqFinancingDebtQuery.setSelectedIndex(this.page, which);
			RzrqFinancingDebtQuery.getTypeButton(this.page).setText(RzrqFinancingDebtQuery.getStatusNames()[which]);
			dialog.dismiss();
		}
	}

	/**
	 * 在界面线程上弹出类别选择框
	 */
	private static class TypeDialogTask implements Runnable {
		private final RzrqFinancingDebtQuery page;

		TypeDialogTask(RzrqFinancingDebtQuery page) {
			this.page = page;
		}

		@Override
		public void run() {
			// The current selectedIndex is pre-checked, so the dialog reopens on the last choice.
			new AlertDialog.Builder(this.page.getContext())
					.setSingleChoiceItems(RzrqFinancingDebtQuery.getStatusNames(),
							RzrqFinancingDebtQuery.getSelectedIndex(this.page),
							RzrqFinancingDebtQuery.getSelectListener(this.page))
					.create()
					.show();
		}
	}

	/**
	 * 在界面线程上弹出应答提示框
	 */
	private static class ResponseDialogTask implements Runnable {
		private final RzrqFinancingDebtQuery page;
		private final CharSequence title;
		private final CharSequence message;

		ResponseDialogTask(RzrqFinancingDebtQuery page, CharSequence title, CharSequence message) {
			this.page = page;
			this.title = title;
			this.message = message;
		}

		@Override
		public void run() {
			new AlertDialog.Builder(this.page.getContext())
					.setTitle(this.title)
					.setMessage(this.message)
					.setPositiveButton("确定", new AlertOkListener(this.page))
					.create()
					.show();
		}
	}

	/**
	 * 本地消息处理：提示先登录、刷新表格、显示错误信息
	 */
	private static class QueryHandler extends Handler {
		private final RzrqFinancingDebtQuery page;

		QueryHandler(RzrqFinancingDebtQuery page, Object unused) {
			super(Looper.getMainLooper());
			this.page = page;
		}

		@Override
		public void handleMessage(Message msg) {
			// Any unknown what value is ignored.
			switch (msg.what) {
			case HANDLER_LOGIN_FIRST:
				Toast.makeText(this.page.getContext(), R.string.login_first, Toast.LENGTH_SHORT).show();
				break;
			case UPDATE_TABLE_DATA:
				RzrqFinancingDebtQuery.handleTableResponse(this.page, (TableResponse) msg.obj);
				break;
			case UPDATE_TEXT_DATA:
				RzrqFinancingDebtQuery.handleErrorResponse(this.page, (StuffTextStruct) msg.obj);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 选定起始日期：把选中的日期写入页面的起始日期（查询用yyyyMMdd，显示用yyyy-MM-dd）
	 */
	static class StartDateSetListener implements DatePickerDialog.OnDateSetListener {
		private final RzrqFinancingDebtQuery page;

		StartDateSetListener(RzrqFinancingDebtQuery page) {
			this.page = page;
		}

		@Override
		public void onDateSet(android.widget.DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			// The same picker values give both the query form (yyyyMMdd) and the display form
			// (yyyy-MM-dd); the edit box is updated only if it exists.
			String compact = getFormattedDate(page, year, monthOfYear, dayOfMonth);
			String display = getDisplayDate(page, year, monthOfYear, dayOfMonth);
			setStartDate(page, compact);
			setStartDateText(page, display);
			setText(getStartDateEdit(page), display);
		}

		private static void setText(EditText editText, String text) {
			if (editText != null) {
				editText.setText(text);
			}
		}
	}

	/**
	 * 选定截止日期：把选中的日期写入页面的截止日期（查询用yyyyMMdd，显示用yyyy-MM-dd）
	 */
	static class EndDateSetListener implements DatePickerDialog.OnDateSetListener {
		private final RzrqFinancingDebtQuery page;

		EndDateSetListener(RzrqFinancingDebtQuery page) {
			this.page = page;
		}

		@Override
		public void onDateSet(android.widget.DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			// Same as the start-date listener, writing the end date fields instead.
			String compact = getFormattedDate(page, year, monthOfYear, dayOfMonth);
			String display = getDisplayDate(page, year, monthOfYear, dayOfMonth);
			setEndDate(page, compact);
			setEndDateText(page, display);
			setText(getEndDateEdit(page), display);
		}

		private static void setText(EditText editText, String text) {
			if (editText != null) {
				editText.setText(text);
			}
		}
	}
}
