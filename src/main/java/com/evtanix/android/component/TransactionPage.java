/*
 * Shows one server table, requested with ids 2988 and 2041, and pages it as the user scrolls.
 * request() asks for rows 0 to 19, receive() hands each TableResponse to uiHandler, and
 * handleReply() builds a TransactionModel whose scrollPos and rows mark the loaded window. When
 * the visible rows leave that window, onVisibleRangeChanged() sets mBusy and requests a new window
 * built by buildQueryString(). UpdateHeaderRunnable clears mBusy once the reply is shown.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.JianghaiSecurity.R;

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
import unnamed.TableModel2;
import unnamed.TableResponse;

public class TransactionPage extends ColumnDragableTable implements View.OnClickListener, DataReceiver, PageLifecycle {

	/**
	 * The %s slots take the row start and then the row count, as ctrlvalue_0 and ctrlvalue_1.
	 */
	private static String queryFormat = "ctrlcount=2\nctrlid_0=36694\nctrlvalue_0=%s\nctrlid_1=36695\nctrlvalue_1=%s";

	private Button submitButton;
	private ReplyHandler uiHandler;
	private int[] sortStates;
	private int[] sortOrders;
	private String[] columnNames = null;


	public TransactionPage(Context context) {
		super(context);
	}

	public TransactionPage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	  * <p>方法描述：给服务器发送查询请求</p>
	  */
	private void sendQuery(int start, int count) {
		// A negative start becomes 0 and a negative count becomes 20; sendQuery(0, 20) sends
		// ctrlvalue_0=0 and ctrlvalue_1=20.
		if (start < 0) {
			start = 0;
		}

		if (count < 0) {
			count = 20;
		}
		String query = String.format(queryFormat, start, count);
		RequestSender.sendRequest(2988, 2041, getPageId(), query);
	}

	/**
	  * <p>方法描述：处理服务器返回的数据，并生成相应的TableModel 实例</p>
	  */
	private void handleReply(TableResponse reply) {

		int rows = reply.getRowCount();
		int cols = reply.getColumnCount();
		String[] columnTitles = reply.getColumnTitles();
		int[] stuffColumnIds = reply.getColumnIndexes();
		// Without column ids the reply is dropped and the previous model stays shown; a negative
		// row count returns only after sortStates has been reset.
		if (stuffColumnIds == null)
			return;

		sortStates = new int[stuffColumnIds.length];
		for (int j = 0; j < stuffColumnIds.length; j++) {
			sortStates[j] = -1;
		}

		if (rows < 0) {
			return;
		}
		int[][] stuffColumnTypes = new int[rows][stuffColumnIds.length];
		String[][] stuffTableStrings = new String[rows][stuffColumnIds.length];
		int trow = rows;
		for (int i = 0; i < stuffColumnIds.length && i < stuffColumnIds.length; i++) {
			int id = stuffColumnIds[i];
			String[] columnval = reply.getColumnValues(id);
			int[] columntypes = reply.getColumnNumbers(id);
			// A missing column stays null or 0 in every row. Each array that is present is read at
			// indexes 0 to rows-1, so it needs at least rows entries.
			if (columnval == null || columntypes == null)
				continue;
			for (int j = 0; j < trow; j++) {
				stuffTableStrings[j][i] = columnval[j];
				stuffColumnTypes[j][i] = columntypes[j];
			}
		}

		TransactionModel model = new TransactionModel(this);
		model.ids = stuffColumnIds;
		model.rows = rows;
		model.cols = cols;
		model.values = stuffTableStrings;
		model.colors = stuffColumnTypes;
		model.tableHeads = columnTitles;

		// The value under 34056 becomes totalSize only when bits 12 to 14 of its flag equal
		// 0x2000, and a null value counts as 0. A total of 0 or -1 posts a scroll to the top.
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

		if (model.totalSize == -1 || model.totalSize == 0)
			post(new TopScrollRunnable(this));

		// Id 34055 is handled the same way and gives scrollPos, the list position of this reply's
		// first row that onVisibleRangeChanged() measures against.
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

		simpleListAdapter.setModel(model);
		this.model = model;

		// The header and the adapter items are updated later through tableHandler; a table with no
		// rows or no columns also posts a redraw.
		tableHandler.post(new UpdateHeaderRunnable(this, model, columnTitles));
		if (rows == 0 || cols == 0) {
			post(new ReloadRunnable(this));
		}
	}

	private void initViews() {
		uiHandler = new ReplyHandler(this);
		submitButton = (Button) findViewById(R.id.btnJs);
		submitButton.setOnClickListener(this);

		simpleListAdapter = new TableAdapter3(this);

		listview = (ColumnDragableListView) findViewById(R.id.dragable_listview);
		listview.setAdapter(simpleListAdapter);
		listview.setOnScrollListener(this);
		listview.setOnItemClickListener(this);

		listview.setDragableListViewTouchListener(this);

		header = (DragableListViewItemExt) findViewById(R.id.dragable_listview_header);
		header.setSortable(false);
		header.setMhandler(tableHandler);

	}

	@Override
	protected void onFinishInflate() {
		// initViews() runs first so that the list, adapter and header fields are set before the
		// parent's onFinishInflate() runs.
		initViews();
		super.onFinishInflate();

	}

	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btnJs:
			// Sends packet (1, 2978) with no query text; btnJs is the only id handled.
			RequestSender.sendPacket(new RequestPacket(1, 2978));
			break;
		}

	}

	@Override
	public void receive(StuffBaseStruct data) {

		if (data instanceof TableResponse) {

			TableResponse reply = (TableResponse) data;
			Message msg = new Message();
			msg.what = 7;
			msg.obj = reply;
			// The reply goes through uiHandler so that handleReply() runs on the thread that
			// created it in initViews().
			uiHandler.sendMessage(msg);
		}
	}

	public int OnNotifyProcess(String arg0) {
		return 0;
	}

	@Override
	protected void onVisibleRangeChanged() {
		if (model == null)
			return;
		super.onVisibleRangeChanged();

		int firstVisibleItem = listview.getFirstVisiblePosition();
		int lastVisibleItemHeader = listview.getLastVisiblePosition();
		int totalItemCountHeader = model.rows;
		int numHeader = model.scrollPos;

		boolean isBusy = false;
		// The loaded window spans positions scrollPos to scrollPos+rows-1, and && binds tighter
		// than ||, so rows > 0 guards only the last-visible test. For example, with scrollPos 0
		// and rows 20, a last visible position of 20 triggers a request.
		if (firstVisibleItem < numHeader || (lastVisibleItemHeader >= (numHeader + totalItemCountHeader))
				&& totalItemCountHeader > 0) {
			isBusy = true;
		}
		if (isBusy) {
			mBusy = true;
			RequestSender.sendRequest(2988, 2041, getPageId(), buildQueryString());
		}

	}

	/**
	  * <p>方法描述：根据当前屏幕显示的第一条和最后一条记录，获得重新请求的起始位置和条数</p>
	  */
	private String buildQueryString() {
		int newstart;
		int newcount;

		if ((model != null) && (model.rows > 0)) {
			int firstVisibleItem = listview.getFirstVisiblePosition();
			int lastVisibleItemHeader = listview.getLastVisiblePosition();
			// For example, first visible 50 and last visible 59 give a start of 30 and a count of
			// 49; with no rows loaded, the query asks for 0 and 100. A PageState startIndex other
			// than -1 replaces the start.
			newstart = Math.max(firstVisibleItem - 20, 0);
			newcount = Math.min(lastVisibleItemHeader - firstVisibleItem + 40, 100);
		} else {
			newstart = 0;
			newcount = 100;
		}

		HexinApplication app = (HexinApplication) this.getContext().getApplicationContext();
		PageState state = app.getPageState();

		if (null != state) {
			if (state.startIndex != -1)
				newstart = state.startIndex;
		}
		return String.format(queryFormat, newstart, newcount);
	}

	private int getPageId() {
		// Returns -1 if the registry throws; the exception is only printed.
		int iRId = -1;
		try {
			iRId = InstanceRegistry.getInstanceId(this);
		} catch (RequestException e) {
			e.printStackTrace();
		}
		return iRId;
	}

	@Override
	public void request() {
		sendQuery(0, 20);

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
	protected void onDraw(Canvas canvas) {
		
		super.onDraw(canvas);
	}

	@Override
	public void onPageFinishInflate() {
		
	}

	/**
	 * 当日成交的表格数据
	 */
	static class TransactionModel extends TableModel2 {
		TransactionModel(TransactionPage page) {
			// Uses this page's registry id, so the value is -1 if the lookup fails.
			super(page.getPageId());
		}
	}

	/**
	 * 在界面线程处理服务器应答（what=7）
	 */
	static class ReplyHandler extends Handler {
		private final TransactionPage page;

		ReplyHandler(TransactionPage page) {
			this.page = page;
		}

		@Override
		public void handleMessage(Message msg) {
			// Ignores other message codes and objects that are not a TableResponse.
			if (msg.what == 7 && msg.obj instanceof TableResponse) {
				page.handleReply((TableResponse) msg.obj);
			}
		}
	}

	/**
	 * 列表回到顶部
	 */
	static class TopScrollRunnable implements Runnable {
		private final TransactionPage page;

		TopScrollRunnable(TransactionPage page) {
			this.page = page;
		}

		@Override
		public void run() {
			page.listview.setSelection(0);
		}
	}

	/**
	 * 更新表头并显示新的表格数据
	 */
	static class UpdateHeaderRunnable implements Runnable {
		private final TransactionPage page;
		private final TransactionModel model;
		private final String[] columnTitles;

		UpdateHeaderRunnable(TransactionPage page, TransactionModel model, String[] columnTitles) {
			this.page = page;
			this.model = model;
			this.columnTitles = columnTitles;
		}

		@Override
		public void run() {
			page.mBusy = false;
			// Clears mBusy and stores the titles in columnNames before updating the header and
			// items.
			page.columnNames = columnTitles;
			page.setHeaderValues(columnTitles);
			page.simpleListAdapter.setItems(model);
		}
	}

	/**
	 * 应答为空时重绘列表，不留旧行
	 */
	static class ReloadRunnable implements Runnable {
		private final TransactionPage page;

		ReloadRunnable(TransactionPage page) {
			this.page = page;
		}

		@Override
		public void run() {
			// This is posted only when a reply has zero rows or zero columns.
			page.simpleListAdapter.notifyDataSetChanged();
		}
	}
}
