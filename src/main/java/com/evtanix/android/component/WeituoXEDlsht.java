/*
 * Shows a date-ranged history table: the user picks a start and an end date, the page sends a
 * query for that range, and the reply fills a column-draggable list. Each date is kept twice, as
 * compact year-month-day digits for requests and as dash-separated text for the two edit fields,
 * and the picker listeners update both forms. request() first checks login; when the user is
 * logged in it sets the range to the last seven days and queries. receive() sends table replies
 * through UiHandler to fillTable() and shows text replies in an alert dialog. Scrolling outside
 * the loaded window asks for another page, built by buildPageParams().
 */
package com.evtanix.android.component;

import android.app.AlertDialog;
import android.os.Handler;
import android.widget.DatePicker;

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
import com.evtanix.plat.android.R;

import java.util.Calendar;
import java.util.Date;

import unnamed.CurrentPageInfo;
import unnamed.TableModel2;
import unnamed.PageLifecycle3;
import unnamed.ColumnCallback;
import unnamed.UserSession;
import unnamed.ActionEvent;
import unnamed.RequestFrame;
import unnamed.RuntimeParam;
import unnamed.RequestException;
import unnamed.RequestSender;
import unnamed.InstanceIdManager;
import unnamed.Response;
import unnamed.TableResponse;
import unnamed.TextResponse;
import unnamed.TableAdapter;

public class WeituoXEDlsht extends ColumnDragableTable implements View.OnClickListener, View.OnFocusChangeListener, PageLifecycle3, ColumnCallback {
    public static final int LISHI_PAGE_ID = 21600;
    public static final int LISHI_FRAME_ID = 3115;
    public static final int UPDATE_TABLE_DATA = 3;
    public static final int HANDLER_LOGIN_FIRST = 4;
    /**
     * Appended after the formatted dateQueryFormat: this adds the start date as the third control
     * and, with BUTTON_REQUEST_2, the end date as the fourth, which matches the count of four in
     * that header.
     */
    public static final String BUTTON_REQUEST_1 = "\nctrlid_2=36633\nctrlvalue_2=";
    public static final String BUTTON_REQUEST_2 = "\nctrlid_3=36634\nctrlvalue_3=";
    /**
     * Paging request body: the two %s slots take the start row and the row count from
     * buildPageParams().
     */
    private static String pageParamsFormat = "ctrlcount=2\nctrlid_0=36694\nctrlvalue_0=%s\nctrlid_1=36695\nctrlvalue_1=%s";
    /**
     * Query body: query() fills it with start row 0 and count 20, then appends the two date
     * controls.
     */
    private static String dateQueryFormat = "ctrlcount=4\nctrlid_0=36694\nctrlvalue_0=%s\nctrlid_1=36695\nctrlvalue_1=%s";
    private EditText startDateEdit;
    private EditText endDateEdit;
    private ImageView startDateIcon;
    private ImageView endDateIcon;
    private DatePickerDialog.OnDateSetListener startDateListener;
    private DatePickerDialog.OnDateSetListener endDateListener;
    private Button backButton;
    private Button queryButton;
    private UiHandler uiHandler;
    private String responseText = "";
    private String startDate = null;//引擎期望的格式
    private String endDate = null;//引擎期望的格式
    /**
     * Dash-separated forms shown in the edit fields, kept in step with startDate and endDate by
     * request() and the date listeners.
     */
    private String displayStartDate = null;
    private String displayEndDate = null;
    /**
     * One entry per column, reset to -1 by each fillTable().
     */
    private int[] sortIndexes;
    private int[] typeIndexes;
    private String[] headerNames = null;

    public WeituoXEDlsht(Context context, AttributeSet attributeSet) {
	super(context, attributeSet);

    }

    public WeituoXEDlsht(Context context) {
	super(context);
    }

    /**
     * Pads a value to two digits for the date strings: 7 becomes "07", while 12 stays "12".
     */
    private static String getFormatDateString(int value) {
	return value >= 10 ? String.valueOf(value) : "0" + String.valueOf(value);
    }

    /**
     * Builds the eight-digit request date from a zero-based month, the form Calendar and
     * DatePicker supply: month index 2 and day 9 append "03" and "09" after the year.
     */
    private String formatDate(int year, int month, int day) {
	return year + getFormatDateString(month + 1) + getFormatDateString(day);
    }

    @Override
    public void lock() {

    }

    @Override
    public void onActivity() {

    }

    @Override
    public void onBackground() {

    }

    @Override
    public void onClick(View v) {
	int id = v.getId();
	// Clicking either date icon or its field opens the same picker that focusing the field opens;
	// type 1 is the start date and type 2 the end date.
	switch (id) {
	case R.id.zjdz_back_button:
	    // The back button forwards an ActionEvent with code 1 to RequestSender.
	    ActionEvent event = new ActionEvent(1);
	    RequestSender.sendAction(event);
	    break;
	case R.id.dzzijin_query_button://查询
	    query();
	    break;
	case R.id.lishi_startdate_icon:
	case R.id.lishi_startdate_edittext:
	    showDatePicker(1);
	    break;
	case R.id.lishi_enddate_icon:
	case R.id.lishi_enddate_edittext:
	    showDatePicker(2);
	    break;

	default:
	    break;
	}

    }

    @Override
    protected void onFinishInflate() {
	initViews();
	super.onFinishInflate();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
	// The picker opens only when a field gains focus, so moving into a date field opens it and
	// leaving the field does not.
	if (hasFocus) {
	    switch (v.getId()) {
	    case R.id.lishi_startdate_edittext:
		showDatePicker(1);
		break;
	    case R.id.lishi_enddate_edittext:
		showDatePicker(2);
		break;
	    default:
		break;
	    }
	}
    }

    @Override
    public void onForeground() {
    }

    @Override
    public void onPageFinishInflate() {
    }

    @Override
    public void onRemove() {
	// Releases the id registered with InstanceIdManager, which getSessionId() looks up for every
	// request.
	InstanceIdManager.removeInstance(this);

    }

    @Override
    public void parseRuntimeParam(RuntimeParam param) {

    }

    @Override
    public void receive(Response response) {
	// Table replies go to uiHandler, whose handleMessage() calls fillTable(). Text replies are
	// stored in responseText, which ShowResponseRunnable reads when it builds the alert.
	if (response instanceof TableResponse) {
	    TableResponse tableResponse = (TableResponse) response;

	    Message msg = Message.obtain();
	    msg.what = UPDATE_TABLE_DATA;
	    msg.obj = tableResponse;
	    uiHandler.sendMessage(msg);

	} else if (response instanceof TextResponse) {
	    TextResponse res = (TextResponse) response;
	    responseText = res.getText();

	    post(new ShowResponseRunnable(
		    WeituoXEDlsht.this));

	}
    }

    /**
     * 页面初始化后直接按默认日期区间（最近一周）下发查询请求
     */
    @Override
    public void request() {
	boolean isNotLogined = !UserSession.getInstance().getCurrentUser()
		.isLoggedIn();

	// A logged-out user gets a login request and no query. Otherwise the range runs from seven
	// days ago to today, and both dates are set before query() parses them.
	if (isNotLogined) {
	    requestLogin();
	} else {
	    getSessionId();
	    Calendar calendar = Calendar.getInstance();
	    Date date = new Date();
	    int year = calendar.get(Calendar.YEAR);
	    int month = calendar.get(Calendar.MONTH);
	    int day = calendar.get(Calendar.DAY_OF_MONTH);

	    endDate = formatDate(year, month, day);
	    displayEndDate = formatDisplayDate(year, month, day);
	    endDateEdit.setText(displayEndDate);

	    // Resets the calendar to now before stepping back, so the start date is seven days before
	    // the current day; Calendar rolls the month and year back when needed.
	    calendar.setTime(date);
	    // 开始时间默认为1周前
	    calendar.add(Calendar.DAY_OF_MONTH, -7);
	    int yearStart = calendar.get(Calendar.YEAR);
	    int monthStart = calendar.get(Calendar.MONTH);
	    int dayStart = calendar.get(Calendar.DAY_OF_MONTH);
	    startDate = formatDate(yearStart, monthStart, dayStart);
	    displayStartDate = formatDisplayDate(yearStart,
		    monthStart, dayStart);
	    startDateEdit.setText(displayStartDate);

	    query();
	}
    }

    @Override
    public void unlock() {
    }

    /**
     * Returns -1 when InstanceIdManager throws RequestException, after printing the stack trace,
     * and callers pass that -1 on as the session id.
     */
    private int getSessionId() {
	int sessionId = -1;
	try {
	    sessionId = InstanceIdManager.getInstanceId(this);
	} catch (RequestException e) {
	    e.printStackTrace();
	}
	return sessionId;
    }

    public int OnNotifyProcess(String message) {
	return 0;
    }

    /**
     * Posts HANDLER_LOGIN_FIRST to uiHandler, then sends RequestSender a RequestFrame flagged to
     * run off the UI thread.
     */
    private void requestLogin() {
	Message msg = Message.obtain();
	msg.what = HANDLER_LOGIN_FIRST;
	uiHandler.sendMessage(msg);

	RequestFrame frame = new RequestFrame(
		0, 2602);
	frame.setRuningInUIThread(false);
	RequestSender.sendAction(frame);
    }

    /**
     * Requests the first 20 rows for the chosen range and moves the list back to its top. Both
     * dates must already be set, as request() or the picker listeners do.
     */
    private void query() {
	String startDate = this.startDate;
	String endDate = this.endDate;
	// Comparing the eight-digit dates as integers orders them by day, because year, month and day
	// each sit in fixed-width positions. An equal start and end date passes the check.
	if (Integer.parseInt(startDate) > Integer
		.parseInt(endDate)) {
	    Toast
		    .makeText(
			    getContext(),
			    "开始时间不能大于结束时间",
			    Toast.LENGTH_LONG).show();
	    return;
	}
	StringBuffer sb = new StringBuffer(String.format(
		dateQueryFormat, 0, 20));
	sb.append(BUTTON_REQUEST_1);
	sb.append(startDate);
	sb.append(BUTTON_REQUEST_2);
	sb.append(endDate);
	RequestSender.sendRequest(LISHI_FRAME_ID,
		LISHI_PAGE_ID, getSessionId(), sb
			.toString());
	// Jumps to the first row so the new result is viewed from the top.
	listview.setSelection(0);
    }

    /**
     * Opens the picker at the stored date when one exists and at today otherwise. Any type other
     * than 1 or 2 creates no dialog and shows nothing.
     */
    private void showDatePicker(int type) {
	DatePickerDialog dialog = null;
	Calendar cal = Calendar.getInstance();
	int year = cal.get(Calendar.YEAR);
	int month = cal.get(Calendar.MONTH);
	int day = cal.get(Calendar.DAY_OF_MONTH);
	if (type == 1) {// 开始日期
	    if (startDate != null) {
		// Unpacks the eight-digit date by position. The month goes back to zero-based for
		// DatePickerDialog, so "03" becomes 2.
		year = Integer.parseInt(startDate.substring(0, 4));
		month = Integer.parseInt(startDate.substring(4,
			6)) - 1;
		day = Integer.parseInt(startDate.substring(6, 8));
	    }
	    dialog = new DatePickerDialog(
		    getContext(), startDateListener, year, month,
		    day);
	} else if (type == 2) {// 结束日期
	    if (endDate != null) {
		year = Integer
			.parseInt(endDate.substring(0, 4));
		month = Integer.parseInt(endDate.substring(4, 6)) - 1;
		day = Integer.parseInt(endDate.substring(6, 8));
	    }
	    dialog = new DatePickerDialog(
		    getContext(), endDateListener, year, month, day);
	}
	if (dialog != null) {
	    dialog.show();
	}
    }

    /**
     * Display form with dashes: the year is followed by "-03-09" for month index 2 and day 9.
     */
    private String formatDisplayDate(int year, int month, int day) {
	StringBuffer sebuffer = new StringBuffer();
	sebuffer.append(year).append('-').append(
		getFormatDateString(month + 1)).append('-')
		.append(getFormatDateString(day));
	return sebuffer.toString();
    }

    /**
     * Makes this page the listener for every control and creates uiHandler, which must exist
     * before request() or receive() send it messages. The date listeners must be created before
     * showDatePicker() runs.
     */
    private void initViews() {
	uiHandler = new UiHandler(this);
	backButton = (Button) findViewById(R.id.zjdz_back_button);
	backButton.setOnClickListener(this);
	queryButton = (Button) findViewById(R.id.dzzijin_query_button);
	queryButton.setOnClickListener(this);
	startDateIcon = (ImageView) findViewById(R.id.lishi_startdate_icon);
	startDateIcon.setOnClickListener(this);
	endDateIcon = (ImageView) findViewById(R.id.lishi_enddate_icon);
	endDateIcon.setOnClickListener(this);

	startDateEdit = (EditText) findViewById(R.id.lishi_startdate_edittext);
	startDateEdit.setOnClickListener(this);
	startDateEdit.setOnFocusChangeListener(this);
	endDateEdit = (EditText) findViewById(R.id.lishi_enddate_edittext);
	endDateEdit.setOnClickListener(this);
	endDateEdit.setOnFocusChangeListener(this);
	simpleListAdapter = new TableAdapter(this);
	listview = (ColumnDragableListView) findViewById(R.id.listview);
	listview.setAdapter(simpleListAdapter);
	listview.setOnScrollListener(this);
	listview.setOnItemClickListener(this);
	listview.setDragableListViewTouchListener(this);
	header = (DragableListViewItemExt) findViewById(R.id.header);
	header.setSortable(false);
	// The header shares the superclass's mHandler, which fillTable() also posts its refresh to.
	header.setMhandler(mHandler);
	startDateListener = new StartDateListener(this);
	endDateListener = new EndDateListener(this);
    }

    @Override
    protected void onVisibleRangeChanged() {
	// Runs only once a model exists. It requests another page when the first visible row sits
	// before the loaded window's start, or when the last visible row reaches past its end. With
	// scrollPos 0 and 20 rows, a last visible position of 20 triggers a request. A model with 0
	// rows can trigger only the first condition.
	if (model != null) {
	    super.onVisibleRangeChanged();
	    int firstVisiblePosition = listview
		    .getFirstVisiblePosition();
	    int lastVisiblePosition = listview
		    .getLastVisiblePosition();
	    int startIndex = model.scrollPos;
	    if (firstVisiblePosition < startIndex
		    || (lastVisiblePosition >= startIndex
			    + model.rows && model.rows > 0)) {
		// Marks the list busy until FillTableRunnable clears the flag after the reply is shown.
		mBusy = true;
		RequestSender.sendRequest(LISHI_FRAME_ID,
			LISHI_PAGE_ID, getSessionId(),
			buildPageParams());

	    }
	}
    }

    /**
     * Builds a window around the visible rows with 20 rows of margin before the first one and at
     * most 100 rows in all: first 30 and last 40 give start 10 and length 50. Without a loaded
     * model it asks for 100 rows from row 0.
     */
    private String buildPageParams() {
	int start, len;
	if (model != null && model.rows > 0) {
	    int firstVisiblePosition = listview
		    .getFirstVisiblePosition();
	    int lastVisiblePosition = listview
		    .getLastVisiblePosition();
	    start = Math.max(firstVisiblePosition
		    - 20, 0);
	    len = Math.min(lastVisiblePosition
		    - firstVisiblePosition + 40, 100);

	} else {
	    start = 0;
	    len = 100;

	}
	CurrentPageInfo info = ((HexinApplication) getContext()
		.getApplicationContext())
		.getCurrentPageInfo();
	// A first position saved in the application's CurrentPageInfo replaces the computed start
	// unless it is -1; the length is kept.
	if (info != null) {
	    if (info.firstPosition != -1) {
		start = info.firstPosition;
	    }

	}
	StringBuffer sb = new StringBuffer(String.format(
		pageParamsFormat, start, len));

	return sb.toString();

    }

    /**
     * These static accessors and setters give the nested listener, handler and runnable classes
     * access to page state. Each setter returns its argument so it can be passed straight to
     * setText(), as the date listeners do.
     */
    public static String getResponseText(WeituoXEDlsht lishi) {
	return lishi.responseText;
    }

    public static String getDisplayStartDate(WeituoXEDlsht lishi) {
	return lishi.displayStartDate;
    }

    public static String getDisplayEndDate(WeituoXEDlsht lishi) {
	return lishi.displayEndDate;
    }

    public static String formatDate(WeituoXEDlsht lishi, int year,
	    int month, int day) {
	return lishi.formatDate(year, month, day);
    }

    public static String formatDisplayDate(WeituoXEDlsht lishi, int year,
	    int month, int day) {
	return lishi.formatDisplayDate(year, month, day);
    }

    public static String setStartDate(WeituoXEDlsht lishi, String startDate) {
	lishi.startDate = startDate;
	return startDate;
    }

    public static String setEndDate(WeituoXEDlsht lishi, String endDate) {
	lishi.endDate = endDate;
	return endDate;
    }

    public static String setDisplayStartDate(WeituoXEDlsht lishi,
	    String displayStartDate) {
	lishi.displayStartDate = displayStartDate;
	return displayStartDate;
    }

    public static String setDisplayEndDate(WeituoXEDlsht lishi,
	    String displayEndDate) {
	lishi.displayEndDate = displayEndDate;
	return displayEndDate;
    }

    public static void fillTableData(WeituoXEDlsht lishi,
	    TableResponse tablResponse) {
	lishi.fillTable(tablResponse);
    }

    /**
     * Copies the reply column by column into row-major arrays for a TableModel2, installs that
     * model on the adapter, then posts the header and list refresh. A null column-id array or a
     * negative row count leaves the current model in place.
     */
    private void fillTable(TableResponse tableResponse) {
	if (tableResponse instanceof TableResponse) {
	    TableResponse res = tableResponse;
	    int weituoCount = res.getRowCount();
	    int totalCount = res.getTotalCount();
	    String[] strArr = res.getHeaders();
	    int[] columnIds = res.getColumnIds();
	    if (columnIds != null) {
		sortIndexes = new int[columnIds.length];
		for (int i = 0; i < columnIds.length; i++) {
		    sortIndexes[i] = -1;
		}
		if (weituoCount >= 0) {
		    int[][] typeDatas = new int[weituoCount][columnIds.length];
		    String strData[][] = new String[weituoCount][columnIds.length];
		    for (int col = 0; col < columnIds.length; col++) {
			int columnId = columnIds[col];
			String[] tempStrData = res.getColumnValues(columnId);
			int[] tempTypeData = res.getColumnTypes(columnId);
			// A column missing its values or its types keeps null text and type 0 in every row of
			// that column.
			if (tempStrData != null && tempTypeData != null) {
			    for (int row = 0; row < weituoCount; row++) {
				// Empty cells are shown as "--".
				if ("".equals(tempStrData[row])) {
				    strData[row][col] = "--";
				} else {
				    strData[row][col] = tempStrData[row];
				}
				typeDatas[row][col] = tempTypeData[row];
			    }
			}
		    }
		    TableModel2 newModel = new TableModel2(-1);
		    newModel.ids = columnIds;
		    newModel.rows = weituoCount;
		    newModel.totalSize = totalCount;
		    newModel.values = strData;
		    newModel.colors = typeDatas;
		    newModel.tableHeads = strArr;

		    // The rows start at the reply's start row (field 34055, 0 when absent), so a page
		    // asked for from a later offset lands at its place. onVisibleRangeChanged() compares
		    // visible positions against scrollPos and rows.
		    newModel.rows = weituoCount;
		    newModel.scrollPos = 0;
		    // The value is cast to Integer, so it is read only when those type bits match; a null
		    // value also gives scrollPos 0.
		    if ((res.getDataType(34055) & 0x7000) == 0x2000) {
			Object start = res.getDataObject(34055);
			newModel.scrollPos = start != null ? ((Integer) start).intValue() : 0;
		    }
		    // The adapter and the model field switch to the new model at once, while the header
		    // text and the items are refreshed later on mHandler.
		    simpleListAdapter.setModel(newModel);
		    this.model = newModel;
		    mHandler.post(new FillTableRunnable(
			    WeituoXEDlsht.this, newModel, strArr));
		    // An empty page or an empty total also scrolls the list back to the top.
		    if (weituoCount == 0 || totalCount == 0) {
			this
				.post(new ScrollToTopRunnable(
					WeituoXEDlsht.this));
		    }

		}

	    }
	}
    }

    public static EditText getStartDateEdit(WeituoXEDlsht lishi) {
	return lishi.startDateEdit;
    }

    public static EditText getEndDateEdit(WeituoXEDlsht lishi) {
	return lishi.endDateEdit;
    }

    public static int[] getSortIndexes(WeituoXEDlsht lishi) {
	return lishi.sortIndexes;
    }

    public static int[] getTypeIndexes(WeituoXEDlsht lishi) {
	return lishi.typeIndexes;
    }

    public static String[] getHeaderNames(WeituoXEDlsht lishi) {
	return lishi.headerNames;
    }

    /**
     * 处理本页消息：表格应答填入列表
     */
    static class UiHandler extends Handler {
	private final WeituoXEDlsht page;

	UiHandler(WeituoXEDlsht page) {
	    this.page = page;
	}

	@Override
	public void handleMessage(Message msg) {
	    // Only UPDATE_TABLE_DATA is acted on; a message with any other what code, including
	    // HANDLER_LOGIN_FIRST, does nothing here.
	    if (msg.what == UPDATE_TABLE_DATA) {
		fillTableData(page, (TableResponse) msg.obj);
	    }
	}
    }

    /**
     * 显示服务器返回的文字提示
     */
    static class ShowResponseRunnable implements Runnable {
	private final WeituoXEDlsht page;

	ShowResponseRunnable(WeituoXEDlsht page) {
	    this.page = page;
	}

	@Override
	public void run() {
	    // Reads responseText when the runnable runs, not when it is posted.
	    new AlertDialog.Builder(page.getContext()).setMessage(getResponseText(page))
		    .setPositiveButton("确定", null).show();
	}
    }

    /**
     * 在界面线程更新表头并刷新列表
     */
    static class FillTableRunnable implements Runnable {
	private final WeituoXEDlsht page;
	private final TableModel2 model;
	private final String[] headers;

	FillTableRunnable(WeituoXEDlsht page, TableModel2 model, String[] headers) {
	    this.page = page;
	    this.model = model;
	    this.headers = headers;
	}

	@Override
	public void run() {
	    // Clears the busy flag set by onVisibleRangeChanged() before refreshing the header and
	    // rows.
	    page.mBusy = false;
	    page.setHeaderValues(headers);
	    page.simpleListAdapter.setItems(model);
	}
    }

    /**
     * 结果为空时列表回到顶部
     */
    static class ScrollToTopRunnable implements Runnable {
	private final WeituoXEDlsht page;

	ScrollToTopRunnable(WeituoXEDlsht page) {
	    this.page = page;
	}

	@Override
	public void run() {
	    page.listview.setSelection(0);
	}
    }

    /**
     * 选定起始日期：记下查询用和显示用的日期
     */
    static class StartDateListener implements DatePickerDialog.OnDateSetListener {
	private final WeituoXEDlsht page;

	StartDateListener(WeituoXEDlsht page) {
	    this.page = page;
	}

	@Override
	public void onDateSet(DatePicker view, int year, int month, int day) {
	    // The picker's month is zero-based, and formatDate() and formatDisplayDate() each add one.
	    // Nothing is queried here; the new start date is used on the next query().
	    setStartDate(page, formatDate(page, year, month, day));
	    getStartDateEdit(page).setText(setDisplayStartDate(page, formatDisplayDate(page, year, month, day)));
	}
    }

    /**
     * 选定截止日期：记下查询用和显示用的日期
     */
    static class EndDateListener implements DatePickerDialog.OnDateSetListener {
	private final WeituoXEDlsht page;

	EndDateListener(WeituoXEDlsht page) {
	    this.page = page;
	}

	@Override
	public void onDateSet(DatePicker view, int year, int month, int day) {
	    // The end date is stored in both forms without checking it against the start date; that
	    // check happens only in query().
	    setEndDate(page, formatDate(page, year, month, day));
	    getEndDateEdit(page).setText(setDisplayEndDate(page, formatDisplayDate(page, year, month, day)));
	}
    }
}
