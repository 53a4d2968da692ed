/*
 * Shows stock positions in a plain ListView whose rows hold a fixed set of nine column ids, fills
 * it from table responses on the main thread, and either reports a tapped stock to listeners or
 * opens its page. initViews, run from onFinishInflate, binds StockListAdapter and registers the
 * view for a session id. receive posts FillDataTask, which rebuilds dataList as StockRow objects
 * and notifies the adapter. The adapter's getView calls updateRowViews, which sets texts and
 * colors, then restores and shrinks font sizes in pairs until each pair fits half the screen
 * width. queryWTAmount and onItemClick read the same rows by column position.
 */
package com.evtanix.android.component;

import com.evtanix.middleware.data.mobile.StuffTextStruct;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.plat.android.JianghaiSecurity.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.SelectStockListener;
import unnamed.DialogOkListener;
import unnamed.DialogDismissListener;
import unnamed.PageLifecycle;
import unnamed.DataReceiver;
import unnamed.Logger;
import unnamed.ParamRequest;
import com.evtanix.app.event.param.EQGotoParam;
import unnamed.RuntimeParam;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import unnamed.IndexPayload;
import unnamed.RequestException;
import unnamed.RequestSender;
import unnamed.InstanceRegistry;
import unnamed.StuffBaseStruct;
import unnamed.TableResponse;

/**
 * 
 * 类说明:仓库股票的列表
 *
 */
public class WeiTuoChicangStockListCommon extends RelativeLayout implements AdapterView.OnItemClickListener, PageLifecycle, DataReceiver
{

	/**
	 * 列表数据
	 */
	private List dataList = null;
	/**
	 * Created once in initViews; it reads dataList through getDataList on every call and keeps no
	 * rows of its own.
	 */
	private StockListAdapter	adapter	= null;
	private ListView			listView = null;
	/**
	 * 列头数据列ID
	 */
	private int[]	columnIds = new int[]{
		2103,2125,2147,3616,2117,2121,2122,2124,2102
	};
	/**
	 * 页面注册后返回的唯一标识
	 */
	private int sessionId = -1;
	/**
	 * FillDataTask is posted here, so dataList changes on the thread that created this view.
	 */
	private Handler handler = new Handler();
	//是否是在交易pick界面
	private boolean inTransaction = false;
	//是否是信用持仓列表(信用请求功能号为2605，2010)
	private boolean xinYongChicangMode = false;
	//是否是新三板持仓列表
	private boolean xinSanBanChicangMode = false;
	
	private WindowManager windowManager	= null;
	/**
	 * Filled in initViews; updateRowViews takes half of its pixel width as the room for each pair
	 * of texts, and uses 0 while it is still null.
	 */
	private DisplayMetrics displayMetrics	= null;
	
	// 新三板请求功能号1
	private int sanBanArg1 = 0;
	// 新三板请求功能号2
	private int sanBanArg2 = 0;
	
	
	private ArrayList itemClickListeners;
	
	public WeiTuoChicangStockListCommon(Context context)
	{
		super(context);
	}

	public WeiTuoChicangStockListCommon(Context context, AttributeSet attrs)
	{
		super(context,attrs);
	}

	public WeiTuoChicangStockListCommon(Context context, AttributeSet attrs, int defStyle)
	{
		super(context,attrs,defStyle);
	}
	
	/**
	 * A missing stockcodelist view leaves the adapter unbound, but registration still happens.
	 */
	private void initViews(){
		listView = (ListView)findViewById(R.id.stockcodelist);
		
		if(adapter == null){
			adapter = new StockListAdapter(this,null);
		}
		if(listView != null){
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(this);
		}
		
		
		try {
			sessionId = InstanceRegistry.register(this);
		} catch (RequestException e) {
			e.printStackTrace();
		}
		
		displayMetrics	= new DisplayMetrics();
		windowManager	= (WindowManager) getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		windowManager.getDefaultDisplay().getMetrics(displayMetrics);
	}
	
	public static void updateRowViews(WeiTuoChicangStockListCommon instance,
								View convertView, StockRow stockRow) {
		instance.updateRowViews(convertView,stockRow);
		
	}
	
	/**
	 * Column positions 0 to 7 of columnIds map to the views result0 to result7; position 8, the
	 * code read by onItemClick and queryWTAmount, gets no view.
	 */
	private void updateRowViews(View convertView, StockRow stockRow){
		if(columnIds == null || columnIds.length <= 0 || stockRow == null){
			return;
		}
		
		TextView resultView0 = null;
		TextView resultView1 = null;
		TextView resultView2 = null;
		TextView resultView3 = null;
		TextView resultView4 = null;
		TextView resultView5 = null;
		TextView resultView6 = null;
		TextView resultView7 = null;
		String resultString0 = null;
		String resultString1 = null;
		String resultString2 = null;
		String resultString3 = null;
		String resultString4 = null;
		String resultString5 = null;
		String resultString6 = null;
		String resultString7 = null;
		// With nine ids this runs i = 0 to 7. A missing value shows as "" in the row's stored
		// color, or black if none is stored.
		for(int i = 0; i < columnIds.length - 1 ; i++){
			String value = null;
			int color = Color.BLACK;
			switch (i) {
				case 0:
					resultView0 = (TextView) convertView.findViewById(R.id.result0);
					value	= stockRow.getValue(columnIds[i]);
					if(value == null){
						value = "";
					}
					color = stockRow.getColor(columnIds[i]);
					if(resultView0 != null){
						resultView0.setText(value);
						resultView0.setTextColor(color);
					}
					resultString0 = value;
					break;
				case 1:
					resultView1 = (TextView) convertView.findViewById(R.id.result1);
					value	= stockRow.getValue(columnIds[i]);
					if(value == null){
						value = "";
					}
					color = stockRow.getColor(columnIds[i]);
					if(resultView1 != null){
						resultView1.setText(value);
						resultView1.setTextColor(color);
					}
					resultString1 = value;
					break;
				case 2:
					resultView2 = (TextView) convertView.findViewById(R.id.result2);
					value	= stockRow.getValue(columnIds[i]);
					if(value == null){
						value = "";
					}
					color = stockRow.getColor(columnIds[i]);
					if(resultView2 != null){
						resultView2.setText(value);
						resultView2.setTextColor(color);
					}
					resultString2 = value;
					break;
				case 3://百分比列，补上"%"
					resultView3 = (TextView) convertView.findViewById(R.id.result3);
					value	= stockRow.getValue(columnIds[i]);
					if(value == null){
						value = "";
					}else if(!value.endsWith("%")){
						value = value + "%";
					}
					color = stockRow.getColor(columnIds[i]);
					if(resultView3 != null){
						resultView3.setText(value);
						resultView3.setTextColor(color);
					}
					resultString3 = value;
					break;
				case 4:
					resultView4 = (TextView) convertView.findViewById(R.id.result4);
					value	= stockRow.getValue(columnIds[i]);
					if(value == null){
						value = "";
					}
					color = stockRow.getColor(columnIds[i]);
					if(resultView4 != null){
						resultView4.setText(value);
						resultView4.setTextColor(color);
					}
					resultString4 = value;
					break;
				case 5:
					resultView5 = (TextView) convertView.findViewById(R.id.result5);
					value	= stockRow.getValue(columnIds[i]);
					if(value == null){
						value = "";
					}
					color = stockRow.getColor(columnIds[i]);
					if(resultView5 != null){
						resultView5.setText(value);
						resultView5.setTextColor(color);
					}
					resultString5 = value;
					break;
				case 6:
					resultView6 = (TextView) convertView.findViewById(R.id.result6);
					value	= stockRow.getValue(columnIds[i]);
					if(value == null){
						value = "";
					}
					color = stockRow.getColor(columnIds[i]);
					if(resultView6 != null){
						resultView6.setText(value);
						resultView6.setTextColor(color);
					}
					resultString6 = value;
					break;
				case 7:
					resultView7 = (TextView) convertView.findViewById(R.id.result7);
					value	= stockRow.getValue(columnIds[i]);
					if(value == null){
						value = "";
					}
					color = stockRow.getColor(columnIds[i]);
					if(resultView7 != null){
						resultView7.setText(value);
						resultView7.setTextColor(color);
					}
					resultString7 = value;
					break;
					
				default:
					break;
			}
		
		}
		
		// 自适应字体逻辑
		restoreTextSize(resultView0);
		restoreTextSize(resultView1);
		restoreTextSize(resultView2);
		restoreTextSize(resultView3);
		restoreTextSize(resultView4);
		restoreTextSize(resultView5);
		restoreTextSize(resultView6);
		restoreTextSize(resultView7);
		// Taken from result0 after the restore, and used as the starting size for all four pairs.
		float defaultTextSize	= resultView0.getTextSize();
		float textDisplayWidth	= 0.0f;
		if(displayMetrics != null){
			// For example, a 1080 px wide screen gives 540 px per pair.
			textDisplayWidth	= displayMetrics.widthPixels * 1.0f / 2;
		}
		Logger.debug("WeiTuoChicangStockList", "textDisplayWidth=" + textDisplayWidth);
		// 同一行的两列两两比较长度
		adjustTextSize(resultView0,resultView2,resultString0, resultString2,defaultTextSize, textDisplayWidth);
		adjustTextSize(resultView1,resultView3,resultString1, resultString3,defaultTextSize, textDisplayWidth);
		adjustTextSize(resultView4,resultView6,resultString4, resultString6,defaultTextSize, textDisplayWidth);
		adjustTextSize(resultView5,resultView7,resultString5, resultString7,defaultTextSize, textDisplayWidth);
	}
	
	/**
	 * 两个TextView的文字总宽度超出显示宽度时，逐步缩小字号
	 */
	private void adjustTextSize(TextView rv1,TextView rv2 ,String resultString1,String resultString2, float defaultTextSize, float textDisplayWidth )
	{
		// Measures both strings with the views' current paints, and while their sum plus 5 px
		// reaches the display width, drops both views by 1 px and measures again.
		Logger.debug("WeiTuoChicangStockList", "getSuitableTextSize: TextView size=" + defaultTextSize);
		float textWidth1	= measureTextWidth(rv1, resultString1);
		Logger.debug("WeiTuoChicangStockList", "TextView1 width=" + textWidth1);
		float textWidth2	= measureTextWidth(rv2, resultString2);
		Logger.debug("WeiTuoChicangStockList", "TextView2 width=" + textWidth2);
		float textActualWidth	= textWidth1 + textWidth2;
		Logger.debug("WeiTuoChicangStockList", "textActualWidth=" + textActualWidth);
		// Example with a width of 540: texts 300 and 240 give 545, which is at least 540, so the
		// size shrinks; it stops once the sum plus 5 falls below 540.
		if((textActualWidth + 5) >= textDisplayWidth){
			defaultTextSize	= defaultTextSize - 1.0f;
			// getTextSize返回的是像素值，按像素设置
			rv1.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultTextSize);
			rv2.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultTextSize);
			adjustTextSize(rv1,rv2,resultString1,resultString2,defaultTextSize,textDisplayWidth);
		}
	}
	
	/**
	 * 恢复TextView的原始字号，首次调用时记录原始字号
	 */
	private void restoreTextSize(TextView textView) {
		// The tag stores the original pixel size as a Float, written the first time a view passes
		// through here and read back on every later pass.
		if(textView == null){
			return;
		}
		Object tag = textView.getTag();
		if(tag instanceof Float){
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ((Float) tag).floatValue());
		}else{
			textView.setTag(Float.valueOf(textView.getTextSize()));
		}
	}

	/**
	 * @param textView
	 * @param text
	 * @return 文字宽度加左右内边距
	 */
	private float measureTextWidth(TextView textView, String text) {
		
		// A null view counts as 0 wide, so a missing view adds nothing to its pair's width.
		float width = 0;
		if(textView == null){
			return width;
		}
		Paint paint = textView.getPaint();
		width = paint.measureText(text);
		width	= width + (textView.getPaddingLeft() + textView.getPaddingRight());
		return width;
	}

	/**
	 * Runs on the main thread via FillDataTask. Old rows are cleared for every response, so an
	 * empty response empties the list.
	 */
	private int fillDataList(TableResponse response){
		
		// Expects dataList to exist; receive creates it before posting this task.
		int rowCount = response.getRowCount();
		
		dataList.clear();
		
		for(int row = 0; row < rowCount; row++){
			
			StockRow stRow = new StockRow(this);
			// The color flag is worked out per row: red once the value at columnIds[2] parses to 0
			// or more, green otherwise. "-3.20" gives green, "0" gives red, and empty or
			// unparsable text leaves green.
			boolean loss = false;
			for(int column = 0; column < columnIds.length; column++){
				try {
					// Re-read on every column pass, with the same result each time for a row.
					String loseAndWinOneStock	= (response.getValues(columnIds[2]))[row];
					if(loseAndWinOneStock != null && !"".equals(loseAndWinOneStock)){
						if(Double.parseDouble(loseAndWinOneStock) >= 0){
							loss = true;
						}
					}
						
				} catch (Exception e) {
					// 无法解析的值不影响颜色
				}
				
				String[] values = response.getValues(columnIds[column]);
				String value = null;
				
				// A column with no values, or an empty array, stores a null value; updateRowViews
				// shows it as "".
				if(values != null && values.length > 0){
					value = values[row];
					if(value == null){
						value = "";
					}
				}
				
				int color = (loss ? Color.RED : Color.GREEN);
				
				stRow.setValue(columnIds[column], value, color);
			}
			
			dataList.add(stRow);
		}
		return rowCount;
	}

	/**
	 * Static entry point used by FillDataTask.
	 */
	public static int fillDataList(WeiTuoChicangStockListCommon instance,TableResponse response){
		return instance.fillDataList(response);
	}
	
	public static ListView getListView(WeiTuoChicangStockListCommon instance)
	{
		return instance.listView;
	}

	public static void showDialog(WeiTuoChicangStockListCommon instance,String title, 
			String message){
		instance.showDialog(title,message);
	}
	/**
	 * 显示提示框
	 *@param title 主题
	 *@param message 消息内容
	 */
	private void showDialog(String title, String message)
	{
		String labelOK = getResources().getString(R.string.label_ok_key);
		// The title gets a colon appended; the dismiss listener is the imported
		// DialogDismissListener.
		AlertDialog dlg = new AlertDialog.Builder(getContext())
		.setTitle(title + ":")
		.setMessage(message)
		.setPositiveButton(labelOK,
				new DialogOkListener(this))
		.create();
		dlg.setOnDismissListener(new DialogDismissListener(this));
		dlg.show();
	}
	

	/**
	 * 处理服务器的订阅通知方法
	 * @param packet 订阅的通知包 
	 * @return 0 
	 */
	public int OnNotifyProcess(String packet) {		
		return 0;
	}

	/**
	 * 添加股票选择项点击事件监听器
	 * @param listener
	 */
	public void addItemClickStockSelectListner(SelectStockListener listener){
		if(itemClickListeners == null){
			itemClickListeners = new ArrayList();
		}
		itemClickListeners.add(listener);
	}

	public void removeItemClickStockSelectListner(SelectStockListener listener){
		if(itemClickListeners != null){
			itemClickListeners.remove(listener);
		}
	}
	
	/**
	 * 信用持仓列表入口
	 */
	public void changeToXinYongChicangList(){
		// request checks this flag before the new-three-board flag.
		xinYongChicangMode = true;
	}
	
	/**
	 * 新三板持仓列表入口，参数为请求所用的两个功能号
	 */
	public void changeToXinSanBanChicangList(int arg1, int arg2){
		xinSanBanChicangMode	= true;
		sanBanArg1				= arg1;
		sanBanArg2				= arg2;
	}
	
	
	
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		StockRow row			= null;
		String stockCode 		= null;
		String stockName 		= null;
		String amount			= null;
	
		// Reads the row at the tapped position from dataList, which the adapter also shows.
		row			= (StockRow)dataList.get(position);
		
		// Positions 0, 8 and 5 of columnIds hold 2103, 2102 and 2121: the same name, code and
		// amount ids that the table variant looks up by id.
		stockName	= row.getValue(columnIds[0]);
		stockCode	= row.getValue(columnIds[8]);
		amount		= row.getValue(columnIds[5]);
			
		// In pick mode the stock only goes to the listeners, and no page request is sent.
		if(inTransaction){		
			EQBasicStockInfo info = new EQBasicStockInfo(stockName, stockCode);
			if(amount != null){
				info.mWtAmount = amount;
			}
			if(itemClickListeners != null && itemClickListeners.size() > 0){
				for(Iterator it = itemClickListeners.iterator();it.hasNext();){
					SelectStockListener listener = (SelectStockListener)it.next();
					listener.notifySelectStock(info);
				}
			}
			return;
		}
		
		ParamRequest request = new ParamRequest(1, 2607, (byte)1, 0);

		IndexPayload payload = new IndexPayload(stockName, stockCode);//获得股票的代码或名称
		// Uses page ids 2607 and 2604, where the table variant uses 2607 and 3037.
		payload.setPageIds(2607,2604);
		request.setParam(new EQGotoParam(21,payload));
		RequestSender.execute(request);
		
	}

	@Override
	public void onPageFinishInflate() {
		
		
	}

	
	/**
	 * 测量子视图时忽略抛出的异常
	 */
	@Override
	protected void measureChild(View view, int size, int type){
		try {
			// A child that throws while measuring is skipped.
			super.measureChild(view, size, type);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		try {
			// Sets a default size first, so the view keeps a measured size if super.onMeasure
			// throws.
			setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
					getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		
		super.onDraw(canvas);
	}
	
	@Override
	protected void onFinishInflate() {
		// Runs before the superclass callback; the children are already inflated at this point.
		initViews();
		super.onFinishInflate();
	}
	
	@Override
	public void parseRuntimeParam(RuntimeParam param) {
		
	}
	
	/**
	 * Returns the amount (position 5) of the first row whose code (position 8) equals stockCode,
	 * or null when there is no match, a null code, or no data yet.
	 */
	public String queryWTAmount(String stockCode)
	{
		String wtAmount = null;
		if(dataList != null && stockCode != null){
			for(int i =0; i< dataList.size();i++){
				StockRow r	= (StockRow)dataList.get(i);
				String str	= r.getValue(columnIds[8]);
				if(stockCode.equals(str)){
					wtAmount	= r.getValue(columnIds[5]);
					break;
				}
			}
		}
		
		return wtAmount;
	}
	
	public void receive(StuffBaseStruct response)
	{
		try {
			if(response instanceof TableResponse ){
				TableResponse tableResponse = (TableResponse)response;					
				// Set as soon as a table arrives, before the rows are filled; non-3000 errors stop
				// showing dialogs from then on.
				receiveDataSuccess = true;

				// Created here so FillDataTask always has a list to clear and fill.
				if(dataList == null){
					dataList = new ArrayList();
				}
				
				if(columnIds != null && columnIds.length > 0){
					// The rows are parsed in the posted task, not on the calling thread.
					this.handler.post(new FillDataTask(this,tableResponse));
				}
			}else if(response instanceof StuffTextStruct){					
				StuffTextStruct r = (StuffTextStruct) response;
				String title = r.getCaption();
				String content = r.getContent();
				
				int errorId = r.getId();
				// Id 3000 always shows the local logged-out text; other messages appear only
				// outside pick mode and before any table.
				if(errorId == 3000){					
					title 	= getResources().getString(R.string.system_info);
					content = getResources().getString(R.string.weituo_login_out);
				}
				if(errorId == 3000){
					post(new CommonLoginOutTask(this, title, content));
				}else if(!inTransaction && !receiveDataSuccess){
					
					post(new CommonErrorTask(this, title, content));
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}		
	}
	
	private boolean	receiveDataSuccess = false;
	/** 是否成功接收到服务器返回的详细表格数据
	* @return boolean receiveDataSuccess
	*/
	public boolean isReceiveDataSuccess()
	{
		return receiveDataSuccess;
	}

	/**
	 * @param inTransaction the inTransaction to set
	 */
	public void setInTransaction(boolean inTransaction) {
		this.inTransaction = inTransaction;
	}
	
	public void request()
	{
		if(xinYongChicangMode){
			RequestSender.request(2605, 2010,sessionId,"");
		}else if(xinSanBanChicangMode){
			RequestSender.request(sanBanArg1, sanBanArg2,sessionId,"");
		}else{
			// The default mode sends 2605/1808 here, where the table variant sends 2605/20503.
			RequestSender.request(2605, 1808,sessionId,"");
		}
	}	
	
	public void requestByRefresh()
	{
		if(xinYongChicangMode){
			// Same three choices as request, sent through requestRefresh.
			RequestSender.requestRefresh(2605, 2010,sessionId,"");
		}else if(xinSanBanChicangMode){
			RequestSender.requestRefresh(sanBanArg1, sanBanArg2,sessionId,"");
		}else{
			RequestSender.requestRefresh(2605, 1808,sessionId,"");
		}
	}
	
	public void onActivity()
	{
		
	}
	
	public void onRemove()
	{
		// Pairs with the register call in initViews.
		InstanceRegistry.unregister(this);
	}
	
	public void onForeground()
	{
		
		
	}
	
	public void onBackground()
	{
		
		
	}
	
	public void lock()
	{
		
		
	}
	
	public void unlock()
	{
		
		
	};

	/**
	 * @return the adapter
	 */
	public static StockListAdapter getAdapter(WeiTuoChicangStockListCommon instance) {
		return instance.adapter;
	}

	/**
	 * @return the dataList
	 */
	public static List getDataList(WeiTuoChicangStockListCommon instance) {
		return instance.dataList;
	}

	/**
	 * @return the columnIds
	 */
	public static int[] getColumnIds(WeiTuoChicangStockListCommon instance) {
		return instance.columnIds;
	}
	
	public List getLIstDatas()
	{
		// Returns the live list that FillDataTask clears and refills, not a copy.
		return this.dataList;
	}

	/**
	 * 一只持仓股票：按列ID存放显示值和颜色
	 */
	static class StockRow {
		/**
		 * Both maps are keyed by column id; setValue writes the value and color together.
		 */
		private final java.util.HashMap<Integer, String> values = new java.util.HashMap<Integer, String>();
		private final java.util.HashMap<Integer, Integer> colors = new java.util.HashMap<Integer, Integer>();

		StockRow(WeiTuoChicangStockListCommon list) {
		}

		void setValue(int id, String value, int color) {
			values.put(id, value);
			colors.put(id, color);
		}

		String getValue(int id) {
			return values.get(id);
		}

		int getColor(int id) {
			Integer color = colors.get(id);
			// An id that was never set reads as black.
			return color != null ? color.intValue() : Color.BLACK;
		}
	}

	/**
	 * 持仓列表的适配器，行数据取自 dataList
	 */
	static class StockListAdapter extends BaseAdapter {
		private final WeiTuoChicangStockListCommon list;

		StockListAdapter(WeiTuoChicangStockListCommon list, List rows) {
			this.list = list;
		}

		@Override
		public int getCount() {
			// Reports 0 before the first response, while dataList is still null.
			List rows = getDataList(list);
			return rows == null ? 0 : rows.size();
		}

		@Override
		public Object getItem(int position) {
			return getDataList(list).get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Inflates the row layout only when no recycled view is offered; otherwise the old
				// view is refilled.
				convertView = LayoutInflater.from(list.getContext()).inflate(R.layout.view_chicang_stock_list_item, null);
			}
			updateRowViews(list, convertView, (StockRow) getItem(position));
			return convertView;
		}
	}

	/**
	 * 在主线程解析持仓数据并刷新列表
	 */
	static class FillDataTask implements Runnable {
		private final WeiTuoChicangStockListCommon list;
		private final TableResponse response;

		FillDataTask(WeiTuoChicangStockListCommon list, TableResponse response) {
			this.list = list;
			this.response = response;
		}

		@Override
		public void run() {
			// Fills the rows and then notifies the adapter in the same main-thread step, so the
			// count and the rows change together.
			fillDataList(list, response);
			getAdapter(list).notifyDataSetChanged();
		}
	}

	/**
	 * 委托已退出登录的提示
	 */
	static class CommonLoginOutTask implements Runnable {
		private final WeiTuoChicangStockListCommon list;
		private final String title;
		private final String content;

		CommonLoginOutTask(WeiTuoChicangStockListCommon list, String title, String content) {
			this.list = list;
			this.title = title;
			this.content = content;
		}

		@Override
		public void run() {
			// Runs from View.post, so the dialog is built on the UI thread.
			showDialog(list, title, content);
		}
	}

	/**
	 * 请求出错的提示
	 */
	static class CommonErrorTask implements Runnable {
		private final WeiTuoChicangStockListCommon list;
		private final String title;
		private final String content;

		CommonErrorTask(WeiTuoChicangStockListCommon list, String title, String content) {
			this.list = list;
			this.title = title;
			this.content = content;
		}

		@Override
		public void run() {
			showDialog(list, title, content);
		}
	}
}
