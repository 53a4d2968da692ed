/*
 * Shows a table of records for a begin/end date range, with both date fields defaulting to the
 * last seven days. After inflation, initViews wires the list, header, date fields and buttons. The
 * search button runs checkDateRange, and if it passes, requestRefresh sends the first page for
 * frame FRAMEID and page PAGEID. Replies arrive in receive: a TableResponse becomes a TableModel2
 * that the adapter and the inherited model field share, and a StuffTextStruct is shown as a
 * dialog. When the visible rows leave the loaded window, refreshTableItems asks for a window
 * around them built by buildRequestParams.
 */
package com.evtanix.android.component;

import com.evtanix.middleware.data.mobile.StuffTextStruct;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.Toast;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.EditText;

import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.JianghaiSecurity.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import unnamed.PageState;
import unnamed.BackEvent;
import unnamed.ModelUpdateRunnable;
import unnamed.TableModel2;
import unnamed.PageLifecycle;
import unnamed.DataReceiver;
import unnamed.RuntimeParam;
import unnamed.RequestException;
import unnamed.RequestSender;
import unnamed.InstanceRegistry;
import unnamed.StuffBaseStruct;
import unnamed.TableResponse;
import unnamed.TableAdapter3;

public class ZijinDetailQuery extends ColumnDragableTable implements PageLifecycle, DataReceiver {
	public static final String TAG = "WeituoHistoryQuery";
	public static final int FRAMEID = 2611;
	public static final int PAGEID = 20113;
	private EditText beginDateInput;
	private EditText endDateInput;
	private Button searchButton;
	private Button confirmButton;
	private int selectedSort = 0;
	private String[] columnNames = null;
	/**
	 * One entry per column of the latest table reply, reset to -1 for every column whenever a
	 * reply arrives.
	 */
	private int[] sortStates;
	private int[] columnIds;

	public ZijinDetailQuery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ZijinDetailQuery(Context context) {
		super(context);
	}

	/**
	 * Always asks for the first page: start index 0 and page size 20. When both fields hold
	 * exactly today's date formatted as yyyyMMdd, the two date values go out empty; otherwise the
	 * typed text is sent as is.
	 */
	public void requestRefresh() {
		Calendar cal = Calendar.getInstance();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
		StringBuilder paramsb = new StringBuilder();
		// 起止日期均为当天时，日期参数留空
		if ((formatter.format(cal.getTime()).toString()).equals(endDateInput
				.getText().toString())
				&& (formatter.format(cal.getTime()).toString())
						.equals(beginDateInput.getText().toString())) {
			paramsb.append("ctrlcount=").append(4)
					.append("\nctrlid_0=36633").append("\nctrlvalue_0=")
					.append("\nctrlid_1=36634")
					.append("\nctrlvalue_1=").append("\nctrlid_2=36694")
					.append("\nctrlvalue_2=").append(0)
					.append("\nctrlid_3=36695")
					.append("\nctrlvalue_3=").append(20); // pagesize
			// If the registry lookup fails, getUserId returns -1, and the request is still sent
			// with that id.
			int id = getUserId();
			RequestSender.sendRequest(FRAMEID, PAGEID, id, paramsb.toString());
		} else {
			paramsb.append("ctrlcount=").append(4)
					.append("\nctrlid_0=36633").append("\nctrlvalue_0=")
					.append(beginDateInput.getText()).append("\nctrlid_1=36634")
					.append("\nctrlvalue_1=").append(endDateInput.getText())
					.append("\nctrlid_2=36694").append("\nctrlvalue_2=")
					.append(0)
					.append("\nctrlid_3=36695")
					.append("\nctrlvalue_3=").append(20); // pagesize
			int id = getUserId();
			RequestSender.sendRequest(FRAMEID, PAGEID, id, paramsb.toString());
		}
	}
	/**
	 * 组装发送请求的参数
	 * @return 发送请求的参数
	 */
	private String buildRequestParams() {
		// Without a loaded model, the window starts at 0 with 100 rows. Otherwise it starts 20
		// rows above the first visible row and covers the visible span plus 40, capped at 100.
		// Example: rows 50 to 62 visible give begin 30 and size min(12 + 40, 100) = 52.
		StringBuilder buffer = new StringBuilder();
		int beginId = 0;
		int pageSize = 100;
		if (model != null && model.rows > 0) {
			int firstVisiblePosition = listview.getFirstVisiblePosition();
			int lastVisiblePosition = listview.getLastVisiblePosition();
			beginId = Math.max(firstVisiblePosition - 20, 0);
			pageSize = Math.min(
					lastVisiblePosition - firstVisiblePosition + 40, 100);
		}
		PageState pageState = ((HexinApplication) getContext()
				.getApplicationContext()).getPageState();
		// A page state start index other than -1 overrides the computed start but keeps the
		// computed size.
		if (pageState != null && pageState.startIndex != -1) {
			beginId = pageState.startIndex;
		}
		buffer.append("ctrlcount=").append(4) // ctrlcount
				.append("\nctrlid_0=36633").append("\nctrlvalue_0=")
				.append(beginDateInput.getText())
				.append("\nctrlid_1=36634").append("\nctrlvalue_1=")
				.append(endDateInput.getText())
				.append("\nctrlid_2=36694").append("\nctrlvalue_2=")
				.append(beginId)
				.append("\nctrlid_3=36695").append("\nctrlvalue_3=")
				.append(pageSize); // pagesize
		return buffer.toString();
	}
	@Override
	protected void onFinishInflate() {
		// Runs the parent first so the child views exist before initViews looks them up by id.
		super.onFinishInflate();
		initViews();
	}
	@Override
	public void onPageFinishInflate() {
	}
	@Override
	public void parseRuntimeParam(RuntimeParam param) {
	}
	@Override
	public void onForeground() {
	}
	@Override
	public void onBackground() {
	}
	@Override
	public void onRemove() {
		// Drops this page from the same registry that getUserId reads its id from.
		InstanceRegistry.removeInstance(this);
	}
	@Override
	public void lock() {
		
	}
	@Override
	public void unlock() {
	}

	@Override
	public void request() {
		requestRefresh();
	}
	public int OnNotifyProcess(String message) {
		return 0;
	}
	@Override
	public void onActivity() {
	}

	@Override
	public void receive(StuffBaseStruct dataPacket) {
		if (dataPacket instanceof TableResponse) {
			TableResponse tableResponse = (TableResponse) dataPacket;
			int rowCount = tableResponse.getRowCount();
			int totalIndex = tableResponse.getTotalIndex();
			String[] names = tableResponse.getColumnNames();
			int[] cols = tableResponse.getColumnIds();
			// 如果列数组为空，则直接结束
			if (cols == null) {
				return;
			}
			// Every column starts unsorted (-1).
			sortStates = new int[cols.length];
			for (int i = 0; i < cols.length; ++i) {
				sortStates[i] = -1;
			}
			// The grids are rowCount by column count and are filled one column at a time. A column
			// that lacks string or int data keeps null strings and zero ints.
			int[][] intDataList = new int[rowCount][cols.length];
			String[][] stringDataList = new String[rowCount][cols.length];
			if (rowCount < 0) {
				return;
			}
			int headCount = cols.length;
			int bodyCount = rowCount;
			for (int i = 0; i < headCount; ++i) {
				if (i >= cols.length)
					break;
				int col = cols[i];
				String[] stringList = tableResponse.getData(col);
				int[] arrays = tableResponse.getIntData(col);
				if (stringList == null || arrays == null)
					continue;
				// Expects each column's arrays to hold at least rowCount entries.
				for (int j = 0; j < bodyCount; ++j) {
					stringDataList[j][i] = stringList[j];
					intDataList[j][i] = arrays[j];
				}
			}
			TableModel2 myModel = new TableModel2(0);
			myModel.ids = cols;
			myModel.rows = rowCount;
			myModel.totalSize = totalIndex;
			myModel.values = stringDataList;
			myModel.colors = intDataList;
			myModel.tableHeads = names;
			// totalSize ends up as rowCount unless id 34056 carries a value of the accepted type
			// below.
			myModel.totalSize = rowCount; // default value
			myModel.scrollPos = 0;
			// A value is used only when bits 12–14 of its data type equal 2. It is then cast to
			// Integer, and a null value gives 0.
			if ((tableResponse.getDataType(34056) & (7 << 12)) == ((2 << 12))) {
				Object valueObj = tableResponse.getValue(34056);
				myModel.totalSize = valueObj != null ? (Integer) valueObj : 0;
			}
			// A total of 0 or -1 posts ResetScrollTask, which moves the list back to row 0.
			if (myModel.totalSize == -1 || myModel.totalSize == 0) {
				post(new ResetScrollTask(this));
			}
			if ((tableResponse.getDataType(34055) & (7 << 12)) == ((2 << 12))) {
				Object valueObj = tableResponse.getValue(34055);
				myModel.scrollPos = valueObj != null ? (Integer) valueObj : 0;
			}
			// The adapter and the model field hold the same model; the redraw is posted through
			// mHandler.
			simpleListAdapter.setModel(myModel);
			model = myModel;
			mHandler.post(new ModelUpdateRunnable(this));
			// A reply with no rows, or with a zero total index, also posts a "no data" toast.
			if (rowCount == 0 || totalIndex == 0) {
				post(new EmptyDataTask(this));
				return;
			}
		}
		// A text packet is shown as a dialog using its caption as title and its content as
		// message.
		if (dataPacket instanceof StuffTextStruct) {
			StuffTextStruct errorData = (StuffTextStruct) dataPacket;
			errorData.getId();
			showDialog(errorData.getCaption(), errorData.getContent());
		}
	}

	private void initViews() {
		// This page serves as the list's scroll and drag listener. setDefaultDates runs last
		// because it writes into the date fields found just above.
		simpleListAdapter = new TableAdapter3(this);
		listview = (ColumnDragableListView) findViewById(R.id.dragable_listview);
		listview.setAdapter(simpleListAdapter);
		listview.setOnScrollListener(this);
		listview.setDragableListViewTouchListener(this);
		header = (DragableListViewItemExt) findViewById(R.id.dragable_listview_header);
		header.setSortable(false);
		header.setMhandler(mHandler);
		beginDateInput = (EditText) findViewById(R.id.history_begin);
		endDateInput = (EditText) findViewById(R.id.history_end);
		searchButton = (Button) findViewById(R.id.search_button);
		searchButton.setOnClickListener(new SearchClickListener(this));
		confirmButton = (Button) findViewById(R.id.confirm);
		confirmButton.setOnClickListener(new ConfirmClickListener(this));
		setDefaultDates();
	}

	/**
	 * Both fields are parsed as yyyyMMdd. A parse failure shows the start- or end-date error
	 * dialog and returns false. Otherwise the gap is counted in whole days, so equal dates give 0
	 * and pass, and an end date earlier than the start shows the date error dialog and returns
	 * false.
	 */
	private boolean checkDateRange() {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
		boolean okflag = false;
		String dialogText = getResources().getString(R.string.system_info);
		Date startDate, endDate;
		try {
			startDate = formatter.parse(beginDateInput.getText().toString());
		} catch (ParseException e1) {
			String str = getResources().getString(R.string.start_date_error);
			showDialog(dialogText, str);
			return false;
		}
		try {
			endDate = formatter.parse(endDateInput.getText().toString());
		} catch (ParseException e) {
			String str = getResources().getString(R.string.end_date_error);
			showDialog(dialogText, str);
			return false;
		}
		long days = (endDate.getTime() - startDate.getTime())
				/ (1000 * 60 * 60 * 24);
		if (days < 0) {
			String errorstr = getResources().getString(R.string.date_is_error);
			showDialog(dialogText, errorstr);
		} else {
			okflag = true;
		}
		return okflag;
	}
	/**
	 * @param dialogText
	 * @param message
	 */
	public void showDialog(String dialogText, String message) {
		// Posting to the view queue builds the dialog on the UI thread, whatever thread calls
		// this.
		post(new DialogTask(this, dialogText, message));
	}
	public static String[] getColumnNames(ZijinDetailQuery business) {
		return business.columnNames;
	}
	public static int[] getColumnIds(ZijinDetailQuery business) {
		return business.columnIds;
	}
	public static int[] getSortStates(ZijinDetailQuery business) {
		return business.sortStates;
	}
	public static int getSelectedSort(ZijinDetailQuery business) {
		return business.selectedSort;
	}
	/**
	 * Besides returning the result, this shows the matching error dialog when the check fails.
	 */
	public static boolean isDateRangeValid(ZijinDetailQuery business) {
		return business.checkDateRange();
	}
	/**
	 * 默认查询区间：最近七天
	 */
	private void setDefaultDates() {
		// The end date is today and the start is seven calendar days earlier, both written as
		// yyyyMMdd.
		Date date = new Date();
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.add(Calendar.DATE, -7);
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
		String endDateStr = formatter.format(date);
		String startDateStr = formatter.format(cal.getTime());
		endDateInput.setText(endDateStr);
		beginDateInput.setText(startDateStr);
	}
	/**
	 * 获取userId
	 * @return 用户id
	 */
	private int getUserId() {
		// Stays -1 when the registry throws RequestException.
		int userId = -1;
		try {
			userId = InstanceRegistry.getInstanceId(this);
		} catch (RequestException e1) {
			e1.printStackTrace();
		}
		return userId;
	}
	/**
	 * 可见行超出当前数据范围时，请求对应区间的数据
	 */
	@Override
	public void refreshTableItems() {
		// Asks for new data when the first visible row lies before the loaded start (scrollPos),
		// or when, with rows loaded, the last visible row reaches scrollPos + rows. Example:
		// scrollPos 0 with 20 rows loaded and row 20 visible triggers a request. mBusy is set
		// before sending.
		if (model == null)
			return;
		super.refreshTableItems();
		int firstVisiblePosition = listview.getFirstVisiblePosition();
		int lastVisiblePosition = listview.getLastVisiblePosition();
		int currentStartPosition = model.scrollPos;
		if (firstVisiblePosition < currentStartPosition
				|| lastVisiblePosition >= currentStartPosition + model.rows
				&& model.rows > 0) {
			mBusy = true;
			RequestSender.sendRequest(2611, 20113, getUserId(),
					buildRequestParams());
		}
	}

	/**
	 * 总数为空时列表回到顶部
	 */
	private static class ResetScrollTask implements Runnable {
		private final ZijinDetailQuery page;

		ResetScrollTask(ZijinDetailQuery page) {
			this.page = page;
		}

		@Override
		public void run() {
			// Guards against the list not being found yet.
			if (page.listview != null) {
				page.listview.setSelection(0);
			}
		}
	}

	/**
	 * 查询结果为空：提示无数据
	 */
	private static class EmptyDataTask implements Runnable {
		private final ZijinDetailQuery page;

		EmptyDataTask(ZijinDetailQuery page) {
			this.page = page;
		}

		@Override
		public void run() {
			Toast.makeText(page.getContext(),
					page.getResources().getString(R.string.list_nodata_info), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 提示框（标题、内容）
	 */
	private static class DialogTask implements Runnable {
		private final ZijinDetailQuery page;
		private final String title;
		private final String message;

		DialogTask(ZijinDetailQuery page, String title, String message) {
			this.page = page;
			this.title = title;
			this.message = message;
		}

		@Override
		public void run() {
			// The OK button has no listener, so it only closes the dialog.
			new AlertDialog.Builder(page.getContext()).setTitle(title).setMessage(message)
					.setPositiveButton(page.getResources().getString(R.string.label_ok_key), null)
					.create().show();
		}
	}

	/**
	 * 查询按钮：起止日期有效时按所填日期重新查询
	 */
	private static class SearchClickListener implements View.OnClickListener {
		private final ZijinDetailQuery page;

		SearchClickListener(ZijinDetailQuery page) {
			this.page = page;
		}

		@Override
		public void onClick(View v) {
			// Sends nothing when checkDateRange fails, since its dialog has already told the user
			// why.
			if (isDateRangeValid(page)) {
				page.requestRefresh();
			}
		}
	}

	/**
	 * 确定按钮：返回上一页（与历史查询页相同）
	 */
	private static class ConfirmClickListener implements View.OnClickListener {
		private final ZijinDetailQuery page;

		ConfirmClickListener(ZijinDetailQuery page) {
			this.page = page;
		}

		@Override
		public void onClick(View v) {
			// Sends a BackEvent with argument 1 through RequestSender and ignores the clicked
			// view.
			RequestSender.send(new BackEvent(1));
		}
	}
}
