/*
 * Lists the user's open-end fund orders for the current day in a table with draggable columns.
 * When the user is logged in, request sends one table request; otherwise it shows a toast and
 * dispatches a login packet. receive forwards each TableResponse to DrwtHandler, which rebuilds a
 * DrwtTableModel from the response and installs it in the inherited adapter and model. The header
 * and list refresh and the empty notice are then posted as separate tasks. Taps on rows do
 * nothing. initViews runs from onPageFinishInflate, and both request and receive rely on the
 * tableHandler it creates.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evtanix.plat.android.JianghaiSecurity.R;

import unnamed.AccountManager;
import unnamed.BackEvent;
import unnamed.StuffBaseStruct;
import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.PageLifecycle;
import unnamed.RequestException;
import unnamed.RequestPacket;
import unnamed.RequestSender;
import unnamed.RuntimeParam;
import unnamed.TableAdapter3;
import unnamed.TableModel2;
import unnamed.TableResponse;

public class KFSJJdrwt extends ColumnDragableTable implements
		View.OnClickListener, AdapterView.OnItemClickListener, PageLifecycle,
		DataReceiver {
	private Button backButton;
	private TextView emptyTextView;
	private LinearLayout emptyLayout;

	private int[] rowIndexes;
	private int[] columnTypes;
	private int sessionState;

	/**
	 * The frame and page ids used by request(); the frame id is the same value the holdings table
	 * uses.
	 */
	public static final int DRWT_FRAME_ID = 2604;
	public static final int DRWT_PAGE_ID = 2032;
	/**
	 * Message codes for DrwtHandler: 1 carries a TableResponse to build, and 2 shows the
	 * login-first toast.
	 */
	public static final int UPDATE_TABLE_DATA = 1;
	public static final int HANDLER_LOGIN_FIRST = 2;

	private final int[] columnIds = { 2607, 2606, 2139,
			2140, 2201, 2105, 2624, 2625,
			2135 };

	private String[] columnTitles = null;

	private DrwtHandler tableHandler;

	public KFSJJdrwt(Context context) {
		this(context, null);
	}

	public KFSJJdrwt(Context paramContext, AttributeSet paramAttributeSet) {
		super(paramContext, paramAttributeSet);
	}

	public int OnNotifyProcess(String paramString) {
		return 0;
	}

	@Override
	public void lock() {
	}

	@Override
	public void onClick(View paramView) {
		// Only the back button is handled; it dispatches BackEvent(1).
		if (paramView == backButton)
			RequestSender.dispatch(new BackEvent(1));
	}

	@Override
	public void onForeground() {
	}

	/**
	 * Does nothing; selecting an order opens no detail page.
	 */
	@Override
	public void onItemClick(AdapterView paramAdapterView, View paramView,
			int paramInt, long paramLong) {
	}

	@Override
	public void onActivity() {
	}

	@Override
	public void onBackground() {
	}

	@Override
	public void onPageFinishInflate() {
		this.initViews();
	}

	@Override
	public void onRemove() {
		InstanceRegistry.remove(this);
	}

	@Override
	public void parseRuntimeParam(RuntimeParam paramRuntimeParam) {
	}

	@Override
	public void receive(StuffBaseStruct paramDataPacket) {
		// Table building is deferred to tableHandler, which is null until initViews has run; other
		// packet types are ignored.
		if ((paramDataPacket instanceof TableResponse)) {
			final TableResponse dataResult = (TableResponse) paramDataPacket;
			Message msg = new Message();
			msg.what = UPDATE_TABLE_DATA;
			msg.obj = dataResult;
			tableHandler.sendMessage(msg);
		}
	}

	@Override
	public void request() {
		if (!AccountManager.getInstance().getUserInfo().isLoggedIn()) {
			requestLogin();
		} else {
			// The instance id is looked up again for each request and is -1 if the lookup fails.
			querySessionState();
			RequestSender.sendRequest(DRWT_FRAME_ID, DRWT_PAGE_ID,
					sessionState, "");
		}
	}

	@Override
	public void unlock() {
	}

    private void initViews() {
		this.backButton = ((Button) this.findViewById(R.id.btnFh));
		this.backButton.setOnClickListener(this);

		this.emptyLayout = ((LinearLayout) this
				.findViewById(R.id.no_fund_ll));

		this.emptyTextView = ((TextView) this.findViewById(R.id.no_fund_tv));

		this.simpleListAdapter = new TableAdapter3(this);
		this.listview = ((ColumnDragableListView) this
				.findViewById(R.id.dragable_listview));
		this.listview.setAdapter(this.simpleListAdapter);
		this.listview.setOnScrollListener(this);
		this.listview.setOnItemClickListener(this);
		this.listview.setDragableListViewTouchListener(this);
		this.header = ((DragableListViewItemExt) this
				.findViewById(R.id.dragable_listview_header));
		// The header cannot sort, and it shares the inherited uiHandler.
		this.header.setSortable(false);
		this.header.setMhandler(this.uiHandler);
                this.tableHandler = new DrwtHandler(this);
	}
    
	private void querySessionState() {
		int state = -1;
		try {
			state = InstanceRegistry.getInstanceId(this);
		} catch (RequestException e) {
			e.printStackTrace();
		}
		sessionState = state;
	}

	/**
	 * Returns without changing anything when there are no data ids. Otherwise it copies each
	 * column's text and colors into row by ids.length matrices; for example, 4 orders with 9 ids
	 * give 4x9 arrays.
	 */
	private void updateTable(final TableResponse table) {
		int row = table.getRowCount();
		int col = table.getColumnCount();
		String[] columns = table.getTitles();
		int[] ids = table.getDataIds();
		String[][] strArrays = null;
		int[][] intArrays = null;
		String[] colStrs = null;
		int[] colInts = null;
		if (ids == null)
			return;
		rowIndexes = new int[ids.length];
		for (int k = 0; k < rowIndexes.length; k++) {
			rowIndexes[k] = -1;
		}
		strArrays = new String[row][ids.length];
		intArrays = new int[row][ids.length];
		if (row >= 0) {
			for (int i = 0; i < ids.length; i++) {
				int id = ids[i];
				colStrs = table.getColumnData(id);
				colInts = table.getColumnColors(id);
				// Columns without data or colors are skipped and keep null text and zero color.
				if (colStrs == null || colInts == null)
					continue;
				// Each column array must hold at least row entries.
				for (int j = 0; j < row; j++) {
					strArrays[j][i] = colStrs[j];
					intArrays[j][i] = colInts[j];
				}
			}
		} else {
			return;
		}

		DrwtTableModel tmodel = new DrwtTableModel(this);

		tmodel.ids = ids;
		tmodel.rows = row;
		tmodel.cols = col;
		tmodel.values = strArrays;
		tmodel.colors = intArrays;
		tmodel.tableHeads = columns;
		// The whole result forms one window starting at row 0, so no later page fetch is needed.
		tmodel.totalSize = row;
		tmodel.scrollPos = 0;

		// The model is installed here, and the visible refresh is posted to uiHandler.
		simpleListAdapter.setModel(tmodel);
		model = tmodel;
		uiHandler.post(new DrwtUpdateTask(KFSJJdrwt.this, tmodel, columns));

		// The notice is shown when there are no rows or no columns, which is exactly the case in
		// which DrwtUpdateTask leaves it alone.
		if (row == 0 || col == 0) {
			post(new DrwtEmptyUpdateTask(KFSJJdrwt.this));
		}
	}

	/**
	 * The toast goes through tableHandler, and the login packet is marked not to run on the UI
	 * thread.
	 */
	private void requestLogin() {
		Message msg = new Message();
		msg.what = HANDLER_LOGIN_FIRST;
		tableHandler.sendMessage(msg);
		RequestPacket reqPacket = new RequestPacket(0, 2602);
		reqPacket.setRuningInUIThread(false);
		RequestSender.dispatch(reqPacket);
	}

	/**
	 * Static accessors used by the nested handler; the getters return the arrays themselves.
	 */
	public static void updateTable(KFSJJdrwt to, TableResponse value) {
		to.updateTable(value);
	}

	public static int[] getRowIndexes(KFSJJdrwt to) {
		return to.rowIndexes;
	}

	public static int[] getColumnTypes(KFSJJdrwt to) {
		return to.columnTypes;
	}

	public static String[] getColumnTitles(KFSJJdrwt to) {
		return to.columnTitles;
	}

	/**
	 * 处理当日委托数据(UPDATE_TABLE_DATA)与请先登录提示(HANDLER_LOGIN_FIRST)
	 */
	private static class DrwtHandler extends android.os.Handler {
		private final KFSJJdrwt drwt;

		DrwtHandler(KFSJJdrwt drwt) {
			this.drwt = drwt;
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_TABLE_DATA:
				if (msg.obj instanceof TableResponse) {
					// Messages with code 1 that carry anything other than a TableResponse are
					// ignored.
					updateTable(drwt, (TableResponse) msg.obj);
				}
				break;
			case HANDLER_LOGIN_FIRST:
				Toast.makeText(drwt.getContext(), drwt.getContext().getResources().getString(R.string.login_first),
						Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 开放式基金当日委托的表格数据
	 */
	private static class DrwtTableModel extends TableModel2 {
		DrwtTableModel(KFSJJdrwt drwt) {
			// TableModel2 is built with 0, and the constructor does not keep its argument.
			super(0);
		}
	}

	/**
	 * 数据到来后刷新表头和列表，有数据时隐藏无数据提示
	 */
	private static class DrwtUpdateTask implements Runnable {
		private final KFSJJdrwt drwt;
		private final TableModel2 tmodel;
		private final String[] columns;

		DrwtUpdateTask(KFSJJdrwt drwt, TableModel2 tmodel, String[] columns) {
			this.drwt = drwt;
			this.tmodel = tmodel;
			this.columns = columns;
		}

		@Override
		public void run() {
			drwt.setHeaderModel(tmodel);
			drwt.setHeaderValues(columns);
			if (drwt.simpleListAdapter != null) {
				drwt.simpleListAdapter.notifyDataSetChanged();
			}
			// Only a non-empty result hides the no-orders notice; an empty one leaves it for
			// DrwtEmptyUpdateTask.
			if (drwt.emptyLayout != null && tmodel.rows > 0 && tmodel.cols > 0) {
				drwt.emptyLayout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 当日没有委托时显示无数据提示
	 */
	private static class DrwtEmptyUpdateTask implements Runnable {
		private final KFSJJdrwt drwt;

		DrwtEmptyUpdateTask(KFSJJdrwt drwt) {
			this.drwt = drwt;
		}

		@Override
		public void run() {
			// Posted to the view's queue, so the notice is shown on the UI thread.
			if (drwt.emptyLayout != null) {
				drwt.emptyLayout.setVisibility(View.VISIBLE);
			}
		}
	}
}
