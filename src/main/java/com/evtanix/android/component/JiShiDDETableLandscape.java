/*
 * Landscape form of the same stock table, built on ColumnDragableTable with a sortable header.
 * init, called from onFinishInflate, loads the stored sort id and order, creates an empty
 * TableModel2 and a TableAdapter3, wires the list and header, and marks each header column
 * unsorted. request and dataSetChanged ask for up to 100 rows around the visible range. receive
 * resets the header marker when the reported sort column differs from the stored one, copies the
 * listed columns into a new TableModel2, hands it to the adapter and posts ModelUpdateRunnable on
 * uiHandler. onVisibleRangeChanged asks again once the visible rows leave the loaded window.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;

import com.evtanix.plat.android.JianghaiSecurity.R;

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
import unnamed.TableModel2;
import unnamed.ModelUpdateRunnable;

public class JiShiDDETableLandscape extends ColumnDragableTable implements PageLifecycle,DataReceiver{

	private String tag="AndroidJiShiDDETableLandscape";
	final private int [] columnIds = {55,3240,10,34313,34821,34370,
                                      3241,3243,3244,34379,4};
	private String []tableNames = null;
	private boolean skipInit = false;

	/**
	 * Sorts by column id 3240, the second entry of columnIds; used whenever no stored order
	 * exists.
	 */
	private String defaultSortOrder = "sortorder=0\nsortid=3240";
	private String sortOrder = defaultSortOrder;
	/**
	 * Compared in receive with the sort id the response reports; 3240 when nothing is stored.
	 */
	private int sortId;
	
	/**
	 * One state per header title, all set to -1 in init.
	 */
	private int [] columnSortStates;



	public JiShiDDETableLandscape(Context context){
		super(context);
	}
	/**
	 * The titles loaded here set the size of columnSortStates and become the header values in
	 * init.
	 */
	public JiShiDDETableLandscape(Context context, AttributeSet attrs) {
		super(context,attrs);
		tableNames = context.getResources().getStringArray(R.array.jishi_dde_landscape_tablenames);
		

	}

	
	/**
	 * The window starts 20 rows above the first visible row and is capped at 100 rows. Example:
	 * first 50, last 60 gives startrow 30 and rowcount min(50, 100) = 50. Without rows it is
	 * startrow 0 and rowcount 100.
	 */
	private String buildRequestParams() {
		int startrow=0;
		int rowcount = 100;
		
		if (model != null && model.rows > 0){
			int firstRow = listview.getFirstVisiblePosition();
			int lastRow = listview.getLastVisiblePosition();
			startrow = Math.max((firstRow - 20),0);
			rowcount = Math.min((lastRow-firstRow+40),100);
			
		}
		if(sortOrder == null){
			sortOrder = defaultSortOrder;
		}
		StringBuilder rs = new StringBuilder();
		rs.append("rowcount=").append(rowcount)
		   .append("\n").append("startrow=").append(startrow)
		   .append("\n").append(sortOrder);

		return rs.toString();
	}
	
	private void loadSortPrefs(){
		sortId = PrefUtil.getInt(getContext(),"_sp_hexin_table","zjlx_liquidity_order_by_id",3240);
		sortOrder = PrefUtil.getString(getContext(),"_sp_hexin_table","zjlxLiquidityOrder");
	}
	
	public int OnNotifyProcess(String message) {
		
		return 0;
	}
	
	/**
	 * Same grouping as the portrait table: first < scrollPos, or (last beyond the window and rows
	 * > 0).
	 */
	@Override
	protected void onVisibleRangeChanged() {
		if(model != null){
			super.onVisibleRangeChanged();
			int firstVisiblePosition = listview.getFirstVisiblePosition();
			int lastVisiblePosition = listview.getLastVisiblePosition();
			if(firstVisiblePosition<model.scrollPos||(lastVisiblePosition>=(model.scrollPos+model.rows))
					&& model.rows>0){
				mBusy = true;
				RequestSender.requestRefresh(2257,1285,getInstanceId(),buildRequestParams());
			}
		}
	}

	/**
	 * The adapter is notified right away, still holding the old model; the new rows come later
	 * through receive.
	 */
	@Override
	public void dataSetChanged() {
		loadSortPrefs();
		RequestSender.requestRefresh(2257,1285,getInstanceId(),buildRequestParams());
		if(simpleListAdapter != null){
			simpleListAdapter.notifyDataSetChanged();
		}
	}

	public int getInstanceId() {
		int instanceId = -1;
        try {
            instanceId = InstanceRegistry.getInstanceId(this);
        }
        catch (RequestException e) {
            e.printStackTrace();
        }
        return instanceId;
	}

	/**
	 * Must run after inflation, since it looks up the list and header by id.
	 */
	public void init() {
		loadSortPrefs();
		model = new TableModel2(0);
		if(skipInit){}
		simpleListAdapter = new TableAdapter3(this);
		listview = ((ColumnDragableListView) findViewById(R.id.dragable_listview));
		listview.setAdapter(simpleListAdapter);
		listview.setOnItemClickListener(this);
		listview.setOnScrollListener(this);
		listview.setDragableListViewTouchListener(this);
		header = ((DragableListViewItemExt) findViewById(R.id.dragable_listview_header));
		header.setSortable(isHeadSortable());
		header.setMhandler(uiHandler);
		toast = getResources().getString(R.string.list_notice);
		loading = getResources().getString(R.string.list_loading);
		columnSortStates = new int[tableNames.length];
		for(int i = 0; i<tableNames.length;i++){
			columnSortStates[i] = -1;
		}
		header.setModel(model);
		header.setValues(tableNames ,  columnSortStates);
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
	public void onPageFinishInflate() {

	}


	/**
	 * Clearing the model and adapter here drops the table's data and list binding.
	 */
	@Override
	public void onRemove() {
		if(model != null){
			model = null;
		}
		if(simpleListAdapter != null){
			simpleListAdapter = null;
		}
		InstanceRegistry.unregister(this);

	}

	@Override
	public void parseRuntimeParam(RuntimeParam param) {

	}

	@Override
	public void receive(StuffBaseStruct packet) {
		if(packet != null && packet instanceof TableResponse){
            if(columnIds ==null )
            	return;
			TableResponse response = (TableResponse)packet;
			try{
				// A missing or non-Integer value throws here. The catch then leaves the header as
				// is, and the rows are still processed below.
				int resultSortId = ((Integer)response.getExtraData(33283));
				// reset the header sort marker when the data is sorted by another column
				boolean isNeedReset = false;
				int sortIndex = 0;
				if(resultSortId != sortId){
					// When the reported id appears in columnIds, the header is reset at that
					// column's index less one; an id not in the list leaves the header untouched.
					for(int i =0;i<columnIds.length;i++){
						if(columnIds[i] == resultSortId){
							sortIndex = i-1;
							isNeedReset = true;
						}
					}
				}
				if(isNeedReset){
					header.resetData(sortIndex);
				}
			}catch(NumberFormatException e){
				e.printStackTrace();
			}catch(Exception e){
				e.printStackTrace();
			}
			
			int lineNum = response.getRowCount();
			int fieldNum = response.getFieldCount();
			int requestRow = columnIds.length;
			int[][] tmpInt = new int[lineNum][requestRow];
			String[][] tmpStr = new String[lineNum][requestRow];
			for (int i = 0; (i < requestRow) && (i < columnIds.length); i++) {
				int columnId = columnIds[i];
				String[] strData = response.getStringData(columnId);
				int[] intData = response.getIntData(columnId);

				if((strData == null) || (intData == null)){
					continue;
				}
				
				for (int j = 0; j < lineNum; j++) {
					tmpStr[j][i] = strData[j];
					tmpInt[j][i] = intData[j];
				}
			}
			TableModel2 model = new TableModel2(0);
			model.ids = columnIds;
			model.rows = lineNum;
			model.cols = fieldNum;
			model.values = tmpStr;
			model.colors = tmpInt;
			model.tableHeads = tableNames;

			// totalSize and scrollPos stay 0 unless their type bits masked with 0x7000 equal 8192.
			if((response.getDataType(34056) & 0x7000) == 8192){
				Object data = response.getExtraData(34056);
				model.totalSize = (data != null?((Integer)data).intValue():0);
			}
			if((response.getDataType(34055) & 0x7000) == 8192){
				Object data = response.getExtraData(34055);
				model.scrollPos = (data != null?((Integer)data).intValue():0);
			}
			// The adapter and the field get the new model on the receiving thread;
			// ModelUpdateRunnable then runs on uiHandler.
			simpleListAdapter.setModel(model);
			this.model = model;
			uiHandler.post(new ModelUpdateRunnable(this));

		}

	}
	@Override
	public void request() {
		loadSortPrefs();
		RequestSender.request(2257,1285,getInstanceId(),buildRequestParams());
	}
	@Override
	public void unlock() {

	}
}
