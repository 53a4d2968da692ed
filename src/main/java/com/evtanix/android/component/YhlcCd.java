/*
 * Shows a list of entrusted orders the user can cancel, and sends the cancel request for the row
 * the user taps. request() queries the list for CEDAN_FRAME_ID/CEDAN_PAGE_ID, and receive() passes
 * each TableResponse through CedanHandler to bindTableData, which builds a CedanTableModel and
 * posts UI tasks that update the header, the rows and the empty hint. A row tap stores that row's
 * order number, code and quantity in fields and opens a confirm dialog. Its OK button reads those
 * fields back to build the cancel request. initViews, run from onPageFinishInflate, must come
 * first, because it creates the handler and adapter that the other methods use.
 */
package com.evtanix.android.component;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.reflect.Array;

import unnamed.DialogOkListener;
import unnamed.PageLifecycle3;
import unnamed.ColumnCallback;
import unnamed.UserSession;
import unnamed.ActionEvent;
import unnamed.RequestFrame;
import unnamed.RuntimeParam;
import unnamed.RequestException;
import unnamed.RequestSender;
import unnamed.InstanceIdManager;
import unnamed.Response;
import unnamed.TableResponse;
import unnamed.TextResponse;
import unnamed.TableAdapter;
import unnamed.TableModel2;
import unnamed.MessageToast;

public class YhlcCd extends ColumnDragableTable implements
		AdapterView.OnItemClickListener, View.OnClickListener, PageLifecycle3,ColumnCallback {
	/**
	 * Message codes read by CedanHandler.handleMessage; they only need to differ from each other
	 * within this page.
	 */
	public static final int UPDATE_TABLE_DATA = 1;
	public static final int UPDATE_TEXT_DATA = 2;
	public static final int HANDLER_LOGIN_FIRST = 3;
	public static final int CEDAN_PAGE_ID = 20365;
	public static final int CEDAN_FRAME_ID = 3082;
	/**
	 * The three parts are joined around order number, code and quantity, giving
	 * "...ctrlvalue_0=<orderNo>\nctrlid_1=2135\nctrlvalue_1=<code>\nctrlid_2=2141\nctrlvalue_2=<qty>";
	 * 2135 and 2141 are also the column ids onItemClick reads code and quantity from.
	 */
	public static final String CEDAN_REQUEST_1 = "reqctrl=2026\nctrlcount=3\nctrlid_0=36676\nctrlvalue_0=";
	public static final String CEDAN_REQUEST_2 = "\nctrlid_1=2135\nctrlvalue_1=";
	public static final String CEDAN_REQUEST_3 = "\nctrlid_2=2141\nctrlvalue_2=";
	private LinearLayout emptyLayout;
	private int sessionId;
	/**
	 * Set from the tapped row in onItemClick and read later by the confirm dialog's OK handler, so
	 * they hold the last tapped row until the next tap.
	 */
	private String quantity, orderNo, stockCode;
	private String[] columnNames = null;
	private int[] columnIds, columnTypes = null;
	private CedanHandler handler;
	private Button refreshButton, closeButton;
	private TextView hintView;
	private String dialogMessage, dialogTitle;
	private int errorCode;
			
	/**
	 * Asks InstanceIdManager for this page's id and caches it in sessionId; if that throws
	 * RequestException, the stack trace is printed and -1 is stored and returned, so the request
	 * still goes out with -1.
	 */
	private int fetchSessionId(){
		int tmpSessionId = -1;
		try {
			tmpSessionId = InstanceIdManager.getInstanceId(this);
		} catch (RequestException e) {
			e.printStackTrace();
		}
		sessionId = tmpSessionId;
		return sessionId;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 取消
			case R.id.back:
				// Both the close button and ContractErrorListener on the query page fire
				// ActionEvent(1) to leave the page.
				RequestSender.executeAction(new ActionEvent(1));
				break;	
		// 刷新查询列表
			case R.id.refresh:
				// Refresh re-sends the list query with an empty body; its TableResponse replaces
				// the model in bindTableData.
				int sessionID = fetchSessionId();
				RequestSender.sendRefreshRequest(CEDAN_FRAME_ID, CEDAN_PAGE_ID,
						sessionID, "");
				break;
			default:
				break;
		}
	}

	/**
	 * Needs initViews to have run, since handler is created there; the toast is queued through the
	 * handler while the jump to frame 2602 is sent off the UI thread.
	 */
	private void requestLoginFirst() {
		Message msg = new Message();
		msg.what = HANDLER_LOGIN_FIRST;
		handler.sendMessage(msg);
		RequestFrame frame = new RequestFrame(0, 2602);
		frame.setRuningInUIThread(false);
		RequestSender.gotoFrame(frame);
	}

	@Override
	public void request() {
		// When no user is logged in, no query is sent and only the login prompt and jump happen.
		if (!UserSession.getInstance().getCurrentUser().isLoggedIn()) {
			requestLoginFirst();
		} else {
			int sessionID = fetchSessionId();
			RequestSender.sendRequest(CEDAN_FRAME_ID,
					CEDAN_PAGE_ID, sessionID, "");
		}

	}

	public YhlcCd(Context context) {
		this(context, null);
	}

	public YhlcCd(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	// Accessors used by the helper classes that work on this page
	public static int getErrorCode(YhlcCd cd) {
		return cd.errorCode;
	}

	public static void loadTableData(YhlcCd cd, TableResponse response) {
		cd.bindTableData(response);
	}

	public static String getDialogMessage(YhlcCd cd) {
		return cd.dialogMessage;
	}

	public static String getQuantity(YhlcCd cd) {
		return cd.quantity;
	}

	public static String getStockCode(YhlcCd cd) {
		return cd.stockCode;
	}

	public static String getOrderNo(YhlcCd cd) {
		return cd.orderNo;
	}

	/**
	 * Calling this also overwrites the page's cached sessionId as a side effect of fetchSessionId.
	 */
	public static int requestSessionId(YhlcCd cd) {
		return cd.fetchSessionId();
	}

	public static int[] getColumnIds(YhlcCd cd) {
		return cd.columnIds;
	}

	public static int[] getColumnTypes(YhlcCd cd) {
		return cd.columnTypes;
	}

	public static String[] getColumnNames(YhlcCd cd) {
		return cd.columnNames;
	}

	// 设置数据到Table model
	private void bindTableData(TableResponse response) {
		// Copies the response column by column into row-major arrays; for 3 rows and ids of length
		// 2, textData and columnValues are 3x2 and cell [j][i] takes entry j of column ids[i].
		int count = response.getRowCount();
		int pageCount = response.getTotalCount();
		String[] names = response.getColumnNames();
		int[] ids = response.getColumnIds();
		CedanTableModel model = null;
		// With no column ids nothing is touched, so the list keeps showing the previous model.
		if (ids != null) {// 列号
			columnIds = new int[ids.length];
			for (int i = 0; i < ids.length; i++) {
				columnIds[i] = -1;
			}
			int modelRowCount = count;
			int modelColCount = ids.length;
			int[][] columnValues = (int[][]) Array.newInstance(int.class, new int[] {
					modelRowCount, modelColCount });
			String[][] textData = (String[][]) Array.newInstance(String.class, new int[] {
					modelRowCount, modelColCount });
			if (count >= 0) {
				for (int i = 0; i < modelColCount && i < modelColCount; i++) {
					int columnId = ids[i];
					String[] text = response.getColumnText(columnId);
					int[] value = response.getIntValues(columnId);
					// A column lacking either text or int values is skipped, leaving its cells
					// null in textData and 0 in columnValues.
					if (text == null || value == null) {
						continue;
					}
					// Each column's text and value arrays must hold at least count entries, or the
					// copy runs past their end.
					for (int j = 0; j < modelRowCount; j++) {
						textData[j][i] = text[j];
						columnValues[j][i] = value[j];
					}
				}
				model = new CedanTableModel(this);
				model.ids = ids;
				model.rows = count;
				model.totalSize = pageCount;
				model.values = textData;
				model.colors = columnValues;
				model.tableHeads = names;
				model.cols = modelColCount;
				model.scrollPos = 0;
				// The adapter and this.model switch to the new model at once, while the header and
				// visible items change only when the posted task runs on the UI thread.
				this.simpleListAdapter.setModel(model);
				this.model = model;
				uiHandler.post(new CedanTableUpdateTask(this, model, names));
				// An empty result is judged by either the row count or the total count being zero;
				// CedanTableUpdateTask hides the empty layout and this task shows it again.
				if (count == 0 || pageCount == 0) {
					post(new CedanEmptyDataTask(this));
				}
			}
		}
	}

	// 初始化控件
	private void initViews() {
		// Called from onPageFinishInflate; it wires the list, header and buttons and creates the
		// CedanHandler on the calling thread, which then handles its messages.
		closeButton = (Button) findViewById(R.id.back);
		closeButton.setOnClickListener(this);
		refreshButton = (Button) findViewById(R.id.refresh);
		refreshButton.setOnClickListener(this);
		hintView = (TextView) findViewById(R.id.yhlc_hint);
		emptyLayout=(LinearLayout)findViewById(R.id.empty_layout);
		this.simpleListAdapter = new TableAdapter(this);
		this.listview = (ColumnDragableListView) findViewById(R.id.framelist);
		this.listview.setAdapter(this.simpleListAdapter);
		this.listview.setOnScrollListener(this);
		this.listview.setOnItemClickListener(this);
		this.listview.setDragableListViewTouchListener(this);
		this.header = (DragableListViewItemExt) this.findViewById(R.id.header);
		header.setSortable(false);
		header.setMhandler(uiHandler);
		handler = new CedanHandler(this);
	}

	public int OnNotifyProcess(String msg) {
		return 0;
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
	public void onItemClick(AdapterView<?> parent, View view, final int position,
			long id) {
		// Taps before the first table arrives have no model to read and are ignored.
		if (model == null) {
			return;
		}
		// Only positions inside the loaded window [scrollPos, scrollPos + rows) count; with
		// scrollPos 0 as bindTableData sets it, position 3 maps to model row 3.
		if (position >= model.scrollPos&& position < model.scrollPos + model.rows) {
			int count = model.getScrollPos();
			int tempPosition = 0;
			if (count > 0) {
				tempPosition = position - count;
			} else {
				tempPosition = position;
			}
			// These three values become the control values of the cancel request sent when the
			// dialog is confirmed.
			orderNo = model.getValueById(tempPosition, 2606);
			stockCode = model.getValueById(tempPosition, 2135);
			quantity = model.getValueById(tempPosition, 2141);
			dialogTitle = getResources().getString(R.string.yhlc_cd_dialog_title);
			StringBuffer dialogBuffer = new StringBuffer();
			// The config value picks the dialog body, default 10000: 0 lists operation, name,
			// code, price and quantity; 10000 lists name, code and amount; any other value leaves
			// the body empty but still shows the dialog.
			int flag = RequestSender.getConfig().getInt("yhlc_cp_cd_dailog_model",10000); 
			if(flag == 0){
				dialogBuffer.append("操作：").append(model.getValueById(tempPosition, 2109)).
				append("\n名称：").append(model.getValueById(tempPosition, 2103)).
				append("\n代码：").append(model.getValueById(tempPosition, 2102)).
				append("\n价格：").append(model.getValueById(tempPosition, 2127)).
				append("\n数量：").append(model.getValueById(tempPosition, 2126));
				dialogBuffer.append("\r\n你是否确认以上委托？");
			}else if(flag == 10000){
				dialogBuffer.append("名称：").append(model.getValueById(tempPosition, 2103)).
				append("\n代码：").append(model.getValueById(tempPosition, 2102)).
				append("\n金额：").append(model.getValueById(tempPosition, 2624));
				dialogBuffer.append("\r\n你是否确认以上委托？");
			}
			dialogMessage = dialogBuffer.toString();
			showDialog(dialogTitle, dialogMessage, getContext());			
		}
	}

	@Override
	public void onPageFinishInflate() {
		initViews();
	}

	@Override
	public void onRemove() {
		InstanceIdManager.removeInstance(this);
	}

	@Override
	public void parseRuntimeParam(RuntimeParam edata) {
	}

	/**
	 * A TextResponse is the reply to a cancel or other text result, and it always triggers a fresh
	 * list query first; a TableResponse is handed to the handler so binding happens on the
	 * handler's thread.
	 */
	@Override
	public void receive(Response response) {
		if (response instanceof TextResponse) {
			int sessionID = fetchSessionId();
			RequestSender.sendRequestWithFlags(CEDAN_FRAME_ID, CEDAN_PAGE_ID,
					sessionID, "", true, false);
			TextResponse textResponse = (TextResponse) response;
			dialogMessage = textResponse.getContent();
			dialogTitle = textResponse.getTitle();
			// Stored so that UPDATE_TEXT_DATA handling can show the message; CedanHandler reads
			// these fields back through the static accessors.
			errorCode = textResponse.getErrorCode();
			String cancelSuccessTitle = getResources().getString(R.string.yhlc_cancel_entrust_success_title);
			// When the title matches the cancel-success string, the list is refreshed instead of
			// showing a dialog, so the user sees two requests go out; an empty or null title shows
			// nothing.
			if(cancelSuccessTitle.equals(dialogTitle)){
				post(new CedanRefreshTask(this));
			}else if(dialogTitle==null||"".equals(dialogTitle)){
				return;
			}else{
				showDialog(dialogTitle, dialogMessage, getContext());
			}
		} else if (response instanceof TableResponse) {
			TableResponse tableResponse = (TableResponse) response;
			Message msg = new Message();
			msg.what = UPDATE_TABLE_DATA;
			msg.obj = tableResponse;
			handler.sendMessage(msg);
		}
	}

	@Override
	public void unlock() {

	}

	/**
	 * The context argument is not used; the dialog is built in CedanDialogTask on the view's UI
	 * thread from the page's own context.
	 */
	public void showDialog(String title, String message, Context context) {
		post(new CedanDialogTask(this, title, message));
	}
	
	
	/**
	 * Used for UPDATE_TEXT_DATA with the stored message; the OK button is handled by
	 * DialogOkListener with this page.
	 */
	public void showRetMsgDialog(int flag, String buffer) {
		new AlertDialog.Builder(getContext()).setTitle(
				getResources().getString(R.string.alert_dialog_tip))
				.setMessage(buffer)
				.setPositiveButton("确定", new DialogOkListener(this))
				.create().show();
	}

	/**
	 * 撤单列表的表格数据
	 */
	static class CedanTableModel extends TableModel2 {
		CedanTableModel(YhlcCd page) {
			super(CEDAN_PAGE_ID);
		}
	}

	/**
	 * 处理本页消息：表格应答填入列表，提示信息弹框，未登录时提示先登录
	 */
	static class CedanHandler extends Handler {
		private final YhlcCd page;

		CedanHandler(YhlcCd page) {
			this.page = page;
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_TABLE_DATA:
				loadTableData(page, (TableResponse) msg.obj);
				break;
			case UPDATE_TEXT_DATA:
				page.showRetMsgDialog(getErrorCode(page), getDialogMessage(page));
				break;
			case HANDLER_LOGIN_FIRST:
				MessageToast.makeText(page.getContext(),
						page.getResources().getString(R.string.login_first), 2000, 0).show();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 撤单成功后重新查询列表
	 */
	static class CedanRefreshTask implements Runnable {
		private final YhlcCd page;

		CedanRefreshTask(YhlcCd page) {
			this.page = page;
		}

		@Override
		public void run() {
			RequestSender.sendRefreshRequest(CEDAN_FRAME_ID, CEDAN_PAGE_ID, requestSessionId(page), "");
		}
	}

	/**
	 * 撤单确认框：确定时按选中行的委托编号、代码、数量发撤单请求
	 */
	static class CedanDialogTask implements Runnable {
		private final YhlcCd page;
		private final String title;
		private final String message;

		CedanDialogTask(YhlcCd page, String title, String message) {
			this.page = page;
			this.title = title;
			this.message = message;
		}

		@Override
		public void run() {
			new AlertDialog.Builder(page.getContext()).setTitle(title).setMessage(message)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Builds the body from the fields stored at tap time, not from the
							// dialog text, so a later tap before confirming would change what is
							// cancelled.
							StringBuffer sb = new StringBuffer(CEDAN_REQUEST_1);
							sb.append(getOrderNo(page));
							sb.append(CEDAN_REQUEST_2);
							sb.append(getStockCode(page));
							sb.append(CEDAN_REQUEST_3);
							sb.append(getQuantity(page));
							// The cancel goes to page 20359 in the same frame as the list query,
							// under the page's current session id.
							RequestSender.sendRequest(CEDAN_FRAME_ID, 20359, requestSessionId(page), sb.toString());
							dialog.dismiss();
						}
					})
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).create().show();
		}
	}

	/**
	 * 在界面线程更新表头并刷新列表
	 */
	static class CedanTableUpdateTask implements Runnable {
		private final YhlcCd page;
		private final CedanTableModel model;
		private final String[] names;

		CedanTableUpdateTask(YhlcCd page, CedanTableModel model, String[] names) {
			this.page = page;
			this.model = model;
			this.names = names;
		}

		@Override
		public void run() {
			// columnNames is only updated here on the UI thread, not in bindTableData, so
			// getColumnNames returns the old header until this task runs.
			page.mBusy = false;
			page.columnNames = names;
			page.setHeaderValues(names);
			page.simpleListAdapter.setItems(model);
			if (page.emptyLayout != null) {
				page.emptyLayout.setVisibility(GONE);
			}
		}
	}

	/**
	 * 没有记录时显示空记录提示
	 */
	static class CedanEmptyDataTask implements Runnable {
		private final YhlcCd page;

		CedanEmptyDataTask(YhlcCd page) {
			this.page = page;
		}

		@Override
		public void run() {
			// emptyLayout stays null if initViews did not find the view, so both empty-state tasks
			// check it.
			if (page.emptyLayout != null) {
				page.emptyLayout.setVisibility(VISIBLE);
			}
		}
	}
}
