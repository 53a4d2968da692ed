/*
 * Shows the user's fund holdings in a table with draggable columns. When the user is logged in,
 * request sends one table request; otherwise it shows a toast and dispatches a login packet.
 * receive passes each TableResponse to TableHandler2, which copies the response columns into a
 * TableModel6, installs it in the inherited adapter and model, and posts a header and list
 * refresh. Tapping a row turns that row's code and name into an EQBasicStockInfo and dispatches a
 * goto request. initViews runs from onPageFinishInflate and must come first, because it creates
 * tableHandler and binds the list views.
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
import com.evtanix.app.event.param.EQGotoParam;
import unnamed.RequestSender;
import unnamed.RuntimeParam;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import unnamed.TableAdapter3;
import unnamed.TableModel2;
import unnamed.TableResponse;

public class KFSJJccjj extends ColumnDragableTable implements
		View.OnClickListener, AdapterView.OnItemClickListener, PageLifecycle,
		DataReceiver {
	private Button queryButton;
	private TextView emptyTextView;
	private LinearLayout emptyLayout;

	private int[] rowIndexes;
	private int[] columnTypes;
	private int sessionState;

	/**
	 * The frame and page ids passed to sendRequest in request().
	 */
	public static final int CICANG_FRAME_ID = 2604;
	public static final int CICANG_PAGE_ID = 2027;
	/**
	 * Message codes for TableHandler2: 1 carries a TableResponse to build, and 2 shows the
	 * login-first toast.
	 */
	public static final int UPDATE_TABLE_DATA = 1;
	public static final int HANDLER_LOGIN_FIRST = 2;

	private final int[] columnIds = { 2607, 2606, 2616, 2626,
			2618, 2634, 2125, 2147 };

	private String[] columnTitles = null;

	private TableHandler2 tableHandler;

	private int currentIndex = -1;

	public KFSJJccjj(Context context) {
		this(context, null);
	}

	public KFSJJccjj(Context paramContext, AttributeSet paramAttributeSet) {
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
		if (paramView == queryButton)
			RequestSender.dispatch(new BackEvent(1));
	}

	@Override
	public void onForeground() {
	}

	@Override
	public void onItemClick(AdapterView paramAdapterView, View paramView,
			int paramInt, long paramLong) {
		// Ignores taps outside the window that starts at scrollPos and covers rows entries, and
		// taps before any data has arrived.
		if (model == null || paramInt < model.scrollPos
				|| paramInt >= model.scrollPos + model.rows)
			return;
		// Converts the list position to a model row by subtracting a positive scroll position. For
		// example, with scroll position 10, position 12 reads row 2; updateTable always sets
		// scrollPos to 0, so there the position is used as is.
		int index = model.getScrollPos();
		if (index > 0) {
			paramInt -= index;
		}
		// The values in column ids 2606 and 2607 of that row become the code and name of the
		// EQBasicStockInfo.
		String fundCode = model.getValueById(paramInt, 2606);
		String fundName = model.getValueById(paramInt, 2607);
		EQBasicStockInfo stockinfo = new EQBasicStockInfo(fundName, fundCode);
		EQGotoParam localRequestParam = new EQGotoParam(0, stockinfo);
		RequestPacket reqPacket = new RequestPacket(1, 2634);
		reqPacket.setParam(localRequestParam);
		RequestSender.dispatch(reqPacket);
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
		// Building the table is left to tableHandler through a message; packets of other types are
		// ignored.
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
			// Refreshes sessionState before each request; it is -1 if the registry lookup fails.
			querySessionState();
			RequestSender.sendRequest(CICANG_FRAME_ID, CICANG_PAGE_ID,
					sessionState, "");
		}
	}

	@Override
	public void unlock() {
	}

        private void initViews() {
            this.queryButton = (Button) this.findViewById(R.id.btnHq);
            this.queryButton.setOnClickListener(this);

            this.emptyLayout = (LinearLayout) this
                    .findViewById(R.id.no_fund_ll);

            // The adapter is created before it is set on the list; updateTable later gives it its
            // model.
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
            this.emptyTextView = (TextView) this.findViewById(R.id.no_fund_tv);
            this.tableHandler = new TableHandler2(this);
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
	 * Returns without changing anything when the response has no data ids. Otherwise it fills row
	 * by ids.length matrices of text and colors; for example, 2 rows and 3 ids give 2x3 arrays.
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
		// rowIndexes is rebuilt with every entry set to -1 on each update.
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
				// A column that lacks either its data or its colors is skipped, leaving nulls and
				// zeros in that column.
				if (colStrs == null || colInts == null)
					continue;
				// This loop reads the first row entries of each column array, so each must hold at
				// least row values.
				for (int j = 0; j < row; j++) {
					strArrays[j][i] = colStrs[j];
					intArrays[j][i] = colInts[j];
				}
			}
		} else {
			return;
		}

		TableModel6 tmodel = new TableModel6(this);

		tmodel.ids = ids;
		tmodel.rows = row;
		// cols comes from getColumnCount, not from ids.length.
		tmodel.cols = col;
		tmodel.values = strArrays;
		tmodel.colors = intArrays;
		tmodel.tableHeads = columns;
		// totalSize equals row and scrollPos is 0, so the whole table forms a single window
		// starting at the top.
		tmodel.totalSize = row;
		tmodel.scrollPos = 0;

		// The adapter and model are switched on the handler's thread, while the header update and
		// notifyDataSetChanged are posted to uiHandler.
		simpleListAdapter.setModel(tmodel);
		model = tmodel;
		uiHandler.post(new TableUpdateTask4(KFSJJccjj.this, tmodel, columns));

		// Together with the check in TableUpdateTask4, exactly one of the two tasks changes the
		// empty notice: this one shows it when row or col is 0, and the other hides it only when
		// both are positive.
		if (row == 0 || col == 0) {
			post(new EmptyViewUpdateTask(KFSJJccjj.this));
		}
	}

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
	public static void updateTable(KFSJJccjj to, TableResponse value) {
		to.updateTable(value);
	}

	public static int[] getRowIndexes(KFSJJccjj to) {
		return to.rowIndexes;
	}

	public static int[] getColumnTypes(KFSJJccjj to) {
		return to.columnTypes;
	}

	public static String[] getColumnTitles(KFSJJccjj to) {
		return to.columnTitles;
	}

	/**
	 * 处理持仓基金数据(UPDATE_TABLE_DATA)与请先登录提示(HANDLER_LOGIN_FIRST)
	 */
	private static class TableHandler2 extends android.os.Handler {
		private final KFSJJccjj page;

		TableHandler2(KFSJJccjj page) {
			this.page = page;
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_TABLE_DATA:
				if (msg.obj instanceof TableResponse) {
					// The instanceof check protects against a message with code 1 that carries
					// another object.
					updateTable(page, (TableResponse) msg.obj);
				}
				break;
			case HANDLER_LOGIN_FIRST:
				Toast.makeText(page.getContext(), page.getContext().getResources().getString(R.string.login_first),
						Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 持仓基金的表格数据
	 */
	private static class TableModel6 extends TableModel2 {
		TableModel6(KFSJJccjj page) {
			// TableModel2 is built with 0, and the page argument is not used.
			super(0);
		}
	}

	/**
	 * 数据到来后刷新表头和列表，有数据时隐藏无数据提示
	 */
	private static class TableUpdateTask4 implements Runnable {
		private final KFSJJccjj page;
		private final TableModel2 tmodel;
		private final String[] columns;

		TableUpdateTask4(KFSJJccjj page, TableModel2 tmodel, String[] columns) {
			this.page = page;
			this.tmodel = tmodel;
			this.columns = columns;
		}

		@Override
		public void run() {
			page.setHeaderModel(tmodel);
			page.setHeaderValues(columns);
			if (page.simpleListAdapter != null) {
				page.simpleListAdapter.notifyDataSetChanged();
			}
			// Hides the empty notice only when the model has at least one row and one column.
			if (page.emptyLayout != null && tmodel.rows > 0 && tmodel.cols > 0) {
				page.emptyLayout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 没有数据时显示无数据提示
	 */
	private static class EmptyViewUpdateTask implements Runnable {
		private final KFSJJccjj page;

		EmptyViewUpdateTask(KFSJJccjj page) {
			this.page = page;
		}

		@Override
		public void run() {
			// Runs on the view's queue and shows the notice the layout contains.
			if (page.emptyLayout != null) {
				page.emptyLayout.setVisibility(View.VISIBLE);
			}
		}
	}
}
