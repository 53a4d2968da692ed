/*
 * Shows a table that arrives in a single reply, with no paging. request() sends one query with no
 * parameters. receive() passes each table reply to SQLiuShuiHandler as message what 7. handleData
 * then copies the columns into an SQLiuShuiState and posts header and row updates to the list. The
 * state's total is the row count and its window starts at row 0, so each reply replaces the whole
 * list. A reply with no rows or a zero max count also posts the no-data toast. There is no
 * scroll-driven refetch here, so every row must arrive in that one reply.
 */
package com.evtanix.android.component;

import android.os.Handler;
import unnamed.MessageToast;
import unnamed.TableModel2;

import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.evtanix.plat.android.JianghaiSecurity.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.PageLifecycle;
import unnamed.DataReceiver;
import unnamed.RequestPacket;
import unnamed.RuntimeParam;
import unnamed.RequestException;
import unnamed.RequestSender;
import unnamed.InstanceRegistry;
import unnamed.StuffBaseStruct;
import unnamed.TableResponse;
import unnamed.TableAdapter3;

public class RePurChaseSQLiuShuiPage extends ColumnDragableTable implements
		DataReceiver, PageLifecycle, View.OnClickListener {

	private SQLiuShuiHandler handler;

	private int requestId;

	private int pageSize = 6;

	private int[] sortOrder;

	private int[] sortKeys;

	private Button jsButton;

	private List pendingItems = new ArrayList();

	private String[] columnNames = null;

	// Entry point used by the page's handler to process a table response.
	public static void processResponse(RePurChaseSQLiuShuiPage instance, TableResponse res) {
		instance.handleData(res);
	}

	public static int[] getSortOrder(RePurChaseSQLiuShuiPage instance) {
		return instance.sortOrder;
	}

	public static int[] getSortKeys(RePurChaseSQLiuShuiPage instance) {
		return instance.sortKeys;
	}

	public static String[] getColumnNames(RePurChaseSQLiuShuiPage instance) {
		return instance.columnNames;
	}

	public RePurChaseSQLiuShuiPage(Context context) {
		super(context);
	}

	public RePurChaseSQLiuShuiPage(Context context, AttributeSet attri) {
		super(context, attri);
	}

	public int OnNotifyProcess(String data) {
		return 0;
	}

	private void initViews() {
		handler = new SQLiuShuiHandler(this);
		// receive() sends to this handler, so initViews must have run before any reply arrives.
		jsButton = (Button) findViewById(R.id.btnJs);
		jsButton.setOnClickListener(this);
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

	@Override
	protected void onFinishInflate() {
		initViews();
		super.onFinishInflate();
	}

	private void handleData(TableResponse res) {
		// 总的记录数
		int rowcount = res.getRowCount();
		int maxcount = res.getMaxCount();
		String[] colhead = res.getColumnHeads();
		int[] colid = res.getColumnIds();
		// A reply without column ids is dropped; otherwise every column gets the sort order -1.
		if (colid != null) {
			sortOrder = new int[colid.length];
			for (int i = 0; i < colid.length; i++) {
				sortOrder[i] = -1;
			}
		} else {
			return;
		}
		int[][] colvalue = new int[rowcount][colid.length];
		String[][] strvalue = new String[rowcount][colid.length];
		if (rowcount < 0) {
			return;
		}

		// 把数据分类
		for (int i = 0; i < colid.length && i < colid.length; i++) {
			// A column missing either its string or its int data keeps null and 0; a present
			// column must hold at least rowcount entries.
			int item = colid[i];
			String obj1[] = res.getColumnData(item);
			int obj2[] = res.getIntData(item);
			if (obj1 == null || obj2 == null) {
				continue;
			}
			for (int j = 0; j < rowcount; j++) {
				strvalue[j][i] = obj1[j];
				colvalue[j][i] = obj2[j];
			}
		}

		SQLiuShuiState state = new SQLiuShuiState(RePurChaseSQLiuShuiPage.this);
		state.setIds(colid);
		state.setRows(rowcount);
		state.maxCount = maxcount;
		state.setValues(strvalue);
		state.setColors(colvalue);
		state.setTableHeads(colhead);
		// The total and start come from this reply alone: with 12 rows the total is 12 and the
		// window is rows 0 to 11.
		state.setTotalSize(rowcount);
		state.setScrollPos(0);
		simpleListAdapter.setModel(state);
		model = state;
		uiHandler.post(new SQLiuShuiModelPostTask(this, state, colhead));
		if (rowcount == 0 || maxcount == 0) {
			post(new SQLiuShuiFinishTask(this));
		}
	}

	@Override
	public void unlock() {

	}

	@Override
	public void receive(StuffBaseStruct dataPack) {
		try {
			// Packets other than TableResponse are ignored; exceptions are printed and dropped.
			if (dataPack instanceof TableResponse) {
				TableResponse res = (TableResponse) dataPack;
				Message msg = new Message();
				msg.what = 7;
				msg.obj = res;
				handler.sendMessage(msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void request() {
		sendRequest();
	}

	@Override
	public void lock() {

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

	}

	@Override
	public void onActivity() {

	}

	@Override
	public void onPageFinishInflate() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnJs:
			// btnJs sends packet (1, 2978).
			RequestSender.sendPacket(new RequestPacket(1, 2978));
			break;
		}
	}

	private void sendRequest() {
		int requestid = getRequestId();
		// No paging controls are sent, because the parameter string is null.
		RequestSender.request(2976, 2039, requestid, null);
	}

	private int getRequestId() {
		try {
			// The id is also kept in the requestId field, and set to -1 when the registry throws.
			requestId = InstanceRegistry.getInstanceId(this);
		} catch (RequestException e) {
			requestId = -1;
			e.printStackTrace();
		}
		return requestId;
	}

	/**
	 * 申购流水的表格数据，另记应答中的最大记录数
	 */
	static class SQLiuShuiState extends TableModel2 {
		/**
		 * handleData checks this for 0 to decide on the no-data toast.
		 */
		int maxCount;

		SQLiuShuiState(RePurChaseSQLiuShuiPage page) {
			super(-1);
		}
	}

	/**
	 * 处理本页消息：what 7 为表格应答
	 */
	static class SQLiuShuiHandler extends Handler {
		private final RePurChaseSQLiuShuiPage page;

		SQLiuShuiHandler(RePurChaseSQLiuShuiPage page) {
			this.page = page;
		}

		@Override
		public void handleMessage(Message msg) {
			// Only what 7 is handled, and msg.obj is cast to TableResponse without a type check.
			if (msg.what == 7) {
				processResponse(page, (TableResponse) msg.obj);
			}
		}
	}

	/**
	 * 在界面线程更新表头并刷新列表
	 */
	static class SQLiuShuiModelPostTask implements Runnable {
		private final RePurChaseSQLiuShuiPage page;
		private final SQLiuShuiState state;
		private final String[] heads;

		SQLiuShuiModelPostTask(RePurChaseSQLiuShuiPage page, SQLiuShuiState state, String[] heads) {
			this.page = page;
			this.state = state;
			this.heads = heads;
		}

		@Override
		public void run() {
			// Runs through uiHandler to replace the header and all rows; mBusy is not changed
			// here.
			page.setHeaderValues(heads);
			page.simpleListAdapter.setItems(state);
		}
	}

	/**
	 * 没有流水记录时提示暂无数据
	 */
	static class SQLiuShuiFinishTask implements Runnable {
		private final RePurChaseSQLiuShuiPage page;

		SQLiuShuiFinishTask(RePurChaseSQLiuShuiPage page) {
			this.page = page;
		}

		@Override
		public void run() {
			MessageToast.makeText(page.getContext(),
					page.getResources().getString(R.string.compqz_query_no_data), 2000, 0).show();
		}
	}
}
