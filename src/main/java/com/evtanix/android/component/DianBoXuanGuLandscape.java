/*
 * A landscape table with draggable columns that asks the server for a stock-screening list and
 * shows the rows it gets back. initValues reads a style attribute that picks one of two sets of
 * ids and query strings, and every request uses them. request and dataSetChanged send a request
 * outright, and refreshTableItems sends one when the visible rows leave the window held by model.
 * buildRequestString sizes that window around the visible rows. receive copies the response
 * columns into a new TableModel2 and posts two runnables to uiHandler: the first installs the
 * model, the second refreshes the header and list from it.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.evtanix.plat.android.JianghaiSecurity.R;

import unnamed.CurveAttrs;
import unnamed.StuffBaseStruct;
import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.PageLifecycle;
import unnamed.RequestException;
import unnamed.RequestSender;
import unnamed.RuntimeParam;
import unnamed.TableAdapter3;
import unnamed.TableModel2;
import unnamed.TableResponse;

public class DianBoXuanGuLandscape extends ColumnDragableTable implements PageLifecycle, DataReceiver
{
	private String logTag = "AndroidDianBoXuanGuLandscape";
	/**
	 * Column ids asked of each response, in display order: column j of the model is filled from
	 * columnCodes[j], and the model's ids point at this same array.
	 */
	private final int[] columnCodes = {55, 10, 34818, 34821, 1110, 34312, 34311, 34819, 48,
			34304, 34305, 34306, 34307, 19, 13, 49, 4};	
	/**
	 * These ids belong to each instance and are set from its own style, so instances of different
	 * styles send their own requests.
	 */
	private int funcId = 2258;//点拨选股功能号
	private int subFuncId = 1289;//点拨选股子功能号	
	private int flagId = 4833;//点拨选股列表标志号
	private String queryParams;
	/**
	 * Tail appended after the rowcount and startrow lines of every request; initValues sets it
	 * equal to queryParams.
	 */
	private String requestParams;
	/**
	 * init reads its length, so initValues must set it before inflation finishes.
	 */
	private String[] tableNames=null;//标题	
	private int[] sortStates;//初始化状态
	private boolean suspended = false;//为true时不处理返回数据
    private int styleType = 0; //0:红点板块  1：蓝点板块
	
	public int OnNotifyProcess(String message)
	{
		return 0;
	}

	@Override
	public void onActivity()
	{

	}

	
	/**
	 * This constructor skips initValues, so the ids keep their field values and tableNames stays
	 * null.
	 */
	public DianBoXuanGuLandscape(Context context)
	{
		super(context);
	}
	
	public DianBoXuanGuLandscape(Context context,AttributeSet set)
	{
		super(context,set);
		// Runs before onFinishInflate calls init, which needs tableNames.
		initValues(context, set);
	}
	
	@Override
	public void refreshTableItems()
	{
		if(model == null)
			return;
		boolean sendRequest = false;
		super.refreshTableItems();
		int first = listview.getFirstVisiblePosition();
		int last = listview.getLastVisiblePosition();
		// scrollPos is the first row the current model covers, and rows is how many it holds. With
		// scrollPos 20 and rows 60 the model covers rows 20..79: a last visible row of 80, or a
		// first visible row of 15, triggers a request.
		int start = model.scrollPos;
		// With no rows the lower-edge test is skipped, but a first visible row above scrollPos can
		// still trigger a request.
		if(last >= start + model.rows && model.rows > 0){
			sendRequest = true;
		}else if (first < start){
			sendRequest = true;
		}
		if(sendRequest)
		{
			mBusy = true;
			RequestSender.requestRefresh(funcId,subFuncId,getInstanceId(),buildRequestString());
		}
	}
	
	@Override
	public void dataSetChanged()
	{
		// New rows arrive later through receive; the notify only redraws what the current model
		// holds.
		RequestSender.requestRefresh(funcId,subFuncId,getInstanceId(),buildRequestString());
        if(simpleListAdapter != null)
            simpleListAdapter.notifyDataSetChanged();
	}
	
	public int getInstanceId()
	{
		// If the registry throws, -1 is returned and passed on to RequestSender as the instance
		// id.
		int instanceId = -1;
        try
        {
            instanceId = InstanceRegistry.findInstanceId(this);
        }catch(RequestException e)
        {
            e.printStackTrace();
        }
        return instanceId;
	}

	public void init()
	{
		model = new TableModel2(0);
		if(suspended)
		{
			
		}
		simpleListAdapter = new TableAdapter3(this);
		listview = (ColumnDragableListView)findViewById(R.id.dragable_listview);
		listview.setAdapter(simpleListAdapter);
		listview.setOnItemClickListener(this);
		listview.setOnScrollListener(this);
		listview.setDragableListViewTouchListener(this);
		header = (DragableListViewItemExt)findViewById(R.id.dragable_listview_header);
		header.setSortable(isHeadSortable());
		header.setMhandler(uiHandler);
		toast = getResources().getString(R.string.list_notice);
		loading = getResources().getString(R.string.list_loading);
		
		// Every column starts with sort state -1; names and states reach the header together, so
		// both arrays have the same length.
		sortStates = new int[tableNames.length];
		for (int i = 0; i < tableNames.length; i++) 
        {
			sortStates[i] = -1;
		}
		header.setModel(model);
		header.setValues(tableNames, sortStates);
		listview.setListHeader(header);
	}
	
	public void initValues(Context context ,AttributeSet set)
	{
		// Without a context or attributes it falls back to the style-0 ids and query, and
		// tableNames is left unchanged.
		if(context == null || set == null)
		{
		    funcId = 2258;//点拨选股功能号
	        subFuncId = 1289;//点拨选股子功能号	
	        flagId = 4833;//点拨选股列表标志号
	        queryParams = "xuangu=hdbxg"+"\ncmd=reqtype=cs_wlh_query_func&cf_id=3";
	        requestParams = queryParams;
		}else{
	        String[] tableNames=context.getResources().getStringArray(R.array.hongdianboxuangu_landscape_tablenames);	
	        this.tableNames = tableNames;	         
	        // The TypedArray is recycled once the style value is read, as in F10List.
	        TypedArray ta = context.obtainStyledAttributes(set, CurveAttrs.DIANBO_XUANGU);
	        // Reads index 0 of the style, with 0 as the default. Values other than 0 or 1 leave
	        // the ids and query strings as they were.
	        styleType = ta.getInt(0, 0);
	        ta.recycle();
	        if(styleType == 0)
	        {
	            funcId = 2258;//点拨选股功能号
	            subFuncId = 1289;//点拨选股子功能号	
	            flagId = 4833;//点拨选股列表标志号
	            queryParams = "xuangu=hdbxg"+"\ncmd=reqtype=cs_wlh_query_func&cf_id=3";
	            requestParams = queryParams;
	        }else if(styleType == 1)
	        {
	            funcId = 2297;//冷点波选股功能号
	            subFuncId = 1294;//冷点波选股子功能号 
	            flagId = 4890;//冷点波选股列表标志号
	            queryParams = "xuangu=ldbxg"+"\ncmd=reqtype=cs_wlh_query_func&cf_id=3";
	            requestParams = queryParams;
	        }	        
		}
	}

	
	@Override
	public void lock() 
	{
		
	}
	
	@Override
	public void parseRuntimeParam(RuntimeParam mRuntimeParam)
	{
	}

	@Override
	public void unlock() 
	{
		
	}

	@Override
	public void onForeground()
	{
		
	}
	
	@Override
	public void onBackground() 
	{
		
	}
	
	@Override
	public void onRemove()
	{
		// With simpleListAdapter null, a runnable already posted by receive returns without
		// installing its model.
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
	public void onPageFinishInflate() 
	{
	}
	
	@Override
	public void onFinishInflate()
	{
		super.onFinishInflate();
		// super.onFinishInflate runs first, so the list and header children exist for
		// findViewById.
		init();
	}
	
	private String buildRequestString()
    {
        StringBuilder builder = new StringBuilder();
        // Without rows it asks for rows 0..99. Otherwise the window starts 20 rows above the first
        // visible row, clamped at 0, and covers the visible span plus 40, capped at 100. With
        // first 50 and last 60 this gives startrow 30 and rowcount 50, sent as
        // "rowcount=50\nstartrow=30\n" followed by requestParams.
        int startRow = 0;
        int rowCount = 100;
        if(model != null && model.rows > 0)
        {
        	int first = listview.getFirstVisiblePosition();
    		int last = listview.getLastVisiblePosition();
            startRow = Math.max(first - 20, 0);
            rowCount = Math.min(last - first + 40, 100);	
        }
        builder.append("rowcount=").append(rowCount).append("\n")
               .append("startrow=").append(startRow).append("\n")
               .append(requestParams);
        return builder.toString();
    }

	@Override
	public void receive(StuffBaseStruct mDataPacket) 
	{
		if(suspended)
		{
			return;
		}		
		if(mDataPacket != null &&  mDataPacket instanceof TableResponse && columnCodes != null)
		{
			int[][] values = null;
			String[][] valueStrings = null;
			
			TableResponse td = (TableResponse) mDataPacket;
			int rowCount = td.getRowCount();
			int colCount = td.getColumnCount();
			int columns = columnCodes.length;
			// Arrays are sized by columnCodes, not by the response column count; colCount goes
			// only into tableModel.cols.
			values = new int[rowCount][columns];
			valueStrings = new String[rowCount][columns];
			
			for (int j = 0; j < columns; j++)
			{
				if (j >= columnCodes.length)
				{
					break;
				}
				int column = columnCodes[j];
				String[] strs = td.getData(column);
				int[] vals = td.getDataColor(column);
				// If a column is absent its cells stay null and 0; otherwise strs and vals must
				// hold at least rowCount entries.
				if(strs==null||vals==null){
					continue;
				}
				for (int i = 0; i < rowCount; i++) {
					valueStrings[i][j] = strs[i];
					values[i][j] = vals[i];
				}
			}
			
			TableModel2 tableModel = new TableModel2(0);
			tableModel.ids = this.columnCodes;
			tableModel.rows = rowCount;
			tableModel.cols = colCount;
			tableModel.values = valueStrings;
			tableModel.colors = values;
			tableModel.tableHeads = this.tableNames;
			
			// Each value is read only when its type bits under 0x7000 equal 0x2000, and a null
			// value becomes 0. The value read into scrollPos is the window start that
			// refreshTableItems checks.
			if ((td.getDataType(34056) & 0x7000) == 0x2000) {
				Object snapshotval = td.getValue(34056);
				tableModel.totalSize =  snapshotval != null ? (Integer) snapshotval : 0;
			}
			if ((td.getDataType(34055) & 0x7000) == 0x2000) {
				Object totalVal = td.getValue(34055);
				tableModel.scrollPos = totalVal != null ? (Integer) totalVal : 0;
			}
			
			final TableModel2 newModel = tableModel;
			// model is replaced only on the handler thread, so refreshTableItems and
			// buildRequestString keep seeing the old model until this runs.
			uiHandler.post(new Runnable()
			{
				@Override
				public void run()
				{
					if (simpleListAdapter == null)
					{
						return;
					}
					simpleListAdapter.setModel(newModel);
					model = newModel;
				}
			});
			
			// Model is swapped and the list refreshed on the handler thread, in posting order.
			uiHandler.post(new ModelUpdateTask(this));

		}			
	}

	@Override
	public void request() 
	{
		// The first request uses the same window logic as refreshes; with no rows yet it asks for
		// rows 0..99.
		RequestSender.request(funcId, subFuncId, getInstanceId(), buildRequestString());
	}

	/**
	 * 界面线程中按新模型刷新表头和列表
	 */
	static class ModelUpdateTask implements Runnable
	{
		private final DianBoXuanGuLandscape table;

		ModelUpdateTask(DianBoXuanGuLandscape table)
		{
			this.table = table;
		}

		@Override
		public void run()
		{
			// Reads table.model when it runs, by which time the runnable posted before it has
			// installed the new model.
			table.setHeaderModel(table.model);
			if (table.simpleListAdapter != null)
			{
				table.simpleListAdapter.notifyDataSetChanged();
			}
		}
	}
}
