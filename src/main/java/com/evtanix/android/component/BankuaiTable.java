/*
 * Lists rows fetched from the request layer in three columns, loading a window of rows around the
 * visible area. The function ids sent come from a stored preference on foreground or from the
 * selector callback, and buildRequestParams() turns the visible range and last scroll gesture into
 * startrow and rowcount. receive() packs the response into a RowModel and posts a ResponseTask
 * that installs it in the RowAdapter. The adapter reports the full row count and shows "--" for
 * rows outside the loaded window. Scrolling past that window sends a refresh, and clicks dispatch
 * a goto packet with the row's name and code.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.evtanix.android.view.SimpleTable;
import com.evtanix.util.HexinUtils;
import com.evtanix.android.view.TitleByOnClickList;

import unnamed.PageLifecycle;
import unnamed.DataReceiver;
import unnamed.UrlUtils;
import unnamed.MessageToast;
import unnamed.RequestPacket;
import com.evtanix.app.event.param.EQGotoParam;
import unnamed.RuntimeParam;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import unnamed.PrefUtil;
import unnamed.RequestException;
import unnamed.RequestSender;
import unnamed.InstanceRegistry;
import unnamed.StuffBaseStruct;
import unnamed.TableResponse;

public class BankuaiTable extends SimpleTable implements AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener,View.OnClickListener,PageLifecycle, DataReceiver, TitleByOnClickList.OnZjlxSelectedListener {
	/**
	 * Ids the response is read by; the adapter shows 55 and 4 in either order, depending on
	 * toggleState, then 34818.
	 */
	private final static int[] columnIds={34818,55,4};
	private RowAdapter adapter;
	/**
	 * Set by onItemLongClick() and read when the context menu is built, so the menu targets the
	 * long-pressed row.
	 */
	private int longClickPos;
	private int firstVisiblePos;
	private String logTag = "BankuaiTable";
	/**
	 * The defaults match kind 7 in setFunctionIds() and are used by request(), the range refresh
	 * and the selector callback.
	 */
	private int subFunctionId = 1209;
	private int mainFunctionId = 2204;
	/**
	 * Created with the view, so posted tasks run on the thread that constructed it.
	 */
	private Handler handler = new Handler();
	
	public BankuaiTable(Context context) {
		super(context);
	}

	public BankuaiTable(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BankuaiTable(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Clearing the model first makes the adapter report zero rows, so the posted RefreshTask
	 * redraws an empty list until the next response arrives.
	 */
	private void refreshAdapter() {
		if (adapter != null) {
			adapter.reset();
		}
		handler.post(new RefreshTask(this));
	}
 
	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		initAdapter();
	}

	private void initAdapter() {
		adapter = new RowAdapter(this);
		setAdapter(adapter);
		setOnItemClickListener(this);
		setOnItemLongClickListener(this);
	}

	@Override
	public void parseRuntimeParam(RuntimeParam arg0) {
	}

	public int OnNotifyProcess(String arg0) {
		return 0;
	}

	@Override
	public void onClick(View v) {
		if (v != null) {
			// Any non-null view swaps which of name and code fills the first cell.
			adapter.toggleState = !adapter.toggleState;
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onActivity() {

	}

	@Override
	public void onPageFinishInflate() {
	}

	@Override
	public void onForeground() {
		// Falls back to kind 7 when no value is stored.
		int type = PrefUtil.getInt(getContext(),
				"_sp_hexin_table",
				"gg_bankuai_id", 7);
		setFunctionIds(type);
	}
	@Override
	public void onBackground() {

	}

	@Override
	public void onRemove() {
		InstanceRegistry.unregister(this);
		if (adapter != null) {
			adapter = null;
		}
	}

	/**
	 * 根据板块类型设置请求的功能号
	 */
	private void setFunctionIds(int kind) {
		// Kinds 7 and 8 set both ids. Any other kind resets only subFunctionId to 1209 and leaves
		// mainFunctionId as it was, e.g. 2248 after an earlier kind 8.
		if (kind == 7 || kind == 8) {
			switch (kind) {
			
			case 7:
				subFunctionId = 1209;
				mainFunctionId = 2204;
				break;
			case 8:
				subFunctionId = 1297;
				mainFunctionId = 2248;
				break;
			}
		} else {
			subFunctionId = 1209;
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
	}

	
	@Override
	public boolean finishCreateContextMenu(ContextMenu menu) {
		// Both lookups are relative to the loaded window, so a row outside it gives a null code
		// and the method returns false. With no model the code is empty rather than null.
		String stockCode = getStockCode(longClickPos);
		String stockName=getStockName(longClickPos);
		if (stockCode != null) {
			menu.setHeaderTitle(stockName);
			boolean isQs =UrlUtils.isTargetMarket(stockCode);
			boolean hasAuto=RequestSender.isSelfStock(stockCode);
			// The loop walks from the last item down because removeItem() shifts the positions of
			// the items after it.
			for (int i = menu.size() - 1; (i >= 0); i--) {
				boolean enabled = true;
				switch (menu.getItem(i).getItemId()) {
				// 6019 stays only for codes already in the self-stock list and 6000 only for codes
				// not in it; 6029 and 6030 need the target-market check.
				case 6019:
					enabled = hasAuto;
					break;
				case 6000:
					enabled = !hasAuto;
					break;
				case 6029:
				case 6030:
					enabled = isQs;
					break;
				default:
					enabled = true;
					break;
				}
				if (!enabled) {
					menu.removeItem(menu.getItem(i).getItemId());
				}
			}
			return true;
		}
		return false;
	}
	
	@Override
	public void refreshTableItems() {
		super.refreshTableItems();
		if(adapter!=null){
			RowModel model=adapter.getModel();
			if(model!=null){
				int instanceid=-1;
				try {
					instanceid=InstanceRegistry.getId(this);
				} catch (RequestException e) {
					e.printStackTrace();
				}
				// startRow and rowCount come from the last RowModel posted by receive(); e.g. 40
				// and 20 cover positions 40 to 59.
				int firstVisiblePosition = getFirstVisiblePosition();
				int lastVisiblePosition = getLastVisiblePosition();
				int startrow=model.startRow;
				// 可见行超出已加载的范围时重新请求数据
				if (firstVisiblePosition < startrow
						|| lastVisiblePosition >= startrow
						+ model.rowCount && model.rowCount>0) {
					RequestSender.sendRefreshRequest(mainFunctionId, subFunctionId,
							 instanceid, buildRequestParams());
				}
			}
		}
	}
	
	@Override
	public String getStockCode(int pos) {
		// pos is an absolute list position and is shifted by startRow into the window; e.g.
		// position 45 with startRow 40 reads row 5, and rows outside the window give null.
		RowModel model = adapter.getModel();
		return (model == null ? "" : model
				.getCellValue(pos - model.startRow, 4));
	}
	@Override
	public String getStockName(int pos) {
		RowModel model = adapter.getModel();
		return (model == null ? "" : model
				.getCellValue(pos - model.startRow, 55));
	}
	
	@Override
	public void onScrollStateChanged(AbsListView v, int scrollState) {
		super.onScrollStateChanged(v, scrollState);
		// The first visible position is recorded only when scrolling stops and the position has
		// moved.
		if ((scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
				&& (firstVisiblePos != getFirstVisiblePosition())) {
			firstVisiblePos = getFirstVisiblePosition();
		}
	}

	@Override
	public void onItemClick(AdapterView parent, View v, int pos, long id) {
		if (adapter != null) {
			RowModel model = adapter.getModel();
			// Rows outside the loaded window show "--" and are ignored on click.
			if (model != null && pos >= model.startRow
					&& pos < model.startRow + model.rowCount) {
				String stockName = model.getCellValue(pos - model.startRow, 55);
				String stockCode = model.getCellValue(pos - model.startRow, 4);
				RequestPacket packet = new RequestPacket(1, 2221);
				EQBasicStockInfo info = new EQBasicStockInfo(stockName, stockCode);
				EQGotoParam param = new EQGotoParam(1, info);
				param.setUsedForAll();
				packet.setParam(param);
				RequestSender.dispatchPacket(packet);
			}
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView parent, View v, int pos, long id) {
		// Returning false leaves the long click unconsumed, so the list still opens the context
		// menu, which reads longClickPos.
		longClickPos = pos;
		return false;
	}

	@Override
	public void deleteSelfcode(String stockCode) {
		// The registry falls back to -1 when it throws; a failed delete shows the text for key
		// "316" in a toast.
		int instanceId=-1;
		try {
			instanceId=InstanceRegistry.getId(this);
		} catch (RequestException e) {
			e.printStackTrace();
		}
		boolean ret = RequestSender.deleteSelfStock(
				2204, instanceId, stockCode);
		if (!ret) {
			String msg = RequestSender.getMessageText("316");
			MessageToast.create(getContext(), msg, 2000, 0).show();
		}
	}

	@Override
	public void addSelfcode(String stockCode, String stockName) {
		// A failed add shows the text for key "315" the same way.
		int instanceId=-1;
		try {
			instanceId=InstanceRegistry.getId(this);
		} catch (RequestException e) {
			e.printStackTrace();
		}
		boolean ret = RequestSender.addSelfStock(
				2204, instanceId, stockCode,
				stockName);
		if (!ret) {
			String msg = RequestSender.getMessageText("315");
			MessageToast.create(getContext(), msg, 2000, 0).show();
		}
	
		
	}


	@Override
	public void receive(StuffBaseStruct data) {
		if (data == null || !(data instanceof TableResponse)
				|| columnIds == null)
			return;
		String[][] content = null;
		int[][] idx_content = null;
		TableResponse response = (TableResponse) data;
		int rowCount = response.getRowCount();
		int totalRowCount = response.getTotalRowCount();
		int colCount = columnIds.length;
		content = new String[rowCount][colCount];
		idx_content = new int[rowCount][colCount];
		String[] pmtitle=response.getTitles();
		// Unlike the landscape table, ids are read as they stand; a column the response lacks
		// stays null and shows "--".
		for (int c = 0; (c < colCount) && (c < columnIds.length); c++) {
			int id = columnIds[c];
			String[] col = response.getData(id);
			int[] idx_col = response.getIndexData(id);
			if (col != null && idx_col != null) {
				int r = 0;
				for (; r < rowCount; r++) {
					content[r][c] = col[r];
					idx_content[r][c] = idx_col[r];
				}
			}
		}
		RowModel rowmodel = new RowModel(this);
		rowmodel.columnIds = columnIds;
		rowmodel.rowCount = rowCount;
		rowmodel.totalRowCount = totalRowCount;
		rowmodel.values = content;
		rowmodel.idxValues = idx_content;
		rowmodel.titles=pmtitle;
		// When bits 12 to 14 of the usage word equal 0x2000, 34056 supplies realRowCount, which
		// getCount() prefers, and 34055 supplies startRow. Otherwise both stay 0.
		int usageForRow = response.getUsage(34056);
		if ((usageForRow & 0x7000) == 8192) {
			Object obj = response.getObject(34056);
			rowmodel.realRowCount = obj != null ? ((Integer) obj).intValue() : 0;
		}

		usageForRow = response.getUsage(34055);
		if ((usageForRow & 0x7000) == 8192) {
			Object obj = response.getObject(34055);
			rowmodel.startRow = obj != null ? ((Integer) obj).intValue() : 0;
		}
		
		// The adapter is changed only inside the posted ResponseTask, on the handler's thread, not
		// in receive() itself.
		handler.post(new ResponseTask(this, rowmodel));
	}
	
	/**
	 * Gives the nested tasks static access to the private adapter, which is null after onRemove().
	 */
	public static RowAdapter getRowAdapter(BankuaiTable adapter) {
		return adapter.adapter;
	}

	/**
	 * 请求参数组装
	 */
	private String buildRequestParams() {
		StringBuilder params = new StringBuilder();
		int firstVisiblePosition = 0;
		int lastVisiblePosition = 0;
		firstVisiblePosition = getFirstVisiblePosition();
		lastVisiblePosition = getLastVisiblePosition();
		RowModel model = null;
		if (adapter != null) {
			model = adapter.getModel();
		}
		// The padded ends are clamped to the adapter's last index.
		if (model != null && model.rowCount > 0 && adapter != null) {
			
			// gesture 0 (none) reloads from the top, 2 (down) and 1 (up) pad asymmetrically around the view, and
			// any other value collapses to 0.
			if (gesture == GESTURE_NONE) {
				lastVisiblePosition = Math.min(lastVisiblePosition + 10,
						adapter.getCount() - 1);
				firstVisiblePosition = 0;
			} else if (gesture == GESTURE_DOWN) {
				firstVisiblePosition = Math.max(firstVisiblePosition - 10, 0);
				lastVisiblePosition = Math.min(lastVisiblePosition + 5,
						adapter.getCount() - 1);
			} else if (gesture == GESTURE_UP) {
				firstVisiblePosition = Math.max(firstVisiblePosition - 5, 0);
				lastVisiblePosition = Math.min(lastVisiblePosition + 10,
						adapter.getCount() - 1);
			} else {
				firstVisiblePosition = 0;
				lastVisiblePosition = 0;
			}
		} else {
			firstVisiblePosition = 0;
			lastVisiblePosition = 14;
		}
		// Turns the last position into a count with a floor of 20. E.g. visible rows 30 to 40
		// after GESTURE_DOWN become 20 to 45, so startrow is 20 and rowcount 26. An empty model
		// gives 0 to 14, raised to rowcount 20, and an unknown gesture gives rowcount 20 from row
		// 0.
		lastVisiblePosition = lastVisiblePosition - firstVisiblePosition + 1;
		lastVisiblePosition=Math.max(20,lastVisiblePosition);
		params.append("rowcount=").append(lastVisiblePosition).append("\n");
		params.append("startrow=").append(firstVisiblePosition).append("\n");
		return params.toString();
	}

	@Override
	public void request() {
		int instanceid=-1;
		try {
			instanceid=InstanceRegistry.getId(this);
		} catch (RequestException e) {
			e.printStackTrace();
		}
		RequestSender.sendRequest(mainFunctionId, subFunctionId,
				 instanceid, buildRequestParams());
	}

	@Override
	public void lock() {
	}

	@Override
	public void unlock() {
	}

	@Override
	public void onZjlxSelected(int type, int func) {
		// The loaded rows are cleared before the ids change, so the refresh asks for rowcount 20
		// from row 0; only func is used and type is ignored.
		refreshAdapter();
		setFunctionIds(func);
		int instanceid=-1;
		try {
			instanceid=InstanceRegistry.getId(this);
		} catch (RequestException e) {
			e.printStackTrace();
		}
		RequestSender.sendRefreshRequest(mainFunctionId, subFunctionId,
				instanceid, buildRequestParams());
	}

	
	/**
	 * 一次应答的板块数据: 已加载窗口(startRow起rowCount行)的各列文字和颜色
	 */
	public static class RowModel {
		public int[] columnIds;
		public int rowCount;
		public int totalRowCount;
		/**
		 * When positive, this count sets the list length instead of startRow + rowCount.
		 */
		public int realRowCount;
		/**
		 * The absolute list position of values[0].
		 */
		public int startRow;
		public String[][] values;
		public int[][] idxValues;
		public String[] titles;

		/**
		 * The table argument is not kept.
		 */
		public RowModel(BankuaiTable table) {
		}

		/**
		 * Linear search that returns -1 for an id not in columnIds.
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
		public String getCellValue(int row, int id) {
			int c = columnIndex(id);
			if (values == null || c < 0 || row < 0 || row >= rowCount || row >= values.length) {
				return null;
			}
			return values[row][c];
		}

		/**
		 * Returns 0 in the same cases where getCellValue() returns null.
		 */
		public int getCellColor(int row, int id) {
			int c = columnIndex(id);
			if (idxValues == null || c < 0 || row < 0 || row >= rowCount || row >= idxValues.length) {
				return 0;
			}
			return idxValues[row][c];
		}
	}

	/**
	 * 板块列表的适配器: 行数为板块总数, 未加载的行显示"--"; toggleState为true时名称列改显示代码
	 */
	public static class RowAdapter extends BaseAdapter {
		/**
		 * false puts the name column first and true the code column; BankuaiTable.onClick() flips
		 * it.
		 */
		public boolean toggleState;
		private final BankuaiTable table;
		private RowModel model;

		public RowAdapter(BankuaiTable table) {
			this.table = table;
		}

		public RowModel getModel() {
			return model;
		}

		public void setModel(RowModel model) {
			this.model = model;
		}

		public void reset() {
			model = null;
		}

		@Override
		public int getCount() {
			if (model == null) {
				return 0;
			}
			// E.g. startRow 40 and rowCount 20 without realRowCount give 60 rows; a realRowCount
			// of 500 gives 500, and rows outside 40 to 59 show "--".
			return model.realRowCount > 0 ? model.realRowCount : model.startRow + model.rowCount;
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
			// A recycled row is reused; a new one gets three equal-weight cells and 10dp padding.
			if (convertView instanceof LinearLayout) {
				row = (LinearLayout) convertView;
			} else {
				Context context = table.getContext();
				row = new LinearLayout(context);
				row.setOrientation(LinearLayout.HORIZONTAL);
				int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
				row.setPadding(pad, pad, pad, pad);
				for (int i = 0; i < 3; i++) {
					TextView cell = new TextView(context);
					row.addView(cell, new LinearLayout.LayoutParams(0,
							ViewGroup.LayoutParams.WRAP_CONTENT, 1));
				}
			}
			// r is -1 without a model, so every cell shows "--" with color value 0.
			int r = model == null ? -1 : position - model.startRow;
			int firstId = toggleState ? 4 : 55;
			int[] ids = { firstId, toggleState ? 55 : 4, 34818 };
			for (int i = 0; i < ids.length; i++) {
				TextView cell = (TextView) row.getChildAt(i);
				String text = model == null ? null : model.getCellValue(r, ids[i]);
				cell.setText(text == null ? "--" : text);
				int color = model == null ? 0 : model.getCellColor(r, ids[i]);
				cell.setTextColor(HexinUtils.getTransformedColor(color, table.getContext()));
			}
			return row;
		}
	}

	/**
	 * 切换板块类型后刷新列表(此时适配器已清空)
	 */
	public static class RefreshTask implements Runnable {
		private final BankuaiTable table;

		public RefreshTask(BankuaiTable table) {
			this.table = table;
		}

		@Override
		public void run() {
			// Runs after reset(), so the list sees a count of 0.
			RowAdapter adapter = getRowAdapter(table);
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * 在界面线程把应答数据交给适配器并刷新列表
	 */
	public static class ResponseTask implements Runnable {
		private final BankuaiTable table;
		private final RowModel model;

		public ResponseTask(BankuaiTable table, RowModel model) {
			this.table = table;
			this.model = model;
		}

		@Override
		public void run() {
			// The adapter is null once onRemove() has run, so a response that arrives after
			// removal is dropped.
			RowAdapter adapter = getRowAdapter(table);
			if (adapter != null) {
				adapter.setModel(model);
				adapter.notifyDataSetChanged();
			}
		}
	}
}
