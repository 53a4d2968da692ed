/*
 * Shows a column-draggable table whose rows are fetched from the request layer one window at a
 * time. A runtime parameter of type 1 or 21 supplies the stock code. request() and
 * dataSetChanged() send that code with a saved or default sort string and a startrow/rowcount
 * window built around the visible rows. receive() copies the response column by column into a new
 * TableModel2, which both the adapter and this view then use. Scrolling outside that window sends
 * a refresh, and item clicks save every loaded row's name and code as the current selection.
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
import unnamed.PageLifecycle;
import unnamed.DataReceiver;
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
import unnamed.TableAdapter3;
import unnamed.TableModel2;

/**
 * 行情报价列表
 */
public class BankuaiGeGuTableLandscape extends ColumnDragableTable implements
		PageLifecycle, DataReceiver, Component2 {
	/**
	 * Column ids in display order; receive() fills one model column per entry, and onItemClick()
	 * reads names from id 55 and codes from id 5.
	 */
	private final int[] columnIds = { 55,
			34818, 10, 34387,
			1110, 34312, 34311,
			34819, 48, 34304,
			34305, 34306, 34307,
			19, 13, 49, 5 };

	/** 表头信息 */
	private String[] tableNames = null;

	/** 排序参数 */
	private String sortParams = "sortorder=0\nsortid=34313";

	private int[] columnSortStates;

	/**
	 * Both accessors return the instance's own arrays, not copies, so callers see the live values.
	 */
	public static int[] getColumnIds(BankuaiGeGuTableLandscape table) {
		return table.columnIds;
	}

	public static String[] getTableNames(BankuaiGeGuTableLandscape table) {
		return table.tableNames;
	}

	@Override
	protected void onVisibleRangeChanged() {
		if(model!=null){
			super.onVisibleRangeChanged();
			int firstVisiblePosition = listview.getFirstVisiblePosition();
			int lastVisiblePosition = listview.getLastVisiblePosition();
			// scrollPos is the first row of the loaded window, set from the response in receive();
			// e.g. scrollPos 40 with 20 rows covers positions 40 to 59, so showing position 60
			// triggers a refresh.
			int startrow=model.scrollPos;
			// 可见行超出已加载的范围时重新请求数据
			if (firstVisiblePosition < startrow
					|| lastVisiblePosition >= startrow
					+ model.rows && model.rows>0) {
				mBusy = true;
				RequestSender.sendRefreshRequest(2242,
						1290, getInstanceId(),
						buildRequestParams());
			}
		}		
	}

	/**
	 * Only this constructor loads the header names, and init() builds its sort-state array and
	 * header from them.
	 */
	public BankuaiGeGuTableLandscape(Context context, AttributeSet attrs) {
		super(context, attrs);
		tableNames = context.getResources().getStringArray(
				R.array.bankuai_gegu_landscape_tablenames);
	}

	public BankuaiGeGuTableLandscape(Context context) {
		super(context);
	}

	/**
	 * 加载分组排序
	 */
	private String loadSortString() {
		// The saved sort is tried first, then the default property; a missing key or value gives
		// null, and buildRequestParams() then uses the built-in default sort.
		String bkTabStrKey = getSaveKey(model.getCtrlId());
		if (bkTabStrKey == null)
			return null;
		String bkTabStr = getStrConfigValue(bkTabStrKey);
		if (bkTabStr == null) {
			bkTabStrKey = getDefaultSortKey(model.getCtrlId());
			if (bkTabStrKey == null)
				return null;
			bkTabStr = getStrPropertyValues(bkTabStrKey);
			if (bkTabStr == null)
				return null;
		}
		return bkTabStr;
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		// init() looks up the list view and header by id, so it can only run once the children are
		// inflated.
		init();
	}

	private String logTag = "AndroidBankuaiGeGuTableLandscape";
	private EQBasicStockInfo runtimeParam;

	@Override
	public void parseRuntimeParam(RuntimeParam data) {
		int flag = data.getType();
		// Other parameter types are ignored and keep any stock info set earlier.
		if (flag == 1
				|| flag == 21) {
			runtimeParam = (EQBasicStockInfo) data.getValue();
		}

	}

	@Override
	public void lock() {

	}

	public int OnNotifyProcess(String action) {
		return 0;
	}

	@Override
	public void onActivity() {
	}

	@Override
	public void onBackground() {
	}

	@Override
	public void onForeground() {

	}

	@Override
	public void onItemClick(AdapterView parent, View v, int position, long id) {
		// The runtime stock info goes to the application on every click, even when the position
		// lies outside the loaded window.
		EQBasicStockInfo info = runtimeParam;
		HexinApplication app = (HexinApplication) getContext()
				.getApplicationContext();
		app.setBankuaiGeGuStockInfo(info);
		// Only positions inside the loaded window have data; e.g. with scrollPos 40 and 20 rows, a
		// click on 45 is saved as index 5.
		if (model != null && position >= model.scrollPos
				&& position < model.scrollPos + model.rows) {
			ItemClickEvent event = new ItemClickEvent();
			StringList names = new StringList();
			StringList codes = new StringList();

			// Names and codes of every loaded row are collected in window order, so list indices
			// match the window-relative position set below.
			for (int i = 0; i < model.rows; i++) {
				String stockName = model.getValue(i, 55);
				names.add(stockName);
				String stockCode = model.getValue(i, 5);
				codes.add(stockCode);
			}
			event.setPosition(position - model.scrollPos);
			event.setNameList(names);
			event.setCodeList(codes);
			RequestSender.saveSelection(event);
		}
		super.onItemClick(parent, v, position, id);
	}

	@Override
	public void onPageFinishInflate() {

	}

	@Override
	public void onRemove() {
		if (model != null) {
			model = null;
		}
		if (simpleListAdapter != null) {
			simpleListAdapter = null;
		}
		if (listview != null) {
			listview.removeDragableListViewTouchListener(this);
		}
		InstanceRegistry.unregister(this);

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
		// Every row gets a slot for every column; a column missing from the response leaves nulls
		// in content and zeros in idx_content.
		int colCount = columnIds.length;
		content = new String[rowCount][colCount];
		idx_content = new int[rowCount][colCount];
		for (int c = 0; (c < colCount) && (c < columnIds.length); c++) {
			int id = columnIds[c];
			// Columns 5 and 34818 are filled from response ids 4 and 34313, while the model keeps
			// the display ids in tablemodel.ids.
			if (5 == id) {
				id = 4;
			} else if (34818 == id) {
				id = 34313;
			}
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

		TableModel2 tablemodel = new TableModel2(4053);
		tablemodel.ids = columnIds;
		tablemodel.rows = rowCount;
		tablemodel.totalSize = totalRowCount;
		tablemodel.values = content;
		tablemodel.colors = idx_content;
		tablemodel.tableHeads = tableNames;
		// When bits 12 to 14 of the usage word equal 0x2000 (8192), the object under 34056
		// overrides the total size and the one under 34055 sets the window start; a null object
		// yields 0.
		int usageForRow = response.getUsage(34056);
		if ((usageForRow & 0x7000) == 8192) {
			Object obj = response.getObject(34056);
			tablemodel.totalSize = obj != null ? ((Integer) obj).intValue() : 0;
		}

		usageForRow = response.getUsage(34055);
		if ((usageForRow & 0x7000) == 8192) {
			Object obj = response.getObject(34055);
			tablemodel.scrollPos = obj != null ? ((Integer) obj).intValue() : 0;
		}
		simpleListAdapter.setModel(tablemodel);
		model = tablemodel;
		uiHandler.post(new ModelUpdateRunnable(this));

	}

	@Override
	public void request() {
		// Nothing is sent until parseRuntimeParam() has supplied stock info.
		if (runtimeParam != null) {
			sortParams = loadSortString();
			RequestSender.sendRequest(2242,
					1290, getInstanceId(),
					buildRequestParams());
		}

	}

	@Override
	public void unlock() {

	}

	@Override
	public void savePageState() {
		// Only the first visible position is stored, and only when the list has rows, so an empty
		// list leaves earlier state in place.
		PageState ps = new PageState();
		ps.firstPosition = listview.getFirstVisiblePosition();
		if (listview.getCount() > 0) {
			((HexinApplication) this.getContext().getApplicationContext())
					.setPageState(ps);
		}
	}

	/**
	 * 请求参数组装
	 */
	private String buildRequestParams() {
		StringBuilder params = new StringBuilder();
		int firstVisiblePosition = 0;
		int lastVisiblePosition;

		// With rows loaded, the window starts 20 above the first visible row and spans the visible
		// rows plus 40, capped at 100; e.g. visible rows 30 to 45 give a start of 10 and rowcount
		// 55. With no rows it asks for 100.
		if (model != null && model.rows > 0) {
			firstVisiblePosition = listview.getFirstVisiblePosition();
			lastVisiblePosition = listview.getLastVisiblePosition();
			firstVisiblePosition = Math.max(firstVisiblePosition - 20, 0);
			lastVisiblePosition = Math.min(lastVisiblePosition
					- listview.getFirstVisiblePosition() + 40, 100);
		} else {
			lastVisiblePosition = 100;
		}
		if (sortParams == null) {
			sortParams = "sortorder=0\nsortid=34313";
		}
		EQBasicStockInfo info = runtimeParam;
		// Without runtime stock info the returned string is empty.
		if (info != null) {
			String stockZHXH = info.mStockCode;
			String zhxh = stockZHXH == null ? "" : stockZHXH;
			PageState ps = ((HexinApplication) this.getContext().getApplicationContext())
					.getPageState();
			// A stored page state whose position is not -1 takes precedence over the computed
			// start row.
			int firstRow =ps!=null&& ps.firstPosition!=-1? ps.firstPosition : firstVisiblePosition;
			params.append("stockcode=").append(zhxh).append("\n");
			params.append("rowcount=").append(lastVisiblePosition).append("\n");
			params.append("startrow=").append(firstRow).append("\n");
			params.append(sortParams);
		}
		params.toString();
		return params.toString();
	}

	public int getInstanceId(){
		// When the registry throws, -1 is returned and passed unchanged to the request calls.
		int instanceid=-1;
		try {
			instanceid=InstanceRegistry.getId(this);
		} catch (RequestException e) {
			e.printStackTrace();
		}
		return instanceid;
	}

	@Override
	public void dataSetChanged() {
		sortParams = loadSortString();
		RequestSender.sendRefreshRequest(2242,
				1290, getInstanceId(),
				buildRequestParams());

		if (simpleListAdapter != null) {
			simpleListAdapter.notifyDataSetChanged();
		}

	}

	public void init() {
		model = new TableModel2(4053);
		simpleListAdapter = new TableAdapter3(this);
		listview = (ColumnDragableListView) findViewById(R.id.dragable_listview);

		listview.setAdapter(simpleListAdapter);
		listview.setOnItemClickListener(this);
		listview.setOnScrollListener(this);
		listview.setDragableListViewTouchListener(this);

		header = (DragableListViewItemExt) findViewById(R.id.dragable_listview_header);
		header.setSortable(isHeadSortable());
		header.setMhandler(uiHandler);
		toast = getResources().getString(R.string.list_notice);
		loading = getResources().getString(R.string.list_loading);

		columnSortStates = new int[tableNames.length];
		for (int i = 0; (i < tableNames.length); i++) {
			columnSortStates[i] = -1;
		}

		header.setModel(this.model);
		header.setValues(tableNames, columnSortStates);
		listview.setListHeader(header);
	}

}
