/*
 * Shows a landscape sector table that pages its rows from the server around the visible window and
 * rebuilds its model from each response. onFinishInflate calls init, which creates the model,
 * adapter and sortable header. request and dataSetChanged load the sort config and send a request
 * whose parameters come from buildRequestParams. Scrolling calls onVisibleRangeChanged, which asks
 * again once the visible rows leave the loaded window. receive builds a fresh model, hands it to
 * the adapter and posts a UI refresh. onForeground picks blockId from a preference, and onRemove
 * drops the model and adapter and unregisters the instance.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;

import com.evtanix.plat.android.JianghaiSecurity.R;

import unnamed.ModelUpdateRunnable;
import unnamed.TableModel2;
import unnamed.PageLifecycle;
import unnamed.DataReceiver;
import unnamed.RuntimeParam;
import unnamed.PrefUtil;
import unnamed.RequestException;
import unnamed.RequestSender;
import unnamed.InstanceRegistry;
import unnamed.StuffBaseStruct;
import unnamed.TableResponse;
import unnamed.TableAdapter3;

/**
 * 横屏下的板块列表
 */
public class BankuaiTableLandscape extends ColumnDragableTable implements
		PageLifecycle, DataReceiver {
	private int[] sortStates;
	private String tag = "BankuaiTableLandscape";
	private final int[] columnIds = { 55, 10, 34313, 34386, 19, 13, 5 };
	/**
	 * Loaded only by the AttributeSet constructor; init and receive rely on it being set.
	 */
	private String[] columnNames = null;
	private String defaultSortConfig = "sortorder=0\nsortid=34313";
	private String sortConfig = defaultSortConfig;
	private int blockId = 1283;

	public BankuaiTableLandscape(Context context) {
		super(context);
	}

	public BankuaiTableLandscape(Context context, AttributeSet attrs) {
		super(context, attrs);
		Resources res = context.getResources();
		columnNames = res.getStringArray(R.array.bankuai_landscape_tablenames);
	}

	public static int[] getColumnIds(BankuaiTableLandscape table) {
		return table.columnIds;
	}
	
	public static String[] getColumnNames(BankuaiTableLandscape table) {
		return table.columnNames;
	}

	/**
	 * Requests a window around the visible rows, capped at 100. For example, with rows 50 to 60
	 * visible, startRow is 30 and rowcount is min(10 + 40, 100) = 50. Before any data arrives it
	 * asks for 100 rows from row 0. The sort lines are appended last.
	 */
	private String buildRequestParams() {
		final int rowCount = 40;// extra rows beyond the visible ones
		int offset = 20;// row offset
		int startRow = 0;
		int requestRowCount = 100;
		if (model != null && model.rows > 0) {
			int firstVisiblePos = listview.getFirstVisiblePosition();
			int lastVisiblePos = listview.getLastVisiblePosition();
			startRow = Math.max(firstVisiblePos - offset, 0);
			requestRowCount = Math
					.min(lastVisiblePos - firstVisiblePos + rowCount, 100);
		}
		// loadSortConfig may return null, so fall back to the default sort.
		if (sortConfig == null) {
			sortConfig = defaultSortConfig;
		}
		StringBuilder sb = new StringBuilder();
		sb.append("rowcount=")
				.append(requestRowCount).append("\n").append("startrow=")
				.append(startRow)
				.append("\n").append(sortConfig);
		String params = sb.toString();
		return params;
	}

	public int OnNotifyProcess(String caller) {
		return 0;
	}

	@Override
	protected void onVisibleRangeChanged() {
		if (model == null) {
			return;
		}
		super.onVisibleRangeChanged();

		int firstVisiblePos = listview.getFirstVisiblePosition();
		int lastVisiblePos = listview.getLastVisiblePosition();
		// The model holds rows scrollPos to scrollPos + rows - 1. For example, with scrollPos 30
		// and rows 50, a first visible row of 25 or a last visible row of 80 triggers a reload.
		boolean neednewdata = (firstVisiblePos < model.scrollPos)
				|| ((lastVisiblePos >= model.scrollPos + model.rows) && model.rows > 0);
		if (!neednewdata) {
			// no need for new data
			return;
		}
		else
		{
			mBusy = true;
		}
		RequestSender.sendRefresh(2241, blockId,
				getInstanceId(), buildRequestParams());
	}

	@Override
	public void dataSetChanged() {
		// Reload the sort first so the refresh uses the current order.
		sortConfig = loadSortConfig();
		RequestSender.sendRefresh(2241, blockId,
				getInstanceId(), buildRequestParams());
		if (simpleListAdapter != null) {
			simpleListAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Registers this table on each call and returns -1 if registration throws.
	 */
	public int getInstanceId() {
		int rtn = -1;
		try {
			rtn = InstanceRegistry.register(this);
		} catch (RequestException e) {
			e.printStackTrace();
		}
		return rtn;
	}

	public void init() {
		model = new TableModel2(4051);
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

		// All columns start at -1 in the header's sort state.
		sortStates = new int[columnNames.length];
		for (int i = 0; i < columnNames.length; i++) {
			sortStates[i] = -1;
		}
		header.setModel(model);
		header.setValues(columnNames, sortStates);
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
		// A stored 8 selects 1299. Any other value, including the default 7, selects 1283.
		int gg_blockid = PrefUtil.getInt(getContext(),
				"_sp_hexin_table", "gg_bankuai_id", 7);
		if (gg_blockid==7||gg_blockid==8) {
			switch (gg_blockid) {
			case 7:
				blockId = 1283;
				break;
			case 8:
				blockId = 1299;
				break;
			default:
				break;
			}
		} else {
			blockId = 1283;
		}
	}

	@Override
	public void onPageFinishInflate() {

	}

	@Override
	public void onRemove() {
		if (model != null) {
			// Clearing these makes later onVisibleRangeChanged calls return early.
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
	public void parseRuntimeParam(RuntimeParam param) {

	}

	@Override
	public void receive(StuffBaseStruct packet) {
		if (packet != null && packet instanceof TableResponse
				&& columnIds != null) {
			int rownum = ((TableResponse) packet).getRowCount();
			int colnum = ((TableResponse) packet).getColumnCount();

			int colIdLen = columnIds.length;
			String values[][] = new String[rownum][colIdLen];
			int[][] primitiveVals = new int[rownum][colIdLen];

			TableResponse response = (TableResponse) packet;
			for (int colN = 0; colN < colIdLen && colN < columnIds.length; colN++) {
				int colId = columnIds[colN];
				// Column id 5 is read from the response under id 4, while the model's ids keep 5.
				if (colId == 5) {
					colId = 4;
				}
				String[] slice = response.getData(colId);
				int[] iSlice = response.getIntData(colId);
				// A column missing either slice stays null in values and 0 in colors.
				if (slice == null || iSlice == null) {
					continue;
				}
				for (int rowN = 0; rowN < rownum; rowN++) {
					values[rowN][colN] = slice[rowN];
					primitiveVals[rowN][colN] = iSlice[rowN];
				}
			}

			TableModel2 newModel = new TableModel2(4051);
			newModel.ids = columnIds;
			newModel.rows = rownum;
			newModel.cols = colnum;
			newModel.values = values;
			newModel.colors = primitiveVals;
			newModel.tableHeads = columnNames;

			int suggestpos = 0;
			int pos_id = 34056;
			// Only a field whose masked type equals 8192 is read. Otherwise totalSize keeps its
			// default, and a null value gives 0.
			int pos_type = response.getDataType(pos_id) & 0x7000;
			if (pos_type == 8192) {
				Object obj = response.getValue(pos_id);
				if (obj != null) {
					suggestpos = ((Integer) obj).intValue();
				} else {
					suggestpos = 0;
				}
				newModel.totalSize = suggestpos;// update the position
			}

			suggestpos = 0;
			// The same check for the start row, which onVisibleRangeChanged compares against.
			pos_id = 34055;

			pos_type = response.getDataType(pos_id) & 0x7000;
			if (pos_type == 8192) {
				Object obj = response.getValue(pos_id);
				if (obj != null) {
					suggestpos = ((Integer) obj).intValue();
				} else {
					suggestpos = 0;
				}
				newModel.scrollPos = suggestpos;// update the start row position
			}

			// The adapter gets the new model before the field is replaced. The redraw is posted to
			// uiHandler rather than run on the receiving thread.
			simpleListAdapter.setModel(newModel);
			model = newModel;
			uiHandler.post(new ModelUpdateRunnable(this));

		}
	}

	@Override
	public void request() {
		sortConfig = loadSortConfig();
		RequestSender.sendRequest(2241,
				blockId, getInstanceId(), buildRequestParams());
	}

	@Override
	public void unlock() {

	}

	/**
	 * Prefers a saved value for the model's ctrl id, then the default sort property. It returns
	 * null when a key or value is missing. It needs a non-null model.
	 */
	private String loadSortConfig() {
		String key = getSaveKey(model.getCtrlId());
		if (key == null) {
			return null;
		}
		String val = getStrConfigValue(key);
		if (val == null) {
			key = getDefaultSortKey(model.getCtrlId());
			if (key == null) {
				return null;
			}
			val = getStrPropertyValues(key);
			if (val == null) {
				return null;
			}
		}
		return val;
	}

}
