/*
 * Shows a server-supplied table and loads it in pages, fetching a new window of rows whenever
 * scrolling leaves the rows already loaded. request() asks for rows 0 to 19. receive() hands each
 * table reply to OverdueHandler, which calls handleData. handleData copies the columns into an
 * OverdueState, makes it the shared model and posts UI tasks that fill the header and rows.
 * onVisibleRangeChanged compares the visible rows with the model's loaded window; when they fall
 * outside it, it sets mBusy and sends the window from buildRequestParams. OverdueModelPostTask
 * clears mBusy once that reply is shown. initViews must run, from onFinishInflate, before any
 * reply arrives, because it creates the handler that receive() uses.
 */
package com.evtanix.android.component;

import android.os.Handler;
import unnamed.TableModel2;

import com.evtanix.middleware.data.mobile.StuffTextStruct;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.JianghaiSecurity.R;

import unnamed.PageState;
import unnamed.PageLifecycle;
import unnamed.DataReceiver;
import unnamed.MessageToast;
import unnamed.BackEvent;
import unnamed.RuntimeParam;
import unnamed.RequestException;
import unnamed.RequestSender;
import unnamed.InstanceRegistry;
import unnamed.StuffBaseStruct;
import unnamed.TableResponse;
import unnamed.TableAdapter3;

public class RePurChaseOverduePage extends ColumnDragableTable 
implements DataReceiver, PageLifecycle, View.OnClickListener {

	private OverdueHandler handler;
	
	/**
	 * String.format fills the two control values in order, the start row first and the page size
	 * second, so sendRequest(0, 20) sends the values 0 and 20.
	 */
	private static String PAGE_FORMAT = "ctrlcount=2\nctrlid_0=36694\nctrlvalue_0=%s\nctrlid_1=36695\nctrlvalue_1=%s";
	
	private Button jsButton;
	
	private String[] columnNames = null;
	
	private int[] sortOrder;

	private int[] sortKeys;
	
	private String requestParam;
	
	// Entry point used by the page's handler to process a table response.
	public static void processResponse(RePurChaseOverduePage instance, TableResponse res){
		instance.handleData(res);
	}
	
	public static int[] getSortOrder(RePurChaseOverduePage instance){
		return instance.sortOrder;
	}
	
	public static int[] getSortKeys(RePurChaseOverduePage instance){
		return instance.sortKeys;
	}
	
	
	public static String[] getColumnNames(RePurChaseOverduePage instance){
		return instance.columnNames;
	}
	
	public RePurChaseOverduePage(Context context) {
		super(context);
	}
	
	public RePurChaseOverduePage(Context context, AttributeSet attri) {
		super(context, attri);
	}
    
    public int OnNotifyProcess(String data) {
        return 0;
    }
	
	private void initViews() {
		// A Handler built without a Looper argument binds to the thread that constructs it, here
		// the one running onFinishInflate.
		handler = new OverdueHandler(this);
		jsButton = (Button)findViewById(R.id.btnJs);
		jsButton.setOnClickListener(this);
		simpleListAdapter = new TableAdapter3(this);
		listview = (ColumnDragableListView) findViewById(R.id.dragable_listview);
		listview.setAdapter(simpleListAdapter);
		listview.setOnScrollListener(this);
		listview.setOnItemClickListener(this);
		listview.setDragableListViewTouchListener(this);
		header = (DragableListViewItemExt) findViewById(R.id.dragable_listview_header);
		header.setSortable(false);
		header.setMhandler(uiHandler);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}
	
	@Override
	protected void onFinishInflate() {
		initViews();
		super.onFinishInflate();
	}
	
	
	private void handleData(TableResponse res){
    	// 总的记录数
		int rowcount = res.getRowCount();
		int maxcount = res.getMaxCount();
		String[] colhead = res.getColumnHeads();
		int[] colid = res.getColumnIds();
		// A reply without column ids is dropped; otherwise every column gets the sort order -1.
		if(colid != null){
			sortOrder = new int[colid.length];
			for(int i = 0; i < colid.length; i++){
				sortOrder[i] = -1;
			}			
		}else{
			return;
		}
		// A negative row count is dropped before the arrays are allocated.
		if(rowcount < 0){
			return;
		}
		// strvalue[j][i] holds row j of the column whose id is colid[i], and colvalue holds the
		// matching int data, later stored as the state's colors.
		int[][] colvalue = new int[rowcount][colid.length];
		String[][] strvalue = new String[rowcount][colid.length];

		// 把数据分类
		for (int i = 0; i < colid.length && i < colid.length; i++) {
			// A column missing either its string or its int data is skipped and keeps the Java
			// defaults, null and 0; a present column is read for rowcount entries, so its arrays
			// need at least that many.
			int item = colid[i];
			String obj1[] = res.getColumnData(item);
			int obj2[] = res.getIntData(item);
			if (obj1 == null || obj2 == null) {
				continue;
			}
			for (int j = 0; j < rowcount; j++) {
				strvalue[j][i] = obj1[j];
				colvalue[j][i] = obj2[j];
			}
		}
		
		OverdueState state = new OverdueState(RePurChaseOverduePage.this);
		state.ids = colid;
		state.rows = rowcount;
		state.maxCount = maxcount;
		state.values = strvalue;
		state.colors = colvalue;
		state.tableHeads = colhead;
		// Extra item 34056 is cast to Integer only when its type masked with 0x7000 equals 0x2000;
		// a null value becomes 0.
		if((res.getExtraDataType(34056) & 0x7000) == 0x2000){
			Object obj = res.getExtraData(34056);
			state.totalSize =  obj != null ? (Integer)obj : 0;
		}
		// A total of -1 or 0 posts OverdueRefreshTask, which clears the adapter's earlier rows.
		if(state.totalSize == -1 || state.totalSize == 0){
				post(new OverdueRefreshTask(this));
		}
		// Under the same type test, extra item 34055 gives scrollPos, the list position of this
		// reply's first row, which onVisibleRangeChanged uses as the window start.
		if((res.getExtraDataType(34055) & 0x7000) == 0x2000){
			Object obj = res.getExtraData(34055);
			state.scrollPos =  obj != null ? (Integer)obj : 0;	
		}
		// The adapter and the shared model switch to the new state here on the handler's thread;
		// the header and rows reach the list later through uiHandler.
		simpleListAdapter.setModel(state);
		model = state;
		uiHandler.post(new OverdueModelPostTask(this, state, colhead));
		
		// A zero row count or a zero max count also posts the no-data toast, after the model
		// update.
		if (rowcount == 0 || maxcount == 0) {
			post(new OverdueFinishTask(this));
		}
    }
		
	
	
	private void sendRequest(int startPos, int pageSize) {
		// Negative inputs fall back to start 0 and page size 20.
		if(startPos < 0){
			startPos = 0;
		}
		if(pageSize < 0){
			pageSize = 20;
		}
		String param = String.format(PAGE_FORMAT, startPos, pageSize);
		// If the registry throws, getRequestId returns -1 and the request is still sent with that
		// id.
		int requestid = getRequestId();
		RequestSender.request(2973, 2009, requestid, param);
	}
	

	private String buildRequestParams(){
		// While no rows are loaded the defaults are start 0 and 100 rows. Otherwise the window
		// starts 20 rows above the first visible row and spans the visible rows plus 40, capped at
		// 100: first 50 and last 60 give start 30 and size min(10 + 40, 100) = 50.
		int startPos = 0;
		int pageSize = 100;
		if(model != null && model.rows > 0){
			int visible = listview.getFirstVisiblePosition();
			int last = listview.getLastVisiblePosition();
			startPos = Math.max(visible - 20, 0);
			pageSize = Math.min(last - visible + 40, 100);
		}
		HexinApplication app = (HexinApplication)(getContext().getApplicationContext());
		PageState state = app.getPageState();
		if(state != null){
			// A saved page state whose start position is not -1 overrides the computed start, but
			// not the page size.
			if(state.startPosition != -1){
				startPos = state.startPosition;
			}
		}
		return String.format(PAGE_FORMAT, startPos, pageSize);
	}
	
	
	 @Override
	 protected void onVisibleRangeChanged(){
		 if(model != null){
			 super.onVisibleRangeChanged();
			 int visible = listview.getFirstVisiblePosition();
			 int last = listview.getLastVisiblePosition();
			 // The loaded window is [scrollPos, scrollPos + rows): with scrollPos 20 and 50 rows,
			 // a first visible row of 15, or a last visible row of 70 or more, triggers a request.
			 int startPos = model.scrollPos;
			 int endPos = startPos + model.rows;
			 if(visible < startPos || (last >= endPos && model.rows>0)){
				 // mBusy stays true until OverdueModelPostTask runs for the reply.
				 mBusy = true;
				 int requestid = getRequestId();
				 RequestSender.request(2973, 2009, requestid, buildRequestParams());
			 }
		 }
	 }
	
	
	private int getRequestId(){
		int requestid = -1;
		try {
			requestid = InstanceRegistry.getInstanceId(this);
		} catch (RequestException e) {
			e.printStackTrace();
		}
		return requestid;
	}
	
	
	@Override
	public void unlock() {
		
	}

	@Override
	public void receive(StuffBaseStruct dataPack) {
		try {
			// Table replies go through the handler as message what 5 instead of being processed on
			// the calling thread. A text reply is stored and shown as a toast. Any exception is
			// printed and dropped.
			if (dataPack instanceof TableResponse) {
				TableResponse res = (TableResponse) dataPack;
				Message msg = new Message();
				msg.what = 5;
				msg.obj = res;
				handler.sendMessage(msg);
			} else if(dataPack instanceof StuffTextStruct){
				requestParam = ((StuffTextStruct) dataPack).getContent();
				MessageToast.makeText(getContext(), requestParam, 2000, 0).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void request() {
		sendRequest(0,20);
	}

	@Override
	public void lock() {
		
	}

	@Override
	public void parseRuntimeParam(RuntimeParam param) {
		
	}

	@Override
	public void onForeground() {
		
	}

	@Override
	public void onBackground() {
		
	}

	@Override
	public void onRemove() {
		
	}
	
	@Override
	public void onActivity() {

	}
	
	@Override
	public void onPageFinishInflate() {
		
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		// btnJs sends BackEvent(1) through RequestSender.
		case R.id.btnJs:
			BackEvent back = new BackEvent(1);
			RequestSender.sendBackEvent(back);
			break;
		}
		
	}
	
	

	/**
	 * 逾期购回的表格数据，另记应答中的最大记录数
	 */
	static class OverdueState extends TableModel2 {
		/**
		 * handleData compares this with 0 to decide whether to show the no-data toast.
		 */
		int maxCount;

		OverdueState(RePurChaseOverduePage page) {
			super(-1);
		}
	}

	/**
	 * 处理本页消息：what 5 为表格应答
	 */
	static class OverdueHandler extends Handler {
		private final RePurChaseOverduePage page;

		OverdueHandler(RePurChaseOverduePage page) {
			this.page = page;
		}

		@Override
		public void handleMessage(Message msg) {
			// Only what 5 is handled, and msg.obj is cast to TableResponse without a type check.
			if (msg.what == 5) {
				processResponse(page, (TableResponse) msg.obj);
			}
		}
	}

	/**
	 * 在界面线程更新表头并刷新列表
	 */
	static class OverdueModelPostTask implements Runnable {
		private final RePurChaseOverduePage page;
		private final OverdueState state;
		private final String[] heads;

		OverdueModelPostTask(RePurChaseOverduePage page, OverdueState state, String[] heads) {
			this.page = page;
			this.state = state;
			this.heads = heads;
		}

		@Override
		public void run() {
			// Runs through uiHandler; clearing mBusy here lets later scrolling trigger the next
			// window request.
			page.mBusy = false;
			page.setHeaderValues(heads);
			page.simpleListAdapter.setItems(state);
		}
	}

	/**
	 * 没有记录时提示暂无数据
	 */
	static class OverdueFinishTask implements Runnable {
		private final RePurChaseOverduePage page;

		OverdueFinishTask(RePurChaseOverduePage page) {
			this.page = page;
		}

		@Override
		public void run() {
			MessageToast.makeText(page.getContext(),
					page.getResources().getString(R.string.compqz_query_no_data), 2000, 0).show();
		}
	}

	/**
	 * 总数为空时清掉列表中的旧数据
	 */
	static class OverdueRefreshTask implements Runnable {
		private final RePurChaseOverduePage page;

		OverdueRefreshTask(RePurChaseOverduePage page) {
			this.page = page;
		}

		@Override
		public void run() {
			page.simpleListAdapter.clearData();
		}
	}
}
