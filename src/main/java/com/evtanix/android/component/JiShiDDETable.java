package com.evtanix.android.component;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.evtanix.android.view.SimpleTable;

import unnamed.PageLifecycle;
import unnamed.DataReceiver;
import unnamed.ComponentRequest;
import com.evtanix.app.event.param.EQGotoParam;
import unnamed.RuntimeParam;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import unnamed.ItemClickEvent;
import unnamed.StringList;
import unnamed.PrefUtil;
import unnamed.RequestException;
import unnamed.RequestSender;
import unnamed.InstanceRegistry;
import unnamed.StuffBaseStruct;
import unnamed.TableResponse;
import unnamed.DdeAdapter;
import unnamed.DdeModel;
import unnamed.DdeRefreshTask;

/**
 * Portrait list of stock rows; it requests a window of rows around the visible ones and rebuilds
 * its model from each table response.
 */
public class JiShiDDETable extends SimpleTable implements View.OnClickListener,AdapterView.OnItemClickListener,PageLifecycle,DataReceiver{
	
	private String tag="AndroidJiShiDDETable";
	
	/**
	 * Column ids requested and stored per row; their order fixes the column index used in the
	 * model arrays. Ids 55 and 4 are also read on item click.
	 */
	private final static int[] columnIds = {55,3240,10,34313,34821,34370,3241,3243,3244,34379,4};

	private int liquidityOrderId;
	
	private String liquidityOrder;

	private String defaultOrder; 
	private int savedFirstPosition;

	
	private Handler handler = new Handler();
	private DdeAdapter adapter;

	public JiShiDDETable(Context context) {
		super(context);
	}

	public JiShiDDETable(Context context,AttributeSet attrs)
	{
		super(context,attrs);
		init();
	}
	public JiShiDDETable(Context context,AttributeSet attrs,int defStyle)
	{
		super(context,attrs,defStyle);
	}
	/**
	 * Only the two-argument constructor calls this, so a table built by the other constructors has
	 * no adapter until one is set.
	 */
	private void init(){
		defaultOrder = RequestSender.getConfigValue("330");
		loadLiquidityOrder();

		if(liquidityOrder == null)
			liquidityOrder = defaultOrder; 
		adapter = new DdeAdapter(this);
		setAdapter(adapter);
		setOnItemClickListener(this);
	}
	private void loadLiquidityOrder(){
		liquidityOrder = PrefUtil.getString(getContext(),"_sp_hexin_table","zjlxLiquidityOrder");
	}
	
	/**
	 * Builds the request text "rowcount=N\nstartrow=S\n<order>". Example: no model yet gives
	 * startrow 0, endrow 14, widened to 19, so rowcount=20.
	 */
	private String buildRequestParams() {
		int startrow=0;
		int endrow = 0;
		
		int firstRow = getFirstVisiblePosition();
		int lastRow = getLastVisiblePosition();
		DdeModel data = adapter.getModel();
		// The model is read before the adapter is null-checked, so a removed table (adapter null)
		// throws here rather than skipping.
		if(data != null && data.rowCount >0 && adapter !=null){
			// widen the requested range around the visible rows depending on the slide direction
			if(slideDirection==0){
				endrow = Math.min((lastRow+10),adapter.getCount()-1);
			}else if(slideDirection==2){
				startrow = Math.max((firstRow-10),0);
				endrow = Math.min((lastRow+5),(adapter.getCount()-1));
			}else if(slideDirection==1){
				startrow = Math.max((firstRow-5),0);
				endrow = Math.min((lastRow+10),(adapter.getCount()-1));
				
			}else{
				
			}

		}else{
			endrow = 14;
		}
		// At least 20 rows are always requested; a window of 12 rows starting at 5 becomes rows 5
		// to 24.
		if((endrow-startrow+1)<20){
			endrow = startrow + 19;
		}
		int rowcount = endrow-startrow+1;	
		// The stored order may be cleared by the preference reload, so fall back to the configured
		// default on every build.
		if(liquidityOrder == null)
			liquidityOrder = defaultOrder;
		StringBuilder builder = new StringBuilder();
		builder.append("rowcount=").append(rowcount)
			   .append("\n").append("startrow=").append(startrow)
			   .append("\n").append(liquidityOrder);
		builder.toString();

		return builder.toString();
	}
	
	public int OnNotifyProcess(String message)
	{
		return 0;
	}
	
	@Override
	protected void onScrollStopped() {
		super.onScrollStopped();
		if(adapter!=null){
			DdeModel data = adapter.getModel();
			if(data !=null){
				int firstVisiblePosition = getFirstVisiblePosition();
				int lastVisiblePosition = getLastVisiblePosition();
				// Refresh only when the visible rows leave the loaded window, for example first
				// visible 3 with startRow 10, or last visible 60 with startRow 10 and 50 rows.
				if(firstVisiblePosition < data.startRow 
						|| (lastVisiblePosition >= (data.startRow+data.rowCount))&&data.rowCount >0){
					
					RequestSender.requestRefresh(2256,1288, getInstanceId(), buildRequestParams());
				}
			}
		}
	}

	/**
	 * Re-reads the sort order before asking for a refresh, so a changed preference takes effect on
	 * the next response.
	 */
	public void dataSetChanged() {
		loadLiquidityOrder();
		RequestSender.requestRefresh(2256,1288,getInstanceId(),buildRequestParams());

	}

	/**
	 * Returns -1 when the registry throws, and that value is still passed on to the request.
	 */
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
	public void onClick(View v) {
		// Any click on a non-null view toggles the expanded state and redraws every row.
		if(v !=null){

			adapter.expanded = !(adapter.expanded);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
	}

	@Override
	public void onForeground() {

	}
	

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		DdeModel data = adapter.getModel();
		// Only rows inside the loaded window map to model rows; position minus startRow is the
		// model row index.
		if (data != null && data != null 
				&& position >= data.startRow
				&& position <data.startRow+data.rowCount)
		{
			String stockCode = data.getValue(position-data.startRow,55);
			String stockName = data.getValue(position-data.startRow,4);
			ItemClickEvent event = new ItemClickEvent();
			StringList stockCodeList = new StringList();
			StringList stockNameList = new StringList();
			// The event carries codes and names of all loaded rows so the next page can step
			// through them, with the index of the clicked row.
			for (int i = 0; i < data.rowCount; i++) {
				stockCodeList.add(data.getValue(i, 55));
				stockNameList.add(data.getValue(i, 4));
			}
			event.setIndex(position-data.startRow);
			event.setCodeList(stockCodeList);
			event.setNameList(stockNameList);
			RequestSender.postItemClickEvent(event);
			
			ComponentRequest componentRequest = new ComponentRequest(1,2205,(byte)1);
			EQBasicStockInfo stockInfo = new EQBasicStockInfo(stockCode,stockName);
			EQGotoParam requestParam = new EQGotoParam(1,stockInfo);
			requestParam.setUsedForAll();
			componentRequest.setParam(requestParam);
			RequestSender.executeComponentRequest(componentRequest);
		}
	}

	@Override
	public void onPageFinishInflate() {

	}


	@Override
	public void onRemove() {
		if(adapter != null){
			adapter = null;
		}
		InstanceRegistry.unregister(this);

	}

	

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		super.onScrollStateChanged(view, scrollState);
		if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
			if(savedFirstPosition != getFirstVisiblePosition()){
				savedFirstPosition = getFirstVisiblePosition();
			}
		}
	}

	@Override
	public void parseRuntimeParam(RuntimeParam param) {

	}

	@Override
	public void receive(StuffBaseStruct packet) {
		// Each column is copied only when both its text and int arrays are present; a missing
		// column stays null and 0 in every row.
		if(packet != null && packet instanceof TableResponse){
			if(columnIds == null)
				return;
			TableResponse response = (TableResponse)packet;
			String[] titles = response.getTitles();
			int lineNum = response.getRowCount();
			int fieldNum = response.getFieldCount();
			int requestRow = columnIds.length;
			int[][] tmpInt = new int[lineNum][requestRow];
			String[][] tmpStr = new String[lineNum][requestRow];
			for (int i = 0; (i < requestRow) && (i < columnIds.length); i++) {
				int columnId = columnIds[i];
				String[] strData = (String[]) response.getStringData(columnId);
				int[] intData = response.getIntData(columnId);

				if((strData == null) || (intData == null)){
					continue;
				}
				
				for (int j = 0; j < lineNum; j++) {
					tmpStr[j][i] = strData[j];
					tmpInt[j][i] = intData[j];
				}
			}
			DdeModel model = new DdeModel(this);
			model.columnIds = columnIds;
			model.rowCount = lineNum;
			model.fieldCount = fieldNum;
			model.textData = tmpStr;
			model.intData = tmpInt;
			model.titles = titles;
			// Total count and start row are read only when the masked type bits equal 8192;
			// otherwise the model keeps its defaults.
			if((response.getDataType(34056) & 0x7000) == 8192){
				Object data = response.getExtraData(34056);
				model.totalCount = (data != null?((Integer)data).intValue():0);
			}
			if((response.getDataType(34055) & 0x7000) == 8192){
				Object data = response.getExtraData(34055);
				model.startRow = (data != null?((Integer)data).intValue():0);
			}
			int temp = PrefUtil.getInt(getContext(),"_sp_hexin_table","zjlx_liquidity_order_by_id",0);
			if(temp == 0){
				// A stored id of 0 means unset; the config value is parsed with Integer.valueOf,
				// which throws if it is not a number.
				temp = Integer.valueOf(RequestSender.getConfigValue("323"));
			}
			if(temp != liquidityOrderId ){
				liquidityOrderId = temp;
			}
			// The model is handed to the UI thread, since responses may arrive off it.
			handler.post(new DdeRefreshTask(this,model));

		}
	}
	
	@Override
	public void request() {
		loadLiquidityOrder();
		RequestSender.request(2256,1288,getInstanceId(),buildRequestParams());
	}
	@Override
	public void unlock() {

	}

}
