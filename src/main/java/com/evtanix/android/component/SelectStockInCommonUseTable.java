/*
 * Shows a stock screening result list whose rows arrive from the server in windows rather than all
 * at once. parseRuntimeParam turns a model id and sub id into a screening key, and request and
 * refreshTableItems send that key with a row window from buildRequestParams. receive copies a
 * TableResponse into a SelectStockModel and posts it to the UI thread for the adapter, while a
 * text response sets the title. Clicking a loaded row saves the loaded codes and names, then
 * requests navigation to that stock.
 */
package com.evtanix.android.component;

import com.evtanix.middleware.data.mobile.StuffTextStruct;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.SimpleTable;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.JianghaiSecurity.R;
import com.evtanix.util.HexinUtils;

import unnamed.ModelParam;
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
import unnamed.PageLifecycle;
import unnamed.DataReceiver;

public class SelectStockInCommonUseTable extends SimpleTable implements AdapterView.OnItemClickListener, PageLifecycle, DataReceiver {
	
	/**
	 * Set to null by onRemove; after that currentData returns null, so refresh, click and posted
	 * updates do nothing.
	 */
	private SelectStockAdapter adapter;
	private int lastFirstPosition;
	private String tag = "SelectStockInCommonUseTable";
	private String reqStr;
	/**
	 * Defaults only: parseRuntimeParam replaces both and first resets modelSubId to 0.
	 */
	public int modelType = 11;
	public int modelSubId = 10;

	/**
	 * column ids requested for the table
	 */
	private static final int[] columnIds = { 
		55, 
		4, 
		10, 
		34818,
		34312, 
		35292, 
		35273, 
		35283, 
		35277, 
		35295, 
		35281, 
		35274, 
		35284, 
		35294, 
		35288, 
		35278, 
		35285,
	};

	/**
	 * Set from a text response in receive and read by TitleUpdateTask through getTitleOf.
	 */
	private String tableTitle;
	private String tableSubtitle;
	private int sortOrder = 0;
	private Context context;

	public SelectStockInCommonUseTable(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		setupAdapter();
	}

	public SelectStockInCommonUseTable(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		setupAdapter();
	}

	public SelectStockInCommonUseTable(Context context) {
		super(context);
		this.context = context;
		setupAdapter();
	}
	
	/**
	 * Created during construction, so it posts to the constructing thread's looper; receive hands
	 * models and titles over through it.
	 */
	private Handler uiHandler = new Handler();

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
	}

	private void setupAdapter() {
		adapter = new SelectStockAdapter(this);
		setAdapter(adapter);
		setOnItemClickListener(this);
	}

	private SelectStockModel currentData() {
		if (adapter != null) {
			return adapter.getData();
		}
		return null;
	}

	@Override
	public void onForeground() {
	}

	@Override
	public void onBackground() {
	}

	/**
	 * Builds three newline-separated key=value lines: row count, start row and screening key. With
	 * data, the window around the visible rows depends on the SimpleTable gesture: 0 starts at row
	 * 0, 2 reaches further back, 1 further forward. Example: visible 20 to 30, 100 items, gesture
	 * 2 gives startrow 10 and rowcount min(35, 99) - 10 + 1 = 26.
	 */
	private String buildRequestParams() {
		int startrow = 0;
		int rowcount = 0;
		int firstIndex = getFirstVisiblePosition();
		int lastIndex = getLastVisiblePosition();

		StringBuilder sb = new StringBuilder();
		SelectStockModel data = currentData();

		if (data != null && data.rowCount > 0 && adapter != null) {
			if (gesture == 0) {
				rowcount = Math.min(lastIndex + 10, adapter.getCount() - 1) - startrow + 1;
			} else if (gesture == 2) {
				startrow = Math.max(firstIndex - 10, 0);
				rowcount = Math.min(lastIndex + 5, adapter.getCount() - 1) - startrow + 1;
			} else if (gesture == 1) {
				startrow = Math.max(firstIndex - 5, 0);
				rowcount = Math.min(lastIndex + 10, adapter.getCount() - 1) - startrow + 1;
			}
		} else {
			rowcount = 15;
			startrow = 0;
		}

		// At least 20 rows: the no-data case (15) and any other gesture value (rowcount 0) both
		// end up asking for 20.
		rowcount = Math.max(rowcount, 20);
		
		sb.append("rowcount=").append(rowcount).append("\n").append("startrow=").append(startrow).append("\n");
		sb.append("xuangu=").append(reqStr);
		
		sb.toString();
		return sb.toString();
	}

	@Override
	public void lock() {
	}

	@Override
	public void unlock() {
	}

	/**
	 * Requests new rows only when the visible range leaves the loaded window [offset, offset +
	 * rowCount). Example: offset 20 and rowCount 26 cover positions 20 to 45, so a first visible
	 * 15 or last visible 46 triggers a request.
	 */
	@Override
	public void refreshTableItems() {
		SelectStockModel data = currentData();
		if (data != null) {
			super.refreshTableItems();
			int pageFirstIndex = getFirstVisiblePosition();
			int pageLastIndex = getLastVisiblePosition();
			if (pageFirstIndex < data.offset || (pageLastIndex >= (data.offset + data.rowCount) && data.rowCount > 0)) {
				RequestSender.sendRefreshRequest(2236, 1258, getInstanceId(), buildRequestParams());
			}
		}
	}

	@Override
	public void request() {
		RequestSender.sendRequest(2236, 1258, getInstanceId(), buildRequestParams());
	}

	@Override
	public void onPageFinishInflate() {
	}

	/**
	 * Unregisters from the registry that getInstanceId registers with.
	 */
	@Override
	public void onRemove() {
		if (adapter != null) {
			adapter = null;
		}
		InstanceRegistry.unregister(this);
	}

	/**
	 * Only a type 31 parameter with a ModelParam sets the ids; otherwise both stay 0, giving type
	 * 0 and an empty reqStr. Example: 4961 with sub id 5 gives type 1 and "ytop50_5"; 4962 with
	 * sub id 11 gives type 11 and "kdj".
	 */
	@Override
	public void parseRuntimeParam(RuntimeParam param) {
		Object value = param.getValue();
		int modelId = 0;
		modelSubId = 0;
		if (param.getType() == 31 && value instanceof ModelParam) {
			ModelParam p = (ModelParam) value;
			modelId = p.getModelId();
			modelSubId = p.getSubId();
		}
		
		reqStr = getSelectStockReqStr(modelId, modelSubId);
		modelType = getSelectStockTypeFromModelId(modelId, modelSubId);
	}

	@Override
	public void onActivity() {
	}

	public int OnNotifyProcess(String s) {
		return 0;
	}

	/**
	 * The id comes from InstanceRegistry.register on each call; a RequestException is printed and
	 * -1 is returned.
	 */
	public int getInstanceId() {
		int result = -1;
		try {
			result = InstanceRegistry.register(this);
		} catch (RequestException e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		super.onScrollStateChanged(view, scrollState);
		if (AbsListView.OnScrollListener.SCROLL_STATE_IDLE == scrollState) {
			if (lastFirstPosition != (getFirstVisiblePosition())) {
				lastFirstPosition = getFirstVisiblePosition();
			}
		}
	}

	/**
	 * Only positions inside the loaded window count; position 25 with offset 20 reads model row 5.
	 */
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		SelectStockModel data = currentData();
		if (data != null) {
			if (position >= data.offset && position < (data.offset + data.rowCount)) {
				String code = data.getValueAt(position - data.offset, 55);
				String name = data.getValueAt(position - data.offset, 4);

				// 存储界面数据,供图形切换使用
				ItemClickEvent e = new ItemClickEvent();
				// Saves every loaded row and the clicked index, before the navigation request is
				// sent.
				StringList codes = new StringList();
				StringList cnames = new StringList();
				for (int i = 0; i < data.rowCount; i++) {
					codes.add(data.getValueAt(i, 55));
					cnames.add(data.getValueAt(i, 4));
				}
				e.setIndex(position - data.offset);
				e.setCodes(codes);
				e.setNames(cnames);
				RequestSender.saveItemClickEvent(e);

				// The values from columns 55 and 4 go into EQBasicStockInfo, wrapped in an
				// EQGotoParam marked for all targets.
				ComponentRequest clickRequest = new ComponentRequest(1, 2205, (byte) 1);
				EQBasicStockInfo info = new EQBasicStockInfo(code, name);
				EQGotoParam rp = new EQGotoParam(1, info);
				rp.setUsedForAll();
				clickRequest.setParam(rp);
				RequestSender.sendComponentRequest(clickRequest);
			}
		}
	}
	
	/**
	 * Builds a new model here and passes it through uiHandler instead of touching the adapter
	 * directly.
	 */
	@Override
	public void receive(StuffBaseStruct data)
	{
		if(data!=null)
		{
			if(data instanceof TableResponse&&SelectStockInCommonUseTable.columnIds!=null)
			{
				TableResponse res = (TableResponse)data;
				
				// One row per response row and one column per entry of columnIds, in that order; 3
				// rows give 3 by 17 matrices.
				int[][] intColumnValues = new int[res.getRowCount()][SelectStockInCommonUseTable.columnIds.length];
				String[][] stringColumnValues = new String[res.getRowCount()][SelectStockInCommonUseTable.columnIds.length];
				String[] headerNames = res.getHeaders();
				
				for (int idx = 0; idx < SelectStockInCommonUseTable.columnIds.length; ++idx)
				{
					if (idx >= SelectStockInCommonUseTable.columnIds.length)
					{
						break;
					}
					int id = SelectStockInCommonUseTable.columnIds[idx];
					String[] strValues = res.getColumnValues(id);
					int[] intValues = res.getColumnInts(id);
					// A column is copied only when both its string and int arrays exist; otherwise
					// its cells stay null and 0, shown as "--".
					if (strValues != null && intValues != null)
					{
						for (int j = 0; j < res.getRowCount(); ++j)
						{
							stringColumnValues[j][idx] = strValues[j];
							intColumnValues[j][idx] = intValues[j];
						}
					}
				}
				
				SelectStockModel model = new SelectStockModel(this);
				model.columnIds = SelectStockInCommonUseTable.columnIds;
				model.rowCount = res.getRowCount();
				model.totalCount = res.getTotalCount();
				model.values = stringColumnValues;
				model.intValues = intColumnValues;
				model.headers = headerNames;
				
				// These extra values are read only when their type masked with 0x7000 equals 8192;
				// otherwise, or when null, raiseIndex and offset stay 0.
				int result = res.getDataType(34056);
				int tPcode = result & 0x7000;
				if (tPcode == 8192)
				{
					Object rObj = res.getExtraValue(34056);
					model.raiseIndex = rObj != null?((Integer)rObj).intValue():0;
				}
				
				int result2 = res.getDataType(34055);
				int pCode2 = result2 & 0x7000;
				if (pCode2 == 8192)
				{
					Object rObj2 = res.getExtraValue(34055);
					model.offset = rObj2 != null?((Integer)rObj2).intValue():0;
				}
				uiHandler.post(new DataUpdateTask(this, model));
			}
			else if(data instanceof StuffTextStruct)
			{
				StuffTextStruct res = (StuffTextStruct)data;
				this.tableTitle = res.getCaption();
				this.tableSubtitle = res.getContent();
				uiHandler.post(new TitleUpdateTask(this));
			}
		}
	}
	
	/**
	 * Types 1 to 4 append the sub id to a prefix, types 10 to 12 use a fixed word, and any other
	 * type, including 0, 101 and 102, gives an empty string.
	 */
	public static String getSelectStockReqStr(int modelId, int subId)
	{
		StringBuffer reqBuffer = new StringBuffer();
		int modalType = getSelectStockTypeFromModelId(modelId, subId);

		switch(modalType)
		{
		case 10:
			reqBuffer.append("fund_hold");
			break;
			
		case 11 : 
			reqBuffer.append("kdj");
			break;
			
		case 12 : 
			reqBuffer.append("brown");
			break;
			
		case 1 : 
			reqBuffer.append("ytop50_");
			reqBuffer.append(subId);
			break;
			
		case 3 : 
			reqBuffer.append("mexchange50_");
			reqBuffer.append(subId);
			break;
			
		case 2 : 
			reqBuffer.append("ybottom50_");
			reqBuffer.append(subId);
			break;
			
		case 4 : 
			reqBuffer.append("ynewhigh_");
			reqBuffer.append(subId);
			break;

		default :
			break;
		}
		
		return reqBuffer.toString();
	}
	
	/**
	 * 4962 passes the sub id through as the type; unknown ids give 0.
	 */
	public static int getSelectStockTypeFromModelId(int modelId, int subId)
	{
		int modelByte = 0;
		switch(modelId)
		{
		case 4961 :
			modelByte = 1;
			break;
		
		case 4962 :
			// the sub id already is the model type
			modelByte = subId;
			break;
			
		case 4963 :
			modelByte = 2;
			break;
			
		case 4964 :
			modelByte = 3;
			break;
			
		case 4965 :
			modelByte = 4;
			break;

		case 65019 :
			modelByte = 101;
			break;
			
		case 65020 :
			modelByte = 102;
			break;

		default :
			modelByte = 0;
			break;
		}
		
		return modelByte;
	}

	/**
	 * Static accessors let the static nested tasks read private table state.
	 */
	public static String getTitleOf(SelectStockInCommonUseTable table) {
		return table.tableTitle;
	}

	public static String getSubtitleOf(SelectStockInCommonUseTable table) {
		return table.tableSubtitle;
	}

	public static SelectStockAdapter getAdapterOf(SelectStockInCommonUseTable table) {
		return table.adapter;
	}

	public static int[] getColumnIds() {
		return columnIds;
	}

	public static int getSortOrderOf(SelectStockInCommonUseTable table) {
		return table.sortOrder;
	}

	public static Context getContextOf(SelectStockInCommonUseTable table) {
		return table.context;
	}

	/**
	 * 选股结果数据：columnIds 中第 i 列对应 values/intValues 的第 i 列，行号相对于 offset。
	 */
	public static class SelectStockModel {
		public int[] columnIds;
		public int rowCount;
		public int totalCount;
		public String[][] values;
		public int[][] intValues;
		public String[] headers;
		/**
		 * Filled from extra values in receive and 0 when absent; getCount uses raiseIndex as the
		 * list length when it is larger than offset + rowCount.
		 */
		public int raiseIndex;
		public int offset;

		public SelectStockModel(SelectStockInCommonUseTable table) {
		}

		private int indexOf(int columnId) {
			if (columnIds != null) {
				for (int i = 0; i < columnIds.length; i++) {
					if (columnIds[i] == columnId) {
						return i;
					}
				}
			}
			return -1;
		}

		/**
		 * Returns null for an unknown column or a row outside the loaded rows; getIntAt follows
		 * the same rules but returns 0.
		 */
		public String getValueAt(int row, int columnId) {
			int c = indexOf(columnId);
			if (c < 0 || values == null || row < 0 || row >= values.length) {
				return null;
			}
			return values[row][c];
		}

		public int getIntAt(int row, int columnId) {
			int c = indexOf(columnId);
			if (c < 0 || intValues == null || row < 0 || row >= intValues.length) {
				return 0;
			}
			return intValues[row][c];
		}
	}

	/**
	 * 选股结果列表适配器：列表长度取总数（34056），只有 offset 起已加载的行有值。
	 */
	public static class SelectStockAdapter extends BaseAdapter {
		private final SelectStockInCommonUseTable table;
		private SelectStockModel data;

		public SelectStockAdapter(SelectStockInCommonUseTable table) {
			this.table = table;
		}

		public SelectStockModel getData() {
			return data;
		}

		public void setData(SelectStockModel data) {
			this.data = data;
		}

		@Override
		public int getCount() {
			if (data == null) {
				return 0;
			}
			// Example: raiseIndex 100, offset 20, rowCount 26 gives 100 positions; with raiseIndex
			// 0 it gives 46.
			return Math.max(data.raiseIndex, data.offset + data.rowCount);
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
		 * Positions outside the loaded window, or any before data arrives, show "--" with colour
		 * derived from 0; loaded rows show columns 55, 10 and 34818, colouring the last two by
		 * their int values.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Context context = table.getContext();
			View view = convertView != null ? convertView
					: View.inflate(context, R.layout.view_market_table_base_item, null);
			int row = data != null ? position - data.offset : -1;
			boolean loaded = data != null && row >= 0 && row < data.rowCount;
			TextView name = (TextView) view.findViewById(R.id.name);
			if (name != null) {
				String text = loaded ? data.getValueAt(row, 55) : null;
				name.setText(text != null ? text : "--");
				name.setTextColor(ThemeManager.getColor(context, R.color.text_dark_color));
			}
			TextView price = (TextView) view.findViewById(R.id.new_price);
			if (price != null) {
				String text = loaded ? data.getValueAt(row, 10) : null;
				price.setText(text != null ? text : "--");
				price.setTextColor(HexinUtils.getTransformedColor(loaded ? data.getIntAt(row, 10) : 0, context));
			}
			TextView zhangfu = (TextView) view.findViewById(R.id.zhangfu);
			if (zhangfu != null) {
				String text = loaded ? data.getValueAt(row, 34818) : null;
				zhangfu.setText(text != null ? text : "--");
				zhangfu.setTextColor(HexinUtils.getTransformedColor(loaded ? data.getIntAt(row, 34818) : 0, context));
			}
			return view;
		}
	}

	/**
	 * 在界面线程中把新数据交给适配器并刷新列表。
	 */
	private static class DataUpdateTask implements Runnable {
		private final SelectStockInCommonUseTable table;
		private final SelectStockModel model;

		DataUpdateTask(SelectStockInCommonUseTable table, SelectStockModel model) {
			this.table = table;
			this.model = model;
		}

		@Override
		public void run() {
			// Null after onRemove, so a late model is dropped.
			SelectStockAdapter adapter = getAdapterOf(table);
			if (adapter == null) {
				return;
			}
			adapter.setData(model);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 服务器返回的选股标题显示在标题栏上。
	 */
	private static class TitleUpdateTask implements Runnable {
		private final SelectStockInCommonUseTable table;

		TitleUpdateTask(SelectStockInCommonUseTable table) {
			this.table = table;
		}

		@Override
		public void run() {
			// Updated only when a title was received and a title bar exists.
			String title = getTitleOf(table);
			if (title != null && MiddlewareProxy.getTitleBar() != null) {
				MiddlewareProxy.getTitleBar().setTitle(title);
			}
		}
	}
}
