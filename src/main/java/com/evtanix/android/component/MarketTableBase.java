/*
 * Shows a market list whose rows arrive in blocks. request sends the subclass's function and page
 * ids with a row range built from the visible window. receive turns each TableResponse into a
 * TableModel, and a posted TableDataTask hands that model to the TableAdapter. The adapter reports
 * the whole list length but fills only rows inside the loaded block, showing "--" elsewhere, so
 * scrolling past the block makes refreshTableItems request rows around the view. A ComponentSpeed
 * created in onForeground is marked by request and receive and ticked on each draw until it
 * finishes.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evtanix.android.view.SimpleTable;
import com.evtanix.plat.android.R;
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

public abstract class MarketTableBase extends SimpleTable implements View.OnClickListener,
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, PageLifecycle, DataReceiver {
	private String logTag = "MarketTableBase";
	
	/**
	 * Created in onFinishInflate and set to null by onRemove; a TableDataTask that runs afterwards
	 * sees null and drops its model.
	 */
	public TableAdapter adapter;
	
	/**
	 * Exists from onForeground until dispatchDraw finds it finished and cancels it; while null,
	 * request and receive record nothing.
	 */
	private ComponentSpeed pendingRequest;
	
	private TitleChangeListener titleChangeListener;
	
	/**
	 * Bound to the thread that builds the view, so models posted from fillTable are installed on
	 * that thread.
	 */
	private Handler handler = new Handler();

	private int lastFirstVisible;
	
	public MarketTableBase(Context context) {
		super(context);
	}
	
	public MarketTableBase(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public MarketTableBase(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Copies the response column by column into row-major arrays, so values[j][i] and
	 * numbers[j][i] hold row j of columnIds[i]. A column whose text or number array is missing
	 * keeps null text and number 0, which getText shows as "--". With no column ids nothing is
	 * posted and the current model stays.
	 */
	private void fillTable(TableResponse response) {
		// 行数
		int rowCount = response.getRowCount();
		// 总记录数
		int totalCount = response.getTotalCount();
		// 列头代码
		int[] columnIds = response.getColumnIds();
		if(columnIds != null) {
			String[][] values = new String[rowCount][columnIds.length];
			int[][] numbers = new int[rowCount][columnIds.length];
			String[] titles = response.getTitles();
			for(int i = 0; i < columnIds.length && i < columnIds.length; i++) {
				int id = columnIds[i];
				String[] valuesArray = response.getColumnValues(id);
				int[] numberArray = response.getColumnNumbers(id);
				if(valuesArray == null || numberArray == null) {
					continue;
				}
				for(int j = 0; j < rowCount; j++) {
					values[j][i] = valuesArray[j];
					numbers[j][i] = numberArray[j];
				}
			}
			final TableModel model = new TableModel(MarketTableBase.this);
			model.columnIds = columnIds;
			model.rowCount = rowCount;
			model.totalCount = totalCount;
			model.values = values;
			model.numbers = numbers;
			model.titles = titles;
			
			// Each value is read only when the flag bits under 0x7000 for its field equal 8192;
			// otherwise it stays 0, so the block is taken to start at list row 0.
			int sortFlag = response.getFlags(34056);
			if((sortFlag & 0x7000) == 8192) {
				Object obj = response.getValue(34056);
				model.sortState = obj != null ? (Integer) obj : 0;
			}
			int startFlag = response.getFlags(34055);
			if((startFlag & 0x7000) == 8192) {
				Object obj = response.getValue(34055);
				model.startRow = obj != null ? (Integer) obj : 0;
			}
			handler.post(new TableDataTask(MarketTableBase.this, model));
		}
	}
	
	/**
	 * Null before onFinishInflate, after onRemove, and until the first response is installed.
	 */
	private TableModel getCurrentModel() {
		return adapter != null ? adapter.getModel() : null;
	}

	private void initAdapter() {
		adapter = new TableAdapter();
		// 配置成员变量
		setAdapter(adapter);
		setOnItemClickListener(this);
		setOnItemLongClickListener(this);
	}
	
	/**
	 * Without a loaded model the range is rows 0 to 19. With one, it spans ten rows either side of
	 * the visible rows, capped at the last adapter row. Example: visible rows 30 to 45 of 200 with
	 * gesture down give start 20, end 55, count 36; gesture none keeps start 0 and gives count 56.
	 * Any other gesture sets end 0, and the count is raised to at least 20, so rows 0 to 19 are
	 * asked for.
	 */
	private String buildRequestParams() {
		int startRow = 0;
		int endRow = 19;
		StringBuilder buffer = new StringBuilder();
		
		int firstVisibleRow = getFirstVisiblePosition();
		int lastVisibleRow = getLastVisiblePosition();
		TableModel model = getCurrentModel();
		if(model != null && model.rowCount > 0 && adapter != null) {
			// 按滚动方向确定请求的行范围
			if(gesture == GESTURE_NONE) {
				endRow = Math.min(lastVisibleRow + 10, adapter.getCount() - 1);
			} else if(gesture == GESTURE_DOWN) {
				startRow = Math.max(firstVisibleRow - 10, 0);
				endRow = Math.min(lastVisibleRow + 10, adapter.getCount() - 1);
			} else if(gesture == GESTURE_UP) {
				startRow = Math.max(firstVisibleRow - 10, 0);
				endRow = Math.min(lastVisibleRow + 10, adapter.getCount() - 1);
			} else {
				endRow = 0;
			}
		}
		
		int count = endRow - startRow + 1;
		appendParams(buffer, startRow, Math.max(count, 20));
		return buffer.toString();
	}
	
	/**
	 * Hook applied by TableModel.getText to every loaded cell; here the server text is returned
	 * unchanged.
	 */
	public String filterText(String rawText, int columnId) {
		return rawText;
	}
	
	/**
	 * 添加请求参数：起始行和行数
	 */
	protected abstract void appendParams(StringBuilder builder, int startRow, int count);

	/**
	 * Re-requests only when the visible rows leave the loaded block. Example: startRow 20 and
	 * rowCount 36 cover rows 20 to 55; showing row 19 or row 56 sends a request, with instance id
	 * -1 if registration throws. With rowCount 0 only the first-row test can trigger.
	 */
	@Override
	public void refreshTableItems() {
		super.refreshTableItems();
		if(adapter != null) {
			TableModel model = adapter.getModel();
			if(model != null) {
				int instanceId = -1;
				try {
					instanceId = InstanceRegistry.register(this);
				} catch (RequestException e) {
					e.printStackTrace();
				}
				int firstVisibleRow = getFirstVisiblePosition();
				int lastVisibleRow = getLastVisiblePosition();
				if (firstVisibleRow < model.startRow
						|| (lastVisibleRow >= (model.startRow + model.rowCount) 
								&& model.rowCount > 0)) {
					RequestSender.sendRequest(getFunctionId(), getPageId(), 
							instanceId, buildRequestParams());
				}
			}
		}
	}

	protected abstract int getFunctionId();
	protected abstract int getPageId();
	
	/**
	 * Default field ids read by TableAdapter.getView for the name, price and last column;
	 * subclasses may override them.
	 */
	public int getDefaultSortId() {
		return 34818;
	}
	
	public int getSecondarySortId() {
		return 34821;
	}
	
	public int getNameFieldId() {
		return 55;
	}
	
	public int getPriceFieldId() {
		return 10;
	}

	/**
	 * Each frame advances the speed tracker; once it reports finished it is cancelled and dropped,
	 * so ticking stops until the next onForeground.
	 */
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if(pendingRequest != null) {
			pendingRequest.tick();
			if(pendingRequest.isFinished()) {
				RequestSender.cancel(pendingRequest);
				pendingRequest = null;
			}
		}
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

	/**
	 * Any non-null view toggles the last column between the default and the secondary sort field,
	 * redraws, and reports the new flag to the listener with -1.
	 */
	@Override
	public void onClick(View view) {
		if(view != null) {
			adapter.ascending = !adapter.ascending;
			adapter.notifyDataSetChanged();
			if(titleChangeListener != null) {
				titleChangeListener.titleChange(adapter.ascending, -1);
			}
		}
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		initAdapter();
	}

	@Override
	public void onForeground() {
		pendingRequest = new ComponentSpeed();
	}

	@Override
	public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
		return false;
	}

	@Override
	public void onPageFinishInflate() {
		
	}

	/**
	 * With the adapter gone, a later TableDataTask does nothing.
	 */
	@Override
	public void onRemove() {
		InstanceRegistry.unregister(this);
		if(adapter != null) {
			adapter = null;
		}
		if(titleChangeListener != null) {
			titleChangeListener = null;
		}
	}
	@Override
	public void onScrollStateChanged(AbsListView porageView, int scrollState) {
		super.onScrollStateChanged(porageView, scrollState);
		if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			if(lastFirstVisible != getFirstVisiblePosition()) {
				lastFirstVisible = getFirstVisiblePosition();
			}
		}
	}

	@Override
	public void parseRuntimeParam(RuntimeParam runtimeParam) {

	}

	@Override
	public void receive(StuffBaseStruct dataPacket) {
		// Marked before the type check, so a packet that is not a TableResponse still counts as
		// received.
		if(pendingRequest != null) {
			pendingRequest.markReceived();
		}
		if(dataPacket == null || !(dataPacket instanceof TableResponse)) {
			return;
		}
		fillTable((TableResponse)dataPacket);
	}

	@Override
	public void request() {
		if(pendingRequest != null) {
			pendingRequest.markRequested();
		}
		int instanceId = -1;
		try {
			instanceId = InstanceRegistry.register(this);
		} catch (RequestException e) {
			e.printStackTrace();
		}
		RequestSender.sendTableRequest(getFunctionId(), getPageId(), instanceId, 
				buildRequestParams());
	}
	@Override
	public void unlock() {

	}

	public void setTitleChangeListener(TitleChangeListener titleChangeListener) {
		this.titleChangeListener = titleChangeListener;
	}

	public int OnNotifyProcess(String data) {
		return 0;
	}

	/**
	 * One block of rows of the market list, as filled from a TableResponse: rows startRow to
	 * startRow + rowCount - 1 out of totalCount.
	 */
	public static class TableModel {
		public MarketTableBase table;
		public int[] columnIds;
		public int rowCount;
		public int totalCount;
		public String[][] values;
		public int[][] numbers;
		public String[] titles;
		/**
		 * Both stay 0 unless fillTable finds their flagged response fields.
		 */
		public int sortState;
		public int startRow;

		public TableModel(MarketTableBase table) {
			this.table = table;
		}

		/**
		 * Linear search returning the first matching index, or -1 when the id is absent or no ids
		 * are set.
		 */
		private int columnOf(int id) {
			if(columnIds == null) {
				return -1;
			}
			for(int i = 0; i < columnIds.length; i++) {
				if(columnIds[i] == id) {
					return i;
				}
			}
			return -1;
		}

		/** Text of column id in the block row, or "--" when the row or column is not loaded. */
		public String getText(int row, int id) {
			int col = columnOf(id);
			if(row < 0 || row >= rowCount || col < 0 || values[row][col] == null) {
				return "--";
			}
			return table.filterText(values[row][col], id);
		}

		/** Server colour of column id in the block row (opaque), white when not loaded. */
		public int getColor(int row, int id) {
			int col = columnOf(id);
			if(row < 0 || row >= rowCount || col < 0) {
				return 0xffffffff;
			}
			// The top byte is forced to 0xff. Example: 0x00ff00 becomes 0xff00ff00; a column
			// missing from the response has number 0 and comes out as opaque black.
			return 0xff << 24 | numbers[row][col];
		}
	}

	/**
	 * Shows the whole list (totalCount rows); rows of the loaded block show name, price and the
	 * sort column, the others "--". ascending switches the last column from the default sort
	 * field to the secondary one (see onClick).
	 */
	public class TableAdapter extends BaseAdapter {
		public boolean ascending;
		private TableModel model;

		public TableModel getModel() {
			return model;
		}

		public void setModel(TableModel model) {
			this.model = model;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			if(model == null) {
				return 0;
			}
			// Example: totalCount 0 with startRow 40 and rowCount 20 gives 60 rows, so every
			// loaded row has a list position.
			return Math.max(model.totalCount, model.startRow + model.rowCount);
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
			View view = convertView != null ? convertView
					: View.inflate(getContext(), R.layout.view_market_table_base_item, null);
			// Maps the list position into the block. Example: startRow 40 and position 45 give row
			// 5; position 39 keeps -1.
			int row = -1;
			if(model != null && position >= model.startRow && position < model.startRow + model.rowCount) {
				row = position - model.startRow;
			}
			setCell(view, R.id.name, row, getNameFieldId());
			setCell(view, R.id.new_price, row, getPriceFieldId());
			setCell(view, R.id.zhangfu, row, ascending ? getSecondarySortId() : getDefaultSortId());
			return view;
		}

		private void setCell(View view, int viewId, int row, int fieldId) {
			TextView text = (TextView) view.findViewById(viewId);
			if(text == null) {
				return;
			}
			text.setText(model != null ? model.getText(row, fieldId) : "--");
			// The name cell keeps its layout colour; other cells take the server colour through
			// HexinUtils.getTransformedColor.
			if(model != null && fieldId != getNameFieldId()) {
				text.setTextColor(HexinUtils.getTransformedColor(model.getColor(row, fieldId), getContext()));
			}
		}
	}

	/** Hands a model filled off the UI thread to the table's adapter. */
	public static class TableDataTask implements Runnable {
		private final MarketTableBase table;
		private final TableModel model;

		public TableDataTask(MarketTableBase table, TableModel model) {
			this.table = table;
			this.model = model;
		}

		@Override
		public void run() {
			// After onRemove the adapter is gone and the late data is dropped.
			if(table.adapter != null) {
				table.adapter.setModel(model);
			}
		}
	}
}
