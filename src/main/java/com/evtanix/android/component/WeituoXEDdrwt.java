/*
 * Shows a read-only table filled in windows from the server; tapping a row does nothing. request
 * sends the first window under XEDDRWT_FRAME_ID and XEDDRWT_PAGE_ID, receive forwards table
 * replies as UPDATE_TABLE_DATA to QueryUpdateHandler, and updateTableFromResponse builds a
 * QueryTableModel that QueryModelUpdateRunnable applies to header and adapter on uiHandler.
 * Scrolling beyond the loaded rows makes onVisibleRangeChanged ask for a new window around the
 * visible rows. Views and the handler are set up in onPageFinishInflate, which must run before
 * request or receive, and onRemove unregisters the page from FrameRegistry.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import unnamed.CurrentPageInfo;
import unnamed.AccountManager;
import unnamed.MessageToast;
import unnamed.TableModel2;
import unnamed.PageLifecycle3;
import unnamed.ColumnCallback;
import unnamed.ActionEvent;
import unnamed.RequestFrame;
import unnamed.RuntimeParam;
import unnamed.RequestException;
import unnamed.RequestSender;
import unnamed.FrameRegistry;
import unnamed.Response;
import unnamed.TableResponse;
import unnamed.TableAdapter;

/**
 * 可拖动列的委托查询表格
 */
public class WeituoXEDdrwt extends ColumnDragableTable implements
		View.OnClickListener, AdapterView.OnItemClickListener, PageLifecycle3, ColumnCallback {

	public static final int HANDLER_LOGIN_FIRST = 2;
	public static final int UPDATE_TABLE_DATA = 1;
	public static final int XEDDRWT_FRAME_ID = 3114;
	public static final int XEDDRWT_PAGE_ID = 21513;
	private Button queryButton = null;

	/**
	 * Last value stored by getFrameCode; request refreshes it right before sending, and it is -1
	 * after a RequestException.
	 */
	private int frameCode;

	private int columnIndexes[] = null;
	/**
	 * Reset to one -1 per returned column id on each reply.
	 */
	private int rowIndexes[] = null;

	/**
	 * Replaced with the latest reply's column names by QueryModelUpdateRunnable.
	 */
	private String[] columnNames = null;

	/**
	 * Values of the first window sent by request: start 0 and 20 rows.
	 */
	private int pageStart = 0;
	private int pageSize = 20;

	/**
	 * Null until onPageFinishInflate runs initViews.
	 */
	private QueryUpdateHandler handler;

	public WeituoXEDdrwt(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WeituoXEDdrwt(Context context) {
		this(context, null);
	}

	public static void handleTableResponse(WeituoXEDdrwt table,
												TableResponse response) {
		table.updateTableFromResponse(response);
	}

	public static int[] getRowIndexes(WeituoXEDdrwt table) {
		return table.rowIndexes;
	}

	public static int[] getColumnIndexes(WeituoXEDdrwt table) {
		return table.columnIndexes;
	}

	public static String[] getColumnNames(WeituoXEDdrwt table) {
		return table.columnNames;
	}

	private void updateTableFromResponse(TableResponse response) {
		int rowCount = response.getRowCount();
		int columnCount = response.getColumnCount();
		String columnNames[] = response.getColumnNames();
		int columnIds[] = response.getColumnIds();
		if (columnIds == null) {
			return;
		}
		rowIndexes = new int[columnIds.length];
		for (int i = 0; i < columnIds.length; i++) {
			rowIndexes[i] = -1;
		}
		// A negative row count returns after rowIndexes was reset but before any model is built,
		// so the previous model stays.
		if (rowCount < 0)
			return;
		int dataValue[][] = new int[rowCount][columnIds.length];
		String dataText[][] = new String[rowCount][columnIds.length];
		int columnId = 0;
		String mapData[] = null;
		int mapDataColor[] = null;

		// Fills row-major text and color arrays column by column; a column without data or colors
		// keeps null text and 0 color.
		for (int index = 0; (index < columnIds.length)
				&& (index < columnIds.length); index++) {
			columnId = columnIds[index];
			mapData = response.getData(columnId);
			mapDataColor = response.getDataColor(columnId);
			if (mapData != null && mapDataColor != null) {
				for (int j = 0; j < rowCount; j++) {
					dataText[j][index] = mapData[j];
					dataValue[j][index] = mapDataColor[j];
				}
			}
		}

		QueryTableModel thismodel = new QueryTableModel(this);

		thismodel.ids = columnIds;

		thismodel.rows = rowCount;
		thismodel.cols = columnCount;
		thismodel.values = dataText;
		thismodel.colors = dataValue;
		thismodel.tableHeads = columnNames;

		int option_i;
		// Total size and scroll position are taken only when the masked data type is 0x2000; a
		// null value becomes 0.
		if ((response.getDataType(34056) & 0x7000) == 0x2000) {
			Object i = response.getDataObject(34056);
			if (i == null) {
				i = Integer.valueOf(0);
			}
			option_i = ((Integer) i).intValue();
			thismodel.totalSize = option_i;
		}

		if ((response.getDataType(34055) & 0x7000) == 0x2000) {
			Object i = response.getDataObject(34055);
			if (i == null) {
				i = Integer.valueOf(0);
			}
			option_i = ((Integer) i).intValue();
			thismodel.scrollPos = option_i;
		}

		// The model goes into the adapter and the field first, then QueryModelUpdateRunnable
		// applies it again on uiHandler with the header names; a reply with no rows or no columns
		// also scrolls the list back to row 0.
		simpleListAdapter.setModel(thismodel);
		model = thismodel;
		uiHandler.post(new QueryModelUpdateRunnable(this, thismodel, columnNames));
		if (rowCount == 0 || columnCount == 0) {
			post(new QueryRefreshRunnable(this));
		}
	}

	/**
	 * Finds the query button, list and header in the inflated page and routes scroll, item click
	 * and column drag callbacks to this table; the header is made unsortable and reports through
	 * uiHandler.
	 */
	private void initViews() {
		queryButton = (Button) findViewById(R.id.query_btn);

		queryButton.setOnClickListener(this);
		simpleListAdapter = new TableAdapter(this);

		listview = (ColumnDragableListView) findViewById(R.id.list);
		listview.setAdapter(simpleListAdapter);
		listview.setOnScrollListener(this);
		listview.setOnItemClickListener(this);
		listview.setDragableListViewTouchListener(this);
		header = (DragableListViewItemExt) findViewById(R.id.header);
		header.setSortable(false);
		header.setMhandler(uiHandler);

		handler = new QueryUpdateHandler(this);

	}

	@Override
	public void onClick(View v) {
		// Compares the view itself rather than its id and posts ActionEvent 1 only for the query
		// button.
		if (v == queryButton) {
			RequestSender.postAction(new ActionEvent(1));
		}

	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {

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
	public void onForeground() {

	}

	@Override
	public void onPageFinishInflate() {
		initViews();
	}

	/**
	 * 注销
	 */
	@Override
	public void onRemove() {
		FrameRegistry.unregister(this);
	}

	@Override
	public void parseRuntimeParam(RuntimeParam param) {

	}

	@Override
	public void receive(Response response) {

		if (response instanceof TableResponse) {
			TableResponse tableResponsen = (TableResponse) response;
			Message msg = Message.obtain();
			msg.what = UPDATE_TABLE_DATA;
			msg.obj = tableResponsen;
			handler.sendMessage(msg);
		}
	}

	@Override
	public void request() {
		// The login check goes through AccountManager; getFrameCode is called for its side effect
		// of storing frameCode, which the request then sends.
		if (!AccountManager.getInstance().getRuntimeParamHolder().isLoggedIn()) {
			showLoginFirst();
		} else {
			getFrameCode();
			RequestSender.sendRequest(XEDDRWT_FRAME_ID,
					XEDDRWT_PAGE_ID, frameCode, buildQueryParams());
		}
	}

	@Override
	public void unlock() {

	}

	private String buildQueryParams() {
		StringBuilder buffer = new StringBuilder();
		buffer.append("ctrlcount=2\n");
		buffer.append("ctrlid_0=36694\n");
		buffer.append("ctrlvalue_0=").append(pageStart).append("\n");
		buffer.append("ctrlid_1=36695\n");
		buffer.append("ctrlvalue_1=").append(pageSize).append("\n");
		return buffer.toString();
	}

	/**
	 * The window is the visible range widened by 20 rows before and 20 after, floored at 0 and
	 * capped at 100 rows; e.g. visible rows 5 to 14 give start 0 and size 49. A CurrentPageInfo
	 * firstPosition other than -1 overrides the start only.
	 */
	private String buildRefreshParams() {
		StringBuilder buffer = new StringBuilder();
		int firstIndex = 0;
		int size = 100;
		if (model != null && model.rows > 0) {
			firstIndex = listview.getFirstVisiblePosition();
			int lastIndex = listview.getLastVisiblePosition();
			int start = Math.max(firstIndex - 20, 0);
			size = Math.min(lastIndex - firstIndex + 40, 100);
			firstIndex = start;
		}
		HexinApplication hxapplication = (HexinApplication) getContext()
				.getApplicationContext();
		CurrentPageInfo pageInfo = hxapplication.getCurrentPageInfo();
		if (pageInfo != null && pageInfo.firstPosition != -1) {
			firstIndex = pageInfo.firstPosition;
		}

		buffer.append("ctrlcount=2\n");
		buffer.append("ctrlid_0=36694\n");
		buffer.append("ctrlvalue_0=").append(firstIndex).append("\n");
		buffer.append("ctrlid_1=36695\n");
		buffer.append("ctrlvalue_1=").append(size).append("\n");
		return buffer.toString();
	}

	/**
	 * Stores the registry id in frameCode as well as returning it; on RequestException both are
	 * -1.
	 */
	private int getFrameCode() {
		int frameId = -1;
		try {
			frameId = FrameRegistry.getInstanceId(this);
		} catch (RequestException e) {
			e.printStackTrace();
		}
		frameCode = frameId;
		return frameId;
	}

	/**
	 * Queues the login toast through handler, then dispatches a RequestFrame for 2602 with
	 * setRuningInUIThread(false).
	 */
	private void showLoginFirst() {

		Message msg = Message.obtain();
		msg.what = HANDLER_LOGIN_FIRST;
		handler.sendMessage(msg);
		RequestFrame requestFrame = new RequestFrame(0, 2602);
		requestFrame.setRuningInUIThread(false);
		RequestSender.gotoFrame(requestFrame);
	}

	public int OnNotifyProcess(String text) {
		return 0;
	}

	/**
	 * 刷新可视数据
	 */
	@Override
	protected void onVisibleRangeChanged() {
		if (model == null) {
			return;
		}
		super.onVisibleRangeChanged();
		// 获得当前可见页的行数
		int start = listview.getFirstVisiblePosition();
		int end = listview.getLastVisiblePosition();
		int firstIndex = model.scrollPos;
		// 超过了dataModel 示数量的范围
		if (start < firstIndex || end >= model.rows + firstIndex && model.rows > 0) {
			// Set before the request; QueryModelUpdateRunnable clears it when the reply is
			// applied.
			mBusy = true;
			RequestSender.sendRequest(XEDDRWT_FRAME_ID,
					XEDDRWT_PAGE_ID, getFrameCode(), buildRefreshParams());
		}
	}

	/**
	 * 当日委托的表格数据
	 */
	static class QueryTableModel extends TableModel2 {
		/**
		 * Passes XEDDRWT_PAGE_ID to the TableModel2 constructor.
		 */
		QueryTableModel(WeituoXEDdrwt page) {
			super(XEDDRWT_PAGE_ID);
		}
	}

	/**
	 * 处理本页消息：表格应答填入列表，未登录时提示先登录
	 */
	static class QueryUpdateHandler extends Handler {
		private final WeituoXEDdrwt page;

		QueryUpdateHandler(WeituoXEDdrwt page) {
			this.page = page;
		}

		@Override
		public void handleMessage(Message msg) {
			// msg.obj is cast without a type check, so UPDATE_TABLE_DATA must carry a
			// TableResponse, as receive ensures.
			if (msg.what == UPDATE_TABLE_DATA) {
				handleTableResponse(page, (TableResponse) msg.obj);
			} else if (msg.what == HANDLER_LOGIN_FIRST) {
				MessageToast.makeText(page.getContext(),
						page.getResources().getString(R.string.login_first), 2000, 0).show();
			}
		}
	}

	/**
	 * 在界面线程更新表头并刷新列表
	 */
	static class QueryModelUpdateRunnable implements Runnable {
		private final WeituoXEDdrwt page;
		private final QueryTableModel model;
		private final String[] titles;

		QueryModelUpdateRunnable(WeituoXEDdrwt page, QueryTableModel model, String[] titles) {
			this.page = page;
			this.model = model;
			this.titles = titles;
		}

		@Override
		public void run() {
			// Clears the busy flag set by onVisibleRangeChanged before applying the header titles
			// and rows.
			page.mBusy = false;
			page.columnNames = titles;
			page.setHeaderValues(titles);
			page.simpleListAdapter.setItems(model);
		}
	}

	/**
	 * 结果为空时列表回到顶部
	 */
	static class QueryRefreshRunnable implements Runnable {
		private final WeituoXEDdrwt page;

		QueryRefreshRunnable(WeituoXEDdrwt page) {
			this.page = page;
		}

		@Override
		public void run() {
			page.listview.setSelection(0);
		}
	}
}
