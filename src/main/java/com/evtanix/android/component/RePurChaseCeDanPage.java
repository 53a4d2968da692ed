/*
 * Shows a paged list of rows fetched from the server and lets the user pick one to withdraw after
 * a confirmation dialog. The first query sends 0 and 20 as the two range values. Later queries are
 * built from the visible list positions whenever scrolling leaves the loaded window, or from a
 * start row saved in the application's page state. Answers flow from receive to CeDanHandler as
 * message 5 and then to loadPage. loadPage builds a CeDanModel holding one window of rows, plus
 * the total count and the window's start position read from the answer's extra fields. A text
 * answer is toasted and the first page is queried again, while confirming the dialog sends a
 * request built from the row's values.
 */
package com.evtanix.android.component;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import unnamed.TableModel2;

import com.evtanix.middleware.data.mobile.StuffTextStruct;

import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.JianghaiSecurity.R;

import unnamed.PageState;
import unnamed.PageCallback;
import unnamed.PageLifecycle;
import unnamed.DataReceiver;
import unnamed.MessageToast;
import unnamed.RequestPacket;
import unnamed.RuntimeParam;
import unnamed.RequestException;
import unnamed.RequestSender;
import unnamed.InstanceRegistry;
import unnamed.StuffBaseStruct;
import unnamed.TableResponse;
import unnamed.TableAdapter3;

public class RePurChaseCeDanPage extends ColumnDragableTable implements
		PageCallback, View.OnClickListener, PageLifecycle, DataReceiver {
	private Button button;
	private CeDanHandler handler;
	private String infoText;
	private String confirmMessage;
	private String[] headers = null;
	private int[] sortIndexes;
	private int[] rowIndexes;
	/**
	 * Two-control request body whose %s slots take the start row and the second range value;
	 * String.format renders the int arguments as decimal text. Lines here are separated by LF
	 * only, while notifyDialogClick builds its body with CRLF.
	 */
	private static String paramFormat = "ctrlcount=2\n" + "ctrlid_0=36694\n"
			+ "ctrlvalue_0=%s\n" + "ctrlid_1=36695\n" + "ctrlvalue_1=%s";

	public RePurChaseCeDanPage(Context context) {
		super(context);
	}

	public RePurChaseCeDanPage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Builds the three-line dialog summary from the clicked row's values by column id, with no
	 * newline after the last value. Returns null when no model is loaded or when reading throws.
	 */
	private String buildItemText(int row) {
		StringBuilder builder = null;
		try {
			if (model != null) {
				builder = new StringBuilder();
				builder.append("1.产品代码:  ");
				Object code = model.getValueById(row, 2102);
				builder.append(code).append("\n");

				builder.append("2.产品名称:  ");
				Object name = model.getValueById(row, 2103);
				builder.append(name).append("\n");

				builder.append("3.合同编号:  ");
				Object contractNo = model.getValueById(row, 2135);
				builder.append(contractNo);
			}
		} catch (Exception e) {
			builder = null;
		}
		return builder != null ? builder.toString() : null;
	}

	/**
	 * A negative start becomes 0 and a negative end becomes 20, so (-5, -1) sends 0 and 20.
	 */
	private void requestRange(int start, int end) {
		int startId = start < 0 ? 0 : start;
		int endId = end < 0 ? 20 : end;
		String params = String.format(paramFormat, startId, endId);
		RequestSender.sendRequest(2975, 2038, this.getSessionId(),
				params);

	}

	private void loadPage(TableResponse response) {
		int rowCount = response.getRowCount();
		int colCount = response.getColumnCount();
		String[] headpoints = response.getColumnNames();
		int[] columnIds = response.getColumnIds();
		if (columnIds != null) {
			rowIndexes = new int[columnIds.length];
			for (int i = 0; i < columnIds.length; i++) {
				rowIndexes[i] = -1;
			}
			CeDanModel mModel = null;
			// A negative row count is dropped before the arrays are allocated.
			if (rowCount < 0) {
				return;
			}
			// Data arrives per column and is transposed, so rowDatas[i][j] is row i of column
			// columnIds[j]. A column lacking data or styles stays null or 0.
			int[][] columnStyles = new int[rowCount][columnIds.length];
			String[][] rowDatas = new String[rowCount][columnIds.length];
			if (rowCount >= 0) {
				for (int j = 0; j < columnIds.length && j < columnIds.length; j++) {
					int ck = columnIds[j];
					String[] columnData = response.getColumnData(ck);
					int[] styles = response.getColumnStyles(ck);
					if (columnData != null && styles != null) {
						for (int i = 0; i < rowCount; i++) {
							rowDatas[i][j] = columnData[i];
							columnStyles[i][j] = styles[i];
						}
					}
				}
			}

			mModel = new CeDanModel(this);
			mModel.ids = columnIds;
			mModel.rows = rowCount;
			mModel.cols = colCount;
			mModel.values = rowDatas;
			mModel.colors = columnStyles;
			mModel.tableHeads = headpoints;
			// 总记录数
			int recordCount = 0;
			// The total is read only when the field's type, masked with 28672, equals 8192. A type
			// of 8193 passes (8193 & 28672 = 8192), and 16384 fails.
			if ((response.getDataType(34056) & 28672) == 8192) {
				Object v = response.getExtData(34056);
				// The extra value is unboxed through an Integer cast, and null gives 0.
				recordCount = v != null ? (Integer) v : 0;
				mModel.totalSize = recordCount;
			}
			// A total of -1 or 0 queues a task that clears the adapter's old rows, and the new
			// model is still installed below.
			if (mModel.totalSize == -1 || mModel.totalSize == 0) {
				this.post(new CeDanResetTask(this));
			}
			if ((response.getDataType(34055) & 28672) == 8192) {
				Object v = response.getExtData(34055);
				// The window start comes from a second extra field and also overwrites
				// recordCount. Without that field, scrollPos is not set here.
				mModel.scrollPos = recordCount = v != null ? (Integer) v : 0;
			}

			this.simpleListAdapter.setModel(mModel);
			this.model = mModel;
			this.tableHandler.post(new CeDanLoadTask(this, mModel, headpoints));
			// An empty answer also queues a no-data toast.
			if (rowCount == 0 || colCount == 0) {
				this.post(new CeDanInitTask(this));
			}
		}
	}

	public static void handleResponse(RePurChaseCeDanPage page, TableResponse response) {
		page.loadPage(response);
	}

	public static int[] getRowIndexes(RePurChaseCeDanPage page) {
		return page.rowIndexes;
	}

	private void initViews() {
		handler = new CeDanHandler(this);
		button = (Button) this.findViewById(R.id.btnJs);
		button.setOnClickListener(this);
		this.simpleListAdapter = new TableAdapter3(this);
		this.listview = (ColumnDragableListView) this
				.findViewById(R.id.dragable_listview);
		this.listview.setAdapter(this.simpleListAdapter);
		this.listview.setOnScrollListener(this);
		this.listview.setOnItemClickListener(this);
		this.listview.setDragableListViewTouchListener(this);
		this.header = (DragableListViewItemExt) this.findViewById(
				R.id.dragable_listview_header);
		this.header.setSortable(false);
		this.header.setMhandler(this.tableHandler);
	}

	public static int[] getSortIndexes(RePurChaseCeDanPage page) {
		return page.sortIndexes;
	}

	/**
	 * The first page is always asked for from 0 with 20 as the second value.
	 */
	private void requestData() {
		requestRange(0, 20);
	}

	public static String[] getHeaders(RePurChaseCeDanPage page) {
		return page.headers;
	}

	// asks for more rows once the visible rows leave the loaded range
	@Override
	protected void onVisibleRangeChanged() {
		// Nothing happens before the first answer has installed a model.
		if (model != null) {
			super.onVisibleRangeChanged();
			int emptyheadSize = listview.getFirstVisiblePosition();
			int visibleSize = listview.getLastVisiblePosition();
			int start = model.scrollPos;
			int count = model.rows;
			// No request is sent while the first visible position is at or after the window start
			// and the last is before its end, or while the window is empty. With scrollPos 0 and
			// 20 rows, visible 5..18 stays, but visible 15..25 triggers a fetch, as does scrolling
			// above the start.
			if (emptyheadSize >= start && (visibleSize < start + count || count <= 0)) {
				return;
			}
			// Marks the table busy before sending the query for the new range.
			mBusy = true;
			RequestSender.sendRequest(2975, 2038, this.getSessionId(),
					this.buildQueryParams());
		}
	}

	/**
	 * With no rows it asks from 0 for 100. Otherwise it starts 20 before the first visible
	 * position, floored at 0, and the second value is the visible span plus 40, capped at 100. For
	 * example, first 30 and last 42 give 10 and 52.
	 */
	private String buildQueryParams() {
		int first = 0, all = 100;
		if (this.model != null && this.model.rows > 0) {
			int firstVisibleItem = listview.getFirstVisiblePosition();
			int lastVisibleItem = listview.getLastVisiblePosition();
			int start = firstVisibleItem - 20;
			first = start >= 0 ? start : 0;
			int visibleSize = lastVisibleItem - firstVisibleItem;
			int end = visibleSize + 40;
			all = end <= 100 ? end : 100;
		}

		// Assumes the application context is the app's own Application class, which holds the
		// shared page state.
		HexinApplication app = (HexinApplication) this.getContext()
				.getApplicationContext();

		PageState state = app.getPageState();
		// A saved start row other than -1 replaces the computed start but not the second value.
		if (state != null && state.startRow != -1) {
			first = state.startRow;
		}

		return String.format(paramFormat, first, all);
	}

	private int getSessionId() {
		int sesstionId = -1;
		try {
			sesstionId = InstanceRegistry.getInstanceId(this);
		} catch (RequestException e) {
			e.printStackTrace();
		}
		return sesstionId;
	}

	public int OnNotifyProcess(String success) {
		return 0;
	}

	public void lock() {
	}

	/**
	 * Only confirm sends. The body names two control ids, each followed by the selected row's
	 * value read by id from the model.
	 */
	public void notifyDialogClick(boolean param, int row) {
		if (param) {
			RequestSender
					.sendRequest(2975,
							2038,
							this.getSessionId(),
							"\r\nreqctrl=5113\r\nctrlcount=2\r\nctrlid_0=2102\r\nctrlvalue_0="
									+ this.model.getValueById(row,
											2102)
									+ "\r\nctrlid_1=2135\r\nctrlvalue_1="
									+ this.model.getValueById(row,
											2135));
		}

	}

	public void notifySelectStock(int index) {

	}

	public void onActivity() {
	}

	@Override
	public void onBackground() {

	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btnJs:
			RequestSender.dispatch(new RequestPacket(1, 2978));
			break;

		}
	}

	@Override
	protected void onFinishInflate() {
		initViews();
		super.onFinishInflate();
	}

	@Override
	public void onForeground() {

	}

	/**
	 * The dialog opens only for positions inside the loaded window. With scrollPos 40 and 20 rows,
	 * positions 40 to 59 qualify.
	 */
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		this.infoText = this.buildItemText(position);

		if (this.model != null && position >= this.model.scrollPos
				&& position < this.model.scrollPos + this.model.rows) {
			this.confirmMessage = "您是否确认撤消预约购回该产品?";

			String title = "撤单确认";

			this.showDialog(title, this.infoText, this.getContext(),
					this.confirmMessage, position);
		}

	}
	
	public void onPageFinishInflate() {
	}

	public void onRemove() {
	}

	public void parseRuntimeParam(RuntimeParam param) {
	}

	/**
	 * Table answers go to handler as message 5, so loadPage runs on its thread. A text answer is
	 * toasted and the first page is requested again.
	 */
	public void receive(StuffBaseStruct packet) {
		try {
			if (packet instanceof TableResponse) {
				TableResponse e = (TableResponse) packet;
				Message message = new Message();
				message.what = 5;
				message.obj = e;
				this.handler.sendMessage(message);
			} else if (packet instanceof StuffTextStruct) {
				StuffTextStruct error = (StuffTextStruct) packet;
				infoText = error.getContent();
				MessageToast.makeText(getContext(), infoText, 2000, 0).show();
				this.requestData();
			}
		} catch (Exception e2) {
			e2.printStackTrace();
		}

	}

	public void request() {
		this.requestData();
	}

	public void requestHelp(StuffBaseStruct packet) {
	}

	public void showDialog(String title, String message, Context context,
			String confirmText, int row) {
		// Posting lets the dialog be built on the UI thread whichever thread calls this.
		this.post(new CeDanDialogTask(this, title, message, confirmText, row));
	}

	public void unlock() {
	}
	/**
	 * 撤单列表的表格数据
	 */
	static class CeDanModel extends TableModel2 {
		CeDanModel(RePurChaseCeDanPage page) {
			super(-1);
		}
	}

	/**
	 * 处理本页消息：what 5 为表格应答
	 */
	static class CeDanHandler extends Handler {
		private final RePurChaseCeDanPage page;

		CeDanHandler(RePurChaseCeDanPage page) {
			this.page = page;
		}

		@Override
		public void handleMessage(Message msg) {
			// Other message codes are ignored.
			if (msg.what == 5) {
				handleResponse(page, (TableResponse) msg.obj);
			}
		}
	}

	/**
	 * 在界面线程更新表头并刷新列表
	 */
	static class CeDanLoadTask implements Runnable {
		private final RePurChaseCeDanPage page;
		private final CeDanModel model;
		private final String[] heads;

		CeDanLoadTask(RePurChaseCeDanPage page, CeDanModel model, String[] heads) {
			this.page = page;
			this.model = model;
			this.heads = heads;
		}

		@Override
		public void run() {
			// Runs from tableHandler after loadPage has already set the model on the adapter.
			page.setHeaderValues(heads);
			page.simpleListAdapter.setItems(model);
		}
	}

	/**
	 * 没有可撤记录时提示暂无数据
	 */
	static class CeDanInitTask implements Runnable {
		private final RePurChaseCeDanPage page;

		CeDanInitTask(RePurChaseCeDanPage page) {
			this.page = page;
		}

		@Override
		public void run() {
			MessageToast.makeText(page.getContext(),
					page.getResources().getString(R.string.compqz_query_no_data), 2000, 0).show();
		}
	}

	/**
	 * 撤单确认框：把确定或取消连同所选行交给本页
	 */
	static class CeDanDialogTask implements Runnable {
		private final RePurChaseCeDanPage page;
		private final String title;
		private final String message;
		private final String confirmText;
		private final int row;

		CeDanDialogTask(RePurChaseCeDanPage page, String title, String message, String confirmText, int row) {
			this.page = page;
			this.title = title;
			this.message = message;
			this.confirmText = confirmText;
			this.row = row;
		}

		@Override
		public void run() {
			// The body is the summary, a newline, then the confirm text, and each button passes
			// the captured row to notifyDialogClick.
			new AlertDialog.Builder(page.getContext()).setTitle(title)
					.setMessage(message + "\n" + confirmText)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							page.notifyDialogClick(true, row);
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							page.notifyDialogClick(false, row);
						}
					}).show();
		}
	}

	/**
	 * 总数为空时清掉列表中的旧数据
	 */
	static class CeDanResetTask implements Runnable {
		private final RePurChaseCeDanPage page;

		CeDanResetTask(RePurChaseCeDanPage page) {
			this.page = page;
		}

		@Override
		public void run() {
			// Queued through the view, so it runs after loadPage returns, when the new model is
			// already set on the adapter.
			page.simpleListAdapter.clearData();
		}
	}
}
