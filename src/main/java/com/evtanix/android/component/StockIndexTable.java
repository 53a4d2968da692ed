/*
 * Shows a paged list of stock index rows whose columns are the fixed fieldIds, requested with
 * function 2202 and sub-function 1206. receive() copies a TableResponse into a TableData block and
 * posts it, so the adapter is swapped on the handler's thread. A click on a loaded row saves the
 * loaded rows as a selection and sends a component request for that stock. A long press records
 * the position for the context menu, which is filtered by favorite and market state and handled in
 * performMenuItemClick. savePageState keeps the first visible position in the application, and the
 * next buildRequestParams uses it once.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evtanix.android.service.UserBehaviorAnalysis;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.SimpleTable;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.JianghaiSecurity.R;
import com.evtanix.util.HexinUtils;
import com.evtanix.plat.android.HexinApplication;

import unnamed.PageState;
import unnamed.PageLifecycle;
import unnamed.DataReceiver;
import unnamed.UrlUtils;
import unnamed.Logger;
import unnamed.MessageToast;
import unnamed.ComponentRequest;
import com.evtanix.app.event.param.EQGotoParam;
import unnamed.RuntimeParam;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import unnamed.ItemClickEvent;
import unnamed.StringList;
import unnamed.RequestException;
import unnamed.RequestSender;
import unnamed.InstanceRegistry;
import unnamed.StuffBaseStruct;
import unnamed.TableResponse;
import unnamed.Component2;

/**
 * 【股指期货】期货列表
 * 
 */
public class StockIndexTable extends SimpleTable implements
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
		View.OnClickListener, PageLifecycle, DataReceiver,Component2{

	/**
	 * Created in onFinishInflate and nulled in onRemove; getCurrentData and TableUpdateTask treat
	 * a null adapter as no data.
	 */
	private TableAdapter2 adapter;
	private String TAG = "StockIndexTable";
	private Handler handler = new Handler();
	private int scrollPosition;
	/**
	 * Set by onItemLongClick before the context menu is built, and read by
	 * finishCreateContextMenu.
	 */
	private int selectedPosition;

	public StockIndexTable(Context context) {
		super(context);
	}

	public StockIndexTable(Context context, AttributeSet as) {
		super(context, as);
	}

	public StockIndexTable(Context context, AttributeSet as, int i) {
		super(context, as, i);
	}
	
	public int OnNotifyProcess(String param){
		return 0;		
	}

	public static TableAdapter2 adapterOf(StockIndexTable table) {
		return table.adapter;
	}

	@Override
	public void parseRuntimeParam(RuntimeParam arg0) {
	}

	@Override
	public void onActivity() {
	}

	@Override
	public void onPageFinishInflate() {
	}

	@Override
	public void unlock() {

	}

	@Override
	public void lock() {

	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		initAdapter();
	}
	/**
	 * Column order for every TableData: values[row][i] holds field fieldIds[i]. All instances and
	 * blocks share this one array.
	 */
	private static final int[] fieldIds = new int[]{34338,55,10,34818,34821,4};

	/**
	 * Anything but a TableResponse, null included, is ignored. A field the response lacks keeps
	 * null values and 0 colors, and each present column must hold at least rowCount entries.
	 */
	@Override
	public void receive(StuffBaseStruct data) {
		if (data instanceof TableResponse&&fieldIds!=null) {
			TableResponse response = (TableResponse) data;
			int rowCount = response.getRowCount();
			int colTotal = response.getColumnCount();
			int fieldCount = fieldIds.length;
			int[][] colors = new int[rowCount][fieldCount];
			String[][] values = new String[rowCount][fieldCount];
			String[] columnHeaders = response.getTitles();
			for (int i = 0; i < fieldCount && i < fieldIds.length; ++i) {
				int fieldId = fieldIds[i];
				String[] columnData = response.getData(fieldId);
				int[] colorData = response.getColors(fieldId);
				if (columnData != null && colorData != null) {
					for (int j = 0; j < rowCount; ++j) {
						values[j][i] = columnData[j];
						colors[j][i] = colorData[j];
					}
				}
			}
			TableData tdata = new TableData(this);
			tdata.fieldIds = fieldIds;
			tdata.rowCount = rowCount;
			tdata.columnCount = colTotal;
			tdata.values = values;
			tdata.colors = colors;
			tdata.titles = columnHeaders;
			// totalRowCount and startRow come from the extra data of 34056 and 34055 only when the
			// data type masked with 0x7000 equals 8192 (0x2000). Otherwise they stay 0, and the
			// list length falls back to startRow + rowCount.
			int limitup = response.getDataType(34056);
			if ((limitup & 0x7000) == 8192) {
				Object value = response.getExtraData(34056);
				tdata.totalRowCount = value != null ? ((Integer) value).intValue() : 0;
			}
			limitup = response.getDataType(34055);
			if ((limitup & 0x7000) == 8192) {
				Object value = response.getExtraData(34055);
				tdata.startRow = value != null ? ((Integer) value).intValue() : 0;
			}
			// The adapter swap is deferred to the handler; the log call below runs at once, before
			// the list redraws.
			handler.post(new TableUpdateTask(this, tdata));
			// 记录一下组件交互的时序
			Logger.log(2202, 1206,data.getId(), 10, "COMPONENT_SHOW_ENTILY");
		}
	}

	private void initAdapter() {
		adapter = new TableAdapter2(this);
		setAdapter(adapter);
		setOnItemClickListener(this);
		setOnItemLongClickListener(this);
	}

	@Override
	public void onRemove() {
		InstanceRegistry.unregister(this);
		if (adapter != null) {
			adapter = null;
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView arg0, View arg1, int arg2,
			long arg3) {
		// Returning false leaves the long click unconsumed, so AdapterView goes on to open the
		// context menu, which reads selectedPosition.
		selectedPosition = arg2;
		return false;
	}

	/**
	 * 当点击以后将当前表格中的所有字段传递过去
	 */
	@Override
	public void onItemClick(AdapterView view, View row, int position, long id) {
		// Only positions inside the loaded block act. Example: startRow 20, rowCount 31, position
		// 25 gives block row 5 and selection index 5, with lists of 31 entries built from rows 0
		// to 30.
		TableData data = getCurrentData();
		if (data != null && position >= data.startRow
				&& position < (data.startRow + data.rowCount)) {
			String code = data.getValue(position - data.startRow, 55);
			String stockName = data.getValue(position - data.startRow, 4);
			ItemClickEvent comSelection = new ItemClickEvent();
			StringList codeList = new StringList();
			StringList nameList = new StringList();
			for (int i = 0; i < data.rowCount; i++) {
				codeList.add(data.getValue(i, 55));
				nameList.add(data.getValue(i, 4));
			}
			comSelection.setIndex(position - data.startRow);
			comSelection.setNames(codeList);
			comSelection.setCodes(nameList);
			RequestSender.saveSelection(comSelection);
			ComponentRequest componentRequset = new ComponentRequest(
					1, 2205, (byte) 1);
			EQBasicStockInfo info = new EQBasicStockInfo(code, stockName);
			EQGotoParam param = new EQGotoParam(1,
					info);
			param.setUsedForAll();
			componentRequset.setParam(param);
			RequestSender.sendComponent(componentRequset);
		}
	}

	/**
	 * Uses the position from the last long click. It returns false without touching the menu when
	 * that position has no loaded code. Otherwise it sets the header and keeps 6000 only for
	 * non-favorites, 6019 only for favorites, and 6029 and 6030 only when UrlUtils.isTargetMarket
	 * holds; all other items stay.
	 */
	@Override
	public boolean finishCreateContextMenu(ContextMenu contextMenu) {
		String code = getStockCode(selectedPosition);
		String name = getStockName(selectedPosition);
		if (code != null) {
			contextMenu.setHeaderTitle(name);
			boolean locked = UrlUtils.isTargetMarket(code);
			boolean favorit = RequestSender.isFavorite(code);
			// Walks from the last item down because a removal shifts the indices of later items; a
			// forward loop would skip the item after each removal.
			for (int index = contextMenu.size() - 1; index >= 0; --index) {
				MenuItem tem = contextMenu.getItem(index);
				int itemId = tem.getItemId();
				boolean enabled;
				switch (itemId) {
				case 6000:
					enabled = !favorit;
					break;
				case 6019:
					enabled = favorit;
					break;
				case 6029:
				case 6030:
					enabled = locked;
					break;
				default:
					enabled = true;
				}

				if (!enabled) {
					contextMenu.removeItem(contextMenu.getItem(index)
							.getItemId());
				}
			}
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void performMenuItemClick(MenuItem menuItem) {
		// The stock comes from the list position in AdapterContextMenuInfo; any other menu info
		// gives no code, and the click is ignored. With a code, 6000 adds and 6019 deletes a
		// self-selected stock, and every such click is recorded through UserBehaviorAnalysis when
		// one is available.
		ContextMenu.ContextMenuInfo info = menuItem.getMenuInfo();
		String code;
		String name;
		int index;
		if (info instanceof AdapterView.AdapterContextMenuInfo) {
			AdapterView.AdapterContextMenuInfo adapterInfo = (AdapterView.AdapterContextMenuInfo) info;
			index = adapterInfo.position;
			code = getStockCode(index);
			name = getStockName(index);
		} else {
			code = null;
			name = null;
			index = -1;
		}

		if (code != null) {
			switch (menuItem.getItemId()) {
			case 6000:
				addSelfcode(code, name);
				break;
			case 6019:
				deleteSelfcode(code);
				break;
			}

			UserBehaviorAnalysis uba = MiddlewareProxy.getUserBehaviorInstance();
			if (uba != null) {
				uba.saveMenuClickOperation(menuItem.getItemId());
			}
		}
	}

	/**
	 * 清除选股
	 */
	@Override
	public void deleteSelfcode(String code) {
		// memory stays -1 if getInstanceId throws; a false result shows a toast with the string
		// under key "316" and duration argument 2000.
		int memory = -1;
		try {
			memory = InstanceRegistry.getInstanceId(this);
		} catch (RequestException e) {
			e.printStackTrace();
		}
		boolean bool = RequestSender.deleteSelfStock(2202, memory,code);
		if (!bool) {
			MessageToast.makeText(getContext(),
					RequestSender.getString("316"), 2000,
					0).show();
		}
	}

	@Override
	public void addSelfcode(String code, String name) {
		// Same flow as deleteSelfcode, using addSelfStock and message key "315".
		int memory = -1;
		try {
			memory = InstanceRegistry.getInstanceId(this);
		} catch (RequestException e) {
			e.printStackTrace();
		}
		boolean bool = RequestSender.addSelfStock(2202, memory,code, name);
		if (!bool) {
			MessageToast.makeText(getContext(),
					RequestSender.getString("315"), 2000,
					0).show();
		}
	}

	@Override
	public String getStockName(int index) {
		// Reads field 55 from the block row for list position index; gives "" with no data and
		// null when the position lies outside the loaded rows.
		TableData data = getCurrentData();
		return data != null ? data.getValue(index - data.startRow, 55) : "";
	}

	@Override
	public String getStockCode(int index) {
		// Same lookup as getStockName, but reads field 4.
		TableData data = getCurrentData();
		return data != null ? data.getValue(index - data.startRow, 4) : "";
	}

	private TableData getCurrentData() {
		return adapter != null ? adapter.getData() : null;
	}

	@Override
	public void onClick(View view) {
		// Any click reaching this listener flips ascending and redraws every visible row.
		if (view != null) {
			adapter.ascending = !adapter.ascending;
			adapter.notifyDataSetChanged();
		}

	}
	
	/**
	 * Pads the visible range by 10 rows, clamps it to the list and asks for at least 20 rows.
	 * Example: gesture 1, firstVisible 30, lastVisible 40 and 100 items give start 20, end 50,
	 * rowcount 31; a saved position of 45 turns this into "rowcount=31\nstartrow=45\n".
	 */
	private String buildRequestParams(){
		int start = 0,end = 0,rowcount = 0;	
		StringBuilder paramStr = new StringBuilder();
		int firstVisible = getFirstVisiblePosition();
		int lastVisible = getLastVisiblePosition();
		TableData data = getCurrentData();
		if(data == null||data.rowCount<=0||adapter == null){
			start = 0 ;
			end = 19;
		} else if(gesture == 0){
			start = 0;
			end = Math.min(lastVisible+10, adapter.getCount()-1);
		} else if(gesture == 2){
			start = Math.max(firstVisible-10, 0);
			end = Math.min(lastVisible+10, adapter.getCount()-1);
		} else if(gesture == 1){
			start = Math.max(firstVisible-10, 0);
			end = Math.min(lastVisible+10, adapter.getCount()-1);
		}
		rowcount = end - start +1;
		rowcount = Math.max(rowcount, 20);
		// A saved page position replaces start once, but rowcount is still computed from the
		// visible window. Any position other than -1 wins.
		PageState state = ((HexinApplication)getContext().getApplicationContext()).getPageState();
		if(state!=null&&state.position!=-1){
			start = state.position ;
			// Reset so that only the first request after savePageState jumps to the saved row.
			state.position = -1;
		}
		paramStr.append("rowcount=").append(rowcount).append("\n");
		paramStr.append("startrow=").append(start).append("\n");
		return paramStr.toString();
	}
	
	@Override
	public void refreshTableItems() {
		super.refreshTableItems();
		TableData data = getCurrentData();
		if(data == null ){
			return;
		}
		int memory = -1;
		try {
			memory = InstanceRegistry.getInstanceId(this);
		} catch (RequestException e) {
			e.printStackTrace();
		}
		// Example: a block with startRow 20 and rowCount 31 covers positions 20 to 50;
		// firstVisible 15 or lastVisible 51 sends a paging request, while a view of 25 to 45 sends
		// none.
		int firstVisible = getFirstVisiblePosition();
		int lastVisible = getLastVisiblePosition();
		// 当前显示的位置在data中的位置为data.startRow ~ data.startRow+data.rowCount
		// firstVisible | lastVisible 如果不在范围内，则要发数据请求
		// 同时也要判断总数，当总共的返回的数据量为零<data.rowCount 就不用发重复请求
		if(firstVisible < data.startRow ||(lastVisible >= data.startRow+data.rowCount && data.rowCount>0)){
			RequestSender.sendPagingRequest(2202,1206, memory, buildRequestParams());
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		super.onScrollStateChanged(view, scrollState);
		if (scrollState == SCROLL_STATE_IDLE) {
			if (scrollPosition != getFirstVisiblePosition()) {
				scrollPosition = getFirstVisiblePosition();
			}
		}

	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
	}

	@Override
	public void request() {
		// memory stays -1 if getInstanceId throws, and the request is still sent.
		int memory = -1;
		try {
			memory = InstanceRegistry.getInstanceId(this);
		} catch (RequestException e) {
			e.printStackTrace();
		}
		RequestSender.sendRequest(2202, 1206, memory, buildRequestParams());
	}

	@Override
	public void onBackground() {

	}

	@Override
	public void onForeground() {
	}

	@Override
	public void savePageState() {
		// The position is stored only when the list has items, so an empty list keeps any earlier
		// saved state; buildRequestParams later reads and clears it.
		PageState state = new PageState();
		state.position = getFirstVisiblePosition();
		if(getCount()>0){
			((HexinApplication)getContext().getApplicationContext()).setPageState(state);
		}
	}

	/**
	 * 期货列表数据：fieldIds 中第 i 列对应 values/colors 的第 i 列，行号相对于 startRow。
	 */
	public static class TableData {
		public int[] fieldIds;
		public int rowCount;
		public int columnCount;
		public String[][] values;
		public int[][] colors;
		public String[] titles;
		public int totalRowCount;
		public int startRow;

		public TableData(StockIndexTable table) {
		}

		private int indexOf(int fieldId) {
			if (fieldIds != null) {
				for (int i = 0; i < fieldIds.length; i++) {
					if (fieldIds[i] == fieldId) {
						return i;
					}
				}
			}
			return -1;
		}

		/**
		 * Row is relative to startRow; returns null for an absent field or a row outside the
		 * values array.
		 */
		public String getValue(int row, int fieldId) {
			int c = indexOf(fieldId);
			if (c < 0 || values == null || row < 0 || row >= values.length) {
				return null;
			}
			return values[row][c];
		}

		/**
		 * Returns 0 in the cases in which getValue returns null.
		 */
		public int getColor(int row, int fieldId) {
			int c = indexOf(fieldId);
			if (c < 0 || colors == null || row < 0 || row >= colors.length) {
				return 0;
			}
			return colors[row][c];
		}
	}

	/**
	 * 期货列表适配器：列表长度取总行数，只有 startRow 起已加载的行有值；ascending 切换时显示涨跌(34821)，否则显示涨幅(34818)。
	 */
	public static class TableAdapter2 extends BaseAdapter {
		private final StockIndexTable table;
		private TableData data;
		public boolean ascending = false;

		public TableAdapter2(StockIndexTable table) {
			this.table = table;
		}

		public TableData getData() {
			return data;
		}

		public void setData(TableData data) {
			this.data = data;
		}

		@Override
		public int getCount() {
			if (data == null) {
				return 0;
			}
			// Example: totalRowCount 120, startRow 40 and rowCount 30 give 120 positions; when the
			// response carried no total, totalRowCount is 0 and the count is 70.
			return Math.max(data.totalRowCount, data.startRow + data.rowCount);
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Recycles convertView and maps position to row = position - startRow. Data is read only
		 * for rows 0 to rowCount-1; other rows show "--" with color 0. Field 55 fills the name,
		 * and field 10 the price and its color.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Context context = table.getContext();
			View view = convertView != null ? convertView
					: View.inflate(context, R.layout.view_market_table_base_item, null);
			int row = data != null ? position - data.startRow : -1;
			boolean loaded = data != null && row >= 0 && row < data.rowCount;
			int zhangfuId = ascending ? 34821 : 34818;
			TextView name = (TextView) view.findViewById(R.id.name);
			if (name != null) {
				String text = loaded ? data.getValue(row, 55) : null;
				name.setText(text != null ? text : "--");
				name.setTextColor(ThemeManager.getColor(context, R.color.text_dark_color));
			}
			TextView price = (TextView) view.findViewById(R.id.new_price);
			if (price != null) {
				String text = loaded ? data.getValue(row, 10) : null;
				price.setText(text != null ? text : "--");
				price.setTextColor(HexinUtils.getTransformedColor(loaded ? data.getColor(row, 10) : 0, context));
			}
			TextView zhangfu = (TextView) view.findViewById(R.id.zhangfu);
			if (zhangfu != null) {
				String text = loaded ? data.getValue(row, zhangfuId) : null;
				zhangfu.setText(text != null ? text : "--");
				zhangfu.setTextColor(HexinUtils.getTransformedColor(loaded ? data.getColor(row, zhangfuId) : 0, context));
			}
			return view;
		}
	}

	/**
	 * 在主线程中把新数据交给适配器并刷新列表。
	 */
	private static class TableUpdateTask implements Runnable {
		private final StockIndexTable table;
		private final TableData data;

		TableUpdateTask(StockIndexTable table, TableData data) {
			this.table = table;
			this.data = data;
		}

		@Override
		public void run() {
			// Returns early once onRemove has cleared the adapter, so the response is dropped.
			TableAdapter2 adapter = adapterOf(table);
			if (adapter == null) {
				return;
			}
			adapter.setData(data);
			adapter.notifyDataSetChanged();
		}
	}

}
