/*
 * Shows stock positions as a draggable-column table filled from server table responses, and either
 * passes a tapped row's stock to registered listeners or sends a page-jump request for it.
 * initViews, run from onFinishInflate, wires the list view and header and registers the view with
 * InstanceRegistry for a session id. request and requestByRefresh send with that id, picking
 * request numbers from the mode flags. receive builds a TableModel2 on whichever thread calls it
 * and posts FillModelTask to the handler, so the adapter, the model and the header change
 * together; text responses become dialogs. onRemove undoes the registration.
 */
package com.evtanix.android.component;

import com.evtanix.middleware.data.mobile.StuffTextStruct;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;

import com.evtanix.plat.android.JianghaiSecurity.R;

import java.util.ArrayList;
import java.util.Iterator;

import unnamed.DialogOkListener;
import unnamed.SelectStockListener;
import unnamed.TableModel2;
import unnamed.PageLifecycle;
import unnamed.DataReceiver;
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
 * 类说明 仓库股票的列表
 *
 */
public class WeiTuoChicangStockList extends ColumnDragableTable implements AdapterView.OnItemClickListener, PageLifecycle, DataReceiver
{

	/**
	 * 列头显示名称
	 */
	private String[] columnNames = null;
	private int[]	columnWidths;
	//列头数据列ID
	private int[]	columnIndexes;
	/**
	 * 页面注册后返回的唯一标识
	 */
	private int sessionId = -1;
	/**
	 * Built with the no-argument constructor, so it posts to the looper of the thread that created
	 * this view; FillModelTask runs there.
	 */
	private Handler handler = new Handler();
	//是否是在交易pick界面
	private boolean inTransaction = false;
	//是否是信用持仓列表(信用请求功能号为2605，2010)
	private boolean xinYongChicangMode = false;
	//是否是新三板持仓列表
	private boolean xinSanBanChicangMode = false;
	
	private WindowManager windowManager	= null;
	private DisplayMetrics displayMetrics	= null;
	
	// 新三板请求功能号1
	private int sanBanArg1 = 0;
	// 新三板请求功能号2
	private int sanBanArg2 = 0;
	
	
	/**
	 * Raw list of SelectStockListener, created on the first add; in pick mode listeners are
	 * notified in the order they were added.
	 */
	private ArrayList itemClickListeners;
	
	public WeiTuoChicangStockList(Context context)
	{
		super(context);
	}

	public WeiTuoChicangStockList(Context context, AttributeSet attrs)
	{
		super(context,attrs);
	}
	
	/**
	 * @return the columnIndexes
	 */
	public static int[] getColumnIndexes(WeiTuoChicangStockList instance)
	{
		// Null until the first table with column ids arrives; receive then refills it with one -1
		// per column id.
		return instance.columnIndexes;
	}

	/**
	 * @return the columnWidths
	 */
	public static int[] getColumnWidths(WeiTuoChicangStockList instance)
	{
		return instance.columnWidths;
	}

	/**
	 * @return the columnNames
	 */
	public static String[] getColumnNames(WeiTuoChicangStockList instance)
	{
		return instance.columnNames;
	}
	/**
	 * Needs the inflated children dragable_listview and dragable_listview_header, so it runs from
	 * onFinishInflate. If registration throws, sessionId stays -1 and every later request carries
	 * -1.
	 */
	private void initViews(){
		//默认显示列头
		simpleListAdapter = new SimpleListAdapter();
		listview = (ColumnDragableListView)findViewById(R.id.dragable_listview);
		listview.setAdapter(simpleListAdapter);
		listview.setOnScrollListener(this);
		listview.setDragableListViewTouchListener(this);
		listview.setOnItemClickListener(this);
		listview.setOnScrollListener(this);
		header =  (DragableListViewItemExt)findViewById(R.id.dragable_listview_header);		
		header.setSortable(false);
		header.setMhandler(handler);
		try {
			// The returned id is what request and requestByRefresh pass to RequestSender.
			sessionId = InstanceRegistry.register(this);
		} catch (RequestException e) {
			e.printStackTrace();
		}
		
		displayMetrics	= new DisplayMetrics();
		windowManager	= (WindowManager) getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		windowManager.getDefaultDisplay().getMetrics(displayMetrics);
	}


	/**
	 * Static entry point so the static nested tasks can reach the private instance method.
	 */
	public static void showDialog(WeiTuoChicangStockList instance,String title, 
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
		
		// The title always gets a colon appended, so a caption "Error" shows as "Error:".
		AlertDialog dlg = new AlertDialog.Builder(getContext())
		.setTitle(title + ":")
		.setMessage(message)
		.setPositiveButton(labelOK,
				new DialogOkListener(this))
		.create();
		// The nested dismiss listener does nothing, so the rows held before the dialog stay on
		// screen.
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

	/**
	 * Does nothing when no listener was ever added.
	 */
	public void removeItemClickStockSelectListner(SelectStockListener listener){
		if(itemClickListeners != null){
			itemClickListeners.remove(listener);
		}
	}
	
	/**
	 * 信用持仓列表入口
	 */
	public void changeToXinYongChicangList(){
		// request checks this flag before the new-three-board flag, so credit mode wins when both
		// are set.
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
	
	/**
	 * Ignores taps until a model has been installed by FillModelTask.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		String stockCode = null;
		String stockName = null;
		String amount = null;
		if(model != null){
			// Finds the code, name and amount by the column ids 2102, 2103 and 2121 in the tapped
			// row; an id the table lacks leaves its value null, and an id present twice takes the
			// later column.
			for(int i = 0 ;i < model.getIds().length;i++){
				if(model.getIds()[i] == 2102){
					stockCode	= model.getValues()[position][i];
				}else if(model.getIds()[i] == 2103){
					stockName	= model.getValues()[position][i];
				}else if(model.getIds()[i] == 2121){
					amount		= model.getValues()[position][i];
				}
			}
			
			// In pick mode the tap only selects the stock for the listeners and sends no page
			// request.
			if(inTransaction){
				
				EQBasicStockInfo info = new EQBasicStockInfo(stockName, stockCode);
				// The amount is set on the info only when the table had column 2121.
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

			// Outside pick mode the stock name and code go in a goto request with page ids 2607
			// and 3037.
			ParamRequest request = new ParamRequest(1, 2607, (byte)1, 0);

			IndexPayload payload = new IndexPayload(stockName, stockCode);
			payload.setPageIds(2607,3037);
			request.setParam(new EQGotoParam(21,payload));
			RequestSender.execute(request);
		}
	}

	@Override
	public void onPageFinishInflate() {
		
		
	}

	
	/**
	 * 测量子视图时忽略抛出的异常
	 */
	@Override
	protected void measureChild(View view, int size, int type){
		// A child that throws while measuring is skipped, and measuring continues for the others.
		try {
			super.measureChild(view, size, type);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		try {
			// Sets a default size first, so the view still has a measured size if super.onMeasure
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
		
		super.onFinishInflate();
		// Runs once inflation is complete, so findViewById can reach the list and header.
		initViews();
	}
	
	@Override
	public void parseRuntimeParam(RuntimeParam param) {
		
	}
	
	/**
	 * Table responses replace the shown model; text responses may show a dialog. Any exception is
	 * printed and the response is dropped.
	 */
	public void receive(StuffBaseStruct response)
	{
			try {
				if(response instanceof TableResponse ){
		
					TableResponse tableResponse = (TableResponse)response;
					
					int rowCount = tableResponse.getRowCount();
					int columnCount = tableResponse.getColumnCount();
					String[] headers = tableResponse.getHeaders();
					int[] realColumnIndexs = tableResponse.getColumnIds();				
		
					if(realColumnIndexs == null){
						
						// A table without column ids is dropped and leaves the previous model
						// shown.
						return;
					}
					
					WeiTuoChicangStockList.this.columnIndexes = new int[realColumnIndexs.length];
					for(int i = 0; i < realColumnIndexs.length; i++){
						WeiTuoChicangStockList.this.columnIndexes[i] = -1;
					}
					
					// Sized rows by number of ids; a column whose values or colors are missing
					// keeps null text and color 0 in every row.
					String[][] contents = new String[rowCount][realColumnIndexs.length];
					int[][] colors = new int[rowCount][realColumnIndexs.length];
					
					if(rowCount < 0){
						
						return;
					}
					
					//将表格数据放入构造的二维数组中
					for(int column = 0; column < realColumnIndexs.length; column++){
	
					
						int columnIndex = realColumnIndexs[column];
					
						// Values and colors are looked up by column id, not by position; each
						// array must hold at least rowCount entries.
						String[] shows = tableResponse.getValues(columnIndex);
						int[] extras = tableResponse.getColors(columnIndex);
						
						if(shows == null || extras == null){
							continue;
						}
						
						for(int row = 0; row < rowCount; row++){
	
	
							contents[row][column] = shows[row];
							colors[row][column] = extras[row];
						}
					}
					
					TableModel2 m = new TableModel2(0);
					
					m.ids = realColumnIndexs;
					m.rows = rowCount;
					// cols comes from the response's column count, which can differ from the
					// number of ids used for values.
					m.cols = columnCount;
					m.values = contents;
					m.colors = colors;
					m.tableHeads = headers;
					// Defaults to the row count and is overwritten only when field 34056 passes
					// the type check below.
					m.totalSize = rowCount;
					m.scrollPos = 0;
					
					// 得到总个数
					int id = 34056;
					int fieldType = tableResponse.getFieldType(id);
					// Keeps bits 12 to 14 and requires exactly 0x2000: type 0x2005 passes, while
					// 0x3000 or 0x6000 fail. A null value gives 0.
					if ((fieldType & 0x7000) == 8192)
					{
						Object ob = tableResponse.getFieldValue(id);
						m.totalSize = (ob != null) ? ((Integer)ob).intValue() : 0;
					}
					
					
					// An empty or -1 total posts a jump back to the first row.
					if(m.totalSize == -1 || m.totalSize == 0){
						post(new ScrollToTopTask(this));
					}
					// 当前页数信息
					id = 34055;
					fieldType = tableResponse.getFieldType(id);
					if ((fieldType & 0x7000) == 8192)
					{
						Object ob = tableResponse.getFieldValue(id);
						// The position comes from field 34055 under the same type check, and is 0
						// otherwise.
						m.scrollPos = (ob != null) ? ((Integer)ob).intValue() : 0;
					}
					// The adapter and model are switched together with the header fill in the
					// task posted to the handler.
					handler.post(new FillModelTask(this, m, headers));
					// Set before the posted fill runs; from here on non-3000 text responses no
					// longer open a dialog.
					receiveDataSuccess = true;
					
					// An empty table also posts an adapter refresh, in addition to the model fill
					// already posted.
					if (rowCount == 0 || columnCount == 0){
						post(new FinishRefreshTask(this));
						return;
					}
				}else if(response instanceof StuffTextStruct){
					
					StuffTextStruct r = (StuffTextStruct) response;
	
					String title = r.getCaption();
					String content = r.getContent();
					
					int errorId = r.getId();
					// Id 3000 replaces the server text with local resources and, below, always
					// opens a dialog, even in pick mode or after data has arrived.
					if(errorId == 3000){					
						title = getResources().getString(R.string.system_info);
						content = getResources().getString(R.string.weituo_login_out);
					}
	
					if(errorId == 3000){
						
						post(new LoginOutTask(this, title, content));
						
					}else if(!inTransaction && !receiveDataSuccess){
						
						// Any other message is shown only outside pick mode and before any table
						// has been received.
						post(new ErrorTask(this, title, content));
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
		// Credit mode sends 2605/2010, new-three-board mode sends the two numbers given to
		// changeToXinSanBanChicangList, and the default is 2605/20503.
		if(xinYongChicangMode){
			RequestSender.request(2605, 2010,sessionId,"");
		}else if(xinSanBanChicangMode){
			RequestSender.request(sanBanArg1, sanBanArg2,sessionId,"");
		}else{
			RequestSender.request(2605, 20503,sessionId,"");
		}
	}	
	
	public void requestByRefresh()
	{
		// Same three choices as request, sent through requestRefresh.
		if(xinYongChicangMode){
			RequestSender.requestRefresh(2605, 2010,sessionId,"");
		}else if(xinSanBanChicangMode){
			RequestSender.requestRefresh(sanBanArg1, sanBanArg2,sessionId,"");
		}else{
			RequestSender.requestRefresh(2605, 20503,sessionId,"");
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
	 * 提示框关闭：列表保持原有数据，关闭后不再请求（与交易持仓列表一致）
	 */
	private static class DialogDismissListener implements DialogInterface.OnDismissListener {
		private final WeiTuoChicangStockList list;

		DialogDismissListener(WeiTuoChicangStockList list) {
			this.list = list;
		}

		@Override
		public void onDismiss(DialogInterface dialog) {
			// nothing is refreshed on dismiss: the held rows stay shown
		}
	}

	/**
	 * 总数为空时列表回到顶部
	 */
	private static class ScrollToTopTask implements Runnable {
		private final WeiTuoChicangStockList list;

		ScrollToTopTask(WeiTuoChicangStockList list) {
			this.list = list;
		}

		@Override
		public void run() {
			// The list view is null until initViews has run.
			if (list.listview != null) {
				list.listview.setSelection(0);
			}
		}
	}

	/**
	 * 界面线程中用新数据更新列头
	 */
	private static class FillModelTask implements Runnable {
		private final WeiTuoChicangStockList list;
		private final TableModel2 model;
		private final String[] headers;

		FillModelTask(WeiTuoChicangStockList list, TableModel2 model, String[] headers) {
			this.list = list;
			this.model = model;
			this.headers = headers;
		}

		@Override
		public void run() {
			// Swaps the adapter model, the model that onItemClick reads, and the header in one
			// main-thread step, so a tap never pairs new rows with an old model.
			list.simpleListAdapter.setModel(model);
			list.model = model;
			list.setHeaderModel(model);
			list.setHeaderValues(headers);
		}
	}

	/**
	 * 空表：列表按空数据重绘
	 */
	private static class FinishRefreshTask implements Runnable {
		private final WeiTuoChicangStockList list;

		FinishRefreshTask(WeiTuoChicangStockList list) {
			this.list = list;
		}

		@Override
		public void run() {
			// Redraws the list after an empty table.
			if (list.simpleListAdapter != null) {
				list.simpleListAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * 委托登录已失效：提示重新登录
	 */
	private static class LoginOutTask implements Runnable {
		private final WeiTuoChicangStockList list;
		private final String title;
		private final String content;

		LoginOutTask(WeiTuoChicangStockList list, String title, String content) {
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
	 * 服务器返回的错误信息提示
	 */
	private static class ErrorTask implements Runnable {
		private final WeiTuoChicangStockList list;
		private final String title;
		private final String content;

		ErrorTask(WeiTuoChicangStockList list, String title, String content) {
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
