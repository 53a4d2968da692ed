/*
 * Shows a list of rows fetched in one server query and lets the user pick a row to cancel after a
 * confirmation dialog. request() sends the query, and receive() forwards each table answer as
 * message 5 to CancelHandler. The handler's handleMessage calls loadPage, which copies the column
 * data into a CancelModel and posts a task that sets the headers and refreshes the adapter. A text
 * answer is shown as a toast and the list is queried again. A row click builds a summary from the
 * model and posts a dialog task, and on confirm notifyDialogClick sends a request built from that
 * row's values. initViews, run from onFinishInflate, creates the handler and adapter, so it must
 * run before any answer is received.
 */
package com.evtanix.android.component;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import unnamed.TableModel2;

import com.evtanix.middleware.data.mobile.StuffTextStruct;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.evtanix.plat.android.JianghaiSecurity.R;

import java.util.ArrayList;
import java.util.List;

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

public class RePurChaseCancelPage extends ColumnDragableTable implements
		PageCallback, View.OnClickListener, PageLifecycle, DataReceiver {

	private Button button;
	private List items = new ArrayList();
	private CancelHandler handler;
	private String infoText;
	private String confirmMessage;
	private int columnCount = 4;
	private int[] sortIndexes;
	/**
	 * Reset to -1 for each column id on every loadPage and read through getRowIndexes.
	 */
	private int[] rowIndexes;
	private String[] headers = null;

	public RePurChaseCancelPage(Context context) {
		super(context);
	}

	public RePurChaseCancelPage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Builds the six-line summary for the confirm dialog by reading the clicked row's values by
	 * column id. A null value is appended by StringBuilder.append(Object) as the text null.
	 * Returns null when no model is loaded yet or when reading throws.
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

				builder.append("3.预约日期:  ");
				Object date = model.getValueById(row, 2141);
				builder.append(date).append("\n");

				builder.append("4.购回金额:  ");
				Object money = model.getValueById(row, 2131);
				builder.append(money).append("\n");

				builder.append("5.到期年收益:  ");
				Object rate = model.getValueById(row, 2276);
				builder.append(rate).append("\n");

				builder.append("6.提前终止年收益率:  ");
				rate = model.getValueById(row, 2277);
				builder.append(rate).append("");

			}
		} catch (Exception e) {
			// Any failure drops the whole text rather than showing a partial summary.
			builder = null;
		}
		return builder != null ? builder.toString() : null;
	}

	/**
	 * Answers arrive column by column and are transposed into row-major arrays, so rowDatas[i][j]
	 * holds row i of column columnIds[j]. For example, 2 rows and ids {a, b} put a's second value
	 * in rowDatas[1][0].
	 */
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
			CancelModel mModel = null;
			// The arrays are sized by the row count and the number of column ids, not by
			// getColumnCount.
			int[][] columnStyles = new int[rowCount][columnIds.length];
			String[][] rowDatas = new String[rowCount][columnIds.length];
			if (rowCount >= 0) {
				for (int j = 0; j < columnIds.length && j < columnIds.length; j++) {
					int ck = columnIds[j];
					String[] columnData = response.getColumnData(ck);
					int[] styles = response.getColumnStyles(ck);
					// A column that lacks data or styles stays null in rowDatas and 0 in
					// columnStyles for every row.
					if (columnData != null && styles != null) {
						// Assumes each column array holds at least rowCount entries.
						for (int i = 0; i < rowCount; i++) {
							rowDatas[i][j] = columnData[i];
							columnStyles[i][j] = styles[i];
						}
					}
				}
			}

			mModel = new CancelModel(this);
			mModel.ids = columnIds;
			mModel.rows = rowCount;
			mModel.cols = colCount;
			mModel.values = rowDatas;
			mModel.colors = columnStyles;
			mModel.tableHeads = headpoints;
			// The whole list comes in one answer, so the total equals the row count and the loaded
			// window starts at 0. onItemClick uses scrollPos and rows to bound clicks.
			mModel.totalSize = rowCount;
			mModel.scrollPos = 0;

			this.simpleListAdapter.setModel(mModel);

			this.model = mModel;
			// The header values and setItems are applied in a task posted to tableHandler rather
			// than inline.
			this.tableHandler.post(new CancelLoadTask(this, mModel, headpoints));
			// An empty answer still installs the empty model and then posts a no-data toast.
			if (rowCount == 0 || colCount == 0) {
				this.post(new CancelInitTask(this));
			}
		}
	}

	/**
	 * Static entry that lets CancelHandler reach the private loadPage.
	 */
	public static void handleResponse(RePurChaseCancelPage page, TableResponse response) {
		page.loadPage(response);
	}

	public static int[] getRowIndexes(RePurChaseCancelPage page) {
		return page.rowIndexes;
	}

	private void initViews() {
		handler = new CancelHandler(this);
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
		// Header sorting is turned off, and header events go to tableHandler.
		this.header.setSortable(false);
		this.header.setMhandler(this.tableHandler);
	}

	public static int[] getSortIndexes(RePurChaseCancelPage page) {
		return page.sortIndexes;
	}

	/**
	 * Sends the list query with no extra parameters. It is used by request() and again after every
	 * text answer.
	 */
	private void requestData() {
		RequestSender.sendRequest(2982, 2006, this.getSessionId(), null);
	}

	public static String[] getHeaders(RePurChaseCancelPage page) {
		return page.headers;
	}

	/**
	 * Looks up the id registered for this page. On failure the stack trace is printed and -1 is
	 * sent instead.
	 */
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
	 * The dialog calls this with true for confirm and false for cancel, and only confirm sends
	 * anything. The body is CRLF-separated key=value lines naming three control ids, each followed
	 * by the selected row's value read by id from the model. Because of that, row must still index
	 * the current model.
	 */
	public void notifyDialogClick(boolean param, int row) {
		if (param) {
			RequestSender
					.sendRequest(2975,
							2006,
							this.getSessionId(),
							"\r\nreqctrl=5113\r\nctrlcount=3\r\nctrlid_0=2102\r\nctrlvalue_0="
									+ this.model.getValueById(row,
											2102)
									+ "\r\nctrlid_1=36672\r\nctrlvalue_1="
									+ this.model.getValueById(row,
											2141)
									+ "\r\nctrlid_2=36673\r\nctrlvalue_2="
									+ this.model.getValueById(row,
											2196));
		}

	}

	@Override
	public void notifySelectStock(int index) {

	}

	public void onActivity() {
	}

	public void onBackground() {
	}

	/**
	 * The button dispatches a packet rather than a data request, and no other view ids are
	 * handled.
	 */
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btnJs:
			RequestSender.dispatch(new RequestPacket(1, 2978));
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

	public void onForeground() {
	}

	/**
	 * The summary is built before the range check. The dialog opens only for positions in
	 * [scrollPos, scrollPos + rows); with 0 and 5, positions 0 to 4 qualify.
	 */
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		this.infoText = this.buildItemText(position);

		if (this.model != null && position >= this.model.scrollPos
				&& position < this.model.scrollPos + this.model.rows) {
			this.confirmMessage = "您是否确认撤消预约购回该产品?";

			String title = "提前购回确认";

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
	 * Table answers are not processed here. They are forwarded as message 5, so loadPage runs on
	 * the thread that owns handler. Other packet types are ignored, and any exception is printed.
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

	/**
	 * Posting to the view queues the dialog for the UI thread whichever thread calls this. The
	 * dialog task reads the page's own context.
	 */
	public void showDialog(String title, String message, Context context,
			String confirmText, int row) {
		this.post(new CancelDialogTask(this, title, message, confirmText, row));
	}

	public void unlock() {
	}

	/**
	 * 预约购回列表的表格数据
	 */
	static class CancelModel extends TableModel2 {
		CancelModel(RePurChaseCancelPage page) {
			super(-1);
		}
	}

	/**
	 * 处理本页消息：what 5 为表格应答
	 */
	static class CancelHandler extends Handler {
		private final RePurChaseCancelPage page;

		CancelHandler(RePurChaseCancelPage page) {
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
	static class CancelLoadTask implements Runnable {
		private final RePurChaseCancelPage page;
		private final CancelModel model;
		private final String[] heads;

		CancelLoadTask(RePurChaseCancelPage page, CancelModel model, String[] heads) {
			this.page = page;
			this.model = model;
			this.heads = heads;
		}

		@Override
		public void run() {
			page.setHeaderValues(heads);
			page.simpleListAdapter.setItems(model);
		}
	}

	/**
	 * 没有预约记录时提示暂无数据
	 */
	static class CancelInitTask implements Runnable {
		private final RePurChaseCancelPage page;

		CancelInitTask(RePurChaseCancelPage page) {
			this.page = page;
		}

		@Override
		public void run() {
			MessageToast.makeText(page.getContext(),
					page.getResources().getString(R.string.compqz_query_no_data), 2000, 0).show();
		}
	}

	/**
	 * 撤消确认框：把确定或取消连同所选行交给本页
	 */
	static class CancelDialogTask implements Runnable {
		private final RePurChaseCancelPage page;
		private final String title;
		private final String message;
		private final String confirmText;
		private final int row;

		CancelDialogTask(RePurChaseCancelPage page, String title, String message, String confirmText, int row) {
			this.page = page;
			this.title = title;
			this.message = message;
			this.confirmText = confirmText;
			this.row = row;
		}

		@Override
		public void run() {
			// The body is the summary, a newline, then the confirm text. Both buttons report the
			// row captured when the task was built.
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
}
