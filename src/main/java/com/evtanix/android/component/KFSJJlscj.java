/*
 * Shows a history table for a date range: two date pickers set the range, a text request carries
 * it to the server, and the table reply is bound to a draggable list. request() takes one of two
 * paths. Without a login it shows a toast through the handler and posts a login packet. With a
 * login it sets the range from the first of the current month to today and queries at once. The
 * query button repeats the query with the chosen range. receive() passes table data to a Handler
 * created in initViews and shows text replies as a toast; startDate and endDate hold the range as
 * yyyyMMdd strings that the pickers, the query and the picker defaults all share.
 */
package com.evtanix.android.component;

import com.evtanix.middleware.data.mobile.StuffTextStruct;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.evtanix.plat.android.JianghaiSecurity.R;

import java.util.Calendar;

import unnamed.AccountManager;
import unnamed.BackEvent;
import unnamed.StuffBaseStruct;
import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.PageLifecycle;
import unnamed.RequestException;
import unnamed.RequestPacket;
import unnamed.RequestSender;
import unnamed.RuntimeParam;
import unnamed.TableAdapter3;
import unnamed.TableModel2;
import unnamed.TableResponse;

/**
 * Listens to its own buttons, icons and date fields, and gets server replies through DataReceiver;
 * InstanceRegistry supplies the session id that each query carries.
 */
public class KFSJJlscj extends ColumnDragableTable implements View.OnClickListener,View.OnFocusChangeListener,PageLifecycle,DataReceiver{

	/**
	 * 按钮点击后发送的数据,增加起始时间和结束时间的设置
	 */
	public static final String BUTTON_REQUEST_1 = "reqctrl=2026"
			+ "\nctrlcount=2\nctrlid_0=36633\nctrlvalue_0=";
	
	/**
	 * The query text is BUTTON_REQUEST_1 + startDate + BUTTON_REQUEST_2 + endDate, so both dates
	 * travel as newline-separated key=value pairs; editing either constant changes the text sent.
	 */
	public static final String BUTTON_REQUEST_2 = "\nctrlid_1=36634\nctrlvalue_1=";
	
	/**
	 * 历史成交所属的frameid
	 */
	public static final int LISHI_FRAME_ID = 2604;
	
	/**
	 *  当前页面的pageid
	 */
	public static final int LISHI_PAGE_ID = 2033;
	
	/**
	 *  需要更新列表时的消息码
	 */
	public static final int UPDATE_TABLE_DATA = 3;
	
	/**
	 * 登录消息
	 */
	public static final int HANDLER_LOGIN_FIRST = 4;
	
	private int currentState = UPDATE_TABLE_DATA;
	
	/**
	 * 表格字段id
	 */
	private final int[] columnIds = new int[] {
			2607, 2606, 2141, 2142, 2201, 2132, 2131, 2128, 2135
		};
	
	/** 成交查询的返回 **/
	private Button backButton;
	
	/** 成交查询的查询 **/
	private Button queryButton;
	
	/** 起始时间的输入框 **/
	private EditText startDateEdit;
	
	/** 结束时间的输入框 **/
	private EditText endDateEdit;
	
	/** 起始时间的ImageView **/
	private ImageView startDateIcon;
	
	/** 结束时间的ImageView **/
	private ImageView endDateIcon;
	
	/** 处理表格更新和登录消息 **/
	private JlscjUpdateHandler handler;
	
	/** 保存起始时间 **/
	private String startDate;
	
	/** 保存结束时间 **/
	private String endDate;
	
	/** 保存起始时间的时间，用于显示 **/
	private String startDisplay;
	
	/** 保存结束时间的时间，用于显示 **/
	private String endDisplay;
	
	/**
	 * DatePickDialog的设置监听器
	 */
	private DatePickerDialog.OnDateSetListener startDateListener;
	private DatePickerDialog.OnDateSetListener endDateListener;
	
	/**
	 * 需要显示的列索引
	 */
	private int[] rowIndexes;
	
	private int[] columnIndexes;
	
	/**
	 * 需要显示的列名
	 */
	private String[] columnNames = null;
	
	public KFSJJlscj(Context context) {
		super(context);
	}
	
	public KFSJJlscj(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	
	/**
	 * 格式化2位数
	 * @param term
	 * @return
	 */
	private static String formatXX(int term) {
		// Pads one-digit values with a single leading zero, e.g. 5 becomes "05" and 12 stays "12",
		// so months and days from 0 to 99 always take two characters.
		if(term < 10) {
			return "0" + String.valueOf(term);
		} else {
			return String.valueOf(term);
		}
	}
	
	/**
	 * 格式化日期
	 * @param year
	 * @param monthOfYear
	 * @param dayOfMonth
	 * @return
	 */
	private String formatYYYYMMDD(int year, int monthOfYear, int dayOfMonth) {
		// monthOfYear is zero-based as Calendar and DatePicker give it, hence the +1. Month index
		// 2 and day 5 append "03" then "05" to the year, which gives eight digits for a four-digit
		// year; showDatePicker and requestHistory both rely on that fixed width.
		return year + (formatXX(monthOfYear+1)) + (formatXX(dayOfMonth));
	}

	/**
	 * 将结构体值绑定到页面上
	 */
	private void updateTable(TableResponse response) {
		// Copies the reply field by field into [row][field] arrays, wraps them in a model,
		// installs the model on the adapter, then queues the header and list refresh on
		// tableHandler.
		if (response instanceof TableResponse) {
			int row = response.getRowCount();
			int col = response.getColumnCount();
			final String[] caption = response.getCaptions();
			int[] fieldList = response.getDataIds();
			// Without data ids the columns cannot be indexed, so the table on screen is left as it
			// was.
			if (fieldList == null) {
				return;
			}

			rowIndexes = new int[fieldList.length];
			for (int index = 0; index < fieldList.length; index++) {
				rowIndexes[index] = -1;
			}

			// A field whose string or int data is null keeps null strings and zero ints in every
			// row.
			final int[][] fieldsValueInt = new int[row][fieldList.length];
			final String[][] fieldsValueString = new String[row][fieldList.length];

			if (row >= 0) {
				for (int i = 0; i < fieldList.length; i++) {
					int fieldId = fieldList[i];

					String resultStr[] = response.getStringData(fieldId);
					int[] resultInt = response.getIntData(fieldId);

					if (resultStr != null && resultInt != null) {
						for (int j = 0; j < row; j++) {
							// Empty cells show "--" rather than blank text; a null string is not
							// empty and stays null.
							if("".equals(resultStr[j])) {
								fieldsValueString[j][i] = "--";								
							} else {
								fieldsValueString[j][i] = resultStr[j];
							}
							// Each cell's int value goes to model.colors at the same position as
							// its string in model.values.
							fieldsValueInt[j][i] = resultInt[j];
						}
					}
				}

				JlscjTableModel model = new JlscjTableModel(this);
				model.ids = fieldList;
				model.rows = row;
				model.cols = col;
				model.values = fieldsValueString;
				model.colors = fieldsValueInt;
				model.tableHeads = caption;
				model.totalSize = row;
				model.scrollPos = 0;
				
				// The adapter and this.model get the same instance, so both see the new data.
				simpleListAdapter.setModel(model);
				this.model = model;
				
				// The header and list refresh run later from tableHandler's queue, not inside this
				// method.
				tableHandler.post(new JlscjTableUpdateTask(this, model, caption));
				
				// A reply with zero rows or zero columns still replaces the table, and a short
				// toast then says nothing was found.
				if(row == 0 || col == 0) {
					post(new JlscjEmptyTableTask(this));
				}
			} else {
				return;
			}
		} 
	}

	/**
	 * 格式化显示的时间
	 * @param year
	 * @param monthOfYear
	 * @param dayOfMonth
	 * @return
	 */
	private String formatDisplay(int year, int monthOfYear, int dayOfMonth) {
		// Holds the same fields as formatYYYYMMDD but with dashes for the edit texts, e.g. month
		// index 2 and day 5 give the year followed by "-03-05".
		return year + "-" + formatXX(monthOfYear+1) + "-"
		+ formatXX(dayOfMonth);
	}

	/**
	 * 初始化页面的控件
	 */
	private void initViews() {
		// The Handler is built on the thread that runs onFinishInflate, so the messages sent from
		// receive() and requestLogin() are handled on that thread's looper.
		handler = new JlscjUpdateHandler(this);
		
		backButton = (Button) findViewById(R.id.btnFh);
		backButton.setOnClickListener(this);

		queryButton = (Button) findViewById(R.id.btn_cx);
		queryButton.setOnClickListener(this);
		
		startDateIcon = (ImageView) findViewById(R.id.start_date_iv);
		startDateIcon.setOnClickListener(this);

		endDateIcon = (ImageView) findViewById(R.id.end_date_iv);
		endDateIcon.setOnClickListener(this);
		
		startDateEdit = (EditText) findViewById(R.id.start_date_et);
		// Each date field opens its picker on a click or when it gains focus. The text in these
		// fields is never read back; only startDate and endDate are used.
		startDateEdit.setOnClickListener(this);
		startDateEdit.setOnFocusChangeListener(this);

		endDateEdit = (EditText) findViewById(R.id.end_date_et);
		endDateEdit.setOnClickListener(this);
		endDateEdit.setOnFocusChangeListener(this);
		
		// The adapter must exist before updateTable calls setModel on it.
		simpleListAdapter = new TableAdapter3(this); 

		listview = (ColumnDragableListView) findViewById(R.id.dragable_listview);
		listview.setAdapter(simpleListAdapter);
		listview.setOnScrollListener(this);
		listview.setOnItemClickListener(this);
		listview.setDragableListViewTouchListener(this);

		header = (DragableListViewItemExt) findViewById(R.id.dragable_listview_header);

		// Header sorting is off, and header events go to tableHandler.
		header.setSortable(false);
		header.setMhandler(tableHandler);
		
		// These two listeners are built once and reused by every dialog that showDatePicker opens.
		startDateListener = new JlscjStartDateListener(this);
		endDateListener = new JlscjEndDateListener(this);
	}

	@Override
	protected void onFinishInflate() {
		// Views and listeners are wired before the superclass hook runs, so these fields are
		// already set when it does.
		initViews();
		super.onFinishInflate();
	}

	/**
	 * 处理按钮和日期控件的点击
	 */
	@Override
	@SuppressWarnings("deprecation")
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.start_date_iv:
		case R.id.start_date_et:
			showDatePicker(1);
			break;
		case R.id.end_date_iv:
		case R.id.end_date_et:
			showDatePicker(2);
			break;
		case R.id.btn_cx:
			// requestHistory parses both dates, so a query before request() has set them is
			// ignored.
			requestHistory();
			break;
		case R.id.btnFh:
			// Going back is posted as an event rather than handled inside this view.
			RequestSender.postEvent(new BackEvent(1));
			break;
		}
	}

	/**
	 * 显示DatePicker对话框
	 * @param type
	 */
	private void showDatePicker(int type) {
		// Defaults to today. A saved yyyyMMdd date replaces that default and is cut at offsets
		// 0-4, 4-6 and 6-8.
		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		int monthOfYear = c.get(Calendar.MONTH);
		int dayOfMonth = c.get(Calendar.DAY_OF_MONTH);
		DatePickerDialog dateDlg = null;
		if(type == 1) {
			if(startDate != null) {
				year = Integer.parseInt(startDate.substring(0, 4));
				// Stored months are 1-based while DatePickerDialog takes 0-based months, so a
				// stored "03" opens on month index 2.
				monthOfYear = Integer.parseInt(startDate.substring(4, 6)) -1;
				dayOfMonth = Integer.parseInt(startDate.substring(6, 8));
			} 
			dateDlg = new DatePickerDialog(getContext(), startDateListener, year, monthOfYear, dayOfMonth);
		} else if(type == 2) {
			if(endDate != null) {
				year = Integer.parseInt(endDate.substring(0, 4));
				monthOfYear = Integer.parseInt(endDate.substring(4, 6)) -1;
				dayOfMonth = Integer.parseInt(endDate.substring(6, 8));
			} 
			dateDlg = new DatePickerDialog(getContext(), endDateListener, year, monthOfYear, dayOfMonth);
		}
		// A type other than 1 or 2 leaves dateDlg null, and nothing is shown.
		if(dateDlg != null) {
			dateDlg.show();
		}
	}

	/**
	 * 日期输入框获得焦点时弹出日期选择框
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		switch (v.getId()) {
		case R.id.start_date_et:
			// Only gaining focus opens the picker; losing focus does nothing.
			if(hasFocus) {
				showDatePicker(1);
			}
			break;
		case R.id.end_date_et:
			if(hasFocus) {
				showDatePicker(2);
			}
			break;
		}
	}
	
	/** 不使用 **/
	public int OnNotifyProcess(String notifyText) {
		return 0;
	}

	/** 不使用 **/
	@Override
	public void onBackground() {
	}

	/** 不使用 **/
	@Override
	public void onForeground() {
        
	}

	/** 不使用 **/
	@Override
	public void onActivity() {
	}

	/** 不使用 **/
	@Override
	public void lock() {
	}

	/** 不使用 **/
	@Override
	public void unlock() {
	}

	/** 不使用 **/
	@Override
	public void parseRuntimeParam(RuntimeParam data) {
	}

	/**
	 * request方法
	 */
	@Override
	public void request() {
		// Without a login no dates are set and no query is sent.
		if (!AccountManager.getInstance().getUserInfo().isLoggedIn()) {
			requestLogin();
		} else {
			getSessionId();

			// The default range runs from day 1 of the current month to today; on the first of a
			// month both ends are the same day.
			Calendar c = Calendar.getInstance();
			int year = c.get(Calendar.YEAR);
			int monthOfYear = c.get(Calendar.MONTH);
			int dayOfMonth = c.get(Calendar.DAY_OF_MONTH);
			
			endDate = formatYYYYMMDD(year, monthOfYear, dayOfMonth);
			endDisplay = formatDisplay(year, monthOfYear, dayOfMonth);
			endDateEdit.setText(endDisplay);

			startDate = formatYYYYMMDD(year, monthOfYear, 1);
			startDisplay = formatDisplay(year, monthOfYear, 1);
			startDateEdit.setText(startDisplay);

			// The first query goes out at once, so the table fills without pressing the query
			// button.
			requestHistory();
		}
	}
	
	/**
	 * 登录
	 */
	private void requestLogin() {
		Message m = new Message();
		m.what = HANDLER_LOGIN_FIRST;
		handler.sendMessage(m);
		// The toast message is queued first, and then the login packet is posted, marked not to
		// run in the UI thread.
		RequestPacket rp = new RequestPacket(0, 2602);
		rp.setRuningInUIThread(false);
		RequestSender.postRequest(rp);
	}
	
	/**
	 * 成交历史的请求，明细请求
	 */
	private void requestHistory() {
		
		// 获取开始时间和结束时间的设置
		String startDate = this.startDate;
		String endDate = this.endDate;
		// If either date is missing, nothing is sent and no message is shown.
		if (startDate == null || endDate == null) {
			return;
		}
		// Fixed-width yyyyMMdd strings compare as integers in date order: in the same year, month
		// 03 day 01 gives a larger number than month 02 day 15, because the month digits come
		// first. Equal dates pass, and that one day is queried.
		if (Integer.parseInt(startDate) > Integer.parseInt(endDate)) {
			// The notice uses the long Toast duration.
			Toast.makeText(getContext(), "开始时间不能大于结束时间", Toast.LENGTH_LONG).show();
		} else {
			
			// 将字符串拼接
			StringBuffer postBuffer = new StringBuffer(BUTTON_REQUEST_1);
			// With start S and end E, the text ends in "ctrlvalue_0=S", a newline,
			// "ctrlid_1=36634", another newline, then "ctrlvalue_1=E".
			postBuffer.append(startDate).append(BUTTON_REQUEST_2).append(endDate);
			String postData = postBuffer.toString();
			
			// 发送请求：frameId、pageId、实例id和请求内容
			RequestSender.sendRequest(LISHI_FRAME_ID, LISHI_PAGE_ID, getSessionId(), postData);
		}
	}
	
	/**
	 * 获取Session
	 * @return
	 */
	private int getSessionId() {
		// Returns -1 when the registry throws RequestException, and that -1 is what sendRequest
		// then receives as the id.
		int sessionId = -1;
		try {
			sessionId = InstanceRegistry.getId(this);
		} catch (RequestException e) {
			e.printStackTrace();
		}
		return sessionId;
	}
	
	@Override
	public void onRemove() {
		InstanceRegistry.remove(this);
	}

	@Override
	public void onPageFinishInflate() {
		
	}

	@Override
	public void receive(StuffBaseStruct data) {
		// Table replies go through the handler, so updateTable runs on the handler's thread
		// whatever thread calls receive.
		if(data instanceof TableResponse) {
			// 收到服务器返回值后，准备更新列表
			TableResponse response = (TableResponse) data;
			Message message = new Message();
			message.what = UPDATE_TABLE_DATA;
			message.obj = response;
			handler.sendMessage(message);
		} else if(data instanceof StuffTextStruct) {
			// The posted task reads this field when it runs, so the toast shows the text stored at
			// that moment.
			responseText = ((StuffTextStruct) data).getContent();
			// View.post runs the toast on the UI thread.
			post(new JlscjTextUpdateTask(this));
		}
	}

	/** 前端显示错误信息 **/
	private String responseText = "";

	/**
	 * 处理表格更新(UPDATE_TABLE_DATA)和请先登录提示(HANDLER_LOGIN_FIRST)
	 */
	private static class JlscjUpdateHandler extends android.os.Handler {
		private final KFSJJlscj page;

		JlscjUpdateHandler(KFSJJlscj page) {
			this.page = page;
		}

		@Override
		public void handleMessage(Message msg) {
			// UPDATE_TABLE_DATA messages update the table only when obj holds a TableResponse; any
			// other obj is dropped.
			switch (msg.what) {
			case UPDATE_TABLE_DATA:
				if (msg.obj instanceof TableResponse) {
					page.updateTable((TableResponse) msg.obj);
				}
				break;
			// Shows the login_first string resource as a long toast.
			case HANDLER_LOGIN_FIRST:
				Toast.makeText(page.getContext(), page.getContext().getResources().getString(R.string.login_first),
						Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 历史成交的表格数据
	 */
	private static class JlscjTableModel extends TableModel2 {
		JlscjTableModel(KFSJJlscj page) {
			super(0);
		}
	}

	/**
	 * 数据到来后刷新表头和列表
	 */
	private static class JlscjTableUpdateTask implements Runnable {
		private final KFSJJlscj page;
		private final TableModel2 model;
		private final String[] caption;

		JlscjTableUpdateTask(KFSJJlscj page, TableModel2 model, String[] caption) {
			this.page = page;
			this.model = model;
			this.caption = caption;
		}

		@Override
		public void run() {
			// The header model is set before its captions, then the adapter is told to redraw; a
			// null adapter skips only that last step.
			page.setHeaderModel(model);
			page.setHeaderValues(caption);
			if (page.simpleListAdapter != null) {
				page.simpleListAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * 查询结果为空时提示
	 */
	private static class JlscjEmptyTableTask implements Runnable {
		private final KFSJJlscj page;

		JlscjEmptyTableTask(KFSJJlscj page) {
			this.page = page;
		}

		@Override
		public void run() {
			Toast.makeText(page.getContext(), "没有查询到相关数据", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 开始时间选定后保存并显示
	 */
	private static class JlscjStartDateListener implements DatePickerDialog.OnDateSetListener {
		private final KFSJJlscj page;

		JlscjStartDateListener(KFSJJlscj page) {
			this.page = page;
		}

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			// Stores both forms of the date and shows the readable one. The new start is checked
			// against the end only when a query is made.
			page.startDate = page.formatYYYYMMDD(year, monthOfYear, dayOfMonth);
			page.startDisplay = page.formatDisplay(year, monthOfYear, dayOfMonth);
			page.startDateEdit.setText(page.startDisplay);
		}
	}

	/**
	 * 结束时间选定后保存并显示
	 */
	private static class JlscjEndDateListener implements DatePickerDialog.OnDateSetListener {
		private final KFSJJlscj page;

		JlscjEndDateListener(KFSJJlscj page) {
			this.page = page;
		}

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			// Stores both forms of the date and shows the readable one; it sends no query.
			page.endDate = page.formatYYYYMMDD(year, monthOfYear, dayOfMonth);
			page.endDisplay = page.formatDisplay(year, monthOfYear, dayOfMonth);
			page.endDateEdit.setText(page.endDisplay);
		}
	}

	/**
	 * 前端显示服务器返回的错误信息
	 */
	private static class JlscjTextUpdateTask implements Runnable {
		private final KFSJJlscj page;

		JlscjTextUpdateTask(KFSJJlscj page) {
			this.page = page;
		}

		@Override
		public void run() {
			Toast.makeText(page.getContext(), page.responseText, Toast.LENGTH_SHORT).show();
		}
	}
}
