/*
 * Shows a paged table with draggable columns, filled by page requests built from one format string
 * holding a start row and a row count. receive only wraps a table response in a message.
 * PledgeMessageHandler, created in initViews, runs handleResponse on its own looper, which builds
 * a PledgeModel and posts the header update and any empty-result notices. As the user scrolls,
 * onVisibleRangeChanged requests a new window once the visible rows leave the rows the model
 * holds. mBusy stays true from that request until PledgeHeaderTask runs.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.JianghaiSecurity.R;

import java.lang.reflect.Array;

import unnamed.PageState;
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
import unnamed.TableModel2;

public class PledgePage extends ColumnDragableTable implements View.OnClickListener,
		PageLifecycle, DataReceiver {
	/**
	 * The two %s placeholders take the start row and the row count, in that order.
	 */
	private static String paramFormat = "ctrlcount=2\nctrlid_0=36694\nctrlvalue_0=%s\nctrlid_1=36695\nctrlvalue_1=%s";
	private PledgeMessageHandler uiHandler;
	private Button jsButton;
	private int[] columnIds;
	private String[] columnNames;
	private int[] columnFlags;

	public PledgePage(Context context) {
		super(context);
		this.columnNames = null;
	}

	public PledgePage(Context context,
			AttributeSet attrs) {
		super(context, attrs);
		this.columnNames = null;
	}

	/**
	 * A negative start becomes 0 and a negative count becomes 20, so requestPage(-5, -1) asks for
	 * 20 rows from row 0.
	 */
	private void requestPage(int start, int offset) {
		if (start < 0) {
			start = 0;
		}
		if (offset < 0) {
			offset = 20;
		}
		String str = String.format(paramFormat, new Object[] {
				Integer.valueOf(start), Integer.valueOf(offset) });
		RequestSender.sendPageRequest(2976, 2039, getRequestId(), str);
	}

	/**
	 * Each response replaces the model entirely; nothing is merged with earlier windows.
	 */
	private void handleResponse(TableResponse tableResponse) {
		Object extra = null;
		int rowCount = tableResponse.getRowCount();
		int columnCount = tableResponse.getColumnCount();

		String[] names = tableResponse.getColumnNames();
		int[] ids = tableResponse.getColumnIds();
		if (ids == null)
			return;
		// Reset to -1 for each column of the new response, so the array's length always matches
		// the latest ids.
		this.columnIds = new int[ids.length];
		for (int i = 0; i < ids.length; i++) {
			this.columnIds[i] = -1;
		}
		int idCount = ids.length;
		String[][] columnValues = (String[][]) Array.newInstance(String.class,
				new int[] { rowCount, idCount });
		int[][] columnColors = (int[][]) Array.newInstance(Integer.TYPE,
				new int[] { rowCount, idCount });
		if (rowCount < 0) {
			return;
		}
		// Columns without values or without colors keep nulls and zeros in the matrices.
		for (int k = 0; (k < idCount) && (k < this.columnIds.length); k++) {
			int id = ids[k];
			String[] columnValue = tableResponse.getData(id);
			int[] columnColor = tableResponse.getDataColors(id);
			if ((columnValue != null) && (columnColor != null)) {
				for (int n = 0; n < rowCount; n++) {
					columnValues[n][k] = columnValue[n];
					columnColors[n][k] = columnColor[n];
				}
			}
		}
		PledgeModel pledgeModel = new PledgeModel(this);
		pledgeModel.ids = ids;
		pledgeModel.rows = rowCount;
		pledgeModel.cols = columnCount;
		pledgeModel.values = columnValues;
		pledgeModel.colors = columnColors;
		pledgeModel.tableHeads = names;
		// The extra value is read only when the type bits under mask 0x7000 equal 8192. It is then
		// cast to Integer, and a null extra gives 0.
		if ((tableResponse.getDataType(34056) & 0x7000) == 8192) {
			extra = tableResponse.getExtData(34056);
			pledgeModel.totalSize = ((extra != null) ? ((Integer) extra)
					.intValue() : 0);
		}

		// A total of 0 or -1 shows a no-data toast, but the model is still installed below.
		if ((pledgeModel.totalSize == -1) || (pledgeModel.totalSize == 0)) {
			post(new PledgeRefreshTask(this));
		}

		if ((tableResponse.getDataType(34055) & 0x7000) == 8192) {
			extra = tableResponse.getExtData(34055);
			pledgeModel.scrollPos = ((extra != null) ? ((Integer) extra)
					.intValue() : 0);
		}
		this.simpleListAdapter.setModel(pledgeModel);
		this.model = pledgeModel;
		// The header and list refresh go through mHandler, and that task also clears mBusy.
		this.mHandler.post(new PledgeHeaderTask(this, pledgeModel, names));

		// An empty response also scrolls the list back to row 0.
		if ((rowCount == 0) || (columnCount == 0))
			post(new PledgeInitTask(this));
	}

	public static void dispatchResponse(PledgePage view,
			TableResponse table) {
		view.handleResponse(table);
	}

	public static int[] getColumnIds(PledgePage page) {
		return page.columnIds;
	}

	/**
	 * Must run before anything uses uiHandler, the list or the header, which is why
	 * onFinishInflate calls it before the base class's own onFinishInflate.
	 */
	private void initViews() {
		this.uiHandler = new PledgeMessageHandler(this);
		this.jsButton = ((Button) findViewById(R.id.btnJs));
		this.jsButton.setOnClickListener(this);
		this.simpleListAdapter = new TableAdapter3(this);
		this.listview = ((ColumnDragableListView) findViewById(R.id.dragable_listview));
		this.listview.setAdapter(this.simpleListAdapter);
		this.listview.setOnScrollListener(this);
		this.listview.setOnItemClickListener(this);
		this.listview.setDragableListViewTouchListener(this);

		this.header = ((DragableListViewItemExt) findViewById(R.id.dragable_listview_header));
		this.header.setSortable(false);
		this.header.setMhandler(this.mHandler);
	}

	public static int[] getColumnFlags(
			PledgePage page) {
		return page.columnFlags;
	}

	/**
	 * Asks for the visible rows plus 20 on each side, capped at 100: with rows 50 to 60 visible,
	 * it gives start 30 and count 50. With no model, or an empty one, it gives start 0 and count
	 * 100. A saved page position other than -1 replaces the start row but not the count.
	 */
	private String buildPageParams() {
		int i = 0;
		int j = 100;
		if ((this.model != null) && (this.model.rows > 0)) {
			int first = this.listview.getFirstVisiblePosition();
			int last = this.listview.getLastVisiblePosition();
			i = Math.max(first - 20, 0);
			int visibleRange = last - first + 40;
			j = Math.min(visibleRange, 100);
		}
		int startRow = i;
		PageState pageState = ((HexinApplication) getContext()
				.getApplicationContext()).getPageState();
		if ((pageState != null) && (pageState.position != -1))
			startRow = pageState.position;
		return String.format(paramFormat, new Object[] {
				Integer.valueOf(startRow), Integer.valueOf(j) });
	}

	public static String[] getColumnNames(
			PledgePage page) {
		return page.columnNames;
	}

	private int getRequestId() {
		int rid = -1;
		try {
			rid = InstanceRegistry.getInstanceId(this);
		} catch (RequestException e) {
			e.printStackTrace();
		}
		return rid;
	}

	public int OnNotifyProcess(String message) {
		return 0;
	}

	/**
	 * The loaded rows run from scrollPos to scrollPos + rows - 1. With scrollPos 30 and 50 rows,
	 * viewing rows 40 to 70 sends nothing, while scrolling to row 85 or up to row 20 sends a
	 * request. Nothing happens before the first model arrives.
	 */
	@Override
	protected void onVisibleRangeChanged() {
		if (this.model == null) {
			return;
		}
		super.onVisibleRangeChanged();
		int firstPos = this.listview.getFirstVisiblePosition();
		int lastPos = this.listview.getLastVisiblePosition();
		int offset = this.model.scrollPos;

		// Only request again when the visible rows leave the loaded window
		if ((firstPos >= offset)
				&& (lastPos < offset + this.model.rows || this.model.rows <= 0)) {
			return;
		}

		// Marks a load as in flight; PledgeHeaderTask clears the flag once the response has been
		// applied.
		this.mBusy = true;
		int reqId = getRequestId();
		RequestSender.sendPageRequest(2976, 2039, reqId, buildPageParams());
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
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btnJs: {
			// This button sends the packet (1, 2978) through the sender rather than a table page
			// request.
			RequestPacket requestPacket = new RequestPacket(1, 2978);
			RequestSender.dispatchPacket(requestPacket);
			break;
		}
		default:
			break;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	@Override
	protected void onFinishInflate() {
		initViews();
		super.onFinishInflate();
	}

	@Override
	public void onForeground() {
	}

	@Override
	public void onPageFinishInflate() {
	}

	@Override
	public void onRemove() {
	}

	@Override
	public void parseRuntimeParam(RuntimeParam runtimeParam) {
	}

	@Override
	public void receive(StuffBaseStruct dataPacket) {
		Message message;
		if ((dataPacket instanceof TableResponse)) {
			TableResponse tableResponse = (TableResponse) dataPacket;
			// Hands the response to uiHandler, so handleResponse and everything it posts run on
			// that handler's thread; 7 is the only message code the handler accepts.
			message = new Message();
			message.what = 7;
			message.obj = tableResponse;
			this.uiHandler.sendMessage(message);
		}
	}

	@Override
	public void request() {
		// The first load always asks for 20 rows from row 0.
		requestPage(0, 20);
	}

	@Override
	public void unlock() {
	}

	/**
	 * 把表格应答(7)交给页面处理
	 */
	private static class PledgeMessageHandler extends android.os.Handler {
		private final PledgePage page;

		PledgeMessageHandler(PledgePage page) {
			this.page = page;
		}

		@Override
		public void handleMessage(Message msg) {
			// Messages with other codes, or with objects that are not table responses, are
			// dropped.
			if (msg.what == 7 && msg.obj instanceof TableResponse) {
				dispatchResponse(page, (TableResponse) msg.obj);
			}
		}
	}

	/**
	 * 质押表格数据（分页窗口）
	 */
	private static class PledgeModel extends TableModel2 {
		PledgeModel(PledgePage page) {
			// Every model is created with 2039, the same id that the page requests use; the page
			// argument is not stored.
			super(2039);
		}
	}

	/**
	 * 总数为空或未知时提示没有数据
	 */
	private static class PledgeRefreshTask implements Runnable {
		private final PledgePage page;

		PledgeRefreshTask(PledgePage page) {
			this.page = page;
		}

		@Override
		public void run() {
			Toast.makeText(page.getContext(), "没有查询到相关数据", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 在界面线程更新表头并刷新列表
	 */
	private static class PledgeHeaderTask implements Runnable {
		private final PledgePage page;
		private final TableModel2 model;
		private final String[] names;

		PledgeHeaderTask(PledgePage page, TableModel2 model, String[] names) {
			this.page = page;
			this.model = model;
			this.names = names;
		}

		@Override
		public void run() {
			// Runs after the model has been installed, so the header and the list show the same
			// response.
			page.mBusy = false;
			page.setHeaderModel(model);
			page.setHeaderValues(names);
			if (page.simpleListAdapter != null) {
				page.simpleListAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * 本次应答没有行或列时，列表回到起始位置
	 */
	private static class PledgeInitTask implements Runnable {
		private final PledgePage page;

		PledgeInitTask(PledgePage page) {
			this.page = page;
		}

		@Override
		public void run() {
			if (page.listview != null) {
				page.listview.setSelection(0);
			}
		}
	}
}
