/*
 * Shows a scrolling table of stock rows that is loaded from the server one window of rows at a
 * time. request() and dataSetChanged() send page request 2246/1286 with parameters from
 * buildRequestParams, which are based on the visible range, the scroll gesture, the sort key and
 * the market. receive() copies the wanted columns of each TableResponse into a TableData2 and
 * updates orderType and the sort direction. It then posts a TableUpdateTask3 to handler, and that
 * task swaps the data into TableAdapter5 and redraws the list. refreshTableItems asks again
 * whenever the visible rows leave the loaded window, and row clicks and long clicks act on the
 * stock name (column 55) and code (column 4).
 */
package com.evtanix.android.component;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.evtanix.android.view.SimpleTable;
import com.evtanix.android.view.TitleByOnClickList;
import com.evtanix.util.HexinUtils;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import unnamed.TitleChangeListener;
import unnamed.PageLifecycle;
import unnamed.DataReceiver;
import unnamed.UrlUtils;
import unnamed.MessageToast;
import unnamed.ComponentRequest;
import com.evtanix.app.event.param.EQGotoParam;
import unnamed.RuntimeParam;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import unnamed.ItemClickEvent;
import unnamed.StringList;
import unnamed.PrefUtil;
import unnamed.RequestException;
import unnamed.RequestSender;
import unnamed.InstanceRegistry;
import unnamed.StuffBaseStruct;
import unnamed.TableResponse;

/**
 * <p>Title: 滚动列表－大单详情</p>
 */
public class GGDdeTable extends SimpleTable implements
		View.OnClickListener,
		AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener,
		PageLifecycle,
		DataReceiver,
		TitleByOnClickList.OnZjlxSelectedListener{

	/**
	 * 列头对应的数组类型
	 */
	protected final static int[] columnIds = {
		55, 10,
		34313, 34821,
		34370, 34371,
		34372, 34373,
		34374, 34375,
		34311, 34304,
		34305, 34306,
		34307, 34376,
		34377, 4
	};
	/**
	 * 滚动列表适配器
	 */
	public TableAdapter5 adapter;
	/**
	 * A raw request line: the "zjlxGgOrder" preference if set, otherwise config "328".
	 * buildRequestParams appends it verbatim.
	 */
	protected String orderKey;
	protected String defaultOrderKey;
	/**
	 * Bound to the thread that builds the view; receive() posts its updates here so the adapter is
	 * only changed on that thread.
	 */
	protected Handler handler = new Handler();
	/**
	 * Id of the column the server sorts by; 34818 means ascending order and anything else
	 * descending. It is set in receive(), and TableAdapter5 shows that column as the third cell.
	 */
	public int orderType;

	public GGDdeTable(Context context) {
		super(context);
		init();
	}

	public GGDdeTable(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public GGDdeTable(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * 初始化 
	 */
	private void init() {
		defaultOrderKey = RequestSender.getConfigString("328");
		adapter = new TableAdapter5(this);
		setAdapter(adapter);
		setOnItemClickListener(this);
		setOnItemLongClickListener(this);
		// orderType is still 0 when init runs, so the list always starts descending until
		// receive() sets a real order type.
		if(orderType == 34818){
			adapter.descending = false;
		}else {
			adapter.descending = true;
		}
	}

	@Override
	public void parseRuntimeParam(RuntimeParam param) {
	}

	public int OnNotifyProcess(String param) {
		return 0;
	}


	/**
	 * The argument is a list position, not a column. It is shifted by rowOffset into the loaded
	 * window, so a position outside the window gives null and no data at all gives "".
	 */
	@Override
	public String getStockCode(int column) {
		TableData2 data = adapter.getTableData();
		if (data != null) {
			return data.getValue(column - data.rowOffset, 4);
		}
		return "";
	}

	@Override
	public void deleteSelfcode(String code) {
		// Stays -1 when the registry throws, and that value is still passed on to the request.
		int commInstanceId = -1;
		try {
			commInstanceId = InstanceRegistry.getInstanceId(this);
		}
		catch (RequestException e1) {
			e1.printStackTrace();
		}
		boolean error = RequestSender.deleteSelfStock(2203, commInstanceId, code);
		// deleteSelfStock returns false on failure, so the toast shows only when the delete fails.
		if (!error) {
			MessageToast toast = MessageToast.makeText(this.getContext(), RequestSender.getConfigString("316"), 2000, 0);
			toast.show();
		}
	}

	@Override
	public void addSelfcode(String price, String priceChange) {
		int commInstanceId = -1;
		try {
			commInstanceId = InstanceRegistry.getInstanceId(this);
		}
		catch (RequestException e1) {
			e1.printStackTrace();
		}
		boolean error = RequestSender.addSelfStock(2203, commInstanceId, price, priceChange);
		if (!error) {
			MessageToast toast = MessageToast.makeText(this.getContext(), RequestSender.getConfigString("315"), 2000, 0);
			toast.show();
		}
	}

	/**
	 * 长按菜单
	 */
	@Override
	public boolean finishCreateContextMenu(ContextMenu menu) {
		// Walks the menu from the end because removeItem shifts the later items; going forward
		// would skip the item after each removal.
		boolean processed = false;
		String code = getStockCode(longClickPosition); // 股票代码
		String name = getStockName(longClickPosition); // 股票名称
		if (code != null) {
			menu.setHeaderTitle(name);
			// Items 6029/6030 stay only for target-market codes, 6000 only for codes that are not
			// isGgCode, and 6019 only for isGgCode codes. Every other item id is kept.
			boolean isSpecialCode = UrlUtils.isTargetMarket(code);
			boolean isGgCode = RequestSender.isGgCode(code);
			for (int i = menu.size() - 1; i >= 0; i--) {
				int id = menu.getItem(i).getItemId();
				boolean visible = true;
				switch (id) {
					case 6029:
					case 6030:
						visible = isSpecialCode;
						break;
					case 6000:
						visible = !isGgCode;
						break;
					case 6019:
						visible = isGgCode;
						break;
				}
				if (!visible) {
					menu.removeItem(menu.getItem(i).getItemId());
				}
			}
			processed = true;
		}
		return processed;
	}

	/**
	 * 根据行号返回股票名称
	 */
	@Override
	public String getStockName(int row) {
		TableData2 data = adapter.getTableData();
		if (data != null) {
			return data.getValue(row - data.rowOffset, 55);
		}
		return "";
	}

	/**
	 * 从preference中读取排序的相关信息
	 */
	protected void loadSortPreferences() {
		orderKey = PrefUtil.getString(getContext(), "_sp_hexin_table", "zjlxGgOrder"); // 排序参数
		if (orderKey == null) {
			orderKey = defaultOrderKey;
		}
		// The market comes from "zjlx_gg_market_id", then "gg_market_id", then 0, with -1 meaning
		// "not set". For example, (-1, 3) gives 3 and (-1, -1) gives 0.
		marketId = PrefUtil.getInt(getContext(), "_sp_hexin_table", "zjlx_gg_market_id", -1) == -1 ? (PrefUtil.getInt(getContext(), "_sp_hexin_table", "gg_market_id", -1) == -1 ? 0 : PrefUtil
				.getInt(getContext(), "_sp_hexin_table", "gg_market_id", -1)) : PrefUtil.getInt(getContext(), "_sp_hexin_table", "zjlx_gg_market_id", -1);
	}

	/**
	 * 构建请求参数
	 */
	protected String buildRequestParams() {
		int startRow = 0;
		int endRow = 0;
		int rowCount = 0;
		StringBuilder sb = new StringBuilder();
		int first = getFirstVisiblePosition(); // 第一个可见
		int last = this.getLastVisiblePosition(); // 最后一个可见
		TableData2 data = adapter.getTableData();
		// With no rows yet, rows 0..14 are wanted, which is 15 rows and is then raised to the
		// 20-row minimum.
		if ((data == null || data.rowCount <= 0) || adapter == null) { // 第一次请求
			endRow = 14;
		}
		else {
			// gesture comes from SimpleTable. 0 reloads from the top, 2 fetches more above the
			// view and 1 more below, always clamped to 0..getCount()-1. For example, with
			// first=30, last=40, 100 rows and gesture 2: start 20, end 45, rowCount 26.
			if (gesture == 0) {
				startRow = 0;
				endRow = Math.min(last + 10, adapter.getCount() - 1);
			}
			else if (gesture == 2) {
				startRow = Math.max(first - 10, 0);
				endRow = Math.min(last + 5, adapter.getCount() - 1);
			}
			else if (gesture == 1) {
				startRow = Math.max(first - 5, 0);
				endRow = Math.min(last + 10, adapter.getCount() - 1);
			}
		}
		// 至少请求20行
		rowCount = endRow - startRow + 1;
		// For example, gesture 0 with last=5 gives rows 0..15, which is 16 rows and is raised to
		// 20. startRow is not moved, so the server returns rows 0..19.
		if (rowCount < 20) {
			rowCount = 20;
		}
		if (orderKey == null) {
			orderKey = defaultOrderKey;
		}
		sb.append("rowcount=");
		sb.append(rowCount);
		sb.append("\n");
		sb.append("startrow=");
		sb.append(startRow);
		sb.append("\n");
		// Appended without a key of its own, between the startrow and marketid lines.
		sb.append(orderKey);
		sb.append("\nmarketid=");
		sb.append(marketId);
		return sb.toString();
	}

	/**
	 * Rereads the sort preferences and market from storage and then resends the page request,
	 * replacing the current window.
	 */
	public void dataSetChanged() {
		// 获取排序相关信息
		loadSortPreferences();
		RequestSender.resendPageRequest(2246, 1286, getInstanceId(), buildRequestParams());
	}

	/**
	 * 获取请求id
	 */
	public int getInstanceId() {
		int instanceId = -1;
		try {
			instanceId = InstanceRegistry.getInstanceId(this);
		}
		catch (RequestException e) {
			e.printStackTrace();
		}
		return instanceId;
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
	public void onClick(View v) {
		if (v != null) {
			// Only flips the direction the title bar shows and redraws the rows; no new request is
			// sent. The listener gets the new direction together with the current sort column.
			adapter.descending = !adapter.descending;
			
			adapter.notifyDataSetChanged();
			if(titleListener != null){
				titleListener.titleChange(adapter.descending,orderType);
			}
		}
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
	}

	@Override
	public void onForeground() {
		// Only refreshes orderKey and marketId; the next request or refresh uses them.
		loadSortPreferences();
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id){
		if (adapter != null) {
			TableData2 data = adapter.getTableData();
			if (data != null) {
				// Only rows inside the loaded window can be opened; clicks on "--" rows do
				// nothing.
				if (data != null && position >= data.rowOffset && position < data.rowOffset + data.rowCount) {
					String name = data.getValue(position - data.rowOffset, 55); // 股票名称
					String code = data.getValue(position - data.rowOffset, 4); // 股票代码
					ItemClickEvent event = new ItemClickEvent(); // 构建item点击事件
					StringList nameList = new StringList();
					StringList codeList = new StringList();
					// The name and code lists hold only the loaded window, so the saved position
					// is also relative to rowOffset.
					for (int i = 0; i < data.rowCount; i++) {
						nameList.add(data.getValue(i, 55));
						codeList.add(data.getValue(i, 4));
					}
					event.setPosition(position - data.rowOffset); // 点中的坐标
					event.setNameList(nameList);
					event.setCodeList(codeList);
					RequestSender.saveItemClickEvent(event); // 发送item点击事件
					/* 组织请求 */
					ComponentRequest request = new ComponentRequest(1, 2205, (byte) 1);
					/* 构建股票数据 */
					EQBasicStockInfo stock = new EQBasicStockInfo(name, code);
					EQGotoParam reqParam = new EQGotoParam(1, stock);
					// The goto parameter carries the clicked stock for request 2205.
					reqParam.setUsedForAll();
					request.setParam(reqParam); // 设置请求参数
					RequestSender.sendRequest(request); // 发送请求
				}
			}
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
		// Remembered for finishCreateContextMenu. Returning false leaves the long click unconsumed
		// so that Android goes on to build the context menu.
		longClickPosition = position;
		return false;
	}

	@Override
	public void onPageFinishInflate() {

	}

	@Override
	public void onRemove() {
		if (adapter != null) {
			// TableUpdateTask3 checks for a null adapter, so updates posted after removal are
			// dropped.
			adapter = null;
		}
		InstanceRegistry.unregister(this);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		super.onScrollStateChanged(view, scrollState);
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			if (scrollPosition != getFirstVisiblePosition()) {
				scrollPosition = getFirstVisiblePosition();
			}
		}
	}

	private int scrollPosition;

	@Override
	public void refreshTableItems() {
		super.refreshTableItems();
		if (adapter != null) {
			TableData2 data = adapter.getTableData();
			if (data != null) {
				int first = getFirstVisiblePosition();
				int last = getLastVisiblePosition();
				int offset = data.rowOffset;
				// Asks for a new window when rows above the loaded window or past its end come
				// into view. For example, with rowOffset 20 and rowCount 20, first=15 or last=40
				// triggers a request. An empty window never triggers on its end.
				if (first < offset || (last >= offset + data.rowCount && data.rowCount > 0)) {
					RequestSender.resendPageRequest(2246, 1286, getInstanceId(), buildRequestParams());
				}
			}
		}
	}

	@Override
	public void receive(StuffBaseStruct request) {
		if(request == null || !(request instanceof TableResponse)){
			return;
		}
		if(columnIds == null){
			return;
		}
		TableData2 data = null;
		int[][] times;
		String[][] strings;
		int number = 0;
		TableResponse response = (TableResponse) request;
		number = response.getRowCount();
		// Both arrays follow the order of columnIds, which is also what TableData2.columnIndex
		// searches. Columns missing from the response keep null text and color 0, and are shown as
		// "--".
		times = new int[number][columnIds.length];
		strings = new String[number][columnIds.length];
		int value  = response.getColumnCount();
		// 截取数据
		for (int i = 0; i < columnIds.length; i++) {
			if (i >= columnIds.length) {
				break; // 防止越界
			}
			// 通过ID获取字符串数据
			int columnId = columnIds[i];
			String[] columnStrings = response.getData(columnId);
			int[] columnTimes = response.getDataColors(columnId);
			if (columnStrings == null || columnTimes == null) { // 不存在这项数据
				continue;
			}

			// Expects each column array to hold at least getRowCount() entries.
			for (int j = 0; j < number; j++) {
				strings[j][i] = columnStrings[j];
				times[j][i] = columnTimes[j];
			}

		}
		data = new TableData2(this);
		data.columnIds = columnIds;
		data.rowCount = number;
		data.columnCount = value;

		data.values = strings;
		data.colors = times;
		data.headers = response.getHeaders();
		// The total row count is taken from extra data 34056 only when its type bits (mask 0x7000)
		// equal 8192. Otherwise it stays 0 and getCount falls back to rowOffset + rowCount.
		if ((response.getDataType(34056) & 0x7000) == 8192) {
			Object columnNumberObj = response.getExtraData(34056);
			data.totalRows = columnNumberObj != null ? ((Integer) columnNumberObj).intValue() : 0;
		}
		// Same test for 34055, the first list position this window covers.
		if ((response.getDataType(34055) & 0x7000) == 8192) {
			Object columnNumberObj = response.getExtraData(34055);
			data.rowOffset = columnNumberObj != null ? ((Integer) columnNumberObj).intValue() : 0;
		}

		int newOrderType = PrefUtil.getInt(getContext(), "_sp_hexin_table", "zjlx_gg_order_by_id", 0);
		if (newOrderType == 0) {
			newOrderType = Integer.valueOf(RequestSender.getConfigString("321"));
		}

		// The direction is reset only when the sort column changes, so a direction flipped by
		// onClick survives later refreshes of the same column.
		if (newOrderType != orderType) {
			orderType = newOrderType;
			// 初始化时的顺逆序关系
			if (orderType == 34818) {
				adapter.descending = false;
			}else {
				adapter.descending = true;
			}
		}

		// The new data reaches the adapter on the handler's thread, not on the thread calling
		// receive().
		handler.post(new TableUpdateTask3(this, data));
	}
	private int marketId;
	private int longClickPosition;

	@Override
	public void request() {
		RequestSender.sendPageRequest(2246, 1286, getInstanceId(), buildRequestParams());
	}

	@Override
	public void onZjlxSelected(int queryId, int id) {
		// dataSetChanged reloads preferences before sending, and that includes marketId.
		this.marketId = id;
		dataSetChanged();
		
	}
	private TitleChangeListener titleListener;
	/**
	 * 设置header中属性变化是的监听器
	 * @param listener
	 */
	public void setTitleChangeListener(TitleChangeListener listener){
		titleListener = listener;
	}
	@Override
	public void unlock() {
	}


	/**
	 * 一次应答的个股资金流数据: 已加载窗口(rowOffset起rowCount行)的各列文字和颜色, totalRows为总行数
	 */
	public static class TableData2 {
		/**
		 * columnIds gives the column order for values and colors; rowOffset is the list position
		 * of values[0].
		 */
		public int[] columnIds;
		public int rowCount;
		public int columnCount;
		public int totalRows;
		public int rowOffset;
		public String[][] values;
		public int[][] colors;
		public String[] headers;

		public TableData2(GGDdeTable table) {
		}

		/**
		 * Linear search over columnIds; -1 when the id is absent or columnIds is null.
		 */
		private int columnIndex(int id) {
			if (columnIds != null) {
				for (int c = 0; c < columnIds.length; c++) {
					if (columnIds[c] == id) {
						return c;
					}
				}
			}
			return -1;
		}

		/** row为已加载窗口内的行号, 越界或无此列时返回null */
		public String getValue(int row, int id) {
			int c = columnIndex(id);
			// row must already be relative to rowOffset; anything outside 0..rowCount-1 gives
			// null.
			if (values == null || c < 0 || row < 0 || row >= rowCount || row >= values.length) {
				return null;
			}
			return values[row][c];
		}

		public int getColor(int row, int id) {
			int c = columnIndex(id);
			// 0 is the fallback color for missing cells.
			if (colors == null || c < 0 || row < 0 || row >= rowCount || row >= colors.length) {
				return 0;
			}
			return colors[row][c];
		}
	}

	/**
	 * 个股资金流列表适配器: 行数为总行数, 每行显示名称、现价和排序列的值, 未加载的行显示"--";
	 * descending为当前排序方向, 由标题栏显示
	 */
	public static class TableAdapter5 extends BaseAdapter {
		/**
		 * true for descending. It is toggled by onClick and reset by receive() when the sort
		 * column changes.
		 */
		public boolean descending;
		private final GGDdeTable table;
		private TableData2 data;

		public TableAdapter5(GGDdeTable table) {
			this.table = table;
		}

		public TableData2 getTableData() {
			return data;
		}

		public void setTableData(TableData2 data) {
			this.data = data;
		}

		@Override
		public int getCount() {
			if (data == null) {
				return 0;
			}
			// For example, totalRows 0 with rowOffset 20 and rowCount 20 gives 40 rows, so rows
			// 0..19 show "--" until they are requested.
			return data.totalRows > 0 ? data.totalRows : data.rowOffset + data.rowCount;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LinearLayout row;
			// Recycled rows keep their three TextViews, which are only built for a new row.
			if (convertView instanceof LinearLayout) {
				row = (LinearLayout) convertView;
			} else {
				Context context = table.getContext();
				row = new LinearLayout(context);
				row.setOrientation(LinearLayout.HORIZONTAL);
				// 10dp converted to pixels; at density 2.0 that is 20px on each side.
				int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
				row.setPadding(pad, pad, pad, pad);
				for (int i = 0; i < 3; i++) {
					TextView cell = new TextView(context);
					row.addView(cell, new LinearLayout.LayoutParams(0,
							ViewGroup.LayoutParams.WRAP_CONTENT, 1));
				}
			}
			// Rows outside the loaded window get a negative or too-large r, so getValue returns
			// null and the cell shows "--".
			int r = data == null ? -1 : position - data.rowOffset;
			int sortColumn = table.orderType;
			// Falls back to column 34370 when the sort column is 10 (already the second cell) or
			// is not among the loaded columns.
			if (data == null || sortColumn == 10 || data.columnIndex(sortColumn) < 0) {
				sortColumn = 34370;
			}
			int[] ids = {55, 10, sortColumn};
			for (int i = 0; i < ids.length; i++) {
				TextView cell = (TextView) row.getChildAt(i);
				String text = data == null ? null : data.getValue(r, ids[i]);
				cell.setText(text == null ? "--" : text);
				int color = data == null ? 0 : data.getColor(r, ids[i]);
				// The server color code is mapped to a display color by HexinUtils.
				cell.setTextColor(HexinUtils.getTransformedColor(color, table.getContext()));
			}
			return row;
		}
	}

	/**
	 * 在界面线程把应答数据交给适配器并刷新列表
	 */
	public static class TableUpdateTask3 implements Runnable {
		private final GGDdeTable table;
		private final TableData2 data;

		public TableUpdateTask3(GGDdeTable table, TableData2 data) {
			this.table = table;
			this.data = data;
		}

		@Override
		public void run() {
			// Reads the table's current adapter field at run time, so it is null after onRemove.
			TableAdapter5 adapter = table.adapter;
			if (adapter != null) {
				adapter.setTableData(data);
				adapter.notifyDataSetChanged();
			}
		}
	}
}
