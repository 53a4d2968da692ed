/*
 * Shows a table of pledge records for partial release and runs the release flow on it. request
 * asks the server for a page of rows; receive passes table replies through UpdateHandler to
 * updateTable, which builds a TableModel2 and installs it, while a text reply is stored in
 * sessionId and shown in a result dialog. Tapping a loaded row opens a confirm dialog whose OK
 * sends that row's fields via sendDetailRequest, and acknowledging a result whose id is
 * RELEASE_SUCCESS_ID re-requests the rows. Nested classes reach private state through the static
 * accessors, and the flow needs onFinishInflate to have created handler and the views.
 */
package com.evtanix.android.component;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.widget.Toast;
import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import unnamed.CurrentPageInfo;
import unnamed.ModelUpdateRunnable;
import unnamed.RuntimeDataManager;
import unnamed.TableModel2;
import unnamed.PageLifecycle3;
import unnamed.ColumnCallback;
import com.evtanix.middleware.MiddlewareProxy;
import unnamed.ActionEvent;
import unnamed.RequestFrame;
import unnamed.RuntimeParam;
import unnamed.RequestException;
import unnamed.RequestSender;
import unnamed.FrameRegistry;
import unnamed.Response;
import unnamed.TableResponse;
import unnamed.TextResponse;
import unnamed.TableAdapter;

/**
 * 部分解除质押的自定义表格
 */
public class WeituoXEDbfjczy extends ColumnDragableTable implements
		View.OnClickListener, AdapterView.OnItemClickListener, PageLifecycle3, ColumnCallback {

	private Button submitButton = null;

	private int columnIndexes[] = null;
	/**
	 * Rebuilt by updateTable on each reply with one -1 entry per returned column id.
	 */
	private int rowIndexes[] = null;

	/**
	 * Shown as a toast by RefreshRunnable2 when a reply has zero rows or zero columns.
	 */
	private String emptyMessage = "没有部分解除质押信息";

	private String[] columnNames = null;

	/**
	 * pageStart and pageSize make up the first window sent by request, as ctrlvalue_0 and
	 * ctrlvalue_1 in buildPageParams.
	 */
	private int pageStart = 0;
	private int pageSize = 20;

	/**
	 * Created in initViews; receive and showLoginFirst send messages to it, so inflation must have
	 * finished before either runs.
	 */
	private UpdateHandler handler;
	/**
	 * Holds the text of the latest TextResponse, which SessionUpdateRunnable shows as the result
	 * message.
	 */
	private String sessionId;

	public WeituoXEDbfjczy(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WeituoXEDbfjczy(Context context) {
		super(context);
	}

	// 供外部的回调类访问本表格的数据与操作
	public static String getSessionId(WeituoXEDbfjczy table) {
		return table.sessionId;
	}

	/**
	 * Called from the confirm dialog's OK button; position is the absolute list position of the
	 * tapped row.
	 */
	public static void sendReleaseRequest(WeituoXEDbfjczy table, int position) {
		table.sendDetailRequest(position);
	}

	public static void handleTableResponse(WeituoXEDbfjczy table, TableResponse response) {
		table.updateTable(response);
	}

	public static void requestRefresh(WeituoXEDbfjczy table) {
		table.refreshRows();
	}

	public static int[] getRowIndexes(WeituoXEDbfjczy table) {
		return table.rowIndexes;
	}

	public static String getEmptyMessage(WeituoXEDbfjczy table) {
		return table.emptyMessage;
	}

	public static int[] getColumnIndexes(WeituoXEDbfjczy table) {
		return table.columnIndexes;
	}

	public static String[] getColumnNames(WeituoXEDbfjczy table) {
		return table.columnNames;
	}

	/**
	 * Views are wired only here, once the layout's children exist, because findViewById finds
	 * nothing before that.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initViews();
	}

	/**
	 * Creates the message handler and adapter, then finds the submit button, list and header in
	 * the inflated layout; the list reports scrolling, item clicks and column drags back to this
	 * table, and the header is made unsortable and reports through the base class uiHandler.
	 */
	private void initViews() {
		handler = new UpdateHandler(this);
		simpleListAdapter = new TableAdapter(this);

		submitButton = (Button) findViewById(R.id.submit_btn);
		submitButton.setOnClickListener(this);

		listview = (ColumnDragableListView) findViewById(R.id.list);
		listview.setAdapter(simpleListAdapter);
		listview.setOnScrollListener(this);
		listview.setOnItemClickListener(this);
		listview.setDragableListViewTouchListener(this);
		header = (DragableListViewItemExt) findViewById(R.id.header);
		header.setSortable(false);
		header.setMhandler(uiHandler);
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
	public void onRemove() {
	}

	@Override
	public void parseRuntimeParam(RuntimeParam param) {
	}

	@Override
	public void receive(Response response) {
		// Table data is not applied here but sent as message 1 to handler, which runs updateTable
		// on its own looper; a text reply is first saved to sessionId and then shown by a posted
		// runnable. Any exception is printed and the reply dropped.
		try {
			if (response instanceof TableResponse) {
				TableResponse tableResponse = (TableResponse) response;
				Message msg = Message.obtain();
				msg.what = 1;
				msg.obj = tableResponse;
				handler.sendMessage(msg);
			} else if (response instanceof TextResponse) {
				TextResponse textResponse = (TextResponse) response;
				sessionId = textResponse.getContent();
				post(new SessionUpdateRunnable(this, textResponse));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void request() {
		RuntimeDataManager runtimeData = MiddlewareProxy.getmRuntimeDataManager();

		// With no runtime data manager or no logged-in state, a login prompt is shown and the page
		// navigates away; otherwise the first window from buildPageParams is requested.
		if (runtimeData == null || !runtimeData.isLoginState()) {

			showLoginFirst();
		} else {
			RequestSender.sendRequest(3117, 21598, getFrameCode(), buildPageParams());
		}
	}

	@Override
	public void unlock() {
	}

	/**
	 * Returns -1 when the registry throws RequestException, and that -1 is then sent as the frame
	 * code.
	 */
	private int getFrameCode() {
		int frameId = -1;
		try {
			frameId = FrameRegistry.getInstanceId(this);
		} catch (RequestException e) {
			e.printStackTrace();
		}
		return frameId;
	}

	/**
	 * With the default fields this yields ctrlvalue_0=0 and ctrlvalue_1=20, each line ended by a
	 * newline.
	 */
	private String buildPageParams() {
		StringBuilder buffer = new StringBuilder();
		buffer.append("ctrlcount=2\n");
		buffer.append("ctrlid_0=36694\n");
		buffer.append("ctrlvalue_0=").append(pageStart).append("\n");
		buffer.append("ctrlid_1=36695\n");
		buffer.append("ctrlvalue_1=").append(pageSize).append("\n");
		return buffer.toString();
	}

	/**
	 * Message 2 makes UpdateHandler show the login toast, then a RequestFrame for 2602 is
	 * dispatched with setRuningInUIThread(false).
	 */
	private void showLoginFirst() {

		Message msg = Message.obtain();
		msg.what = 2;
		handler.sendMessage(msg);

		RequestFrame requestFrame = new RequestFrame(0, 2602);
		requestFrame.setRuningInUIThread(false);
		RequestSender.gotoFrame(requestFrame);
	}

	public int OnNotifyProcess(String text) {
		return 0;
	}

	@Override
	public void onClick(View v) {
		// Only the submit button is handled; it posts ActionEvent 1 through RequestSender.
		switch (v.getId()) {
		case R.id.submit_btn:
			RequestSender.postAction(new ActionEvent(1));
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		// The confirm text is built before the range check; the dialog opens only when position
		// lies in the loaded window from scrollPos up to scrollPos + rows, e.g. scrollPos 20 and
		// rows 30 accept positions 20 to 49.
		String confirmInfo = getConfirmText(position);

		if (model != null && position >= model.scrollPos
				&& position < model.scrollPos + model.rows) {
			showDialog("部分解除质押确认", confirmInfo, getContext(), position);
		}

	}

	@Override
	public void onPageFinishInflate() {
	}

	/**
	 * Reads the row's values by column id; returns null when model is null or any lookup throws,
	 * because the empty catch swallows the exception.
	 */
	private String getConfirmText(int position) {

		try {
			if (model != null) {
				StringBuffer buffer = new StringBuffer();
				buffer.append("1.操作:  ").append("部分解除质押确认");
				buffer.append("\n2.证券名称:  ").append(model.getValue(position, 2103));
				buffer.append("\n3.证券代码:  ").append(model.getValue(position, 2102));
				buffer.append("\n4.质押股数:  ").append(model.getValue(position, 2117));
				buffer.append("\n5.解压股数:  ").append(model.getValue(position, 2117));
				buffer.append("\n您是否确认以上部分解除质押？");
				return buffer.toString();
			}
		} catch (Exception e) {
		}
		return null;
	}

	@Override
	public void refreshTableItems() {
		if (model == null) {
			return;
		}
		super.refreshTableItems();
		// 获得当前可见页的行数
		int start = listview.getFirstVisiblePosition();
		int end = listview.getLastVisiblePosition();
		int firstIndex = model.scrollPos;
		// 超过了dataModel 示数量的范围
		if (start < firstIndex || end >= model.rows + firstIndex && model.rows > 0) {
			mBusy = true;

			RequestSender.sendRequest(3117, 21598, getFrameCode(),
					buildRefreshParams());
		}
	}

	/**
	 * Builds a window around the visible rows: start is first visible minus 20, floored at 0, and
	 * size is the visible span plus 40, capped at 100; e.g. visible rows 50 to 59 give start 30
	 * and size 49. With no loaded rows it asks from 0 for 100, and a CurrentPageInfo firstPosition
	 * other than -1 replaces the start but not the size.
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
	 * Posts a ShowDialogRunnable to this view's queue, where the dialog is built with the view's
	 * own context.
	 */
	public void showDialog(String title, String message, Context context,
			int position) {
		post(new ShowDialogRunnable(this, title, message, position));
	}

	/**
	 * Sends five control id and value pairs taken from the row at position, separated by CRLF with
	 * none after the last, under 21596 rather than the list request's 21598. model must be
	 * non-null here, which the item click check ensured when the dialog was opened.
	 */
	private void sendDetailRequest(int position) {
		StringBuffer buf = new StringBuffer();
		buf.append("ctrlcount=5").append("\r\n");
		buf.append("ctrlid_0=36748").append("\r\n");
		buf.append("ctrlvalue_0=").append(model.getValue(position, 2200))
				.append("\r\n");
		buf.append("ctrlid_1=36770").append("\r\n");
		buf.append("ctrlvalue_1=").append(model.getValue(position, 2596))
				.append("\r\n");
		buf.append("ctrlid_2=34565").append("\r\n");
		buf.append("ctrlvalue_2=").append(model.getValue(position, 2106))
				.append("\r\n");
		buf.append("ctrlid_3=36728").append("\r\n");
		buf.append("ctrlvalue_3=").append(model.getValue(position, 2117))
				.append("\r\n");
		buf.append("ctrlid_4=34560").append("\r\n");
		buf.append("ctrlvalue_4=").append(model.getValue(position, 2102));

		RequestSender.sendRequest(3117, 21596, getFrameCode(),
				buf.toString());

	}

	/**
	 * Here position is the response id passed by SessionUpdateRunnable, and DialogConfirmListener2
	 * compares it with RELEASE_SUCCESS_ID when OK is pressed.
	 */
	public void showRetMsgDialog(String message, int position) {
		new AlertDialog.Builder(getContext())
				.setTitle(getResources().getString(R.string.alert_dialog_tips))
				.setMessage(message)
				.setPositiveButton("确定",
						new DialogConfirmListener2(this, position)).create()
				.show();
	}

	/**
	 * Re-requests the window from buildRefreshParams without the visibility check that
	 * refreshTableItems makes.
	 */
	private void refreshRows() {
		RequestSender.sendRequest(3117, 21598,
				getFrameCode(), buildRefreshParams());
	}

	private void updateTable(TableResponse response) {
		int rowCount = response.getRowCount();// 行数
		int columnCount = response.getColumnCount();// 列数
		String columnNames[] = response.getColumnNames();// 返回的列名
		int columnIds[] = response.getColumnIds();// 返回的列id

		// A reply without column ids returns early and leaves the current model in place.
		if (columnIds == null) {
			return;
		}
		rowIndexes = new int[columnIds.length];
		for (int i = 0; i < columnIds.length; i++) {
			rowIndexes[i] = -1;
		}
		int dataValue[][] = new int[rowCount][columnIds.length];
		String dataText[][] = new String[rowCount][columnIds.length];
		int columnId = 0;
		String mapData[] = null;
		int mapDataColor[] = null;
		if (rowCount < 0)
			return;

		// Copies each column's text and color by column id into row-major arrays; a column missing
		// either array keeps null text and 0 color in every row.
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

		TableModel2 thismodel = new TableModel2(0);

		thismodel.ids = columnIds;

		thismodel.rows = rowCount;
		thismodel.cols = columnCount;
		thismodel.values = dataText;
		thismodel.colors = dataValue;
		thismodel.tableHeads = columnNames;

		int option_i;
		// Total size and scroll position are read only when the masked type of their id equals
		// 0x2000, and a null object counts as 0; otherwise this method leaves them unset.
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

		// The adapter gets the new model before the model field is set, then ModelUpdateRunnable
		// is queued on uiHandler; a reply with no rows or no columns also posts the empty-list
		// toast.
		simpleListAdapter.setModel(thismodel);
		model = thismodel;
		uiHandler.post(new ModelUpdateRunnable(this));
		if (rowCount == 0 || columnCount == 0) {
			post(new RefreshRunnable2(this));
		}
	}

	/** 部分解除质押成功的结果码，确认后刷新列表 */
	private static final int RELEASE_SUCCESS_ID = 3008;

	/**
	 * 界面线程消息：1 表格数据到达，2 未登录提示
	 */
	private static class UpdateHandler extends Handler {
		private final WeituoXEDbfjczy table;

		UpdateHandler(WeituoXEDbfjczy table) {
			this.table = table;
		}

		/**
		 * Runs on the looper of the thread that created the handler in initViews; in message 1 an
		 * object that is not a TableResponse is dropped.
		 */
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (msg.obj instanceof TableResponse) {
					handleTableResponse(table, (TableResponse) msg.obj);
				}
				break;
			case 2:
				Toast.makeText(table.getContext(),
						table.getResources().getString(R.string.login_first), Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 服务器返回的结果信息（已存于 sessionId）以提示框显示
	 */
	private static class SessionUpdateRunnable implements Runnable {
		private final WeituoXEDbfjczy table;
		private final TextResponse response;

		SessionUpdateRunnable(WeituoXEDbfjczy table, TextResponse response) {
			this.table = table;
			this.response = response;
		}

		@Override
		public void run() {
			// Shows the text receive saved to sessionId; the reply's id is what later decides
			// whether OK triggers a refresh.
			table.showRetMsgDialog(getSessionId(table), response.getId());
		}
	}

	/**
	 * 部分解除质押确认框：确定后发送该行的解除质押请求
	 */
	private static class ShowDialogRunnable implements Runnable {
		private final WeituoXEDbfjczy table;
		private final String title;
		private final String message;
		private final int position;

		ShowDialogRunnable(WeituoXEDbfjczy table, String title, String message, int position) {
			this.table = table;
			this.title = title;
			this.message = message;
			this.position = position;
		}

		@Override
		public void run() {
			new AlertDialog.Builder(table.getContext())
					.setTitle(title)
					.setMessage(message)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							sendReleaseRequest(table, position);
							dialog.dismiss();
						}
					})
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					})
					.create().show();
		}
	}

	/**
	 * 结果提示框的确定：解除质押成功时刷新列表
	 */
	private static class DialogConfirmListener2 implements DialogInterface.OnClickListener {
		private final WeituoXEDbfjczy table;
		private final int resultId;

		DialogConfirmListener2(WeituoXEDbfjczy table, int resultId) {
			this.table = table;
			this.resultId = resultId;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Any other id only dismisses, leaving the list unchanged.
			if (resultId == RELEASE_SUCCESS_ID) {
				requestRefresh(table);
			}
			dialog.dismiss();
		}
	}

	/**
	 * 空结果：提示没有部分解除质押信息
	 */
	private static class RefreshRunnable2 implements Runnable {
		private final WeituoXEDbfjczy table;

		RefreshRunnable2(WeituoXEDbfjczy table) {
			this.table = table;
		}

		@Override
		public void run() {
			Toast.makeText(table.getContext(), getEmptyMessage(table), Toast.LENGTH_SHORT).show();
		}
	}
}
