/*
 * Shows a paged list of stock index futures rows, each with a name, a price and a third column
 * that onClick flips between two fields. request() and refreshTableItems() send a row window built
 * by buildRequestParams. receive() turns a TableResponse into a FuturesData block and posts it, so
 * the adapter is swapped and redrawn on the handler's thread. The adapter maps list positions to
 * block rows through startRow and shows "--" outside the block. A ComponentSpeed task created in
 * onForeground is started by request(), stopped by receive() and cancelled in dispatchDraw once it
 * reports done.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.SimpleTable;
import com.evtanix.plat.android.JianghaiSecurity.R;
import com.evtanix.util.HexinUtils;

import unnamed.TitleChangeListener;
import unnamed.PageLifecycle;
import unnamed.DataReceiver;
import unnamed.RuntimeParam;
import unnamed.ComponentSpeed;
import unnamed.RequestException;
import unnamed.RequestSender;
import unnamed.InstanceRegistry;
import unnamed.StuffBaseStruct;
import unnamed.TableResponse;

/**
 * 【股指期货】期货列表
 *
 */
public class StockIndexFuturesTable extends SimpleTable implements
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
		View.OnClickListener, PageLifecycle, DataReceiver {
	/**
	 * Created in onFinishInflate and nulled in onRemove. FuturesUpdateTask and the request
	 * builders check it for null, so a response arriving after removal is dropped.
	 */
	private FuturesAdapter adapter;
	private String TAG = "StockIndexFuturesTable";
	/**
	 * Bound to the looper of the thread that constructs the view, so FuturesUpdateTask runs there
	 * rather than on the thread that called receive().
	 */
	private Handler handler = new Handler();
	private int scrollPosition;

	private TitleChangeListener titleListener;
	
	/**
	 * Field ids read by the adapter only through the getXxxField methods below, so a subclass
	 * changes columns by overriding those getters.
	 */
	public static final int STOCKNAME = 55;
	public static final int ZHUXINJIA = 10;
	public static final int ZHENGFU = 34822;
	public static final int ZHANGDIE = 34823;
	
	public StockIndexFuturesTable(Context context) {
		super(context);
	}

	public StockIndexFuturesTable(Context context, AttributeSet as) {
		super(context, as);
	}

	public StockIndexFuturesTable(Context context, AttributeSet as, int i) {
		super(context, as, i);
	}
	
	public int OnNotifyProcess(String param){
		return 0;		
	}

	/**
	 * Static accessor that lets FuturesUpdateTask reach the private adapter; returns null once
	 * onRemove has run.
	 */
	public static FuturesAdapter adapterOf(StockIndexFuturesTable table) {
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
		// The adapter is installed before the superclass finishes inflation, so it is already set
		// when super.onFinishInflate runs.
		initAdapter();
		super.onFinishInflate();
	}

	/**
	 * Copies each field column of the response into row-major values and colors arrays whose
	 * column i matches fieldIds[i], then posts a new FuturesData. Nothing is posted when the
	 * response has no field ids.
	 */
	private void handleResponse(TableResponse response) {
		int rows = response.getRowCount();
		int total = response.getColumnCount();
		int[] fieldIds = response.getFieldIds();
		if (fieldIds != null) {
			int count = fieldIds.length;
			int[][] colors = new int[rows][count];
			String[][] values = new String[rows][count];
			String[] titles = response.getTitles();
			for (int i = 0; i < count && i < fieldIds.length; ++i) {
				int key = fieldIds[i];
				String[] values_one_row = response.getData(key);
				int[] colors_one_row = response.getColors(key);
				// A field whose data or colors array is missing keeps null strings and 0 colors in
				// every row; a present column must hold at least rows entries.
				if (values_one_row != null && colors_one_row != null) {
					for (int j = 0; j < rows; ++j) {
						values[j][i] = values_one_row[j];
						colors[j][i] = colors_one_row[j];
					}
				}
			}
			FuturesData data = new FuturesData(this);
			data.fieldIds = fieldIds;
			data.rowCount = rows + 1;
			data.columnCount = total;
			data.values = values;
			data.colors = colors;
			data.titles = titles;
			int limitup = response.getDataType(34056);
			data.totalRowCount = rows + 1;

			limitup = response.getDataType(34055);
			// startRow is read from the extra data of field 34055 only when its data type masked
			// with 0x7000 equals 8192 (0x2000); otherwise it stays 0 and the block starts at list
			// position 0.
			if ((limitup & 0x7000) == 8192) {
				Object value = response.getExtraData(34055);
				data.startRow = value != null ? ((Integer) value).intValue() : 0;
			}
			handler.post(new FuturesUpdateTask(this, data));
		}
	}

	/**
	 * The table listens to its own item clicks and long clicks; the long-click handler returns
	 * false, so the event is not consumed.
	 */
	private void initAdapter() {
		adapter = new FuturesAdapter(this);
		setAdapter(adapter);
		setOnItemClickListener(this);
		setOnItemLongClickListener(this);
	}

	@Override
	public void onRemove() {
		InstanceRegistry.unregister(this);
		// After the adapter is cleared, pending FuturesUpdateTask runs find no adapter and discard
		// their data.
		if (adapter != null) {
			adapter = null;
		}
		if(titleListener != null){
			titleListener = null;
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView arg0, View arg1, int arg2,
			long arg3) {
		return false;
	}

	@Override
	public void onItemClick(AdapterView view, View row, int position, long id) {

	}

	@Override
	public void onClick(View view) {
		// Any click reaching this listener flips ascending, so every visible row switches its
		// third column between getZhangdieField and getZhengfuField.
		if (view != null) {
			adapter.ascending = !adapter.ascending;
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void receive(StuffBaseStruct data) {
		// The pending task is stopped before the null and type checks, so even an empty or
		// unrelated reply stops it; only TableResponse data updates the list.
		ComponentSpeed task = pendingTask;
		if (task != null) {
			task.stop();
		}
		if (data == null) {
			return;
		}
		if (data instanceof TableResponse) {
			handleResponse((TableResponse) data);
		}
	}
	
	public String processParam(String contextParam, int index) {
		return contextParam;
	}

	@Override
	public void performMenuItemClick(MenuItem item) {
		super.performMenuItemClick(item);
	}

	/**
	 * Written in onForeground and dispatchDraw and read in request, receive and dispatchDraw; its
	 * cycle is create, start, stop, then cancel once done.
	 */
	private volatile ComponentSpeed pendingTask;
	
	/**
	 * Writes newline-terminated key=value lines with rowcount first; subclasses may override to
	 * add keys. Example: start 20, count 31 gives "rowcount=31\nstartrow=20\n".
	 */
	protected void appendParams(StringBuilder buffer,int startrow, int rowcount){
		buffer.append("rowcount=").append(rowcount).append("\n");
		buffer.append("startrow=").append(startrow).append("\n");
	}
	
	/**
	 * Asks for the visible rows padded by 10 on each side, clamped to the list. Example with
	 * gesture 2, firstVisible 30, lastVisible 40 and 100 items: start 20, end 50, rowcount 31.
	 * Gesture 0 pins start to 0, giving 51 rows. With no data it asks for rows 0 to 19. Any other
	 * gesture leaves start and end at 0.
	 */
	private String buildRequestParams(){
		int start = 0,end = 0,rowcount = 0;	
		StringBuilder paramStr = new StringBuilder();
		int firstVisible = getFirstVisiblePosition();
		int lastVisible = getLastVisiblePosition();
		FuturesData data = null;
		if (adapter != null) {
			data = adapter.getData();
		}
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
		// The floor of 20 also covers short lists: lastVisible 5 with 8 items gives end 7,
		// rowcount 8, raised to 20.
		rowcount = Math.max(rowcount, 20);
		appendParams(paramStr, start, rowcount);
		return paramStr.toString();
	}
	
	@Override
	public void refreshTableItems() {
		super.refreshTableItems();
		if(adapter == null){
			return;
		}
		FuturesData data = adapter.getData();
		if(data == null ){
			return;
		}
		// memory stays -1 when getInstanceId throws RequestException, and the request is still
		// sent.
		int memory = -1;
		try {
			memory = InstanceRegistry.getInstanceId(this);
		} catch (RequestException e) {
			e.printStackTrace();
		}
		// Example: startRow 20 and rowCount 31 cover positions 20 to 50; firstVisible 15 or
		// lastVisible 51 sends a request, while a view of 25 to 45 sends none. With rowCount 0
		// only the first test can fire.
		int firstVisible = getFirstVisiblePosition();
		int lastVisible = getLastVisiblePosition();
		// 当前显示的位置在data中的位置为data.startRow ~ data.startRow+data.rowCount
		// firstVisible | lastVisible 如果不在范围内，则要发数据请求
		// 同时也要判断总数，当总共的返回的数据量为零<data.rowCount 就不用发重复请求
		if(firstVisible < data.startRow ||(lastVisible >= data.startRow+data.rowCount && data.rowCount>0)){
			RequestSender.sendPagingRequest(getFunctionId(),getSubFunctionId(), memory, buildRequestParams());
		}
	}
	
	/**
	 * Shared by request() and refreshTableItems(); subclasses override these two ids to target
	 * other data.
	 */
	protected int getFunctionId(){
		return 2273;
	}
	
	protected int getSubFunctionId(){
		return 1301;
	}
	
	@Override
	public void request() {
		if (pendingTask != null) {
			pendingTask.start();
		}
		int memory = -1;
		try {
			memory = InstanceRegistry.getInstanceId(this);
		} catch (RequestException e) {
			e.printStackTrace();
		}
		RequestSender.sendRequest(getFunctionId(), getSubFunctionId(), memory, buildRequestParams());
	}

	public int getStockNameField(){
		return STOCKNAME;
	}
	
	public int getZhuxinjiaField(){
		return ZHUXINJIA;
	}
	
	public int getZhengfuField(){
		return ZHENGFU;
	}
	
	public int getZhangdieField(){
		return ZHANGDIE;
	}
	
	/**
	 * Advances the pending task on each draw. Once it is done it is cancelled through
	 * RequestSender and cleared, so request() starts nothing until onForeground creates a new one.
	 */
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (pendingTask != null) {
			pendingTask.update();
			if (pendingTask.isDone()) {
				RequestSender.cancel(pendingTask);
				pendingTask = null;
			}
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
	public void onBackground() {

	}

	@Override
	public void onForeground() {
		// Each return to the foreground replaces the task, so the next request() starts a fresh
		// one.
		pendingTask = new ComponentSpeed();
	}

	public void setTitleChangeListener(TitleChangeListener listener){
		this.titleListener = listener;
	}

	/**
	 * 股指期货列表数据：fieldIds 中第 i 列对应 values/colors 的第 i 列，行号相对于 startRow。
	 */
	public static class FuturesData {
		public int[] fieldIds;
		public int rowCount;
		public int columnCount;
		public String[][] values;
		public int[][] colors;
		public String[] titles;
		public int totalRowCount;
		public int startRow;

		public FuturesData(StockIndexFuturesTable table) {
		}

		/**
		 * Linear search; for duplicate ids the first match wins, and -1 means the field is absent.
		 */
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
		 * Row is relative to startRow, not a list position; returns null for an absent field or a
		 * row outside the values array.
		 */
		public String getValue(int row, int fieldId) {
			int c = indexOf(fieldId);
			if (c < 0 || values == null || row < 0 || row >= values.length) {
				return null;
			}
			return values[row][c];
		}

		/**
		 * Returns 0 in the same cases in which getValue returns null.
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
	 * 期货列表适配器：列表长度取总行数，只有 startRow 起已加载的行有值；列号取自表格的 getXxxField（子类可改）；ascending 切换时显示涨跌列，否则显示振幅列。
	 */
	public static class FuturesAdapter extends BaseAdapter {
		private final StockIndexFuturesTable table;
		private FuturesData data;
		public boolean ascending = false;

		public FuturesAdapter(StockIndexFuturesTable table) {
			this.table = table;
		}

		public FuturesData getData() {
			return data;
		}

		public void setData(FuturesData data) {
			this.data = data;
		}

		@Override
		public int getCount() {
			if (data == null) {
				return 0;
			}
			// Example: startRow 20, rowCount 31 and totalRowCount 31 give max(31, 51) = 51
			// positions; positions 0 to 19 exist but show "--".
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
		 * Recycles convertView and maps position to row = position - startRow. Only rows 0 to
		 * rowCount-1 read data. Other rows, and fields missing from the block, show "--" with
		 * color 0 passed through HexinUtils.getTransformedColor.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Context context = table.getContext();
			View view = convertView != null ? convertView
					: View.inflate(context, R.layout.view_market_table_base_item, null);
			int row = data != null ? position - data.startRow : -1;
			boolean loaded = data != null && row >= 0 && row < data.rowCount;
			// Chosen on every bind, so flipping ascending and calling notifyDataSetChanged redraws
			// visible rows with the other field.
			int zhangfuId = ascending ? table.getZhangdieField() : table.getZhengfuField();
			TextView name = (TextView) view.findViewById(R.id.name);
			if (name != null) {
				String text = loaded ? data.getValue(row, table.getStockNameField()) : null;
				name.setText(text != null ? text : "--");
				name.setTextColor(ThemeManager.getColor(context, R.color.text_dark_color));
			}
			TextView price = (TextView) view.findViewById(R.id.new_price);
			if (price != null) {
				String text = loaded ? data.getValue(row, table.getZhuxinjiaField()) : null;
				price.setText(text != null ? text : "--");
				price.setTextColor(HexinUtils.getTransformedColor(loaded ? data.getColor(row, table.getZhuxinjiaField()) : 0, context));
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
	private static class FuturesUpdateTask implements Runnable {
		private final StockIndexFuturesTable table;
		private final FuturesData data;

		FuturesUpdateTask(StockIndexFuturesTable table, FuturesData data) {
			this.table = table;
			this.data = data;
		}

		@Override
		public void run() {
			// Returns early when the table was removed and its adapter cleared.
			FuturesAdapter adapter = adapterOf(table);
			if (adapter == null) {
				return;
			}
			adapter.setData(data);
			adapter.notifyDataSetChanged();
		}
	}


}
