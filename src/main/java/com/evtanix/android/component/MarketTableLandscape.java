/*
 * Landscape market table with seventeen fixed columns that loads up to 100 rows at a time from
 * function 2240, page 1282. Each request is built from the visible rows, the sort text stored in
 * preferences, and a first row saved by savePageState, which replaces the computed start when
 * present. receive copies a TableResponse into a LandscapeModel and posts it to tableHandler,
 * where it replaces the adapter's model and this.model before ModelUpdateRunnable runs. Scrolling
 * outside the loaded block sends a new request, and clicking a loaded row publishes the names and
 * codes of the whole block.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.JianghaiSecurity.R;

import unnamed.PageState;
import unnamed.ModelUpdateRunnable;
import unnamed.TableModel2;
import unnamed.PageLifecycle;
import unnamed.DataReceiver;
import unnamed.RuntimeParam;
import unnamed.ItemClickEvent;
import unnamed.StringList;
import unnamed.PrefUtil;
import unnamed.RequestException;
import unnamed.RequestSender;
import unnamed.InstanceRegistry;
import unnamed.StuffBaseStruct;
import unnamed.TableResponse;
import unnamed.Component2;
import unnamed.TableAdapter3;

public class MarketTableLandscape extends ColumnDragableTable implements PageLifecycle, DataReceiver,
		Component2 {
	private String logTag = "MarketTableLandscape";
	/**
	 * Column ids in display order; receive fills model columns in this same order.
	 */
	private final int[] columnIds = new int[] {55, 34818, 10, 34387,
			1110, 34312, 34311, 34819, 48, 34304, 34305, 34306, 34307, 19, 13, 49, 5};
	private String[] columnTitles = null;
	
	/**
	 * Newline-separated key=value lines appended after rowcount and startrow; buildRequestParams
	 * restores this text when the stored value comes back null.
	 */
	private String sortParams = "sortorder=0\nmarketId=0\nsortid=34818";
	private int sortId;
	
	public MarketTableLandscape(Context context, AttributeSet attrs) {
		super(context, attrs);
		columnTitles = context.getResources().getStringArray(R.array.marker_order_landscape_tablenames);
	}

	private int[] sortStates;
	
	public MarketTableLandscape(Context context) {
		super(context);
	}
	
	private boolean unusedFlag = false;

	public static int[] getColumnIds(MarketTableLandscape table) {
		return table.columnIds;
	}

	/**
	 * Called before each full request, so the latest stored sort is what gets sent.
	 */
	private void loadSortSettings() {
		sortId = PrefUtil.getInt(getContext(), "_sp_hexin_table", 
				"market_order_by_id", 34818);
		sortParams = PrefUtil.getString(getContext(), "_sp_hexin_table",
				"marketOrder");
	}
	
	public static String[] getColumnTitles(MarketTableLandscape table) {
		return table.columnTitles;
	}
	
	/**
	 * Without loaded rows it asks for 100 rows from row 0. Otherwise it starts 20 rows above the
	 * first visible row, never below 0, and asks for the visible span plus 40, at most 100.
	 * Example: visible rows 50 to 62 give startrow 30 and rowcount 52, sent as
	 * "rowcount=52\nstartrow=30\n" followed by the sort lines.
	 */
	private String buildRequestParams() {
		StringBuilder builder = new StringBuilder();
		int startRow = 0;
		int rowCount = 100;
		if(model != null && model.rows > 0) {
			int firstVisibleRow = listview.getFirstVisiblePosition();
			int lastVisibleRow = listview.getLastVisiblePosition();
			startRow = firstVisibleRow - 20 > 
				0 ? (firstVisibleRow - 20) : 0;
			rowCount = ((lastVisibleRow - firstVisibleRow) + 40) > 100 ? 100 : 
				((lastVisibleRow - firstVisibleRow) + 40);
		}
		if(sortParams == null) {
			sortParams = "sortorder=0\nmarketId=0\nsortid=34818";
		}
		// 有保存的页面状态时从保存的行开始请求
		int startRequestRow = startRow;
		HexinApplication app = (HexinApplication) getContext().getApplicationContext();
		PageState state = app.getPageState();
		// A saved first row other than -1 replaces only the start; the row count stays as
		// computed.
		if(state != null && state.firstRow != -1) {
			startRequestRow = state.firstRow;
		}
		builder.append("rowcount=").append(rowCount).append("\n").append("startrow=")
				.append(startRequestRow).append("\n").append(sortParams);
		builder.toString();
		return builder.toString();
	}

	public int OnNotifyProcess(String arg0) {
		return 0;
	}

	/**
	 * model is null after onRemove, which ends handling before the superclass runs.
	 */
	@Override
	protected void onVisibleRangeChanged() {
		if(model == null) {
			return;
		}
		super.onVisibleRangeChanged();
		int firstVisibleRow = listview.getFirstVisiblePosition();
		int lastVisibleRow = listview.getLastVisiblePosition();
		// Example: scrollPos 30 and rows 52 cover list rows 30 to 81; seeing row 29 or row 82
		// triggers a request.
		if(firstVisibleRow < model.scrollPos || (lastVisibleRow >= (model.scrollPos + model.rows) 
				&& model.rows > 0)) {
			mBusy = true;
			RequestSender.sendRequest(2240, 1282, 
					getInstanceId(), buildRequestParams());
		}
	}

	/**
	 * Reloads the sort preferences, requests with them, and redraws the rows already held.
	 */
	@Override
	public void dataSetChanged() {
		loadSortSettings();
		RequestSender.sendRequest(2240, 1282, 
				getInstanceId(), buildRequestParams());
		if(simpleListAdapter != null) {
			simpleListAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Registers on every call; if registration throws, requests go out with -1.
	 */
	public int getInstanceId() {
		int instanceId = -1;
		try {
			instanceId = InstanceRegistry.register(this);
		} catch (RequestException e) {
			e.printStackTrace();
		}
		return instanceId;
	}

	/**
	 * The model is created before the header receives it, and the adapter is set before the list
	 * gets its listeners; each title starts with sort state -1.
	 */
	public void init() {
		loadSortSettings();
		this.model = new LandscapeModel(this);
		if(unusedFlag) {
		}
		
		simpleListAdapter = new TableAdapter3(this);
		listview = (ColumnDragableListView) findViewById(R.id.dragable_listview);
		// 配置成员变量
		listview.setAdapter(simpleListAdapter);
		listview.setOnItemClickListener(this);
		listview.setOnScrollListener(this);
		listview.setDragableListViewTouchListener(this);

		header = (DragableListViewItemExt) findViewById(R.id.dragable_listview_header);
		header.setSortable(isHeadSortable());
		header.setMhandler(tableHandler);
		toast = getResources().getString(R.string.list_notice);
		loading = getResources().getString(R.string.list_loading);
		
		// 排序状态
		sortStates = new int[columnTitles.length];
		for(int i = 0; i < columnTitles.length; i++) {
			sortStates[i] = -1;
		}
		header.setModel(model);
		header.setValues(columnTitles, sortStates);
		listview.setListHeader(header);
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
	public void onFinishInflate() {
		super.onFinishInflate();
		init();
	}

	@Override
	public void onForeground() {
		
	}
	
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		if(model != null) {
			// Only rows inside the loaded block publish, with the position made block-relative.
			// Example: scrollPos 40 and position 45 give 5. Names come from field 55 and codes
			// from field 5, one per loaded row.
			if(position >= model.scrollPos && position < (model.scrollPos + model.rows)) {
				ItemClickEvent itemClickEvent = new ItemClickEvent();
				StringList nameList = new StringList();
				StringList codeList = new StringList();
				for(int i = 0; i < model.rows; i++) {
					nameList.add(model.getValue(i, 55));
					codeList.add(model.getValue(i, 5));
				}
				itemClickEvent.setPosition(position - model.scrollPos);
				itemClickEvent.setNames(nameList);
				itemClickEvent.setCodes(codeList);
				RequestSender.setItemClickEvent(itemClickEvent);
			}
		}
		// Runs for every click, whether or not the row is loaded.
		super.onItemClick(parent, view, position, id);
	}
	
	@Override
	public void onPageFinishInflate() {}

	/**
	 * With model and adapter null, scroll handling returns early and late replies are dropped.
	 */
	@Override
	public void onRemove() {
		if(model != null) {
			model = null;
		}
		if(simpleListAdapter != null) {
			simpleListAdapter = null;
		}
		InstanceRegistry.unregister(this);
	}
	
	@Override
	public void parseRuntimeParam(RuntimeParam runtimeParam) {}

	@Override
	public void receive(StuffBaseStruct dp) {
		if(dp == null || !(dp instanceof TableResponse)) {
			return;
		}
		if(columnIds == null) {
			return;
		}
		TableResponse response = (TableResponse) dp;
		int rowCount = response.getRowCount();
		int totalCount = response.getTotalCount();
		// Columns missing from the response keep null text and colour 0.
		String[][] values = new String[rowCount][columnIds.length];
		int[][] numbers = new int[rowCount][columnIds.length];
		for(int i = 0; i < columnIds.length && i < columnIds.length; i++) {
			int id = columnIds[i];
			// 列5的数据取自字段4
			if(id == 5) {
				id = 4;
			}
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
		final LandscapeModel model = new LandscapeModel(MarketTableLandscape.this);
		model.ids = columnIds;
		model.cols = columnIds.length;
		// 需要显示的行数
		model.rows = rowCount;
		model.totalSize = totalCount;
		model.values = values;
		model.colors = numbers;
		model.tableHeads = columnTitles;
		
		// The value under 34056 replaces totalSize and the value under 34055 sets scrollPos, each
		// only when its flag bits under 0x7000 equal 8192; a null value gives 0.
		int sortFlag = response.getFlags(34056);
		if((sortFlag & 0x7000) == 8192) {
			Object obj = response.getValue(34056);
			model.totalSize = obj != null ? (Integer) obj : 0;
		}
		int startFlag = response.getFlags(34055);
		if((startFlag & 0x7000) == 8192) {
			Object obj = response.getValue(34055);
			model.scrollPos = obj != null ? (Integer) obj : 0;
		}
		// The adapter and this.model are set on the UI thread, before the refresh; a reply that
		// arrives after onRemove finds no adapter and is dropped.
		tableHandler.post(new Runnable() {
			@Override
			public void run() {
				if(simpleListAdapter != null) {
					simpleListAdapter.setModel(model);
					MarketTableLandscape.this.model = model;
				}
			}
		});
		tableHandler.post(new ModelUpdateRunnable(this));
	}

	@Override
	public void request() {
		// 这里需要发送请求数据
		loadSortSettings();
		RequestSender.sendTableRequest(2240, 1282,
				getInstanceId(), buildRequestParams());
	}
	
	/**
	 * Stored only when the list has rows, so an empty list leaves the earlier saved state in
	 * place.
	 */
	@Override
	public void savePageState() {
		PageState state = new PageState();
		state.firstRow = listview.getFirstVisiblePosition();
		if(listview.getCount() > 0) {
			((HexinApplication) (getContext().getApplicationContext())).setPageState(state);
		}
	}

	@Override
	public void unlock() {
		
	}

	/**
	 * 市场横屏表格的数据模型，页面号1282的表格数据
	 */
	public static class LandscapeModel extends TableModel2 {
		public LandscapeModel(MarketTableLandscape table) {
			super(1282);
		}
	}
}
