/*
 * Shows a query result in a table with draggable columns, for a date range that setDate stores and
 * the next request() sends. Table replies arrive either through receive() or through setData(),
 * and error texts arrive through receive(). Both go to HistoryHandler, which calls handleTableData
 * or showMessageDialog. handleTableData turns the reply's column-wise data into a row-major
 * TableModel2, gives it to the list adapter, and posts a header refresh, plus a no-data toast when
 * the result is empty. The handler is created in initView, so receive() and setData() work only
 * after the layout has been inflated.
 */
package com.evtanix.android.component;

import com.evtanix.middleware.data.mobile.StuffTextStruct;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Toast;

import com.evtanix.plat.android.JianghaiSecurity.R;

import unnamed.DataBackListener;
import unnamed.StuffBaseStruct;
import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.PageLifecycle;
import unnamed.RequestException;
import unnamed.RequestSender;
import unnamed.RuntimeParam;
import unnamed.TableAdapter3;
import unnamed.TableResponse;
import unnamed.TableModel2;

public class DYHZjlscxransferHistory extends ColumnDragableTable implements
		AdapterView.OnItemClickListener, PageLifecycle, DataReceiver, DataBackListener {

	/**
	 * The handler's message codes are 1 for table data and 3 for an error reply; the value 2 is
	 * declared but not used here.
	 */
	public static final int UPDATE_TABLE_DATA = 1;
	public static final int HANDLER_LOGIN_FIRST = 2;

	private int instanceId = -1;
	/**
	 * Both dates start empty and never become null, because setDate turns null into an empty
	 * string.
	 */
	private String beginDate = "";
	private String endDate = "";

	private String[] columnNames = null;
	private static final int[] headerColumnIds = { 2143, 2109, 2110, 2160 };
	private int[] columnTypes;
	/**
	 * Rebuilt with every table reply, holding -1 for each column.
	 */
	private int[] columnSortState;

	private HistoryHandler handler;

	public DYHZjlscxransferHistory(Context context) {
		super(context);
	}

	public DYHZjlscxransferHistory(Context context, AttributeSet attr) {
		super(context, attr);
	}

	public static void accessHandleTableData(DYHZjlscxransferHistory history, TableResponse response) {
		history.handleTableData(response);
	}

	public static void accessShowMessageDialog(DYHZjlscxransferHistory history, StuffTextStruct errorResponse) {
		history.showMessageDialog(errorResponse);
	}

	public static int[] accessColumnSortState(DYHZjlscxransferHistory history) {
		return history.columnSortState;
	}

	public static int[] accessColumnTypes(DYHZjlscxransferHistory history) {
		return history.columnTypes;
	}

	public static String[] accessColumnNames(DYHZjlscxransferHistory history) {
		return history.columnNames;
	}

	private void initView() {
		simpleListAdapter = new TableAdapter3(this);
		listview = (ColumnDragableListView) findViewById(R.id.dragable_listview);
		listview.setAdapter(simpleListAdapter);
		listview.setOnScrollListener(this);
		listview.setOnItemClickListener(this);
		listview.setDragableListViewTouchListener(this);
		header = (DragableListViewItemExt) findViewById(R.id.dragable_listview_header);
		header.setSortable(false);
		header.setMhandler(uiHandler);
		// The handler is created here, on the inflating UI thread, so its messages run on the UI
		// thread.
		handler = new HistoryHandler(this);
	}

	 @Override
	 protected void onFinishInflate() {
		 super.onFinishInflate();
		 initView();
	 }

	@Override
	public void onRemove() {

	}

	@Override
	public void onForeground() {
	}

	@Override
	public void request() {
		// Always asks for the first batch (isMore 0), sent under the id from getInstanceid().
		RequestSender.sendRequest(2909, 20019, getInstanceid(), buildQueryParams(0));
	}

	/**
	 * Builds five CRLF-separated pairs with no trailing CRLF: the two dates, a fixed 0 under
	 * 36717, the isMore argument under 36722 and a fixed 20 under 36723. With empty dates the body
	 * starts "ctrlcount=5\r\nctrlid_0=3619\r\nctrlvalue_0=\r\n".
	 */
	private String buildQueryParams(int isMore) {

		StringBuilder param = new StringBuilder();
		param.append("ctrlcount=5\r\n").append("ctrlid_0=").append(3619)
				.append("\r\n").append("ctrlvalue_0=").append(beginDate).append("\r\n")
				.append("ctrlid_1=").append(3620).append("\r\n")
				.append("ctrlvalue_1=").append(endDate).append("\r\n")
				.append("ctrlid_2=").append(36717).append("\r\n")
				.append("ctrlvalue_2=0").append("\r\n")
				.append("ctrlid_3=").append(36722).append("\r\n")
				.append("ctrlvalue_3=").append(isMore).append("\r\n")
				.append("ctrlid_4=").append(36723).append("\r\n")
				.append("ctrlvalue_4=").append(20);
		return param.toString();
	}

	private void handleTableData(TableResponse response) {

		int rowCount = response.getRowCount();
		int colCount = response.getColumnCount();

		String[] columnNames = response.getColumnNames();
		int[] columnIds = response.getColumnIds();

		// A reply without column ids, or with a negative row count, changes nothing.
		if (columnIds != null) {
			columnSortState = new int[columnIds.length];
			for (int i = 0; i < columnIds.length; i++) {
				columnSortState[i] = -1;
			}

			if (rowCount >= 0) {
				int[][] columnTypes = new int[rowCount][columnIds.length];
				String[][] columnValues = new String[rowCount][columnIds.length];

				for (int i = 0; i < columnIds.length; i++) {

					int columnId = columnIds[i];

					String[] colValue = response.getColumnData(columnId);
					int[] colType = response.getColumnTypes(columnId);

					// A column with no data or no types leaves null values and 0 types in its slot
					// in every row.
					if (colValue == null || colType == null) {
						continue;
					}

					// Transposes a column into the row arrays: with two rows and column data
					// {"a","b"} at index i, values[0][i] is "a" and values[1][i] is "b".
					for (int j = 0; j < rowCount; j++) {
						columnValues[j][i] = colValue[j];
						columnTypes[j][i] = colType[j];
					}
				}

				// The model is given to the adapter here, on the handler's thread, while the
				// header refresh and adapter notification are queued through uiHandler.
				TableModel2 content = new TableModel2(0);
				content.ids = columnIds;
				content.rows = rowCount;
				content.cols = colCount;
				content.values = columnValues;
				content.colors = columnTypes;
				content.tableHeads = columnNames;
				content.totalSize = rowCount;
				content.scrollPos = 0;
				simpleListAdapter.setModel(content);
				model = content;
				uiHandler.post(new TableUpdateRunnable(this,content,columnNames));
				// “无数据”提示
				if (rowCount == 0 || colCount ==0) {
					post(new NoDataRunnable(this));
				}
			}
		}
	}

	/**
	 * Caption and content are passed on as they are, even when null, unlike the transfer page,
	 * which skips a dialog that has no content.
	 */
	private void showMessageDialog(StuffTextStruct errorResponse) {
		if (errorResponse != null) {
			String title = errorResponse.getCaption();
			String message = errorResponse.getContent();
			AlertDialog.Builder builder = new AlertDialog.Builder(getContext())
					.setTitle(title).setMessage(message)
					.setNegativeButton(
							getResources().getString(R.string.label_ok_key), new ErrorDialogOkListener(this));
			AlertDialog dialog = builder.create();
			dialog.show();
		}
	}

	@Override
	public void onPageFinishInflate() {
	}

	public int OnNotifyProcess(String arg0) {
		return 0;
	}

	@Override
	public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
	}

	@Override
	public void onScrollStateChanged(AbsListView arg0, int arg1) {
	}

	@Override
	public void onActivity() {
	}

	@Override
	public void onBackground() {

	}

	@Override
	public void parseRuntimeParam(RuntimeParam arg0) {

	}

	@Override
	public void lock() {
	}

	@Override
	public void unlock() {
	}

	@Override
	public void receive(StuffBaseStruct data) {
		if (data instanceof TableResponse) {
			TableResponse response = (TableResponse) data;
			Message message = new Message();
			message.what = UPDATE_TABLE_DATA;
			message.obj = response;
			handler.sendMessage(message);
		} else if (data instanceof StuffTextStruct) {
			StuffTextStruct resuError = (StuffTextStruct) data;
			Message message = new Message();
			int errorCode = resuError.getId();
			// Error replies go out with code 3, the value HistoryHandler checks for.
			message.what = 3;
			message.obj = resuError;
			handler.sendMessage(message);
		}
	}

	@Override
	public int getPageId() {
		// Matches the page id that request() sends.
		return 20019;
	}

	/**
	 * 查询条件页给出的起止日期，随下一次请求发出
	 */
	@Override
	public void setDate(String beginDate, String endDate) {
		this.beginDate = beginDate == null ? "" : beginDate;
		this.endDate = endDate == null ? "" : endDate;
	}

	@Override
	public void notifyRequest() {
		// Empties the list before a new request, so old rows are not shown while the query runs.
		simpleListAdapter.setItems(null);
		simpleListAdapter.notifyDataSetChanged();
	}

	/**
	 * Registers again on every call and overwrites instanceId; on failure the previous value, -1
	 * at first, is returned.
	 */
	public int getInstanceid() {
		try {
			instanceId = InstanceRegistry.register(this);
		} catch (RequestException e) {
			e.printStackTrace();
		}
		return instanceId;
	}

	/**
	 * Handles table data the same way receive() does; any other data type is ignored.
	 */
	@Override
	public void setData(StuffBaseStruct data) {
		if (data instanceof TableResponse) {
			TableResponse response = (TableResponse) data;
			Message message = new Message();
			message.what = UPDATE_TABLE_DATA;
			message.obj = response;
			handler.sendMessage(message);
		}
	}

	/**
	 * 界面线程中处理查询结果：填入表格，或弹出错误提示
	 */
	static class HistoryHandler extends Handler {
		private final DYHZjlscxransferHistory history;

		HistoryHandler(DYHZjlscxransferHistory history) {
			this.history = history;
		}

		@Override
		public void handleMessage(Message msg) {
			// Each branch checks the payload type as well as the code, so a mismatched message is
			// ignored.
			if (msg.what == UPDATE_TABLE_DATA && msg.obj instanceof TableResponse) {
				accessHandleTableData(history, (TableResponse) msg.obj);
			} else if (msg.what == 3 && msg.obj instanceof StuffTextStruct) {
				accessShowMessageDialog(history, (StuffTextStruct) msg.obj);
			}
		}
	}

	/**
	 * 新数据填入后刷新表头和列表
	 */
	static class TableUpdateRunnable implements Runnable {
		private final DYHZjlscxransferHistory history;
		private final TableModel2 model;
		private final String[] columnNames;

		TableUpdateRunnable(DYHZjlscxransferHistory history, TableModel2 model, String[] columnNames) {
			this.history = history;
			this.model = model;
			this.columnNames = columnNames;
		}

		@Override
		public void run() {
			// The header gets the new model and column names before the adapter redraws, so the
			// header and rows come from the same reply.
			history.setHeaderModel(model);
			history.setHeaderValues(columnNames);
			if (history.simpleListAdapter != null) {
				history.simpleListAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * 查询结果为空时提示
	 */
	static class NoDataRunnable implements Runnable {
		private final DYHZjlscxransferHistory history;

		NoDataRunnable(DYHZjlscxransferHistory history) {
			this.history = history;
		}

		@Override
		public void run() {
			// Uses a short toast, not a dialog, so the empty table stays usable.
			Toast.makeText(history.getContext(), R.string.no_data_return, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 错误提示框的确定按钮：关闭提示框
	 */
	static class ErrorDialogOkListener implements DialogInterface.OnClickListener {
		private final DYHZjlscxransferHistory history;

		/**
		 * The page reference is stored but unused; the button only dismisses the dialog.
		 */
		ErrorDialogOkListener(DYHZjlscxransferHistory history) {
			this.history = history;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	}
}
