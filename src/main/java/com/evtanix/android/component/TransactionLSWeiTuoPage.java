/*
 * Shows a history table for a chosen date range and pages it from the server. request() fills both
 * date fields with today and the day seven days earlier, stores those dates in server form, and
 * sends the first 20 rows. The query button and the two date pickers change the same startDate,
 * endDate, requestBuffer and isTodayRange state. Replies arrive through receive() and go to
 * uiHandler, and handleReply() builds an LsTableModel whose scrollPos and rows mark the loaded
 * window. Scrolling outside that window makes onVisibleRangeChanged() ask for a new window with
 * the same request ids and dates.
 */
package com.evtanix.android.component;

import android.os.Handler;
import android.widget.DatePicker;
import unnamed.TableModel2;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.JianghaiSecurity.R;

import java.util.Calendar;

import unnamed.StuffBaseStruct;
import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.PageLifecycle;
import unnamed.PageState;
import unnamed.RequestException;
import unnamed.RequestPacket;
import unnamed.RequestSender;
import unnamed.RuntimeParam;
import unnamed.TableAdapter3;
import unnamed.TableResponse;

/**
 * Date-range history page: "today" and "range" requests use different request ids, and the choice
 * follows isTodayRange, which request() and the query button set.
 */
public class TransactionLSWeiTuoPage extends ColumnDragableTable implements View.OnClickListener,
		View.OnFocusChangeListener, DataReceiver, PageLifecycle {

	/**
	 * These are appended after rangeQueryFormat to add the start date as the third control and the
	 * end date as the fourth; each date is concatenated right after its "=".
	 */
	public static final String BUTTON_REQUEST_1 = "\nctrlid_2=3619\nctrlvalue_2=";
	public static final String BUTTON_REQUEST_2 = "\nctrlid_3=3620\nctrlvalue_3=";

	/**
	 * The two %s slots take the row start and the row count, in that order, as ctrlvalue_0 and
	 * ctrlvalue_1; this format is sent on its own.
	 */
	private static String todayQueryFormat = "ctrlcount=2\nctrlid_0=36694\nctrlvalue_0=%s\nctrlid_1=36695\nctrlvalue_1=%s";
	/**
	 * It declares four controls but spells out only two; the other two are the date fragments from
	 * requestBuffer, which are appended after the formatted text.
	 */
	private static String rangeQueryFormat = "ctrlcount=4\nctrlid_0=36694\nctrlvalue_0=%s\nctrlid_1=36695\nctrlvalue_1=%s";

	private Button submitButton;
	/**
	 * It is created in initViews() and used by receive() so that handleReply() runs on the thread
	 * that created it.
	 */
	private LsReplyHandler uiHandler;
	/**
	 * It is reset to one -1 per column on each reply that has column ids.
	 */
	private int[] sortStates;
	private int[] sortOrders;
	private Button queryButton;
	private ImageView startDateIcon;
	private ImageView endDateIcon;
	private EditText startDateEdit;
	private EditText endDateEdit;
	private DatePickerDialog.OnDateSetListener startDateListener;
	private DatePickerDialog.OnDateSetListener endDateListener;

	private String[] columnNames = null;

	//开始时间
	private String startDate = null;
	//结束时间
	private String endDate = null;

	/**
	 * The display form is written into the date fields, while startDate and endDate hold the
	 * eight-digit server form that showDatePicker() parses back.
	 */
	private String startDateText = null;
	private String endDateText = null;

	/**
	 * This picks between the today request (2988, 2041) and the range request (2989, 2042) in
	 * sendQuery(), onVisibleRangeChanged() and buildQueryString(); request() and the query button
	 * set it.
	 */
	private Boolean isTodayRange = false;//开始时间 和结束时间 都为当前日时，是否表示当日

	public TransactionLSWeiTuoPage(Context context) {
		super(context);
	}

	public TransactionLSWeiTuoPage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	  * <p>方法描述：用此方法来对“年月日“数字小于10之前添零</p>
	  */
	private String fromatDate(final int mDay) {
		// Pads to two digits, so 5 becomes "05" and 12 stays "12"; callers pass the month already
		// raised by one.
		if (mDay >= 10) {
			return String.valueOf(mDay);
		}
		return "0" + String.valueOf(mDay);
	}

	/**
	  * <p>方法描述：格式化为服务器参数所需的日期，如"20140326"</p>
	  */
	private String fromatDateForServer(int mYear, int mMonth, int mDay) {
		// Calendar months start at 0, so month index 2 becomes "03"; the parts are joined with no
		// separator, and showDatePicker() splits the result back at offsets 4 and 6.
		return mYear + fromatDate(mMonth + 1) + fromatDate(mDay);
	}

	/**
	  * <p>方法描述：格式化为用于显示的日期，如"2014-03-26"</p>
	  */
	private String formateDateForShow(int mYear, int mMonth, int mDay) {
		return mYear + "-" + fromatDate(mMonth + 1) + "-" + fromatDate(mDay);
	}

	/**
	  * <p>方法描述：默认查询最近7天，开始结束同时为当天时查询当日</p>
	  */
	@Override
	public void request() {
		// Today's fields are read before c.add moves the same Calendar back seven days. The add
		// crosses month and year boundaries, so the start fields can fall in an earlier month or
		// year.
		Calendar c = Calendar.getInstance();
		int todayYear = c.get(Calendar.YEAR);
		int todayMonth = c.get(Calendar.MONTH);
		int todayDay = c.get(Calendar.DAY_OF_MONTH);
		c.add(Calendar.DATE, -7);
		int lastYear = c.get(Calendar.YEAR);
		int lastMonth = c.get(Calendar.MONTH);
		int lastDay = c.get(Calendar.DAY_OF_MONTH);

		endDate = fromatDateForServer(todayYear, todayMonth, todayDay);
		endDateText = formateDateForShow(todayYear, todayMonth, todayDay);
		endDateEdit.setText(endDateText);
		startDate = fromatDateForServer(lastYear, lastMonth, lastDay);
		startDateText = formateDateForShow(lastYear, lastMonth, lastDay);
		startDateEdit.setText(startDateText);
		String stringDate = startDate;
		String stringDate1 = endDate;
		// The two date controls are kept in requestBuffer so that buildQueryString() can reuse
		// them when scrolling asks for more rows.
		requestBuffer = new StringBuffer(BUTTON_REQUEST_1).append(stringDate).append(BUTTON_REQUEST_2)
				.append(stringDate1);
		boolean iscompare = stringDate.equals(fromatDateForServer(todayYear, todayMonth, todayDay))
				&& stringDate1.equals(fromatDateForServer(todayYear, todayMonth, todayDay));
		if (iscompare) {
			isTodayRange = true;
		} else {
			isTodayRange = false;
		}
		// isTodayRange is set before this call because sendQuery() takes the request ids and the
		// query text from it; the first page asks for rows 0 to 19.
		sendQuery(0, 20, requestBuffer.toString());
	}

	/**
	  * <p>方法描述：给服务器发送查询请求</p>
	  */
	private void sendQuery(int start, int count, String request) {
		// A negative start becomes 0 and a negative count becomes 20; zero passes through
		// unchanged.
		if (start < 0) {
			start = 0;
		}

		if (count < 0) {
			count = 20;
		}

		if (isTodayRange) {
			String query = String.format(todayQueryFormat, start, count);
			RequestSender.sendRequest(2988, 2041, getPageId(), query);
		} else {
			// For example, sendQuery(0, 20, buffer) sends ctrlvalue_0=0 and ctrlvalue_1=20,
			// followed by ctrlid_2 and ctrlid_3 carrying the dates, which matches ctrlcount=4.
			String query = String.format(rangeQueryFormat, start, count) + request;
			RequestSender.sendRequest(2989, 2042, getPageId(), query);
		}
	}

	/**
	  * <p>方法描述：处理服务器返回的数据，并生成相应的TableModel 实例</p>
	  */
	private void handleReply(TableResponse reply) {

		int rows = reply.getRowCount();
		int cols = reply.getColumnCount();
		String[] columnTitles = reply.getColumnTitles();
		int[] stuffColumnIds = reply.getColumnIndexes();
		// Without column ids the reply is dropped and the current model stays shown.
		if (stuffColumnIds == null)
			return;

		sortStates = new int[stuffColumnIds.length];
		for (int j = 0; j < stuffColumnIds.length; j++) {
			sortStates[j] = -1;
		}

		// A negative row count returns after sortStates has been reset, leaving the old model in
		// place.
		if (rows < 0) {
			return;
		}
		// Both arrays are indexed by row first, then by column in the order of stuffColumnIds.
		int[][] stuffColumnTypes = new int[rows][stuffColumnIds.length];
		String[][] stuffTableStrings = new String[rows][stuffColumnIds.length];
		int trow = rows;
		for (int i = 0; i < stuffColumnIds.length && i < stuffColumnIds.length; i++) {
			int id = stuffColumnIds[i];
			String[] columnval = reply.getColumnValues(id);
			int[] columntypes = reply.getColumnNumbers(id);
			// A column with missing values or numbers stays null or 0 in every row. Each array
			// that is present is read at indexes 0 to rows-1, so it needs at least rows entries.
			if (columnval == null || columntypes == null)
				continue;
			for (int j = 0; j < trow; j++) {
				stuffTableStrings[j][i] = columnval[j];
				stuffColumnTypes[j][i] = columntypes[j];
			}
		}

		LsTableModel model = new LsTableModel(this);
		model.ids = stuffColumnIds;
		model.rows = rows;
		model.cols = cols;
		model.values = stuffTableStrings;
		model.colors = stuffColumnTypes;
		model.tableHeads = columnTitles;

		// The value under id 34056 is read only when bits 12 to 14 of its flag equal 0x2000
		// (8192); a null value counts as 0, and the result becomes totalSize.
		int flag = reply.getFlag(34056);
		int type = flag & 0x7000;
		if (type == 8192) {
			int id = 34056;
			Object o = reply.getValue(id);
			int num = 0;
			if (o != null) {
				num = ((Integer) o).intValue();
			}
			model.totalSize = num;
		}

		// A total of 0 or -1 posts a scroll back to the first row.
		if (model.totalSize == -1 || model.totalSize == 0)
			post(new LsTopScrollRunnable(this));

		// The same check applies to id 34055, whose value becomes scrollPos. That is the list
		// position of this reply's first row, which onVisibleRangeChanged() compares visible
		// positions against.
		flag = reply.getFlag(34055);
		type = flag & 0x7000;
		if (type == 8192) {
			int id = 34055;
			Object o = reply.getValue(id);
			int num = 0;
			if (o != null) {
				num = ((Integer) o).intValue();
			}
			model.scrollPos = num;
		}

		// The adapter and this.model take the new model at once, while the header and item update
		// is posted to tableHandler and clears mBusy later.
		simpleListAdapter.setModel(model);
		this.model = model;

		tableHandler.post(new LsUpdateHeaderRunnable(this, model, columnTitles));
		// A table with zero rows or zero columns also posts a redraw of the list.
		if (rows == 0 || cols == 0) {
			post(new LsReloadRunnable(this));
		}
	}

	private void initViews() {
		uiHandler = new LsReplyHandler(this);
		submitButton = (Button) findViewById(R.id.btnJs);
		submitButton.setOnClickListener(this);
		queryButton = (Button) findViewById(R.id.btn_cx);
		queryButton.setOnClickListener(this);
		startDateIcon = (ImageView) findViewById(R.id.start_date_iv);
		startDateIcon.setOnClickListener(this);
		endDateIcon = (ImageView) findViewById(R.id.end_date_iv);
		endDateIcon.setOnClickListener(this);
		startDateEdit = (EditText) findViewById(R.id.start_date_et);
		// A tap on a date field and focus on it both open that field's picker.
		startDateEdit.setOnClickListener(this);
		startDateEdit.setOnFocusChangeListener(this);
		endDateEdit = (EditText) findViewById(R.id.end_date_et);
		endDateEdit.setOnClickListener(this);
		endDateEdit.setOnFocusChangeListener(this);
		startDateListener = new StartDateSetListener(this);
		endDateListener = new EndDateSetListener(this);

		simpleListAdapter = new TableAdapter3(this);

		listview = (ColumnDragableListView) findViewById(R.id.dragable_listview);
		listview.setAdapter(simpleListAdapter);
		listview.setOnScrollListener(this);
		listview.setOnItemClickListener(this);

		listview.setDragableListViewTouchListener(this);

		header = (DragableListViewItemExt) findViewById(R.id.dragable_listview_header);
		// The header cannot be sorted and sends its events to tableHandler.
		header.setSortable(false);
		header.setMhandler(tableHandler);

	}

	@Override
	protected void onFinishInflate() {
		// initViews() runs first so that the list, adapter and header fields are set by the time
		// the parent's onFinishInflate() runs.
		initViews();
		super.onFinishInflate();

	}

	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btnJs:
			// Sends packet (1, 2978) with no query text.
			RequestSender.sendPacket(new RequestPacket(1, 2978));
			break;
		case R.id.btn_cx:

			String temp1 = startDate;
			String temp2 = endDate;
			// Eight-digit year-month-day strings compare as integers in date order. A start after
			// the end shows a toast and sends nothing. This relies on startDate and endDate
			// already being set by request() or a picker, because Integer.parseInt fails on null.
			if (Integer.parseInt(temp1) > Integer.parseInt(temp2)) {
				Toast.makeText(getContext(), "开始时间不能大于结束时间", Toast.LENGTH_LONG).show();
				return;
			}
			StringBuffer buffer = new StringBuffer(BUTTON_REQUEST_1);
			buffer.append(temp1).append(BUTTON_REQUEST_2).append(temp2);
			// The new dates replace requestBuffer so that later scroll requests from
			// buildQueryString() use them.
			requestBuffer = buffer;
			Calendar c = Calendar.getInstance();
			int todayYear = c.get(Calendar.YEAR);
			int todayMonth = c.get(Calendar.MONTH);
			int todayDay = c.get(Calendar.DAY_OF_MONTH);
			// When both dates equal today, the today request is chosen and sent with no query
			// text. The range branch sends only the two date controls, without a row start or
			// count.
			if (temp1.equals(fromatDateForServer(todayYear, todayMonth, todayDay))
					&& temp2.equals(fromatDateForServer(todayYear, todayMonth, todayDay))) {
				// 查当日
				isTodayRange = true;
				RequestSender.sendRequest(2988, 2041, getPageId(), null);
			} else {
				// 查范围
				isTodayRange = false;
				RequestSender.sendRequest(2989, 2042, getPageId(), buffer.toString());
			}
			break;
		case R.id.start_date_iv:
		case R.id.start_date_et:
			// Code 1 means the start date and code 2 the end date.
			showDatePicker(1);
			break;
		case R.id.end_date_iv:
		case R.id.end_date_et:
			showDatePicker(2);
			break;
		}

	}

	/**
	  * <p>方法描述：弹出时间控件选择开始和结束时间</p>
	  * <p>参数: [参数int，1表示开始时间2表示结束时间]</p>
	  */
	private void showDatePicker(int which) {

		Calendar c = Calendar.getInstance();
		int mYear = c.get(Calendar.YEAR);
		int mMonth = c.get(Calendar.MONTH);
		int mDay = c.get(Calendar.DAY_OF_MONTH);
		DatePickerDialog dialog = null;
		if (which == 1) {
			// 开始时间
			if (startDate != null) {
				// This parses back the eight-digit server form, lowering the month by one because
				// DatePickerDialog, like Calendar, counts months from 0. Without a stored date the
				// picker opens on today.
				mYear = Integer.parseInt(startDate.substring(0, 4));
				mMonth = Integer.parseInt(startDate.substring(4, 6)) - 1;
				mDay = Integer.parseInt(startDate.substring(6, 8));
			}
			dialog = new DatePickerDialog(getContext(), startDateListener, mYear, mMonth, mDay);
		} else if (which == 2) {
			if (endDate != null) {
				mYear = Integer.parseInt(endDate.substring(0, 4));
				mMonth = Integer.parseInt(endDate.substring(4, 6)) - 1;
				mDay = Integer.parseInt(endDate.substring(6, 8));
			}
			dialog = new DatePickerDialog(getContext(), endDateListener, mYear, mMonth, mDay);
		}
		// Any value of which other than 1 or 2 opens nothing.
		if (null != dialog) {
			dialog.show();
		}
	}

	@Override
	public void receive(StuffBaseStruct data) {
		// Data other than TableResponse is ignored. A table reply is sent to uiHandler as what 7
		// so that handleReply() runs on uiHandler's thread.
		if (data instanceof TableResponse) {

			TableResponse reply = (TableResponse) data;
			Message msg = new Message();
			msg.what = 7;
			msg.obj = reply;
			uiHandler.sendMessage(msg);
		}
	}

	public int OnNotifyProcess(String arg0) {
		return 0;
	}

	@Override
	protected void onVisibleRangeChanged() {
		// Until the first reply there is no loaded window to compare against.
		if (model == null)
			return;
		super.onVisibleRangeChanged();

		int firstVisibleItem = listview.getFirstVisiblePosition();
		int lastVisibleItemHeader = listview.getLastVisiblePosition();
		int totalItemCountHeader = model.rows;
		int numHeader = model.scrollPos;

		boolean isBusy = false;
		// The loaded window covers positions scrollPos to scrollPos+rows-1. Because && binds
		// tighter than ||, rows > 0 guards only the second test. For example, with scrollPos 20
		// and rows 40, a first visible position of 15 or a last visible position of 60 triggers a
		// request.
		if (firstVisibleItem < numHeader || (lastVisibleItemHeader >= (numHeader + totalItemCountHeader))
				&& totalItemCountHeader > 0) {
			isBusy = true;
		}
		if (isBusy) {
			// mBusy stays true until LsUpdateHeaderRunnable clears it after the next reply is
			// shown.
			mBusy = true;
			if (isTodayRange) {
				RequestSender.sendRequest(2988, 2041, getPageId(), buildQueryString());
			} else {
				RequestSender.sendRequest(2989, 2042, getPageId(), buildQueryString());
			}
		}
	}

	/**
	  * <p>方法描述：根据当前屏幕显示的第一条和最后一条记录，获得重新请求的起始位置和条数</p>
	  */
	private String buildQueryString() {
		int newstart;
		int newcount;
		// For example, first visible 50 and last visible 59 give a start of 30 and a count of
		// min(49, 100) = 49; before any rows load, it asks for start 0 and count 100.
		if ((model != null) && (model.rows > 0)) {
			int firstVisibleItem = listview.getFirstVisiblePosition();
			int lastVisibleItemHeader = listview.getLastVisiblePosition();
			newstart = Math.max(firstVisibleItem - 20, 0);
			newcount = Math.min(lastVisibleItemHeader - firstVisibleItem + 40, 100);
		} else {
			newstart = 0;
			newcount = 100;
		}

		HexinApplication app = (HexinApplication) getContext().getApplicationContext();
		PageState state = app.getPageState();

		int start = newstart;
		int count = newcount;
		// A PageState startIndex other than -1 replaces the computed start but not the count.
		if (null != state) {
			if (state.startIndex != -1) {
				start = state.startIndex;
			}
		}
		if (isTodayRange) {
			return String.format(todayQueryFormat, start, count);
		} else {
			// Uses the dates of the last request() call or query button press.
			return String.format(rangeQueryFormat, start, count) + requestBuffer;
		}

	}

	/**
	 * It holds the two date fragments built from BUTTON_REQUEST_1 and BUTTON_REQUEST_2, and stays
	 * null until request() or the query button sets it.
	 */
	StringBuffer requestBuffer = null;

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

	private int getPageId() {
		// Returns -1 when the registry throws; the exception is printed and not passed on.
		int iRId = -1;
		try {
			iRId = InstanceRegistry.getInstanceId(this);
		} catch (RequestException e) {
			e.printStackTrace();
		}
		return iRId;
	}

	@Override
	public void onRemove() {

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
	public void parseRuntimeParam(RuntimeParam arg0) {

	}

	@Override
	public void onActivity() {
	}

	@Override
	public void onPageFinishInflate() {

	}

	/**
	 * 历史委托的表格数据
	 */
	static class LsTableModel extends TableModel2 {
		/**
		 * Passes -1 to the parent constructor; the page argument is not used.
		 */
		LsTableModel(TransactionLSWeiTuoPage page) {
			super(-1);
		}
	}

	/**
	 * 处理本页消息：what 7 为表格应答
	 */
	static class LsReplyHandler extends Handler {
		private final TransactionLSWeiTuoPage page;

		LsReplyHandler(TransactionLSWeiTuoPage page) {
			this.page = page;
		}

		@Override
		public void handleMessage(Message msg) {
			// Casts without a check, since receive() posts only TableResponse objects under what
			// 7.
			if (msg.what == 7) {
				page.handleReply((TableResponse) msg.obj);
			}
		}
	}

	/**
	 * 总数为空时列表回到顶部
	 */
	static class LsTopScrollRunnable implements Runnable {
		private final TransactionLSWeiTuoPage page;

		LsTopScrollRunnable(TransactionLSWeiTuoPage page) {
			this.page = page;
		}

		@Override
		public void run() {
			// handleReply() posts this with View.post when totalSize is 0 or -1.
			page.listview.setSelection(0);
		}
	}

	/**
	 * 在界面线程更新表头并刷新列表
	 */
	static class LsUpdateHeaderRunnable implements Runnable {
		private final TransactionLSWeiTuoPage page;
		private final LsTableModel model;
		private final String[] titles;

		LsUpdateHeaderRunnable(TransactionLSWeiTuoPage page, LsTableModel model, String[] titles) {
			this.page = page;
			this.model = model;
			this.titles = titles;
		}

		@Override
		public void run() {
			// Clears the busy flag set by onVisibleRangeChanged(), then shows the new titles and
			// rows.
			page.mBusy = false;
			page.setHeaderValues(titles);
			page.simpleListAdapter.setItems(model);
		}
	}

	/**
	 * 应答为空时重画列表
	 */
	static class LsReloadRunnable implements Runnable {
		private final TransactionLSWeiTuoPage page;

		LsReloadRunnable(TransactionLSWeiTuoPage page) {
			this.page = page;
		}

		@Override
		public void run() {
			// This is posted only when a reply has zero rows or zero columns.
			page.simpleListAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 选定起始日期：记下查询用和显示用的日期
	 */
	static class StartDateSetListener implements DatePickerDialog.OnDateSetListener {
		private final TransactionLSWeiTuoPage page;

		StartDateSetListener(TransactionLSWeiTuoPage page) {
			this.page = page;
		}

		@Override
		public void onDateSet(DatePicker view, int year, int month, int day) {
			// Only the stored start date and its field change; nothing is sent until the query
			// button is pressed.
			page.startDate = page.fromatDateForServer(year, month, day);
			page.startDateText = page.formateDateForShow(year, month, day);
			page.startDateEdit.setText(page.startDateText);
		}
	}

	/**
	 * 选定截止日期：记下查询用和显示用的日期
	 */
	static class EndDateSetListener implements DatePickerDialog.OnDateSetListener {
		private final TransactionLSWeiTuoPage page;

		EndDateSetListener(TransactionLSWeiTuoPage page) {
			this.page = page;
		}

		@Override
		public void onDateSet(DatePicker view, int year, int month, int day) {
			// Only the stored end date and its field change; the query button sends them.
			page.endDate = page.fromatDateForServer(year, month, day);
			page.endDateText = page.formateDateForShow(year, month, day);
			page.endDateEdit.setText(page.endDateText);
		}
	}
}
