/*
 * Shows a history table for a date range: two date pickers set the range, the query button sends
 * it as a text request, and table replies are bound to a draggable list. request() either asks for
 * a login (a toast through the handler plus a login packet) or only fills in the range from the
 * first of the current month to today. Nothing is queried until the query button is pressed.
 * receive() forwards TableResponse data to a Handler created in initViews and ignores every other
 * reply type. startDate and endDate hold the range as yyyyMMdd strings that the pickers, the query
 * and the picker defaults all share.
 */
package com.evtanix.android.component;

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
 * InstanceRegistry supplies the id that each query carries.
 */
public class KFSJJlswt extends ColumnDragableTable implements View.OnClickListener,View.OnFocusChangeListener,PageLifecycle,DataReceiver{

	/**
	 * 按钮点击后发送的数据
	 */
	public static final String BUTTON_REQUEST_1 = "reqctrl=2026"
			+ "\nctrlcount=2\nctrlid_0=36633\nctrlvalue_0=";
	
	/**
	 * The query text is BUTTON_REQUEST_1, the start date, BUTTON_REQUEST_2, then the end date,
	 * joined in that order in onClick.
	 */
	public static final String BUTTON_REQUEST_2 = "\nctrlid_1=36634\nctrlvalue_1=";
	
	/**
	 * 历史委托所属的frameid
	 */
	public static final int LISHI_FRAME_ID = 2604;
	
	/**
	 * 当前页面的pageid
	 */
	public static final int LISHI_PAGE_ID = 20112;
	
	/**
	 * 需要更新列表时的消息码
	 */
	public static final int UPDATE_TABLE_DATA = 3;
	
	/**
	 * 登录消息First
	 */
	public static final int HANDLER_LOGIN_FIRST = 4;
	
	/** 历史委托的返回 **/
	private Button backButton;
	
	/** 历史委托的查询 **/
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
	private JlswtUpdateHandler handler;
	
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
	private int[] columnRowIndexes;
	
	private int[] columnIndexes;
	
	
	/**
	 * 表格字段id
	 */
	private final int[] columnIds = new int[] {
			2607, 2606, 2141, 2142, 2201, 2132, 2131, 2128, 2135
		};
	
	private int currentState = UPDATE_TABLE_DATA;
	
	private String[] columnNames = null;
	
	/**
	 * 构造函数
	 * @param context
	 */
	public KFSJJlswt(Context context) {
		super(context);
	}
	
	/**
	 * 构造函数
	 * @param context
	 * @param attrs
	 */
	public KFSJJlswt(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * 格式化2位数
	 * @param term
	 * @return
	 */
	private static String fixTo2(int term) {
		// Adds one leading zero below 10, e.g. 7 becomes "07" and 11 stays "11", which keeps
		// months and days two characters wide.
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
		// Calendar and DatePicker months count from 0, hence the +1. Month index 0 and day 9
		// append "01" then "09" to the year, giving eight digits that onClick compares as integers
		// and that showDatePicker cuts apart.
		return year + (fixTo2(monthOfYear+1)) + (fixTo2(dayOfMonth));
	}

	/**
	 * 将结构体值绑定到页面上
	 */
	private void updateTable(TableResponse response) {
		// Copies the reply field by field into [row][field] arrays, installs a new model on the
		// adapter and queues the header and list refresh on tableHandler.
		int row = response.getRowCount();
		int col = response.getColumnCount();
		final String[] caption = response.getCaptions();
		final String[][] columnValues;
		int[] columnIdIndex = response.getDataIds();
		// Without data ids nothing can be bound, and the table keeps its old contents.
		if (columnIdIndex == null) {
			return;
		}

		columnRowIndexes = new int[columnIdIndex.length];
		for (int index = 0; index < columnIdIndex.length; index++) {
			columnRowIndexes[index] = -1;
		}

		// A field whose string or int data is null keeps zeros and null strings in every row.
		final int[][] sortRowIndex = new int[row][columnIdIndex.length];

		columnValues = new String[row][columnIdIndex.length];

		if (row >= 0) {
			for (int i = 0; i < columnIdIndex.length; i++) {

				int fieldId = columnIdIndex[i];

				String resultStr[] = response.getStringData(fieldId);
				int[] resultInt = response.getIntData(fieldId);
				if (resultStr != null && resultInt != null) {
					for (int j = 0; j < row; j++) {
						// Strings are copied as they are, so an empty value shows as blank text.
						columnValues[j][i] = resultStr[j];
						sortRowIndex[j][i] = resultInt[j];
					}
				}
			}

			JlswtTableModel model = new JlswtTableModel(this);
			model.ids = columnIdIndex;
			model.rows = row;
			model.cols = col;
			model.values = columnValues;
			// sortRowIndex holds each cell's int data and becomes model.colors, in the same
			// positions as model.values.
			model.colors = sortRowIndex;
			model.tableHeads = caption;
			model.totalSize = row;
			model.scrollPos = 0;
			
			// The adapter and this.model share one model instance.
			simpleListAdapter.setModel(model);
			this.model = model;
			
			// The header and list refresh wait in tableHandler's queue until this method has
			// returned.
			tableHandler.post(new JlswtTableUpdateTask(this, model, caption));
			
			// An empty reply still replaces the table, and then a short toast reports that no data
			// was found.
			if(row == 0 || col == 0) {
				post(new JlswtEmptyTableTask(this));
			}
		} else {
			return;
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
		// Gives the dashed form used in the edit texts, e.g. month index 0 and day 9 produce the
		// year followed by "-01-09".
		return year + "-" + fixTo2(monthOfYear+1) + "-"
		+ fixTo2(dayOfMonth);
	}

	/**
	 * initViews
	 */
	private void initViews() {
		// The Handler belongs to the thread that runs onFinishInflate, so receive() can be called
		// from elsewhere and the table is still updated on that thread.
		handler = new JlswtUpdateHandler(this);
		
		backButton = (Button) findViewById(R.id.btnFh);
		backButton.setOnClickListener(this);

		queryButton = (Button) findViewById(R.id.btn_cx);
		queryButton.setOnClickListener(this);
		
		startDateIcon = (ImageView) findViewById(R.id.start_date_iv);
		startDateIcon.setOnClickListener(this);

		endDateIcon = (ImageView) findViewById(R.id.end_date_iv);
		endDateIcon.setOnClickListener(this);
		
		startDateEdit = (EditText) findViewById(R.id.start_date_et);
		// Tapping or focusing a date field opens its picker. The field's text is never read back;
		// only startDate and endDate are used.
		startDateEdit.setOnClickListener(this);
		startDateEdit.setOnFocusChangeListener(this);

		endDateEdit = (EditText) findViewById(R.id.end_date_et);
		endDateEdit.setOnClickListener(this);
		endDateEdit.setOnFocusChangeListener(this);
		
		// updateTable calls setModel on this adapter, so it must be created before any reply
		// arrives.
		simpleListAdapter = new TableAdapter3(this);

		listview = (ColumnDragableListView) findViewById(R.id.dragable_listview);
		listview.setAdapter(simpleListAdapter);
		listview.setOnScrollListener(this);
		listview.setOnItemClickListener(this);
		listview.setDragableListViewTouchListener(this);

		header = (DragableListViewItemExt) findViewById(R.id.dragable_listview_header);
		
		// Header sorting is turned off, and header events are routed to tableHandler.
		header.setSortable(false);
		header.setMhandler(tableHandler);
		
		// One listener per field is built here and reused by every dialog that is opened.
		startDateListener = new JlswtStartDateListener(this);
		endDateListener = new JlswtEndDateListener(this);
	}

	/**
	 * onFinishInflate
	 */
	@Override
	protected void onFinishInflate() {
		// Views are wired before the superclass hook runs.
		initViews();
		super.onFinishInflate();
	}

	/**
	 * 所有按钮的点击事件都在这里处理
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.start_date_iv:
		case R.id.start_date_et:
			// 显示开始时间的DatePicker
			showDatePicker(1);
			break;
		case R.id.end_date_iv:
		case R.id.end_date_et:
			// 显示结束时间的DatePicker
			showDatePicker(2);
			break;
		case R.id.btn_cx:
			// Before request() has filled in both dates, the query button does nothing.
			if (this.startDate == null || this.endDate == null) {
				break;
			}
			// 获取开始时间和结束时间的设置
			String startDate = this.startDate;
			String endDate = this.endDate;
			// yyyyMMdd values compare as integers in date order because year, month and day digits
			// sit at fixed positions. Equal dates are allowed and query a single day.
			if (Integer.parseInt(startDate) > Integer.parseInt(endDate)) {
				Toast.makeText(getContext(), "开始时间不能大于结束时间", Toast.LENGTH_LONG).show();
			} else {
				
				// 将字符串拼接
				StringBuffer postBuffer = new StringBuffer(BUTTON_REQUEST_1);
				// With start S and end E the text ends "ctrlvalue_0=S", newline, "ctrlid_1=36634",
				// newline, "ctrlvalue_1=E".
				postBuffer.append(startDate).append(BUTTON_REQUEST_2).append(endDate);
				String postData = postBuffer.toString();
				
				// 发送请求：frameId、pageId、实例id和请求内容
				RequestSender.sendRequest(LISHI_FRAME_ID, LISHI_PAGE_ID, getSessionId(), postData);
			}
			break;
		case R.id.btnFh:
			// Going back is posted as an event for other code to handle.
			RequestSender.postEvent(new BackEvent(1));
			break;
		}
	}

	/**
	 * 显示DatePicker的对话框
	 * @param type：1开始时间，2结束时间
	 */
	private void showDatePicker(int type) {
		// Opens on today unless a yyyyMMdd date is saved; a saved date is cut at offsets 0-4, 4-6
		// and 6-8.
		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		int monthOfYear = c.get(Calendar.MONTH);
		int dayOfMonth = c.get(Calendar.DAY_OF_MONTH);
		DatePickerDialog dateDlg = null;
		if(type == 1) {
			if(startDate != null) {
				year = Integer.parseInt(startDate.substring(0, 4));
				// Saved months are 1-based, so 1 is subtracted for DatePickerDialog; "01" opens on
				// month index 0.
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
		// For a type other than 1 or 2 no dialog is built or shown.
		if(dateDlg != null) {
			dateDlg.show();
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		switch (v.getId()) {
		// A focus loss is ignored; only gaining focus opens a picker.
		case R.id.start_date_et:
			// 焦点出现，显示开始时间DatePicker
			if(hasFocus) {
				showDatePicker(1);
			}
			break;
		case R.id.end_date_et:
			// 焦点出现，显示结束时间DatePicker
			if(hasFocus) {
				showDatePicker(2);
			}
			break;
		}
	}

	public int OnNotifyProcess(String notifyText) {
		return 0;
	}

	@Override
	public void onBackground() {
	}

	@Override
	public void onForeground() {
	}

	@Override
	public void onActivity() {
	}

	@Override
	public void lock() {
	}

	@Override
	public void unlock() {
	}

	@Override
	public void parseRuntimeParam(RuntimeParam data) {
	}

	/**
	 * request方法
	 */
	@Override
	public void request() {
		// Without a login the dates stay as they were, and only the login steps run.
		if (!(AccountManager.getInstance().getUserInfo().isLoggedIn())) {
			requestLogin();
		} else {
			getSessionId();

			// The default range is the first of the current month through today. This only fills
			// in the fields; no query is sent from here.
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
		}
	}
	
	/**
	 * 登录
	 */
	private void requestLogin() {

		Message m = new Message();
		m.what = HANDLER_LOGIN_FIRST;
		handler.sendMessage(m);
		// The toast message is queued on the handler before the login packet is posted, and the
		// packet is marked not to run in the UI thread.
		RequestPacket rp = new RequestPacket(0, 2602);
		rp.setRuningInUIThread(false);
		RequestSender.postRequest(rp);
	}
	
	/**
	 * 获取sessionid
	 * @return
	 */
	private int getSessionId() {
		// Stays -1 when the registry throws RequestException, and onClick passes that -1 on to
		// sendRequest.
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
		// Only TableResponse replies are handled; any other reply type is dropped without a
		// message.
		if(data instanceof TableResponse) {
			
			// 收到服务器返回值后，准备更新列表
			TableResponse response = (TableResponse) data;
			Message message = new Message();
			message.what = UPDATE_TABLE_DATA;
			message.obj = response;
			handler.sendMessage(message);
		}
	}

	/**
	 * 处理表格更新(UPDATE_TABLE_DATA)和请先登录提示(HANDLER_LOGIN_FIRST)
	 */
	private static class JlswtUpdateHandler extends android.os.Handler {
		private final KFSJJlswt page;

		JlswtUpdateHandler(KFSJJlswt page) {
			this.page = page;
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_TABLE_DATA:
				// The table is updated only when obj holds a TableResponse.
				if (msg.obj instanceof TableResponse) {
					page.updateTable((TableResponse) msg.obj);
				}
				break;
			case HANDLER_LOGIN_FIRST:
				// Shows the login_first string resource as a long toast.
				Toast.makeText(page.getContext(), page.getContext().getResources().getString(R.string.login_first),
						Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 历史委托的表格数据
	 */
	private static class JlswtTableModel extends TableModel2 {
		JlswtTableModel(KFSJJlswt page) {
			super(0);
		}
	}

	/**
	 * 数据到来后刷新表头和列表
	 */
	private static class JlswtTableUpdateTask implements Runnable {
		private final KFSJJlswt page;
		private final TableModel2 model;
		private final String[] caption;

		JlswtTableUpdateTask(KFSJJlswt page, TableModel2 model, String[] caption) {
			this.page = page;
			this.model = model;
			this.caption = caption;
		}

		@Override
		public void run() {
			// The header model is set first and then its captions; the adapter redraw is skipped
			// only when the adapter is null.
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
	private static class JlswtEmptyTableTask implements Runnable {
		private final KFSJJlswt page;

		JlswtEmptyTableTask(KFSJJlswt page) {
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
	private static class JlswtStartDateListener implements DatePickerDialog.OnDateSetListener {
		private final KFSJJlswt page;

		JlswtStartDateListener(KFSJJlswt page) {
			this.page = page;
		}

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			// Stores the compact and the display form, then shows the display form; the order
			// against the end date is checked only when the query button is pressed.
			page.startDate = page.formatYYYYMMDD(year, monthOfYear, dayOfMonth);
			page.startDisplay = page.formatDisplay(year, monthOfYear, dayOfMonth);
			page.startDateEdit.setText(page.startDisplay);
		}
	}

	/**
	 * 结束时间选定后保存并显示
	 */
	private static class JlswtEndDateListener implements DatePickerDialog.OnDateSetListener {
		private final KFSJJlswt page;

		JlswtEndDateListener(KFSJJlswt page) {
			this.page = page;
		}

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			// Updates the stored end date and its field; no query is sent until the query button
			// is pressed.
			page.endDate = page.formatYYYYMMDD(year, monthOfYear, dayOfMonth);
			page.endDisplay = page.formatDisplay(year, monthOfYear, dayOfMonth);
			page.endDateEdit.setText(page.endDisplay);
		}
	}
}
