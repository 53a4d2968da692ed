/*
 * Lists fund orders that can be cancelled in a dragable table and drives the cancel flow.
 * request() either sends a login request, queuing a login-first toast through TableHandler, or
 * requests page 20409 with frame 3014; a returned TableResponse goes through TableHandler to
 * updateTable, which copies it column by column into a TableModel and refreshes header and list.
 * Tapping a row sends its position to confirm page 20410. A text reply whose caption matches
 * kfsjj_text_data_title is shown in a notice and followed by a new 20409 request; any other text
 * opens a dialog whose OK sends page 20411. initViews, run from onPageFinishInflate, must come
 * first because it creates updateHandler and the adapter.
 */
package com.evtanix.android.component;

import com.evtanix.middleware.data.mobile.StuffTextStruct;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Toast;

import com.evtanix.plat.android.JianghaiSecurity.R;

import unnamed.PageLifecycle;
import unnamed.DataReceiver;
import unnamed.AccountManager;
import unnamed.BackEvent;
import unnamed.RequestPacket;
import unnamed.RuntimeParam;
import unnamed.RequestException;
import unnamed.RequestSender;
import unnamed.InstanceRegistry;
import unnamed.StuffBaseStruct;
import unnamed.TableResponse;
import unnamed.TableAdapter3;
import unnamed.DialogOkListener;
import unnamed.TableModel2;

/**
 * 例    称：对外开放基金委托撤单
 * 业务代码：20409
 */
public class HbjjWtChedan extends ColumnDragableTable implements View.OnClickListener, AdapterView.OnItemClickListener,
															PageLifecycle, DataReceiver {

	/**
	 * 帧ID
	 */
	public static final int FRAME_ID = 3014;
	
	/**
	 * 页面ID
	 */
	public static final int PAGE_ID = 20409;
	
	/**
	 * 确定撤单页面ID
	 */
	public static final int CONFIRM_PAGE_ID = 20410;
	
	/**
	 * 返回按钮
	 */
	private Button backButton;

	/**
	 * 请求列表数据
	 */
	public static final String CHEDAN_REQUEST_1 = "reqctrl=2026\n"
			+ "ctrlcount=4\n" + "ctrlid_0=36676\n" + "ctrlvalue_0=";

	/**
	 * CHEDAN_REQUEST_1 to _4 join into a body with ctrlcount=4; each part ends in an open
	 * ctrlvalue_N= that a value appended before the next part completes.
	 */
	public static final String CHEDAN_REQUEST_2 = "\n" + "ctrlid_1=2942\n"
			+ "ctrlvalue_1=";

	public static final String CHEDAN_REQUEST_3 = "\n" + "ctrlid_2=2141\n"
			+ "ctrlvalue_2=";

	public static final String CHEDAN_REQUEST_4 = "\n" + "ctrlid_3=3880\n"
			+ "ctrlvalue_3=";

	/**
	 * 更新表格handler
	 */
	private TableHandler updateHandler;

	/**
	 * 更新表格数据
	 */
	public static final int UPDATE_TABLE_DATA = 1;

	/**
	 * 首次登陆提示
	 */
	public static final int HANDLER_LOGIN_FIRST = 3;

	/**
	 * title
	 */
	private String[] columnTitles = null;

	/**
	 * columnIds
	 */
	private int[] columnIds;

	private int[] columnColors;

	/**
	 * 构造函数
	 */
	public HbjjWtChedan(Context context) {
		// Delegates with null attributes.
		this(context, null);
	}

	public HbjjWtChedan(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 请求撤单确认界面20410
	 */
	private void requestConfirm(int id) {
		// One control, 36761, whose value is the tapped row position; for position 2 the body is
		// "ctrlcount=1\nctrlid_0=36761\nctrlvalue_0=2\n".
		StringBuilder sb = new StringBuilder();
		sb.append("ctrlcount=1\n").append("ctrlid_0=36761\n")
				.append("ctrlvalue_0=").append(id).append("\n");
		RequestSender.sendRequestWithFrame(FRAME_ID, CONFIRM_PAGE_ID,
				getRequestId(), sb.toString());
	}

	/**
	 * 更新表格
	 */
	private void updateTable(TableResponse table) {
		// rows and the response's column count go into the model, while the copy loop walks the
		// ids array, so columnCount comes from ids.length rather than from kind.
		int rows = table.getRows();
		int kind = table.getColumnCount();
		String[] titles = table.getTitles();
		int[] ids = table.getIds();

		TableModel model = null;
		int columnCount = 0;
		// A response without ids leaves the model, adapter and columnIds unchanged.
		if (ids != null) {
			columnCount = ids.length;
			
			// columnIds is replaced with one -1 per returned id.
			int[] hexinDatas = new int[ids.length];
			for (int i = 0; i < ids.length; i++) {
				hexinDatas[i] = -1;
			}
			columnIds = hexinDatas;
			// When rows is negative, empty arrays are allocated and the rows >= 0 check skips the table.
			int[][] colorColumns = new int[Math.max(rows, 0)][columnCount];
			String[][] values = new String[Math.max(rows, 0)][columnCount];
			
			if (rows >= 0) {
				int c = 0;
				while (c < columnCount && c < columnCount) {
					int cId = ids[c];
					String[] valueDatas = table.getValues(cId);
					int[] colorDatas = table.getColors(cId);
					// A column missing values or colors stays null and 0 in every row; otherwise
					// the first rows entries are copied, so each array must hold at least rows
					// entries.
					if (valueDatas != null && colorDatas != null) {
						for (int j = 0; j < rows; j++) {
							values[j][c] = valueDatas[j];
							colorColumns[j][c] = colorDatas[j];
						}
					}
					c++;
				}
				
				model = new TableModel(this);
				model.ids = ids;
				model.rows = rows;
				model.cols = kind;
				model.values = values;
				model.colors = colorColumns;
				model.tableHeads = titles;
				model.totalSize = rows;
				model.scrollPos = 0;
				// Adapter and this.model are swapped on the handler's thread; header and list
				// refresh are posted to uiHandler.
				simpleListAdapter.setModel(model);
				this.model = model;
				uiHandler.post(new TableRunnable(this, model, titles));
				// No rows or no columns also shows the no-cancellable-orders toast after the empty
				// table is set.
				if (rows == 0 || kind == 0) {
					post(new LoginRunnable(this));
				}
			}
		}
	}

	// 供外部回调类访问
	public static void accessRequestPageData(HbjjWtChedan chedan) {
		chedan.requestPageData();
	}

	public static void accessUpdateTable(HbjjWtChedan chedan, TableResponse table) {
		chedan.updateTable(table);
	}

	/**
	 * Creates the adapter, list wiring and updateHandler, so receive() and requestLogin() rely on
	 * it having run first.
	 */
	private void initViews() {
		backButton = (Button) findViewById(R.id.btnFh);
		backButton.setOnClickListener(this);
		
		simpleListAdapter = new TableAdapter3(this);
		listview = (ColumnDragableListView) findViewById(R.id.dragable_listview);
		listview.setAdapter(simpleListAdapter);
		listview.setOnScrollListener(this);
		listview.setOnItemClickListener(this);
		listview.setDragableListViewTouchListener(this);

		header = (DragableListViewItemExt) findViewById(R.id.dragable_listview_header);
		header.setSortable(false); // 不可排序
		// The header is not sortable and reports through uiHandler.
		header.setMhandler(uiHandler);
		updateHandler = new TableHandler(this);
	}

	public static void accessRequestExtraData(HbjjWtChedan chedan) {
		chedan.requestExtraData();
	}

	/**
	 * 请求页面20409
	 */
	private void requestPageData() {
		// Empty body; also sent after a text reply to reload the list.
		RequestSender.sendRequestWithFrame(FRAME_ID, PAGE_ID, getRequestId(), "");
	}

	public static int[] accessColumnIds(HbjjWtChedan chedan) {
		return chedan.columnIds;
	}

	/**
	 * 请求页面20411
	 */
	private void requestExtraData() {
		// Sent with body reqctrl=4630 from the OK button of the dialog built in DialogRunnable.
		RequestSender.sendRequestWithFrame(FRAME_ID,
				20411, getRequestId(), "reqctrl=4630");
	}

	public static int[] accessColumnColors(HbjjWtChedan chedan) {
		return chedan.columnColors;
	}

	/**
	 * 获取请求ID
	 */
	private int getRequestId() {
		// Falls back to -1 when no id is registered; the exception is only printed.
		int requestId = -1;
		try {
			requestId = InstanceRegistry.getId(this);
		} catch (RequestException e) {
			e.printStackTrace();
		}
		return requestId;
	}

	public static String[] accessColumnTitles(HbjjWtChedan chedan) {
		return chedan.columnTitles;
	}

	/**
	 * 请求登录
	 */
	private void requestLogin() {
		// The toast message is queued before the login request goes out; the request with 0 and
		// 2602 is marked not to run on the UI thread.
		Message msg = new Message(); // 向处理器发送首次登陆的消息
		msg.what = HANDLER_LOGIN_FIRST;
		updateHandler.sendMessage(msg);
		RequestPacket loginRequest = new RequestPacket(0,
				2602);
		loginRequest.setRuningInUIThread(false);
		RequestSender.sendRequest(loginRequest);
	}

	public int OnNotifyProcess(String data) {
		return 0;
	}

	@Override
	public void lock() {

	}

	public void onActivity() {

	}

	@Override
	public void onBackground() {

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btnFh:
			// The back button sends a BackEvent with 1; other ids are ignored.
			BackEvent backEvent = new BackEvent(1);
			RequestSender.sendRequest(backEvent);
			break;
		default:
			break;
		}

	}

	@Override
	public void onForeground() {
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The list position is what gets sent for confirmation.
		requestConfirm(position);
	}

	@Override
	public void onPageFinishInflate() {
		initViews();

	}

	@Override
	public void onRemove() {

	}

	@Override
	public void parseRuntimeParam(RuntimeParam runtimeParam) {
	}

	@Override
	public void receive(StuffBaseStruct dp) {
		// Table data is handed to updateHandler so updateTable runs on the handler's thread rather
		// than the caller's.
		if (dp instanceof TableResponse) {
			TableResponse packet = (TableResponse) dp;
			Message message = new Message();
			message.what = UPDATE_TABLE_DATA;
			message.obj = packet;
			updateHandler.sendMessage(message);
		} else if (dp instanceof StuffTextStruct) {
			StuffTextStruct packet = (StuffTextStruct) dp;
			String title = packet.getCaption();
			String message = packet.getContent();
			// The caption picks the path: a match shows the content and reloads, anything else
			// opens the confirm dialog.
			if (getResources().getString(R.string.kfsjj_text_data_title)
					.equals(title)) {
				post(new TableErrorRunnable(this, packet));
			} else {
				showDialog(title, message, getContext());
			}
		}
	}

	@Override
	public void request() {
		// When not logged in, only the login request is sent and no page request follows here.
		if (!AccountManager.getInstance().getCurrentUser().isLoggedIn()) {
			requestLogin();
		} else {
			RequestSender.sendRequest(FRAME_ID,
					PAGE_ID, getRequestId(), "");
		}
	}

	/**
	 * 显示对话框
	 *
	 * @param title 标题
	 * @param message 信息
	 * @param context 文本
	 */
	public void showDialog(String title, String message, Context context) {
		// The context argument is not used; DialogRunnable takes the view's own context.
		post(new DialogRunnable(this, title, message));
	}

	/**
	 * 显示对话框信息
	 */
	public void showRetMsgDialog(String message) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(getContext())
                .setTitle(getResources().getString(R.string.revise_notice))
                .setMessage(message)
                .setPositiveButton("确定", new DialogOkListener(this));
                //确定
        dialog.create().show();
	}

	@Override
	public void unlock() {

	}

	
	
	/**
	 * 处理撤单列表数据(UPDATE_TABLE_DATA)与请先登录提示(HANDLER_LOGIN_FIRST)
	 */
	private static class TableHandler extends android.os.Handler {
		private final HbjjWtChedan chedan;

		TableHandler(HbjjWtChedan chedan) {
			this.chedan = chedan;
		}

		@Override
		public void handleMessage(Message msg) {
			// Runs on the thread whose Looper was current when initViews created the handler.
			switch (msg.what) {
			case UPDATE_TABLE_DATA:
				if (msg.obj instanceof TableResponse) {
					accessUpdateTable(chedan, (TableResponse) msg.obj);
				}
				break;
			case HANDLER_LOGIN_FIRST:
				Toast.makeText(chedan.getContext(), chedan.getResources().getString(R.string.login_first),
						Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 撤单列表的表格数据
	 */
	private static class TableModel extends TableModel2 {
		TableModel(HbjjWtChedan chedan) {
			// Every model is built with PAGE_ID; the chedan argument is not kept.
			super(PAGE_ID);
		}
	}

	/**
	 * 在界面线程更新表头并刷新列表
	 */
	private static class TableRunnable implements Runnable {
		private final HbjjWtChedan chedan;
		private final TableModel2 model;
		private final String[] titles;

		TableRunnable(HbjjWtChedan chedan, TableModel2 model, String[] titles) {
			this.chedan = chedan;
			this.model = model;
			this.titles = titles;
		}

		@Override
		public void run() {
			// Header model and titles are set before the adapter is notified so the header matches
			// the new rows.
			chedan.setHeaderModel(model);
			chedan.setHeaderValues(titles);
			if (chedan.simpleListAdapter != null) {
				chedan.simpleListAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * 没有可撤的委托时提示
	 */
	private static class LoginRunnable implements Runnable {
		private final HbjjWtChedan chedan;

		LoginRunnable(HbjjWtChedan chedan) {
			this.chedan = chedan;
		}

		@Override
		public void run() {
			Toast.makeText(chedan.getContext(), chedan.getResources().getString(R.string.weituo_no_chedan),
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 撤单结果：弹出结果提示框，并重新请求撤单列表
	 */
	private static class TableErrorRunnable implements Runnable {
		private final HbjjWtChedan chedan;
		private final StuffTextStruct packet;

		TableErrorRunnable(HbjjWtChedan chedan, StuffTextStruct packet) {
			this.chedan = chedan;
			this.packet = packet;
		}

		@Override
		public void run() {
			// Shows the reply content, then requests page 20409 again to reload the list.
			chedan.showRetMsgDialog(packet.getContent());
			accessRequestPageData(chedan);
		}
	}

	/**
	 * 撤单确认框：确定时发送撤单确认请求(20411)
	 */
	private static class DialogRunnable implements Runnable {
		private final HbjjWtChedan chedan;
		private final String title;
		private final String message;

		DialogRunnable(HbjjWtChedan chedan, String title, String message) {
			this.chedan = chedan;
			this.title = title;
			this.message = message;
		}

		@Override
		public void run() {
			new AlertDialog.Builder(chedan.getContext()).setTitle(title).setMessage(message)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// OK sends page 20411 before closing; Cancel only closes.
							accessRequestExtraData(chedan);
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
}
