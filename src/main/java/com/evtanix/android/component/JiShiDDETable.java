/*
 * Shows a scrolling stock table that loads only a window of rows around the visible ones and
 * fetches more as the user scrolls. request and dataSetChanged reread the stored sort order and
 * send a query string built from the current visible range. receive copies each listed column out
 * of a TableResponse into a new DdeModel, then posts a DdeRefreshTask so the adapter swaps models
 * on the handler's thread. DdeAdapter reports the full row count and shows "--" for rows outside
 * the loaded window. refreshTableItems asks again once the visible rows leave that window, and a
 * row click hands the loaded codes and names to a goto request.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.view.SimpleTable;
import com.evtanix.util.HexinUtils;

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

public class JiShiDDETable extends SimpleTable implements View.OnClickListener,AdapterView.OnItemClickListener,PageLifecycle,DataReceiver{
	
	private String tag="AndroidJiShiDDETable";
	
	/**
	 * Column order here is the column order of every model row and every list row. The first three
	 * entries are the ones shown when collapsed, and ids 55 and 4 are read as the code and the
	 * name on a row click.
	 */
	private final static int[] columnIds = {55,3240,10,34313,34821,34370,3241,3243,3244,34379,4};

	/**
	 * Set in receive from the stored id, or from config value "323" when the stored id is 0.
	 */
	private int liquidityOrderId;
	
	/**
	 * Appended verbatim as the last part of every query string; replaced by defaultOrder whenever
	 * it is null.
	 */
	private String liquidityOrder;

	private String defaultOrder; 
	/**
	 * Updated to the first visible position each time scrolling comes to rest.
	 */
	private int savedFirstPosition;

	
	/**
	 * Bound to the thread that constructs the table; receive posts model swaps through it.
	 */
	private Handler handler = new Handler();
	/**
	 * Null after onRemove, which is why DdeRefreshTask checks it before use.
	 */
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
	 * The config default is read before the stored order so that a missing stored order can fall
	 * back to it. The adapter starts with no model, so the list is empty until the first response
	 * arrives.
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
	 * The loaded window is widened around the visible rows by the inherited gesture value and then
	 * padded to at least 20 rows. Example with gesture 1, first 30, last 40 and 200 rows: startrow
	 * 25, endrow 50, giving "rowcount=26\nstartrow=25\n" followed by the order. With no data yet,
	 * endrow 14 is padded to 19, giving rowcount 20 from startrow 0.
	 */
	private String buildRequestParams() {
		int startrow=0;
		int endrow = 0;
		
		int firstRow = getFirstVisiblePosition();
		int lastRow = getLastVisiblePosition();
		DdeModel data = adapter.getModel();
		if(data != null && data.rowCount >0 && adapter !=null){
			// widen the requested range around the visible rows depending on the slide direction
			if(gesture==0){
				endrow = Math.min((lastRow+10),adapter.getCount()-1);
			}else if(gesture==2){
				startrow = Math.max((firstRow-10),0);
				endrow = Math.min((lastRow+5),(adapter.getCount()-1));
			}else if(gesture==1){
				startrow = Math.max((firstRow-5),0);
				endrow = Math.min((lastRow+10),(adapter.getCount()-1));
				
			}else{
				
			}

		}else{
			endrow = 14;
		}
		// Padding may push endrow past the last row: startrow 0 and endrow 14 become endrow 19.
		if((endrow-startrow+1)<20){
			endrow = startrow + 19;
		}
		int rowcount = endrow-startrow+1;	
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
	
	/**
	 * The test groups as first < startRow, or (last beyond the window and rowCount > 0). Example
	 * with startRow 20 and rowCount 30: a first row of 15 triggers a request, and so does first 25
	 * with last 50, since 50 >= 20 + 30.
	 */
	@Override
	public void refreshTableItems() {
		super.refreshTableItems();
		if(adapter!=null){
			DdeModel data = adapter.getModel();
			if(data !=null){
				int firstVisiblePosition = getFirstVisiblePosition();
				int lastVisiblePosition = getLastVisiblePosition();
				if(firstVisiblePosition < data.startRow 
						|| (lastVisiblePosition >= (data.startRow+data.rowCount))&&data.rowCount >0){
					
					RequestSender.requestRefresh(2256,1288, getInstanceId(), buildRequestParams());
				}
			}
		}
	}

	/**
	 * Rereading the stored order first lets a changed sort take effect in this query.
	 */
	public void dataSetChanged() {
		loadLiquidityOrder();
		RequestSender.requestRefresh(2256,1288,getInstanceId(),buildRequestParams());

	}

	/**
	 * Returns -1 when the registry throws, and that value is still passed on to RequestSender.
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

	/**
	 * Any non-null view toggles the mode. getView then builds fresh rows because a recycled row is
	 * reused only when its cell count matches the new column count.
	 */
	@Override
	public void onClick(View v) {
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
	

	/**
	 * position is an absolute list index, so only rows inside the loaded window have a code to
	 * open. Example: with startRow 40, position 45 opens model row 5 and the event index is 5. The
	 * code and name lists hold only the loaded rows, and the pending event is set before the
	 * component request runs.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		DdeModel data = adapter.getModel();
		if (data != null && data != null 
				&& position >= data.startRow
				&& position <data.startRow+data.rowCount)
		{
			String stockCode = data.getValue(position-data.startRow,55);
			String stockName = data.getValue(position-data.startRow,4);
			ItemClickEvent event = new ItemClickEvent();
			StringList stockCodeList = new StringList();
			StringList stockNameList = new StringList();
			for (int i = 0; i < data.rowCount; i++) {
				stockCodeList.add(data.getValue(i, 55));
				stockNameList.add(data.getValue(i, 4));
			}
			event.setIndex(position-data.startRow);
			event.setCodeList(stockCodeList);
			event.setNameList(stockNameList);
			RequestSender.setPendingEvent(event);
			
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


	/**
	 * Dropping the adapter makes any DdeRefreshTask still queued do nothing.
	 */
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

	/**
	 * Column i of tmpStr and tmpInt follows columnIds[i]. A column missing either its string or
	 * its int array stays null and 0, which the adapter shows as "--". The model is built on the
	 * receiving thread and reaches the adapter only through the handler post. totalCount and
	 * startRow are read only when their type bits masked with 0x7000 equal 8192; otherwise they
	 * stay 0.
	 */
	@Override
	public void receive(StuffBaseStruct packet) {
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
			DdeModel model = new DdeModel(this);
			model.columnIds = columnIds;
			model.rowCount = lineNum;
			model.fieldCount = fieldNum;
			model.textData = tmpStr;
			model.intData = tmpInt;
			model.titles = titles;
			if((response.getDataType(34056) & 0x7000) == 8192){
				Object data = response.getExtraData(34056);
				model.totalCount = (data != null?((Integer)data).intValue():0);
			}
			if((response.getDataType(34055) & 0x7000) == 8192){
				Object data = response.getExtraData(34055);
				model.startRow = (data != null?((Integer)data).intValue():0);
			}
			// If the config value is not an integer, Integer.valueOf throws and receive ends
			// before the model is posted.
			int temp = PrefUtil.getInt(getContext(),"_sp_hexin_table","zjlx_liquidity_order_by_id",0);
			if(temp == 0){
				temp = Integer.valueOf(RequestSender.getConfigValue("323"));
			}
			if(temp != liquidityOrderId ){
				liquidityOrderId = temp;
			}
			// Posting keeps both the model swap and notifyDataSetChanged on the handler's thread.
			handler.post(new DdeRefreshTask(this,model));

		}
	}
	
	/**
	 * This is the initial fetch: it uses request, while scroll and order changes go through
	 * requestRefresh.
	 */
	@Override
	public void request() {
		loadLiquidityOrder();
		RequestSender.request(2256,1288,getInstanceId(),buildRequestParams());
	}
	@Override
	public void unlock() {

	}

	/**
	 * 一次应答的数据：已加载窗口（startRow起rowCount行）各列的文字和颜色
	 */
	static class DdeModel {
		int[] columnIds;
		int rowCount;
		int fieldCount;
		String[][] textData;
		int[][] intData;
		String[] titles;
		/**
		 * Stays 0 when the response lacks it; getCount then falls back to startRow + rowCount.
		 */
		int totalCount;
		/**
		 * Absolute list position of textData row 0.
		 */
		int startRow;

		DdeModel(JiShiDDETable table) {
		}

		/**
		 * Linear search in which the first match wins; returns -1 for an id not in the list or
		 * when columnIds is null.
		 */
		private int columnIndex(int id) {
			if (columnIds != null) {
				for (int i = 0; i < columnIds.length; i++) {
					if (columnIds[i] == id) {
						return i;
					}
				}
			}
			return -1;
		}

		/**
		 * 窗口内第 row 行、列号为 id 的文字；不在窗口内时为 null
		 */
		String getValue(int row, int id) {
			int c = columnIndex(id);
			// Checking both rowCount and the array length keeps a window-relative row inside
			// textData even if the two disagree.
			if (textData == null || c < 0 || row < 0 || row >= rowCount || row >= textData.length) {
				return null;
			}
			return textData[row][c];
		}

		/**
		 * Returns 0 under the same conditions in which getValue returns null. getView passes the
		 * value through HexinUtils.getTransformedColor.
		 */
		int getColor(int row, int id) {
			int c = columnIndex(id);
			if (intData == null || c < 0 || row < 0 || row >= rowCount || row >= intData.length) {
				return 0;
			}
			return intData[row][c];
		}
	}

	/**
	 * 列表适配器：收起时每行显示前三列，展开时显示全部列
	 */
	static class DdeAdapter extends BaseAdapter {
		private static final int COLLAPSED_COLUMNS = 3;
		private final JiShiDDETable table;
		private DdeModel model;
		boolean expanded = false;

		DdeAdapter(JiShiDDETable table) {
			this.table = table;
		}

		DdeModel getModel() {
			return model;
		}

		void setModel(DdeModel model) {
			this.model = model;
		}

		/**
		 * Example: totalCount 0, startRow 40, rowCount 30 gives 70 rows. A totalCount of 500 gives
		 * 500 rows, and the unloaded ones show "--".
		 */
		@Override
		public int getCount() {
			if (model == null) {
				return 0;
			}
			return model.totalCount > 0 ? model.totalCount : model.startRow + model.rowCount;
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
		 * Every cell gets equal weight and the row gets 10dp of padding. Cell i always shows
		 * columnIds[i], so collapsed rows show the first three ids.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int shown = expanded ? columnIds.length : COLLAPSED_COLUMNS;
			LinearLayout row;
			if (convertView instanceof LinearLayout && ((LinearLayout) convertView).getChildCount() == shown) {
				row = (LinearLayout) convertView;
			} else {
				Context context = table.getContext();
				row = new LinearLayout(context);
				row.setOrientation(LinearLayout.HORIZONTAL);
				int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
				row.setPadding(pad, pad, pad, pad);
				for (int i = 0; i < shown; i++) {
					TextView cell = new TextView(context);
					row.addView(cell, new LinearLayout.LayoutParams(0,
							ViewGroup.LayoutParams.WRAP_CONTENT, 1));
				}
			}
			// Converts the list position to a window row: position 45 with startRow 40 gives 5.
			// Out-of-window rows give an r that getValue rejects.
			int r = model == null ? -1 : position - model.startRow;
			for (int i = 0; i < shown; i++) {
				TextView cell = (TextView) row.getChildAt(i);
				String text = model == null ? null : model.getValue(r, columnIds[i]);
				cell.setText(text == null ? "--" : text);
				int color = model == null ? 0 : model.getColor(r, columnIds[i]);
				cell.setTextColor(HexinUtils.getTransformedColor(color, table.getContext()));
			}
			return row;
		}
	}

	/**
	 * 在界面线程把新数据交给适配器并刷新列表
	 */
	static class DdeRefreshTask implements Runnable {
		private final JiShiDDETable table;
		private final DdeModel model;

		DdeRefreshTask(JiShiDDETable table, DdeModel model) {
			this.table = table;
			this.model = model;
		}

		/**
		 * onRemove may clear the adapter between the post and this run, hence the null check.
		 */
		@Override
		public void run() {
			if (table.adapter != null) {
				table.adapter.setModel(model);
				table.adapter.notifyDataSetChanged();
			}
		}
	}
}
