/*
 * Shows a main table and a second table that is tied to one selected row of the main table, both
 * filled from middleware replies. request() asks page 21736 for the main table. Replies come
 * through receive(), pass through MyHandler and are turned into a model by handleTableData. The
 * shared flag isCFtable decides, when a reply is handled, which table the model goes to. After a
 * main-table reply, the page fetches page 21737 for the first row's zhdm, and clicking a row
 * fetches it for that row, so each request must set the flag before its reply arrives.
 */
package com.evtanix.android.weituo.jt;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.evtanix.android.component.ColumnDragableListView;
import com.evtanix.android.component.ColumnDragableTableWeiTuo;
import com.evtanix.android.component.DragableListViewItemExtWeiTuo;
import com.evtanix.android.ui.Component;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.MarketListState;
import unnamed.RuntimeParam;
import unnamed.StuffBaseStruct;

public class JinTongCXCCPage extends ColumnDragableTableWeiTuo implements Component, DataReceiver {

	public LinearLayout CFLayout;
	public int[] columnColors;
	public ColumnDragableListView listview1;
	public DragableListViewItemExtWeiTuo header1;
	public MyHandler handler;
	public SimpleListAdapter simpleListAdapter1;
	public String zhdm;
	public boolean isCFtable = false;
	/**
	 * The two %s slots take the start index and the row count, e.g. format(REQUEST_STRING, 0, 20)
	 * gives ctrlvalue_0=0 and ctrlvalue_1=20.
	 */
	public static String REQUEST_STRING = "ctrlcount=2\nctrlid_0=36694\nctrlvalue_0=%s\nctrlid_1=36695\nctrlvalue_1=%s";

	public JinTongCXCCPage(Context context) {
		super(context);
	}

	public JinTongCXCCPage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void refreshTableItems() {
		if (model == null)
			return;
		int begin = listview.getFirstVisiblePosition();
		int end = listview.getLastVisiblePosition();
		int lBegin = model.scrollPos;
		// && binds tighter than ||, so this reads begin < lBegin || (end past the loaded window &&
		// rows > 0). With scrollPos 20 and rows 40, visible rows 10..18 or 50..65 trigger a
		// reload, but 25..50 do not.
		if (begin < lBegin || end >= lBegin + model.rows && model.rows > 0) {
			mBusy = true;
			String text = getRequestText();
			int instanceId = getInstanceId();
			MiddlewareProxy.request(3218, 21736, instanceId, text);
		}
	}

	@Override
	public void request() {
		sendRequest(0, 20);
	}
	
	 /**
	  * Negative arguments fall back to 0 and 20. The flag is cleared so the reply fills the main
	  * table.
	  */
	 private void sendRequest(int beginIndex, int len) {

	        if (beginIndex < 0) {
	            beginIndex = 0;
	        }
	        if (len < 0) {
	            len = 20;
	        }
	        String requestText = String.format(REQUEST_STRING, beginIndex, len);
	        MiddlewareProxy.request(3218, 21736, getInstanceId(), requestText);
	        isCFtable = false;
	    }

	private String getRequestText() {
		int height, begin;
		// With no model yet, the request starts at row 0 for 100 rows.
		if (model == null || model.rows <= 0) {
			begin = 0;
			height = 100;
		} else {
			int first = listview.getFirstVisiblePosition();
			int end = listview.getLastVisiblePosition();
			// Keeps 20 rows of margin before and after the visible rows, with at least 100 rows,
			// e.g. first 50 and last 60 give begin 30 and height max(50, 100) = 100.
			begin = Math.max(first - 20, 0);
			height = end - first + 40;
			height = Math.max(height, 100);
		}
		HexinApplication hexinApplication = (HexinApplication) (this.getContext().getApplicationContext());
		MarketListState mlState = hexinApplication.getMarketListState();
		int position = begin;
		// A stored market-list position other than -1 takes the place of the computed start row.
		if (mlState != null && mlState.position != -1) {
			position = mlState.position;
		}
		String text = String.format(REQUEST_STRING, position, height);
		return text;
	}

	private int getInstanceId() {
		int instanceId;
		// Returns -1 when the registry queue is full, and that id is still passed to the request.
		try {
			instanceId = InstanceRegistry.getInstanceId(this);
		} catch (QueueFullException e) {
			e.printStackTrace();
			instanceId = -1;
		}
		return instanceId;
	}

	@Override
	public void onRemove() {

	}

	@Override
	public void parseRuntimeParam(RuntimeParam runtimeParam) {

	}

	@Override
	public int OnNotifyProcess(String key) {

		return 0;
	}

	@Override
	public void lock() {

	}

	@Override
	public void unlock() {

	}

	@Override
	public void onPageFinishInflate(HXUIController hxuiController) {

	}

	@Override
	public void onBackground() {

	}

	@Override
	public void onForeground() {

	}

	@Override
	public void onActivity() {

	}

	@Override
	public void onFinishInflate() {
		// The child views looked up here exist once inflation has finished. init also creates
		// handler, which receive needs, so replies must not arrive before this runs.
		init();
		super.onFinishInflate();
	}

	public String[] table_Heads = null;

	public int[] defaultMlds;

	private void init() {
		isCFtable = false;
		handler = new MyHandler();

		simpleListAdapter = new SimpleListAdapter();

		listview = (ColumnDragableListView) findViewById(R.id.dragable_listview);
		listview.setAdapter(simpleListAdapter);
		// Both lists share this page as scroll and touch listener. Only the main list gets the
		// item-click listener, so a click in the second list does not start a request.
		listview.setOnScrollListener(this);
		listview.setOnItemClickListener(this);
		listview.setDragableListViewTouchListener(this);

		header = (DragableListViewItemExtWeiTuo) findViewById(R.id.dragable_listview_header);
		header.setSortable(false);
		header.setMhandler(mHandler);

		simpleListAdapter1 = new SimpleListAdapter();

		listview1 = (ColumnDragableListView) findViewById(R.id.dragable_listview1);
		listview1.setAdapter(simpleListAdapter1);
		listview1.setOnScrollListener(this);
		listview1.setDragableListViewTouchListener(this);

		header1 = (DragableListViewItemExtWeiTuo) findViewById(R.id.dragable_listview_header1);
		header1.setSortable(false);
		// mHandler1 is a field initializer, so it already exists when init runs.
		header1.setMhandler(mHandler1);

		CFLayout = (LinearLayout) findViewById(R.id.cfglb_layout);

	}

	public String[] zhdms = null;

	@Override
	public void onDraw(Canvas canvas) {

		super.onDraw(canvas);
	}

	@Override
	public void onItemClick(AdapterView<?> list, View view, int position,
			long id) {
		if (model == null)
			return;
		// Ignores clicks outside the loaded window [scrollPos, scrollPos + rows).
		if (!(position >= model.scrollPos && position < model.scrollPos
				+ model.rows))
			return;
		int scrollPos = model.getScrollPos();
		if (scrollPos > 0) {
			// zhdms holds only the loaded rows, so the list position is turned into a window
			// index, e.g. scrollPos 20 and position 25 give index 5.
			position -= scrollPos;
		}
		zhdm = zhdms[position];
		sendCFRequest(0, 20);
	}

	private void sendCFRequest(int beginIndex, int requestNum) {
		// Set before sending, so the reply is routed to the second table. Negative arguments fall
		// back to 0 and 20.
		isCFtable = true;
		if (beginIndex < 0) {
			beginIndex = 0;
		}
		if (requestNum < 0) {
			requestNum = 20;
		}
		String requestText = "ctrlcount=3\nctrlid_0=36694\nctrlvalue_0="
				+ beginIndex + "\nctrlid_1=36695\nctrlvalue_1=" + requestNum
				+ "\nctrlid_2=36633\nctrlvalue_2=" + zhdm;
		MiddlewareProxy.request(3218, 21737, getInstanceId(), requestText);
	}

	public MyHandler mHandler1 = new MyHandler();
	public static final int REPUR_TABLE_UPDATE = 7;

	/**
	 * Runs on the looper of the thread that created it, and reacts only to REPUR_TABLE_UPDATE
	 * messages that carry a StuffTableStruct.
	 */
	public class MyHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == REPUR_TABLE_UPDATE) {
				Object obj = msg.obj;
				if (obj instanceof StuffTableStruct) {
					StuffTableStruct stuffTableStruct = (StuffTableStruct) obj;
					handleTableData(stuffTableStruct);
				}
			}
		}
	}

	/*
	 * 返回的数据格式化并刷新页面
	 */
	private void handleTableData(StuffTableStruct stuffTableStruct) {
		final int row = stuffTableStruct.getRow();// 返回数据行数
		final int col = stuffTableStruct.getCol();// 返回数据列数
		final String[] tableHead = stuffTableStruct.getTableHead();// 返回数据列头
		int[] tableHeadId = stuffTableStruct.getTableHeadId();
		if (tableHeadId == null) {
			return;
		}
		// Every column colour starts at -1 for the header.
		columnColors = new int[tableHeadId.length];
		for (int i = 0; i < tableHeadId.length; i++) {
			columnColors[i] = -1;
		}
		final String[][] values = new String[row][tableHeadId.length];
		final int[][] colors = new int[row][tableHeadId.length];
		if (row < 0) {
			return;
		}
		for (int i2 = 0; i2 < tableHeadId.length && i2 < tableHeadId.length; i2++) {
			int mld = tableHeadId[i2];
			String[] tmpValues = stuffTableStruct.getData(mld);
			int[] tmpColors = stuffTableStruct.getDataColor(mld);
			// A column missing either its values or its colours keeps null values and colour 0 in
			// every row.
			if (tmpValues == null || tmpColors == null) {
				continue;
			}

			for (int j2 = 0; j2 < row; j2++) {
				String value = tmpValues[j2];
				int color = tmpColors[j2];

				values[j2][i2] = value;
				colors[j2][i2] = color;
			}
		}
		final int[] tmpTtableHeads = tableHeadId;
		final AndroidMarketOrderTableLandscapeModel tmpModel = new AndroidMarketOrderTableLandscapeModel();
		tmpModel.ids = tmpTtableHeads;
		tmpModel.rows = row;
		tmpModel.cols = col;
		tmpModel.values = values;
		tmpModel.colors = colors;
		tmpModel.tableHeads = tableHead;

		// totalSize and scrollPos are read only when the type bits mark an int. Otherwise they
		// keep whatever TableModel holds.
		int type = stuffTableStruct.getDataType(34056);
		if ((type & 0x7000) == 0x2000) { // int
			Object paramObject = stuffTableStruct
					.getExtData(34056);
			int arg0 = (paramObject != null) ? (Integer) paramObject : 0;
			tmpModel.totalSize = arg0;
		}

		type = stuffTableStruct.getDataType(34055);
		if ((type & 0x7000) == 0x2000) { // int
			Object paramObject = stuffTableStruct
					.getExtData(34055);
			int arg0 = (paramObject != null) ? (Integer) paramObject : 0;
			tmpModel.scrollPos = arg0;
		}

		// The flag is checked and cleared here, so a second-table reply does not send the next
		// reply to the wrong table.
		if (isCFtable) {
			isCFtable = false;
			simpleListAdapter1.setItems(tmpModel);
			mHandler1.post(new Runnable() {

				@Override
				public void run() {
					header1.setModel(tmpModel);
					header1.setValues(tableHead, columnColors);
					listview1.setListHeader(header1);
					if (simpleListAdapter1 != null) {
						simpleListAdapter1.notifyDataSetChanged();
					}

				}
			});

		} else {
			simpleListAdapter.setItems(tmpModel);
			this.model = tmpModel;

			// Header and adapter refresh are posted, so they run after this message finishes.
			mHandler.post(new Runnable() {

				@Override
				public void run() { // 加载列头
					header.setModel(tmpModel);
					header.setValues(tableHead, columnColors);
					listview.setListHeader(header);
					if (simpleListAdapter != null) {
						simpleListAdapter.notifyDataSetChanged();
					}
				}

			});

			// Keeps the existing array when its length already equals the row count. Each row then
			// takes its value from the column with id 2288.
			if (zhdms == null || zhdms.length != row) {
				zhdms = new String[row];
			}

			for (int j = 0; j < row; j++) {
				for (int i2 = 0; i2 < tableHeadId.length; i2++) {
					String value = values[j][i2];
					if (2288 == tableHeadId[i2]) {
						zhdms[j] = value;
					}

				}
			}
			if (zhdms != null && zhdms.length > 0) {
				// Fetches the second table for the first row straight away, rows 0 to 20, and sets
				// the flag so that reply goes to the second table.
				String text = "ctrlcount=3\nctrlid_0=36694\nctrlvalue_0=0"
						+ "\nctrlid_1=36695\nctrlvalue_1=20"
						+ "\nctrlid_2=36633\nctrlvalue_2=" + zhdms[0];
				int id = getInstanceId();
				MiddlewareProxy.request(3218, 21737, id, text);
				isCFtable = true;
				CFLayout.setVisibility(View.VISIBLE);
			} else {
				CFLayout.setVisibility(View.INVISIBLE);
				Toast.makeText(getContext(), "无持仓产品", Toast.LENGTH_SHORT).show();
			}
		}
		// When rows or columns are zero, a no-records notice is also posted, so an empty main
		// table shows both notices.
		if (row != 0 && col != 0) {
			return;
		}
		post(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(getContext(),
						getResources().getString(R.string.no_record_return),
						Toast.LENGTH_SHORT).show();

			}
		});

	}

	/**
	 * The constructor fills ids and tableHeads with the page defaults. handleTableData then
	 * replaces them with the reply's values.
	 */
	public class AndroidMarketOrderTableLandscapeModel extends TableModel {
		public AndroidMarketOrderTableLandscapeModel() {
			this.ctrlId = 0;
			this.ids = defaultMlds;
			this.tableHeads = table_Heads;
		}
	}

	@Override
	public void receive(final StuffBaseStruct stuffBaseStruct) {
		if (stuffBaseStruct instanceof StuffTableStruct) {
			final StuffTableStruct stuffTableStruct = (StuffTableStruct) stuffBaseStruct;

			// Passes the reply to handler, so parsing and view updates run on the thread where
			// init created it, not on the calling thread.
			Message msg = Message.obtain();
			msg.what = REPUR_TABLE_UPDATE;
			msg.obj = stuffTableStruct;
			handler.sendMessage(msg);

		}
	}
}
