/*
 * Runs a trade-history query page. The user picks a start and end date with DatePickerDialog, and
 * each date is kept in two forms: a compact yyyyMMdd string for requests and a yyyy-MM-dd string
 * for the edit boxes. request() checks login, sets the range to the last seven days and sends the
 * first query. The query button resends with the chosen range. receive() hands each TableResponse
 * to UiHandler2, which calls applyResponse to build a TableModel3 and posts ModelUpdateTask to
 * refresh the header and rows. When scrolling leaves the loaded window, onVisibleRangeChanged
 * sends a paged request built by buildPageParams.
 */
package com.evtanix.android.component;

import android.os.Handler;
import android.widget.DatePicker;
import unnamed.MessageToast;
import unnamed.TableModel2;

import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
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
import unnamed.PageLifecycle3;
import unnamed.ColumnCallback;
import unnamed.AccountManager;
import unnamed.ActionEvent;
import unnamed.RequestFrame;
import unnamed.RuntimeParam;
import unnamed.RequestException;
import unnamed.RequestSender;
import unnamed.InstanceIdManager;
import unnamed.Response;
import unnamed.TableResponse;
import unnamed.TableAdapter;

/**
 * 查询交易历史页面
 * 
 */
public class WeituoXEDlswt extends ColumnDragableTable implements
		View.OnClickListener, View.OnFocusChangeListener, PageLifecycle3,
		ColumnCallback {
	private ImageView startDateIcon;
	private ImageView endDateIcon;
	private EditText startDateEdit;
	private EditText endDateEdit;
	private Button backButton;
	private Button queryButton;
	private OnDateSetListener startDateListener;
	private OnDateSetListener endDateListener;
	/**
	 * Compact yyyyMMdd forms, which showDatePicker parses back by substring and the query button
	 * compares as integers. They stay null until request() or a picker sets them, and the query
	 * button does nothing while either is null.
	 */
	private String startDate = null;
	private String endDate = null;
	/**
	 * yyyy-MM-dd forms shown in the edit boxes; they are written together with the compact fields
	 * by request() and the date listeners.
	 */
	private String startDateDisplay = null;
	private String endDateDisplay = null;
	private String[] columnTitles = null;
	private int[] columnTypes;
	private int[] columnIds;
	StringBuffer requestBuffer = null;

	/**
	 * Message codes handled by UiHandler2: HANDLER_LOGIN_FIRST shows the login toast, and
	 * UPDATE_TABLE_DATA carries a TableResponse in msg.obj.
	 */
	public static final int HANDLER_LOGIN_FIRST = 4;

	public static final int UPDATE_TABLE_DATA = 3;
	/**
	 * Frame and page ids passed to every RequestSender.sendRequest on this page, both for date
	 * queries and for paging.
	 */
	public static final int LISHI_FRAME_ID = 3113;
	public static final int LISHI_PAGE_ID = 21599;
	private UiHandler2 uiHandler;

	/**
	 * The two %s slots take the start index and row count, which callers fill with 0 and 20.
	 * BUTTON_REQUEST_1 plus the start date and BUTTON_REQUEST_2 plus the end date are then
	 * appended to complete the control list.
	 */
	private static String queryParams =

	"ctrlcount=4\nctrlid_0=36694\nctrlvalue_0=%s\n" + "ctrlid_1=36695\n"
			+ "ctrlvalue_1=%s";

	/**
	 * Paging template with only the index and count controls and no dates; buildPageParams fills
	 * it.
	 */
	private static String pageParams = "ctrlcount=2\nctrlid_0=36694\n"
			+ "ctrlvalue_0=%s\n" + "ctrlid_1=36695\n" + "ctrlvalue_1=%s";

	public static final String BUTTON_REQUEST_1 = "\nctrlid_2=36633\nctrlvalue_2=";

	public static final String BUTTON_REQUEST_2 = "\nctrlid_3=36634\nctrlvalue_3=";

	public WeituoXEDlswt(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WeituoXEDlswt(Context context) {
		super(context);
	}

	/**
	 * DatePicker and Calendar months are zero-based, hence month + 1. For example, month index 2
	 * and day 5 yield "-03-05" after the year.
	 */
	private String formatDisplayDate(int year, int month, int day) {
		StringBuffer buffer = new StringBuffer();
		buffer.append(year).append("-").append(padTwoDigits(month + 1))
				.append("-").append(padTwoDigits(day));
		return buffer.toString();
	}

	@Override
	protected void onFinishInflate() {
		initViews();
		super.onFinishInflate();
	}

	/**
	 * 
	 * 初始化控件
	 *
	 */
	private void initViews() {
		// The handler attaches to the looper of the thread running onFinishInflate, so messages
		// from receive() and gotoLogin() are handled there.
		uiHandler = new UiHandler2(this);
		backButton = (Button) findViewById(R.id.back_button);
		backButton.setOnClickListener(this);
		queryButton = (Button) findViewById(R.id.query_button);
		queryButton.setOnClickListener(this);
		startDateIcon = (ImageView) findViewById(R.id.start_date_icon);
		startDateIcon.setOnClickListener(this);
		endDateIcon = (ImageView) findViewById(R.id.end_date_icon);
		endDateIcon.setOnClickListener(this);

		startDateEdit = (EditText) findViewById(R.id.start_date_edit);
		startDateEdit.setOnClickListener(this);
		startDateEdit.setOnFocusChangeListener(this);
		endDateEdit = (EditText) findViewById(R.id.end_date_edit);
		endDateEdit.setOnClickListener(this);
		endDateEdit.setOnFocusChangeListener(this);

		// simpleListAdapter, listview, header and tableHandler are inherited from
		// ColumnDragableTable, and this page acts as the list's scroll and drag listener.
		simpleListAdapter = new TableAdapter(this);
		listview = (ColumnDragableListView) findViewById(R.id.share_content_list);
		listview.setAdapter(simpleListAdapter); // 数据适配
		listview.setOnScrollListener(this);
		listview.setDragableListViewTouchListener(this);

		header = (DragableListViewItemExt) findViewById(R.id.share_table_header);
		header.setSortable(false);// 该控件不支持排序动作
		header.setMhandler(tableHandler);

		// Each listener keeps this page and writes the date fields back through the static
		// accessors below.
		startDateListener = new StartDateListener2(this);
		endDateListener = new EndDateListener2(this);
	}

	/**
	 * 显示日期选择控件
	 */
	private void showDatePicker(final int id) {
		int year, month, day;
		// Starts from today. If the matching compact date is set, it is parsed instead: characters
		// 0-4 give the year, 4-6 the month (minus 1 to return to zero-based) and 6-8 the day, so
		// "…0305" opens on month index 2, day 5. The parse expects the eight-digit form that
		// formatCompactDate produces.
		Calendar calendar = Calendar.getInstance();
		year = calendar.get(Calendar.YEAR);
		month = calendar.get(Calendar.MONTH);
		day = calendar.get(Calendar.DAY_OF_MONTH);

		DatePickerDialog dialog = null;
		if (id == R.id.start_date_edit || id == R.id.start_date_icon) {
			if (startDate != null) {
				year = Integer.parseInt(startDate.substring(0, 4));
				month = Integer.parseInt(startDate.substring(4, 6)) - 1;
				day = Integer.parseInt(startDate.substring(6, 8));
			}
			dialog = new DatePickerDialog(getContext(), startDateListener,
					year, month, day);
		} else if (id == R.id.end_date_edit || id == R.id.end_date_icon) {
			if (endDate != null) {
				year = Integer.parseInt(endDate.substring(0, 4));
				month = Integer.parseInt(endDate.substring(4, 6)) - 1;
				day = Integer.parseInt(endDate.substring(6, 8));
			}
			dialog = new DatePickerDialog(getContext(), endDateListener, year,
					month, day);
		}

		// An id that is neither a start nor an end control leaves the dialog null, and nothing is
		// shown.
		if (dialog != null) {
			dialog.show();
		}
	}

	/**
	 * 获取pageid
	 */
	private int getPageId() {
		// Falls back to -1 when InstanceIdManager throws; the stack trace is printed and the
		// caller still gets a value.
		int pageid = -1;
		try {
			pageid = InstanceIdManager.getInstanceId(this);
		} catch (RequestException e) {
			e.printStackTrace();
		}
		return pageid;
	}

	@Override
	public void request() {
		// When logged out, no query is sent; gotoLogin shows a toast and switches frames instead.
		if (AccountManager.getInstance().getRuntimeParamHolder().isLoggedIn()) { // 用户已登录状态
			getPageId();

			Calendar calendar = Calendar.getInstance();
			Date now = new Date();
			// 结束日期初始化为今天
			int year = calendar.get(Calendar.YEAR);
			int month = calendar.get(Calendar.MONTH);
			int day = calendar.get(Calendar.DATE);
			endDate = formatCompactDate(year, month, day);
			endDateDisplay = formatDisplayDate(year, month, day);
			endDateEdit.setText(endDateDisplay);

			// Resets the calendar to now before stepping back. Calendar.add carries across month
			// and year boundaries, so day 3 minus 7 becomes day 24 to 27 of the previous month,
			// depending on that month's length.
			calendar.setTime(now);
			calendar.add(Calendar.DATE, -7); // 减去7天
			year = calendar.get(Calendar.YEAR);
			month = calendar.get(Calendar.MONTH);
			day = calendar.get(Calendar.DATE);
			// 开始日期初始化为7天前
			startDate = formatCompactDate(year, month, day);
			startDateDisplay = formatDisplayDate(year, month, day);
			startDateEdit.setText(startDateDisplay);

			// Requests the first page: start index 0, 20 rows, for the default seven-day range.
			StringBuffer buffer = new StringBuffer(String.format(queryParams, 0,
					20));
			buffer.append(BUTTON_REQUEST_1);
			buffer.append(startDate).append(BUTTON_REQUEST_2).append(endDate);
			RequestSender.sendRequest(LISHI_FRAME_ID, LISHI_PAGE_ID, getPageId(), buffer.toString());
		} else {
			gotoLogin();
		}

	}

	private void gotoLogin() {
		// The toast message is only queued on uiHandler, so it is shown after the frame switch
		// below has been sent.
		Message msg = Message.obtain();
		msg.what = HANDLER_LOGIN_FIRST;
		uiHandler.sendMessage(msg);

		RequestFrame frame = new RequestFrame(0, 2602);
		frame.setAnimated(false);
		RequestSender.gotoFrame(frame);
	}

	public int OnNotifyProcess(String params) {
		return 0;
	}

	@Override
	public void receive(Response response) {
		// Responses of any other type are ignored. Table data is not applied here; it passes
		// through uiHandler so applyResponse runs on the handler's thread.
		if (response instanceof TableResponse) {
			TableResponse tableResponse = (TableResponse) response;
			Message msg = Message.obtain();
			msg.what = UPDATE_TABLE_DATA;
			msg.obj = tableResponse;
			uiHandler.sendMessage(msg);
		}
	}

	private void applyResponse(TableResponse response) {
		int rows = response.getRowCount();
		int total = response.getTotalCount();
		String[] titles = response.getTableHeaders();

		int[] ids = response.getDataIds();
		// A response without data ids changes nothing: no model, adapter or header update.
		if (ids != null) {
			columnTypes = new int[ids.length];
			for (int i = 0; i < ids.length; i++) {
				columnTypes[i] = -1;
			}
			// One row per record and one column per data id. A column whose data or colors are
			// missing is skipped, leaving null text and 0 color in its cells.
			String[][] data = new String[rows][ids.length];
			int[][] color = new int[rows][ids.length];

			if (rows < 0) {
				return;
			}

			int columnLength = ids.length;
			for (int j = 0; (j < columnLength && j < columnLength); j++) {
				int id = ids[j];
				String[] temp = response.getData(id);
				int[] intTemp = response.getDataColors(id);

				if (temp == null || intTemp == null) {
					continue;
				}

				// Assumes each column array holds at least rows entries.
				for (int k = 0; k < rows; k++) {
					data[k][j] = temp[k];
					color[k][j] = intTemp[k];
				}
			}

			TableModel3 tmp = new TableModel3(this);
			tmp.ids = ids;
			tmp.rows = rows;
			tmp.total = total;
			tmp.values = data;
			tmp.colors = color;
			tmp.tableHeads = titles;

			int id = 34056;

			// Each of these two values is read only when its type code, masked with 0x7000, equals
			// 0x2000; a null value becomes 0. Otherwise totalSize or scrollPos is not assigned
			// here.
			if ((response.getDataType(id) & 0x7000) == 0x2000) {
				Object obj = response.getValue(id);
				tmp.totalSize = obj != null ? ((Integer) obj).intValue() : 0;
			}

			id = 34055;

			if ((response.getDataType(id) & 0x7000) == 0x2000) {
				Object obj = response.getValue(id);
				tmp.scrollPos = obj != null ? ((Integer) obj).intValue() : 0;
			}
			// The adapter and the model field switch at once, so onVisibleRangeChanged and
			// buildPageParams already see the new window. Header text and items change later in
			// ModelUpdateTask, which also clears mBusy.
			simpleListAdapter.setModel(tmp);
			model = tmp;
			tableHandler.post(//
					new ModelUpdateTask(// 模型更新任务
							this, tmp, titles));
			// An empty result scrolls back to the first row once the posted task runs.
			if (rows == 0 || total == 0) {
				post(new ScrollRestoreTask(this));
			}
		}
	}

	@Override
	public void parseRuntimeParam(RuntimeParam param) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.start_date_icon:
		case R.id.start_date_edit:
			// 开始日期
			showDatePicker(v.getId());
			break;
		case R.id.end_date_icon:
		case R.id.end_date_edit:
			// 结束日期
			showDatePicker(v.getId());
			break;
		case R.id.query_button:
			// 查询
			String startDate = this.startDate;
			String endDate = this.endDate;
			if (startDate == null || endDate == null) {
				break;
			}
			// Because yyyyMMdd digits run from year to day, a larger integer is always a later
			// date. Equal dates pass.
			int start = Integer.parseInt(startDate);
			int end = Integer.parseInt(endDate);
			if (start > end) {
				Toast.makeText(getContext(), "开始时间不能大于结束时间",
						Toast.LENGTH_LONG).show();
			} else {
				StringBuffer buffer = new StringBuffer(String.format(
						queryParams, 0, 20));
				buffer.append(BUTTON_REQUEST_1);
				buffer.append(startDate).append(BUTTON_REQUEST_2)
						.append(endDate);
				RequestSender.sendRequest(LISHI_FRAME_ID, LISHI_PAGE_ID, getPageId(),
						buffer.toString());
				// The new result set is shown from its first row.
				listview.setSelection(0);
			}
			break;
		case R.id.back_button:
			// 返回
			ActionEvent event = new ActionEvent(1);
			RequestSender.sendAction(event);
			break;
		}
	}

	private String formatCompactDate(int year, int month, int day) {
		StringBuffer buffer = new StringBuffer();
		// For example, month index 2 and day 5 append "0305" after the year.
		buffer.append(year).append(padTwoDigits(month + 1))
				.append(padTwoDigits(day));
		return buffer.toString();
	}

	private static String padTwoDigits(int number) {
		// Pads single digits only: 7 becomes "07", while 12 stays "12".
		return number >= 10 ? String.valueOf(number) : "0" + String.valueOf(number);
	}

	/**
	 * 可见区域超出已加载的数据范围时请求新数据
	 */
	@Override
	protected void onVisibleRangeChanged() {
		// Nothing happens before the first response has produced a model.
		if (model != null) {
			super.onVisibleRangeChanged();
			int first = listview.getFirstVisiblePosition();
			int last = listview.getLastVisiblePosition();

			int startPos = model.scrollPos;
			// The loaded window covers positions scrollPos to scrollPos + rows - 1. With scrollPos
			// 20 and rows 40, the window is 20..59, so a first visible row of 19 or a last visible
			// row of 60 triggers a request. mBusy stays true until ModelUpdateTask runs.
			if ((first < startPos) || (last >= startPos + model.rows && model.rows > 0)) {
				mBusy = true;
				int pageid = getPageId();
				String params = buildPageParams();
				RequestSender.sendRequest(LISHI_FRAME_ID, LISHI_PAGE_ID, pageid, params);
			}
		}
	}

	private String buildPageParams() {
		// Without a model or rows, the request starts at 0 for 100 rows.
		int startIndex = 0;
		int maxLines = 100;
		if (model != null && model.rows > 0) {
			int firstIndex = listview.getFirstVisiblePosition();
			int endIndex = listview.getLastVisiblePosition();
			// Loads 20 rows above the first visible row and 40 rows beyond the visible count,
			// capped at 100. With rows 50 to 59 visible, this gives start 30 and count 10 + 40 =
			// 50.
			startIndex = Math.max(firstIndex - 20, 0);
			maxLines = Math.min((endIndex - firstIndex + 1) + 40, 100);
		}

		HexinApplication app = (HexinApplication) getContext()
				.getApplicationContext();

		CurrentPageInfo page = app.getCurrentPageInfo();
		// A recorded first position in the application's CurrentPageInfo replaces the computed
		// start; -1 means none is recorded.
		if (page != null && page.firstPosition != -1) {
			startIndex = page.firstPosition;
		}

		return new StringBuffer(String.format(pageParams, startIndex, maxLines))
				.toString();
	}

	/**
	 * These static accessors let the nested handler, task and listener classes reach private
	 * members. The setters return the value they store, so a listener can pass it straight into
	 * setText.
	 */
	public static String formatCompactDateFor(WeituoXEDlswt page, int year, int month, int day) {
		return page.formatCompactDate(year, month, day);
	}

	public static String formatDisplayDateFor(WeituoXEDlswt page, int year, int month, int day) {
		return page.formatDisplayDate(year, month, day);
	}

	public static void applyResponseFor(WeituoXEDlswt page, TableResponse response) {
		page.applyResponse(response);
	}

	public static EditText getStartDateEdit(WeituoXEDlswt page) {
		return page.startDateEdit;
	}

	public static String getStartDateDisplay(WeituoXEDlswt page) {
		return page.startDateDisplay;
	}

	public static String setStartDateDisplay(WeituoXEDlswt page, String startDateDisplay) {
		page.startDateDisplay = startDateDisplay;
		return startDateDisplay;
	}

	public static String setStartDate(WeituoXEDlswt page, String startDate) {
		page.startDate = startDate;
		return startDate;
	}

	public static EditText getEndDateEdit(WeituoXEDlswt page) {
		return page.endDateEdit;
	}

	public static String getEndDateDisplay(WeituoXEDlswt page) {
		return page.endDateDisplay;
	}

	public static String setEndDateDisplay(WeituoXEDlswt page, String endDateDisplay) {
		page.endDateDisplay = endDateDisplay;
		return endDateDisplay;
	}

	public static String setEndDate(WeituoXEDlswt page, String endDate) {
		page.endDate = endDate;
		return endDate;
	}

	public static int[] getColumnTypes(WeituoXEDlswt page) {
		return page.columnTypes;
	}

	public static int[] getColumnIds(WeituoXEDlswt page) {
		return page.columnIds;
	}

	public static String[] getColumnTitles(WeituoXEDlswt page) {
		return page.columnTitles;
	}

	@Override
	public void onForeground() {
	}

	@Override
	public void onBackground() {
	}

	@Override
	public void onRemove() {
		// Releases the instance id that getPageId obtains for this page.
		InstanceIdManager.removeInstanceId(this);
	}

	@Override
	public void lock() {

	}

	@Override
	public void unlock() {

	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Opens the picker when an edit box gains focus. A tap on a box that already has focus
		// opens it through onClick instead.
		if (hasFocus) {
			switch (v.getId()) {
			case R.id.start_date_edit:// 开始日期
				showDatePicker(v.getId());
				break;
			case R.id.end_date_edit:// 结束日期
				showDatePicker(v.getId());
				break;
			}
		}
	}

	@Override
	public void onPageFinishInflate() {
	}

	@Override
	public void onActivity() {
	}

	/**
	 * 历史委托的表格数据，另记应答中的记录数
	 */
	static class TableModel3 extends TableModel2 {
		/**
		 * Record count taken from the response's total; the page argument is not kept.
		 */
		int total;

		TableModel3(WeituoXEDlswt page) {
			super(-1);
		}
	}

	/**
	 * 处理本页消息：表格应答填入列表，未登录时提示先登录
	 */
	static class UiHandler2 extends Handler {
		private final WeituoXEDlswt page;

		UiHandler2(WeituoXEDlswt page) {
			this.page = page;
		}

		@Override
		public void handleMessage(Message msg) {
			// Assumes msg.obj for UPDATE_TABLE_DATA is a TableResponse, as receive() sends it.
			if (msg.what == UPDATE_TABLE_DATA) {
				applyResponseFor(page, (TableResponse) msg.obj);
			} else if (msg.what == HANDLER_LOGIN_FIRST) {
				MessageToast.makeText(page.getContext(),
						page.getResources().getString(R.string.login_first), 2000, 0).show();
			}
		}
	}

	/**
	 * 在界面线程更新表头并刷新列表
	 */
	static class ModelUpdateTask implements Runnable {
		private final WeituoXEDlswt page;
		private final TableModel3 model;
		private final String[] titles;

		ModelUpdateTask(WeituoXEDlswt page, TableModel3 model, String[] titles) {
			this.page = page;
			this.model = model;
			this.titles = titles;
		}

		@Override
		public void run() {
			// Runs through tableHandler after the adapter model has already been replaced, and
			// reopens paging by clearing mBusy.
			page.mBusy = false;
			page.setHeaderValues(titles);
			page.simpleListAdapter.setItems(model);
		}
	}

	/**
	 * 结果为空时列表回到顶部
	 */
	static class ScrollRestoreTask implements Runnable {
		private final WeituoXEDlswt page;

		ScrollRestoreTask(WeituoXEDlswt page) {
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
	static class StartDateListener2 implements DatePickerDialog.OnDateSetListener {
		private final WeituoXEDlswt page;

		StartDateListener2(WeituoXEDlswt page) {
			this.page = page;
		}

		@Override
		public void onDateSet(DatePicker view, int year, int month, int day) {
			// The compact date is stored first, then the display form is stored and shown in one
			// call.
			setStartDate(page, formatCompactDateFor(page, year, month, day));
			getStartDateEdit(page).setText(setStartDateDisplay(page, formatDisplayDateFor(page, year, month, day)));
		}
	}

	/**
	 * 选定截止日期：记下查询用和显示用的日期
	 */
	static class EndDateListener2 implements DatePickerDialog.OnDateSetListener {
		private final WeituoXEDlswt page;

		EndDateListener2(WeituoXEDlswt page) {
			this.page = page;
		}

		@Override
		public void onDateSet(DatePicker view, int year, int month, int day) {
			// Same order as the start listener: compact form, then display form into the end edit
			// box.
			setEndDate(page, formatCompactDateFor(page, year, month, day));
			getEndDateEdit(page).setText(setEndDateDisplay(page, formatDisplayDateFor(page, year, month, day)));
		}
	}
}
