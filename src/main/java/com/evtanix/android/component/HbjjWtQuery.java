/*
 * Runs a date-filtered query page whose results fill a column-draggable table. After the page
 * inflates, init wires the date fields, the picker dialogs and the list. The two
 * OnDateSetListeners write each picked day back into startDate/startDateText and
 * endDate/endDateText, and doQuery compares those dates and sends request 3015/20408 with or
 * without a date-range parameter string. Replies reach receive, which hands each TableResponse to
 * HbjjQueryHandler so that handleData builds the table model; the header refresh and the
 * empty-result toast are then posted as Runnables. request sends an unfiltered query when the
 * current user is logged in, and otherwise shows a login prompt and dispatches a login packet.
 */
package com.evtanix.android.component;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.evtanix.plat.android.JianghaiSecurity.R;

import java.lang.reflect.Array;

import unnamed.PageLifecycle;
import unnamed.DataReceiver;
import unnamed.AccountManager;
import unnamed.BackEvent;
import unnamed.RequestPacket;
import unnamed.RuntimeParam;
import unnamed.StockCodeValidator;
import unnamed.RequestException;
import unnamed.RequestSender;
import unnamed.InstanceRegistry;
import unnamed.StuffBaseStruct;
import unnamed.TableResponse;
import unnamed.TableModel2;
import unnamed.TableAdapter3;
import unnamed.TimeFormatUtil;

public class HbjjWtQuery extends ColumnDragableTable implements View.OnFocusChangeListener,View.OnClickListener,
PageLifecycle, DataReceiver
{
	private EditText startDateEdit, endDateEdit;	
	private ImageView startDateIcon, endDateIcon;	
	private Button queryButton,backButton;	
	/**
	 * startDate and endDate hold the compact digit form that doQuery parses and
	 * showDatePickerDialog slices; the two Text fields hold the display form shown in the
	 * EditTexts.
	 */
	private String startDate = null;		
	private String endDate = null;		
	private String startDateText = null;	
	private String endDateText = null;		
	private DatePickerDialog.OnDateSetListener startDateListener,endDateListener;
	/**
	 * These are the two halves of the date-range parameter. doQuery puts the start date after
	 * BUTTON_REQUEST_1 and the end date after BUTTON_REQUEST_2, giving newline-separated key=value
	 * lines: reqctrl, ctrlcount=2, then an id and a value for each of the two controls.
	 */
	public static final String BUTTON_REQUEST_1 = "reqctrl=2026\n"
			+ "ctrlcount=2\n" + "ctrlid_0=36633\n" + "ctrlvalue_0=";
	public static final String BUTTON_REQUEST_2 = "\nctrlid_1=36634\n"
			+ "ctrlvalue_1=";
	private HbjjQueryHandler handler;
	/**
	 * Message code for the login prompt. HbjjQueryHandler uses 3 for table data, so the two codes
	 * must stay distinct.
	 */
	public static final int HANDLER_LOGIN_FIRST = 4;
	
	private int[] sortIndexes;
	private int[] columnFlags;
	private String[] columnNames = null;
	/**
	 * flag 1 opens the picker for the start date and 2 for the end date; any other value shows
	 * nothing. The stored date is split as characters 0-4 year, 4-6 month and 6-8 day, and the
	 * month is lowered by one because DatePickerDialog counts months from zero, so a stored month
	 * 01 opens on month index 0. When the stored date is null, the picker opens with year, month
	 * and day all set to 0.
	 */
	private void showDatePickerDialog(int flag) {
		DatePickerDialog datePickerDialog = null;
		int year = 0, month = 0, date = 0;
		
		if (flag == 1) { 
			if (startDate != null) {
				year = Integer.parseInt(startDate.substring(0, 4));
				month = Integer.parseInt(startDate.substring(4, 6)) - 1;
				date = Integer.parseInt(startDate.substring(6, 8));
			}			
			
			datePickerDialog = new DatePickerDialog(getContext(),
					startDateListener, year, month, date);
			
			
		} else if (flag == 2) { 
			if (endDate != null) {
				year = Integer.parseInt(endDate.substring(0, 4));
				month = Integer.parseInt(endDate.substring(4, 6)) - 1;
				date = Integer.parseInt(endDate.substring(6, 8));
			}			
			datePickerDialog = new DatePickerDialog(getContext(),
					endDateListener, year, month, date);
			
		}
		
		if (datePickerDialog != null)
			datePickerDialog.show();
		
	}
	
	/**
	 * True only for a non-null date equal to StockCodeValidator's default, which loadDefaultDates
	 * writes into both fields.
	 */
	private boolean isDefaultDate(String date) {
		if (date != null && date.equals(StockCodeValidator.getDefaultDate()))
			return true;
		else
			return false;
	}
	/**
	 * Comparing the dates as integers keeps calendar order for the eight-digit year-month-day form
	 * the listeners write. A start that is greater than the end is rejected with a toast, and
	 * nothing is sent.
	 */
	private void doQuery() {
		String startDateTmp = startDate;				
		String endDateTmp = endDate;
		int startTime = Integer.parseInt(startDateTmp);
		int endTime = Integer.parseInt(endDateTmp);
		if (startTime > endTime) {
			Toast.makeText(getContext(), "开始时间不能大于结束时间",Toast.LENGTH_LONG).show();		
			return;
		} else {
			// Both dates untouched: no date range parameters are sent
			if (isDefaultDate(startDateTmp) && isDefaultDate(endDateTmp)) {
				RequestSender.sendQueryRequest(3015, 20408, this.getRequestId(),"");		
			} else {
				// Both dates are sent even when only one was picked; the untouched date still
				// carries its default value.
				StringBuffer sb = new StringBuffer();
				sb.append(BUTTON_REQUEST_1).append(startDateTmp).append(
						BUTTON_REQUEST_2).append(endDateTmp);				
				RequestSender.sendQueryRequest(3015, 20408, this.getRequestId(),sb.toString());	
			}

		}
		
	}
		
	public HbjjWtQuery(Context context) {
		super(context);		
	}
	public HbjjWtQuery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * Order matters. The views must be looked up before the list and the handler are used, and
	 * receive, as well as the not-logged-in path of request, needs the handler, so neither may run
	 * before onPageFinishInflate.
	 */
	private void init() {
		initViews();		
		initListView();
		handler = new HbjjQueryHandler(this);
	}	
			
	/**
	 * Binds the draggable list to a TableAdapter3 and registers this view as its scroll,
	 * item-click and drag-touch listener. Sorting from the header is switched off, and the header
	 * is given uiHandler.
	 */
	private void initListView() {
		simpleListAdapter = new TableAdapter3(this);
		listview = (ColumnDragableListView) findViewById(R.id.dragable_listview);		
		listview.setAdapter(simpleListAdapter);
		listview.setOnScrollListener(this);
		listview.setOnItemClickListener(this);			
		listview.setDragableListViewTouchListener(this);
		header = (DragableListViewItemExt) findViewById(R.id.dragable_listview_header);
		header.setSortable(false);
		header.setMhandler(uiHandler);
	}
	
	/**
	 * The icons and the EditTexts both open the pickers. The EditTexts also react to gaining
	 * focus, because the first tap on an unfocused EditText gives it focus instead of delivering a
	 * click.
	 */
	private void initViews() {
		
		startDateIcon = (ImageView) findViewById(R.id.start_date_iv);  
		startDateIcon.setOnClickListener(this);
		endDateIcon = (ImageView) findViewById(R.id.end_date_iv);
		endDateIcon.setOnClickListener(this);
		  
		startDateEdit = (EditText) findViewById(R.id.start_date_et);
		startDateEdit.setOnClickListener(this);
		startDateEdit.setOnFocusChangeListener(this);
		endDateEdit = (EditText) findViewById(R.id.end_date_et);
		endDateEdit.setOnClickListener(this);
		endDateEdit.setOnFocusChangeListener(this);
	
		queryButton = (Button) findViewById(R.id.btn_cx);
    	queryButton.setOnClickListener(this);
    	queryButton.setVisibility(View.VISIBLE);
    	    	
    	backButton=(Button) findViewById(R.id.btnFh);
    	backButton.setOnClickListener(this);
		 		
		startDateListener = new StartDateSetListener(this);
		
		endDateListener= new EndDateSetListener(this);
		
		loadDefaultDates();
	}	
		
	/**
	 * Both dates start at the same default, so until the user picks one, doQuery sees two defaults
	 * and sends an empty parameter string.
	 */
	private void loadDefaultDates() {
		endDate = StockCodeValidator.getDefaultDate();
		endDateText = StockCodeValidator.getDefaultDateText();
		endDateEdit.setText(endDateText);
		startDate = StockCodeValidator.getDefaultDate();
		startDateText = StockCodeValidator.getDefaultDateText();
		startDateEdit.setText(startDateText);
		
	}
	private int getRequestId() {
		int id = -1;
		try {
			id = InstanceRegistry.getInstanceId(this);
		} catch (RequestException e) {			
			e.printStackTrace();
		}
		return id;
	}  		
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		switch (v.getId()) {
		case R.id.start_date_et:
			if (hasFocus)
				showDatePickerDialog(1);
			break;
		case R.id.end_date_et:
			if (hasFocus)
				showDatePickerDialog(2);
			break;	
		}		
	}
	
	@Override
	public void onClick(View v) {		
	    switch (v.getId()) {
		case R.id.btnFh:
			RequestSender.dispatchEvent(new BackEvent(1));
			break;
		case R.id.start_date_iv:
		case R.id.start_date_et:
			showDatePickerDialog(1);
			break;
		case R.id.end_date_iv:
		case R.id.end_date_et:
			showDatePickerDialog(2);
			break;
		    case R.id.btn_cx:
			      doQuery();			
			break;
	    }
	
	}
			
	@Override
	public void onPageFinishInflate() {		
		this.init();
	}
			
	
	@Override
	public void onForeground() {}
	
	@Override
	public void onActivity() {}
	
	@Override
	public void onBackground() {}
	
	@Override
	public void onRemove() {}
	
	@Override
	public void lock() {}	
	
	@Override
	public void unlock() {}
	
	@Override
	public void parseRuntimeParam(RuntimeParam param) {}	

	public int OnNotifyProcess(String data) {return 0;}
	
	/**
	 * When logged in, this sends the same request as a query with both dates left at their
	 * defaults. Otherwise the login path runs and no query is sent.
	 */
	@Override
	public void request() {
		if (AccountManager.getInstance().getCurrentUser().isLoggedIn()) {
			getRequestId();
			RequestSender.sendRequest(3015, 20408, getRequestId(), "");
		} else {			
			requestLogin();
		}
	}
	/**
	 * Shows the login-first toast through the handler, then dispatches packet 2602 with
	 * setRuningInUIThread(false).
	 */
	private void requestLogin() {
		Message msg = new Message();
		msg.what = HANDLER_LOGIN_FIRST;
		handler.sendMessage(msg);
		RequestPacket packet = new RequestPacket(0, 2602);
		packet.setRuningInUIThread(false);
		RequestSender.dispatchPacket(packet);
	}
	
	/**
	 * Other StuffBaseStruct types are ignored. A TableResponse goes through message 3 so that
	 * handleData runs on the handler's thread rather than the caller's.
	 */
	@Override
	public void receive(StuffBaseStruct in) {
		if (in instanceof TableResponse) {
			TableResponse response = (TableResponse) in;
			Message msg = new Message();
			msg.what = 3;
			msg.obj = response;
			handler.sendMessage(msg);
		}
	}
	/**
	 * Turns the column-oriented response into row-major arrays. For each column id i, that
	 * column's values and view types are copied into slot i of every row. With 2 rows and ids {a,
	 * b}, for example, the second value of column b lands in sortAllData[1][1]. Each column array
	 * must hold at least rowNum entries. A column whose data or view types are null is skipped,
	 * leaving nulls and zeros in its slots, and no table is built when the response has no column
	 * ids.
	 */
	private void handleData(TableResponse response) {
		int i, j;
		int rowNum = response.getRowCount();
		int columnNum = response.getColumnCount();
		String[] columnNames = response.getColumnNames();
		int[] columnTitleIds = response.getColumnIds();
		if (columnTitleIds == null)
			return;		
		sortIndexes = new int[columnTitleIds.length];
		for (i = 0; i < columnTitleIds.length; i++)
			sortIndexes[i] = -1;
		
		int[][] viewTypes = (int[][]) Array.newInstance(int.class, new int[] {
				rowNum, columnTitleIds.length });
		String[][] sortAllData = (String[][]) Array.newInstance(String.class,
				new int[] { rowNum, columnTitleIds.length });		
		if (rowNum < 0)
			return;
				
		for (i = 0; i < columnTitleIds.length && i < columnTitleIds.length; i++) {
			int columnIndex = columnTitleIds[i];
			String[] columnData = response.getColumnData(columnIndex);
			int[] columnViewTypes = response.getColumnViewTypes(columnIndex);
			if (columnData == null || columnViewTypes == null)
				continue;
			for (j = 0; j < rowNum; j++) {				
				sortAllData[j][i] = columnData[j];
				viewTypes[j][i] = columnViewTypes[j];
			}
		}		
		// values and colors are the row-major arrays built above, totalSize is this response's row
		// count, and scrollPos 0 starts the list at the top.
		HbjjTableModel content = new HbjjTableModel(this);		
		content.ids = columnTitleIds;		
		content.rows = rowNum;
		content.cols = columnNum;
		content.values = sortAllData;
		content.colors = viewTypes;
		content.tableHeads = columnNames; 
		content.totalSize = rowNum;
		content.scrollPos = 0;
		
		// The adapter receives the model at once, while the header update and the adapter refresh
		// run later on uiHandler.
		simpleListAdapter.setModel(content);
		model = content;
		uiHandler
				.post(new TableHeaderUpdater(this, content,
						columnNames));
		// A zero row or column count counts as an empty result and triggers a short toast through
		// this view's own post.
		if (rowNum == 0 || columnNum == 0) {
			this.post(new EmptyResultNotifier(this));
		}
	}
/**
 * The nested listeners and the handler read and write the page's fields through these static
 * accessors; each setter returns the value it stored.
 */
public static String getStartDateText(HbjjWtQuery query)
{
	return query.startDateText;
}
public static String setStartDate(HbjjWtQuery query, String value)
{
	query.startDate = value;
	return value;
}
public static EditText getStartDateEdit(HbjjWtQuery query)
{
	return query.startDateEdit;
}
public static String setStartDateText(HbjjWtQuery query, String value)
{
	query.startDateText = value;
	return value;
}
public static String getEndDateText(HbjjWtQuery query)
{
	return query.endDateText;
}
public static String setEndDate(HbjjWtQuery query, String value)
{
	query.endDate = value;
	return value;
}
public static EditText getEndDateEdit(HbjjWtQuery query)
{
	return query.endDateEdit;
}
public static String setEndDateText(HbjjWtQuery query, String value)
{
	query.endDateText = value;
	return value;
}
public static int[] getColumnFlags(HbjjWtQuery query)
{
	return query.columnFlags;
}
public static String[] getColumnNames(HbjjWtQuery query)
{
	return query.columnNames;
}
public static int[] getSortIndexes(HbjjWtQuery query)
{
	return query.sortIndexes;
}

public static void onReceiveData(HbjjWtQuery query, TableResponse response)
{
	query.handleData(response);
}

	/**
	 * 处理查询结果(3)与请先登录提示(HANDLER_LOGIN_FIRST)
	 */
	private static class HbjjQueryHandler extends android.os.Handler {
		private final HbjjWtQuery query;

		HbjjQueryHandler(HbjjWtQuery query) {
			this.query = query;
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 3:
				if (msg.obj instanceof TableResponse) {
					onReceiveData(query, (TableResponse) msg.obj);
				}
				break;
			case HANDLER_LOGIN_FIRST:
				Toast.makeText(query.getContext(), query.getContext().getResources().getString(R.string.login_first),
						Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 货币基金委托查询的表格数据
	 */
	private static class HbjjTableModel extends TableModel2 {
		HbjjTableModel(HbjjWtQuery query) {
			super(0);
		}
	}

	/**
	 * 数据到来后刷新表头和列表
	 */
	private static class TableHeaderUpdater implements Runnable {
		private final HbjjWtQuery query;
		private final TableModel2 content;
		private final String[] columnNames;

		TableHeaderUpdater(HbjjWtQuery query, TableModel2 content, String[] columnNames) {
			this.query = query;
			this.content = content;
			this.columnNames = columnNames;
		}

		@Override
		public void run() {
			// The header model and titles are set before the adapter is notified, so the header
			// and the rows reflect the same model.
			query.setHeaderModel(content);
			query.setHeaderValues(columnNames);
			if (query.simpleListAdapter != null) {
				query.simpleListAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * 查询结果为空时提示
	 */
	private static class EmptyResultNotifier implements Runnable {
		private final HbjjWtQuery query;

		EmptyResultNotifier(HbjjWtQuery query) {
			this.query = query;
		}

		@Override
		public void run() {
			Toast.makeText(query.getContext(), "没有查询到相关数据", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 选定起始日期：把选中的日期写入页面的起始日期（查询用yyyyMMdd，显示用yyyy-MM-dd）
	 */
	static class StartDateSetListener implements DatePickerDialog.OnDateSetListener {
		private final HbjjWtQuery page;

		StartDateSetListener(HbjjWtQuery page) {
			this.page = page;
		}

		@Override
		public void onDateSet(android.widget.DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			// The picker's month is zero-based, hence the +1. The compact form is what doQuery
			// compares and what showDatePickerDialog slices apart again; the display form goes to
			// the EditText.
			String compact = year + TimeFormatUtil.padTwoDigits(monthOfYear + 1) + TimeFormatUtil.padTwoDigits(dayOfMonth);
			String display = year + "-" + TimeFormatUtil.padTwoDigits(monthOfYear + 1) + "-" + TimeFormatUtil.padTwoDigits(dayOfMonth);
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
		private final HbjjWtQuery page;

		EndDateSetListener(HbjjWtQuery page) {
			this.page = page;
		}

		@Override
		public void onDateSet(android.widget.DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			// Same conversion as in StartDateSetListener, written into the end-date fields that
			// doQuery reads as the upper bound.
			String compact = year + TimeFormatUtil.padTwoDigits(monthOfYear + 1) + TimeFormatUtil.padTwoDigits(dayOfMonth);
			String display = year + "-" + TimeFormatUtil.padTwoDigits(monthOfYear + 1) + "-" + TimeFormatUtil.padTwoDigits(dayOfMonth);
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
