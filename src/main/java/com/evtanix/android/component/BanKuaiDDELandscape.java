/*
 * A draggable-column table that requests rows for ten fixed column ids, builds a TableModel2 from
 * each TableResponse and displays it. Every request goes through RequestSender with page id 2249,
 * the function id chosen by onForeground, the InstanceRegistry id and a parameter string made of
 * the row window plus the sort order read from preferences. receive() swaps the model in and posts
 * RefreshRunnable to push it into the header and the adapter. refreshTableItems() asks for a new
 * window when the visible rows leave the loaded range. onFinishInflate runs init(), which sizes
 * sortStates from columnNames, and only the AttributeSet constructor loads those.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;

import com.evtanix.plat.android.JianghaiSecurity.R;

import unnamed.StuffBaseStruct;
import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.PageLifecycle;
import unnamed.PrefUtil;
import unnamed.RequestException;
import unnamed.RequestSender;
import unnamed.RuntimeParam;
import unnamed.TableAdapter3;
import unnamed.TableModel2;
import unnamed.TableResponse;

public class BanKuaiDDELandscape extends ColumnDragableTable implements
		PageLifecycle, DataReceiver {

	private String pageTag = "AndroidBanKuaiDDELandscape";
	/**
	 * Column ids in display order. receive() fills column i from the response values for
	 * columnIds[i], and the header names come from the resource array in the same order.
	 */
	private final int[] columnIds = new int[] { 55, 34385, 34313,
			34386, 34376, 34377, 3252, 13, 19, 4 };
	private String[] columnNames = null;
	private boolean pendingInit = false;
	private String defaultSortParams = "sortorder=0\nsortid=34385";
	private String sortParams = defaultSortParams;
    private int requestFunctionId = 1279;
    private int[] sortStates;

    public BanKuaiDDELandscape(Context context) {
		super(context);
	}

	public BanKuaiDDELandscape(Context context, AttributeSet attrs) {
		super(context, attrs);
		columnNames = context.getResources().getStringArray(
				R.array.bankuai_dde_landscape_tablenames);
	}

	public static int[] getColumnIds(BanKuaiDDELandscape object) {
		return object.columnIds;
	}

	public static String[] getColumnNames(BanKuaiDDELandscape object) {
		return object.columnNames;
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		init();
	}

	/**
	 * Asks for 100 rows from row 0 until the model has rows. After that, the window starts 20 rows
	 * above the first visible row and covers the visible span plus 40, capped at 100. For example,
	 * first visible 50 and last visible 60 give startrow=30 and rowcount=50.
	 */
	private String buildRequestParams() {
        StringBuilder sb = new StringBuilder();
        int startrow = 0, rowcount = 100;
        if (model != null && model.rows > 0) {
            int firstVisible = this.listview.getFirstVisiblePosition(); // 从0开始
            int lastVisible = this.listview.getLastVisiblePosition();
    
            startrow = Math.max(firstVisible - 20, 0);
            rowcount = Math.min((lastVisible - firstVisible) + 40, 100);
        }
		// buildRequestParams replaces a null stored sort order with the default.
		if(sortParams == null)
			sortParams = defaultSortParams;
		sb.append("rowcount=").append(rowcount).append("\n")
				.append("startrow=").append(startrow).append("\n")
                .append(sortParams);
		return sb.toString();

	}
	
    /**
     * After the base refresh, this checks whether the visible rows lie inside the loaded window
     * [scrollPos, scrollPos + rows). Scrolling above it, or below it once rows exist, marks the
     * table busy and requests a window around the new position. For example, with scrollPos 30 and
     * 50 rows, a last visible row of 85 triggers a request.
     */
    @Override
    public void refreshTableItems() {
        if(model == null)
            return;
        super.refreshTableItems();
        int firstVisible = this.listview.getFirstVisiblePosition(); // 从0开始
        int lastVisible = this.listview.getLastVisiblePosition();
        int offset = model.scrollPos;
        boolean needLoadMore = false;
        if (firstVisible < offset || (lastVisible >= (offset + model.rows) && model.rows > 0)) {
            needLoadMore = true;
        }
        if (needLoadMore) {
            mBusy = true;
            // Here, in dataSetChanged and in request() the function id is the one that
            // onForeground picks by sector type.
            RequestSender.requestRefresh(2249, requestFunctionId, getInstanceId(),
                    buildRequestParams());
        }

    }

	/**
	 * Reloads the sort order from preferences before building the parameters, so a sort choice
	 * stored elsewhere applies to this refresh.
	 */
	@Override
	public void dataSetChanged() {
		loadSortParams();
		RequestSender.requestRefresh(2249, requestFunctionId, getInstanceId(),
				buildRequestParams());
		if(simpleListAdapter != null)
			simpleListAdapter.notifyDataSetChanged();
		
	}

	public int OnNotifyProcess(String message) {
		return 0;
	}

	@Override
	public void onActivity() {

	}

	@Override
	public void onBackground() {

	}

	/**
	 * Sector id 8 selects function id 1296. Id 7, any other id, and a missing value (read as 7)
	 * select 1279.
	 */
	@Override
	public void onForeground() {
		int type = PrefUtil.getInt(this.getContext(), "_sp_hexin_table",
				"zjlx_gg_bankuai_id", 7);
		if(type == 7 || type == 8){
			switch(type){
			case 7:
				requestFunctionId = 1279;
				break;
			case 8:
				requestFunctionId = 1296;
				break;
			}
		}else{
			requestFunctionId = 1279;
		}
	}

	@Override
	public void parseRuntimeParam(RuntimeParam param) {

	}

	@Override
	public void onPageFinishInflate() {

	}
	
	/**
	 * Returns -1 when InstanceRegistry throws; the stack trace is printed, and the callers shown
	 * here pass -1 on in the request.
	 */
	public int getInstanceId() {
        int iid = -1;
        try {
            iid = InstanceRegistry.obtainId(this);
        } catch (RequestException e) {
            e.printStackTrace();
        }
        return iid;
    }

	/**
	 * Handles only TableResponse packets. Values are copied column by column into row-major
	 * arrays. A column whose strings or int values are missing stays null or 0 in every row.
	 */
	@Override
	public void receive(StuffBaseStruct packet) {
		if (packet != null && packet instanceof TableResponse && columnIds != null) {
            TableResponse response = (TableResponse) packet;
            int rowCount = response.getRowCount();
            int[][] iValues = new int[rowCount][columnIds.length];
            int totalCount = response.getTotalCount();
            String[][] values = new String[rowCount][columnIds.length];
            for (int i = 0; i < columnIds.length && i < columnIds.length; i++) {
                int columnId = columnIds[i];
                String[] vs = response.getValues(columnId);
                int[] iv = response.getIntValues(columnId);
                if (vs != null && iv != null) {
                    for (int j = 0; j < rowCount; j++) {
                        values[j][i] = vs[j];
                        iValues[j][i] = iv[j];
                    }
                }
            }
            TableModel2 model = new TableModel2(0);
            model.ids = columnIds;
            model.rows = rowCount;
            model.totalSize = totalCount;
            model.values = values;
            model.colors = iValues;
            model.tableHeads = columnNames;
            // The value at 34056 overrides totalSize and the value at 34055 sets scrollPos, but
            // only when its value type masked with 28672 equals 8192; a null value gives 0.
            int extra1 = response.getValueType(34056);
            if (((extra1 & 28672) == 8192)) {
            Object obj = response.getValue(34056);
            model.totalSize = obj != null ? (((Integer) obj).intValue()) : 0;
            }
    
            int offset = response.getValueType(34055);
            if (((offset & 28672) == 8192)) {
            Object obj = response.getValue(34055);
            model.scrollPos = obj != null ? (((Integer) obj).intValue()) : 0;
            }
    
            this.model = model;
            // The model is swapped here, but the adapter and view update are posted to the handler
            // so they run on that handler's thread.
            uiHandler.post(new RefreshRunnable(this));
        }

	}

	@Override
	public void request() {
		loadSortParams();
		RequestSender.request(2249, requestFunctionId, getInstanceId(),
				buildRequestParams());
	}

	@Override
	public void lock() {

	}

	@Override
	public void unlock() {

	}

	/**
	 * Detaches the touch listener, drops the model and the adapter, and releases this instance
	 * from InstanceRegistry.
	 */
	@Override
	public void onRemove() {
		if (listview != null) {
			listview.removeDragableListViewTouchListener(this);
		}
		if (model != null) {
			model = null;
		}
		if (simpleListAdapter != null) {
			simpleListAdapter = null;
		}
		InstanceRegistry.release(this);
	}

	/**
	 * Must run after inflation, because the list and the header are found by id. The empty model
	 * is created before the adapter and header take it, and every column starts with sort state
	 * -1.
	 */
	public void init() {
		model = new TableModel2(0);
		if (pendingInit) {
		}
		simpleListAdapter = new TableAdapter3(this);
		listview = (ColumnDragableListView) findViewById(R.id.dragable_listview);
		listview.setAdapter(simpleListAdapter);
		listview.setOnItemClickListener(this);
		listview.setOnScrollListener(this);
		listview.setDragableListViewTouchListener(this);
		header = (DragableListViewItemExt) findViewById(R.id.dragable_listview_header);
		header.setSortable(isHeadSortable());
		header.setMhandler(uiHandler);
		loading = getResources().getString(R.string.list_loading);
        sortStates = new int[columnNames.length];
		for(int i = 0;i < columnNames.length ; i++){
			sortStates[i] = -1;
		}
		header.setModel(this.model);
		header.setValues(columnNames, sortStates);
		listview.setListHeader(header);
	}
	
	/**
	 * 查询缓存加载其排序信息
	 */
	private void loadSortParams(){
		// The key is shared with other screens, so each request picks up the latest stored sort.
		this.sortParams = PrefUtil.getString(this.getContext(), "_sp_hexin_table", "zjlxBankuaiOrder");
	}

	/**
	 * 界面线程中按新模型刷新表头和列表
	 */
	static class RefreshRunnable implements Runnable {
		private final BanKuaiDDELandscape table;

		RefreshRunnable(BanKuaiDDELandscape table) {
			this.table = table;
		}

		@Override
		public void run() {
			// Reads table.model when it runs, so if another response arrived in between, the newer
			// model is shown.
			table.setHeaderModel(table.model);
			if (table.simpleListAdapter != null) {
				table.simpleListAdapter.setModel(table.model);
				table.simpleListAdapter.notifyDataSetChanged();
			}
		}
	}
}
