/*
 * Shows the user's own stock list as a scrolling table whose rows are fetched in windows around
 * the visible positions. onForeground fills the list from the mobile data cache, and request sends
 * buildQueryParams. Each TableResponse goes through loadTableData, which builds a
 * SelfcodeTableData and posts a TableUpdateTask; that task hands the data to SelfcodeAdapter and
 * tells tableCountListener. onBackground writes the latest response back to the cache. A hint
 * popup runs through Timer, PopupTask, MessageHandler and showPopup, and it closes after
 * POPUP_GONE ms, on a touch, or on background, with retVal making sure only one dismiss is sent.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.SimpleTable;
import com.evtanix.lib.uiframework.uicontroller.HXPage;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.JianghaiSecurity.R;

import java.util.Timer;
import java.util.TimerTask;

import unnamed.TitleChangeListener;
import unnamed.TableCountListener;
import unnamed.PageLifecycle;
import unnamed.DataReceiver;
import unnamed.UrlUtils;
import unnamed.Logger;
import unnamed.MessageToast;
import unnamed.ComponentRequest;
import com.evtanix.app.event.param.EQGotoParam;
import unnamed.RuntimeParam;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import unnamed.ItemClickEvent;
import unnamed.ComponentSpeed;
import unnamed.StringList;
import unnamed.PrefUtil;
import unnamed.RequestException;
import unnamed.RequestSender;
import unnamed.InstanceRegistry;
import unnamed.StuffBaseStruct;
import unnamed.TableResponse;
import com.evtanix.util.HexinUtils;

/**
 * 自选股股票table
 */
public class SelfcodeTable extends SimpleTable implements View.OnClickListener,
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, PageLifecycle,
		DataReceiver {

	private SelfcodeAdapter adapter;
	private ComponentSpeed requestHelper;
	/**
	 * The order of these ids fixes the column index in values and flags;
	 * SelfcodeTableData.getValue maps an id back to its index.
	 */
	private static final int[] columnIds = { 10, 34818, 34821, 55, 4 };
	private LayoutInflater inflater;
	private TitleChangeListener titleChangeListener;
	private PopupWindow popupWindow; 
	private String TAG = "SelfcodeTable"; 
	/**
	 * POPUP_GONE is how many ms the popup stays up before MessageHandler hides it. DELAY is how
	 * many ms the Timer waits before asking for the popup.
	 */
	private int POPUP_GONE = 4000;
	private int DELAY = 100;
	private Timer timer = new Timer();
	private String keyTag = "selfcode_por";
	/**
	 * False from when the popup is shown until a dismiss message is sent; it then becomes true so
	 * onBackground and the touch listener do not send a second dismiss.
	 */
	private boolean retVal = false;
	public static final int SHOW_POP_UP_NOTICE = 1;
	public static final int DISMISS_POP_UP_NOTICE = 2;
	/**
	 * -1 marks "not read yet". Because showTimes starts equal to it, the first onForeground loads
	 * the stored count.
	 */
	private static int showTimesPreferences = -1;
	private int showTimes = showTimesPreferences;
	private TableCountListener tableCountListener;
	private Handler handler = new MessageHandler(this);
	private int savedFirstPosition;
	/**
	 * The most recent response, which onBackground saves to the cache; it stays null until receive
	 * runs.
	 */
	private TableResponse lastData;

	/**
	 * Instantiates a new selfcode table.
	 * 
	 * @param attrs
	 *            the attrs
	 * @param context
	 *            the context
	 */
	public SelfcodeTable(Context context, AttributeSet attrs) {
		super(context, attrs);

		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Instantiates a new selfcode table.
	 * 
	 * @param context
	 *            the context
	 */
	public SelfcodeTable(Context context) {
		super(context);

	}

	/**
	 * Instantiates a new selfcode table.
	 * 
	 * @param context
	 *            the context
	 * @param attrs
	 *            the attrs
	 * @param defStyle
	 *            the def style
	 */
	public SelfcodeTable(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Copies only the columns in columnIds out of the response. It may run off the main thread, so
	 * it changes nothing in the adapter itself and posts the update to handler instead.
	 */
	private void loadTableData(TableResponse resp) {
		int newrows = resp.getRowCount();
		int ncolumns = resp.getColumnCount();

		int[][] newflags = new int[newrows][columnIds.length];
		String[][] newdatas = new String[newrows][columnIds.length];
		String[] headers = resp.getHeaders();
		for (int c = 0; c < columnIds.length && c < columnIds.length; c++) {
			String[] text = resp.getData(columnIds[c]);
			int[] flags = resp.getDataColors(columnIds[c]);
			if (text != null && flags != null) {
				for (int r = 0; r < newrows; r++) {
					newdatas[r][c] = text[r];
					newflags[r][c] = flags[r];
				}
			}
		}

		SelfcodeTableData data = new SelfcodeTableData(this);
		data.columnIds = columnIds;
		data.rowCount = newrows;
		data.columnCount = ncolumns;
		data.values = newdatas;
		data.flags = newflags;
		data.headers = headers;

		// totalRowCount sets the list length in SelfcodeAdapter.getCount, and startRow places the
		// loaded block inside it. Each value is read only when the masked type equals 8192,
		// otherwise it stays 0.
		if ((resp.getDataType(34056) & 0x7000) == 8192) {
			Object o = resp.getExtraData(34056);
			data.totalRowCount = o != null ? ((Integer) o).intValue() : 0;
		}
		if ((resp.getDataType(34055) & 0x7000) == 8192) {
			Object o = resp.getExtraData(34055);
			data.startRow = o != null ? ((Integer) o).intValue() : 0;
		}

		handler.post(new TableUpdateTask(this, data));
	}

	/**
	 * Builds the request params.
	 * 
	 * @return the string
	 */
	private String buildQueryParams() {
		// Unlike the DDE table, these params carry only a row count and a start row. Example for
		// gesture 1 with firstPos 25, lastPos 35 and 200 rows: beginIndex is 15, the end is 45,
		// and rows becomes max(45 - 15 + 1, 20) = 31.
		int beginIndex = 0;
		// 10个前面，10个后面
		StringBuilder sb = new StringBuilder();
		int firstPos = getFirstVisiblePosition();
		int lastPos = getLastVisiblePosition();
		int rows = 19;
		SelfcodeTableData data = getTableData();
		// With no data or no adapter, rows stays 19 and the result is 20 rows from row 0.
		if (data != null && data.rowCount > 0 && adapter != null) {
			if (gesture == 0) {
				int left = lastPos + 10;
				left = left < adapter.getCount() - 1 ? left : adapter.getCount() - 1;
				rows = left ;
			} else if (gesture == 2) {
				firstPos -= 10;
				beginIndex = firstPos > 0 ? firstPos : 0;

				int left = lastPos + 10;
				left = left < adapter.getCount() - 1 ? left : adapter.getCount() - 1;
				rows = left ;
			} else if (gesture == 1) {
				firstPos -= 10;
				beginIndex = firstPos > 0 ? firstPos : 0;
				int right = lastPos + 10;
				right = right < adapter.getCount() - 1 ? right : adapter.getCount() - 1;
				rows = right;
			}
		}
		rows = Math.max(rows - beginIndex + 1, 20);
		sb.append("rowcount=").append(rows).append("\n").append("startrow=").append(beginIndex).append("\n");
		
		return sb.toString();
	}

	public int OnNotifyProcess(String notice) {
		return 0;
	}

	/**
	 * Gets the row id.
	 * 
	 * @param position
	 *            the position
	 * @return the row id
	 */
	@Override
	public String getStockCode(int position) {
		SelfcodeTableData data = getTableData();
		// position is a list position. Subtracting startRow gives the row inside the loaded block,
		// and getValue returns null if that row falls outside it.
		return data != null ? data.getValue(position - data.startRow, 4)
				: "";
	}

	/**
	 * Gets the row name.
	 * 
	 * @param position
	 *            the position
	 * @return the row name
	 */
	@Override
	public String getStockName(int position) {
		SelfcodeTableData data = getTableData();
		return data != null ? data.getValue(position - data.startRow, 55)
				: "";
	}

	@Override
	public void lock() {
	}

	@Override
	public void onActivity() {
	}

	@Override
	public void onBackground() {
		// The cache is written only when the cache exists and at least one response has been
		// received.
		if(MiddlewareProxy.getMobileDataCache() != null && lastData != null) {
			MiddlewareProxy.getMobileDataCache().saveSelfStockCache(lastData.getContent());
		}
		// Sends at most one dismiss until showPopup clears retVal again.
		if(retVal == false){
			Message messageSend = new Message();
			messageSend.what = DISMISS_POP_UP_NOTICE;
			handler.sendMessage(messageSend);
			retVal = true;
		}
		InstanceRegistry.remove(this);
	}

	@Override
	public void onClick(View v) {
		if (v != null) {
			// Switches the change column between the two ids chosen in SelfcodeAdapter.getView and
			// passes the new state to the title listener with -1.
			adapter.toggled = !adapter.toggled;
			adapter.notifyDataSetChanged();

			if (titleChangeListener != null) {
				titleChangeListener.titleChange(adapter.toggled, -1);
			}
		}
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();

		// The adapter exists only after inflation, so calls that come earlier see a null adapter
		// and no table data.
		initAdapter();
	}

	private void initAdapter() {
		adapter = new SelfcodeAdapter(this);
		setAdapter(adapter);
		setOnItemClickListener(this);
		setOnItemLongClickListener(this);
		getResources().getString(R.string.list_notice);
	}
	

	@Override
	public void onForeground() {
		if (MiddlewareProxy.getMobileDataCache() != null) {
			// A new speed tracker is made on each foreground; request starts it, receive reports
			// to it, and dispatchDraw ends it.
			requestHelper = new ComponentSpeed();
			// Cached tables are parsed by ReceiveDataProcess, which builds TableResponse.
			TableResponse resp = (TableResponse) MiddlewareProxy.getMobileDataCache().getSelfStockCache();
			if(resp != null){
				loadTableData(resp);
			}
			
		}
		
		HXPage page = RequestSender.getCurrentPage();
		// True only while showTimes still holds the -1 sentinel, so preferences are read once per
		// instance.
		if (showTimesPreferences == showTimes) {
			showTimes =  PrefUtil.getInt(getContext(),
					"_sp_new_showtimes",
					"selftable_showtimes", 0);
		}
		// A null page fails instanceof, so no popup is scheduled when there is no current HXPage.
		if (showTimes < 3 && page instanceof HXPage) {
			timer.schedule(new PopupTask(this), DELAY);
		}
		// After the first load showTimes differs from -1, so each qualifying visit adds one to the
		// stored count until it reaches 3.
		if (showTimesPreferences != showTimes
				&& showTimes < 3 && page instanceof HXPage) {
			showTimes++;
			PrefUtil.putInt(getContext(),
					"_sp_new_showtimes", 
					"selftable_showtimes", showTimes);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		SelfcodeTableData data = getTableData();
		// Clicks on rows that are not loaded yet do nothing.
		if (data != null
				&& ((position >= data.startRow) && (position < data.startRow
						+ data.rowCount))) {
			String rowName = data.getValue(position - data.startRow, 55);
			String rowId = data.getValue(position - data.startRow, 4);

			final int REQUEST_ENTITY = 2205;

			ComponentRequest request = new ComponentRequest(
					1, REQUEST_ENTITY,
					(byte) 1);

			EQBasicStockInfo param = new EQBasicStockInfo(rowName, rowId);

			ItemClickEvent itemClickEvent = new ItemClickEvent();

			StringList nameList = new StringList();
			StringList idList = new StringList();
			// The name and code lists hold only the loaded rows, so the index is taken relative to
			// startRow to match them.
			for (int i = 0; i < data.rowCount; i++) {
				nameList.add(data.getValue(i, 55));
				idList.add(data.getValue(i, 4));
			}

			itemClickEvent.setIndex(position - data.startRow);
			itemClickEvent.setNameList(nameList);
			itemClickEvent.setCodeList(idList);

			RequestSender.setItemClickEvent(itemClickEvent);

			EQGotoParam param2 = new EQGotoParam(1,
					param);
			param2.setUsedForAll();
			request.setParam(param2);
			RequestSender.executeAction(request);
		}
	}

	private int longClickPosition;

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Saved for finishCreateContextMenu. Returning false leaves the long press unconsumed so
		// the context menu can still open.
		longClickPosition = position;
		return false;
	}

	@Override
	public void onPageFinishInflate() {

	}

	@Override
	public void onRemove() {
		InstanceRegistry.remove(this);
		if(adapter != null){
			adapter = null;
		}
		if (popupWindow != null) {
			popupWindow = null;
		}
		if(titleChangeListener != null){
			titleChangeListener = null;
		}
		if (timer != null) {
			// A cancelled Timer takes no new tasks, so the popup cannot be scheduled again on this
			// instance after removal.
			timer.cancel();
		}
	}

	@Override
	public void parseRuntimeParam(RuntimeParam e) {

	}

	@Override
	public void receive(StuffBaseStruct packet) {
		// Each response marks the current speed measurement as received before the data is parsed.
		if (requestHelper != null) {
			requestHelper.onReceive();
		}
		if (packet instanceof TableResponse) {
			if (columnIds != null) {
				TableResponse resp = (TableResponse) packet;
				loadTableData(resp);
				// Set after parsing so onBackground saves the response that is now on screen.
				lastData = resp;
				Logger.log(2201, 1202, packet.getInstanceId(), 10, "COMPONENT_SHOW_ENTILY");
			}
		}
	}

	@Override
	public void request() {
		if (requestHelper != null)
			requestHelper.start();
		// If the registry throws, the request still goes out with instance id -1.
		int instanceId = -1;
		try {
			instanceId = InstanceRegistry.getInstanceId(this);
		} catch (RequestException e) {
			e.printStackTrace();
		}
		RequestSender.request(2201, 1202, instanceId,
				buildQueryParams());
	}
	
	@Override
	public void addSelfcode(String code, String name) {
		int instanceId  = -1;
		try {
			instanceId = InstanceRegistry.getInstanceId(this);
		} catch (RequestException e) {
			e.printStackTrace();
		}
		// When RequestSender.deleteSelfStock returns true, two queries are sent, the first ending
		// with update=1 and the second plain; otherwise a toast shows message "316".
		if (RequestSender.deleteSelfStock(2201, instanceId,
				code)) {

			RequestSender.sendRequest(2201, 1202, instanceId,
					buildQueryParams() + "update=1\n");

			
			RequestSender.sendRequest(2201, 1202, instanceId,
					buildQueryParams());

		}else{
			MessageToast.makeText(getContext(), RequestSender.getMessage("316"),
					2000,
					0).show();
		}
	}

	@Override
	public void unlock() {

	}

	@Override
	public boolean finishCreateContextMenu(ContextMenu menu) {
		boolean result = false;
		String rowId = getStockCode(longClickPosition);
		String rowName = getStockName(longClickPosition);
		// getStockCode returns null for rows outside the loaded block, in which case the menu is
		// left as it is and the result is false.
		if (rowId != null) {
			menu.setHeaderTitle(rowName);
			boolean gzh = UrlUtils.isTargetMarket(rowId);
			boolean isInSelect = RequestSender.isInSelfList(rowId);
			// Walking backwards keeps the remaining indices valid while items are removed.
			for (int i = menu.size() - 1; i >= 0; i--) {
				boolean visible = true;

				switch (menu.getItem(i).getItemId()) {

				// Item 6000 is shown only for stocks not in the list and 6019 only for stocks
				// already in it. Items 6029 and 6030 are shown only when UrlUtils.isTargetMarket
				// accepts the code.
				case 6000:
					visible = !isInSelect;
					break;

				case 6019:
					visible = isInSelect;
					break;

				case 6029:
				case 6030:
					visible = gzh;
					break;

				}

				if (!visible) {
					menu.removeItem(menu.getItem(i).getItemId());
				}
			}

			result = true;
		}
		return result;
	}
	

	public void setTitleChangeListener(TitleChangeListener listener) {
		this.titleChangeListener = listener;
	}
	
	private void showPopup() {
		try{
			// -2 is WRAP_CONTENT in both directions, and gravity 17 centres the popup over this
			// table.
			popupWindow = new PopupWindow(inflater.inflate(R.layout.component_popup, null), -2, -2);
			popupWindow.setOutsideTouchable(false);
			popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
			popupWindow.update();
			popupWindow.setTouchable(true);
			popupWindow.showAtLocation(this, 17, 0, 0);
			RequestSender.saveFlag(keyTag, true);
			// Clearing retVal allows exactly one dismiss, from a touch, from onBackground or from
			// the delayed message.
			retVal = false;
			// This runs inside the try block, so it is reached only when the popup was created and
			// shown.
			popupWindow.getContentView().setOnTouchListener(new PopupTouchListener(this));
		}catch(Exception e){
			e.printStackTrace();
		}
	}
		
	private void dismissPopup(){
		try{			
			// Only a popup that is showing is dismissed and cleared; any exception thrown while
			// dismissing is ignored.
			if(popupWindow != null && popupWindow.isShowing()){														
				popupWindow.dismiss();			 
				popupWindow = null;	
			}
		}catch(Exception e){
		}
	}	

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// Every draw is reported. Once the tracker reports done, it is handed to finishRequester
		// and dropped, so later draws skip this block.
		if (requestHelper != null) {
			requestHelper.onDraw();
			if (requestHelper.isDone()) {
				RequestSender.finishRequester(requestHelper);
				requestHelper = null;
			}
		}
	}
	
	public void setGetTableCountListener(TableCountListener listener){
		this.tableCountListener = listener;
	}
	
	public void removeGetTableCountListener(TableCountListener listener){
		// Clears the listener whatever argument is passed.
		this.tableCountListener = null;
	}
	
	private SelfcodeTableData getTableData() {
		return adapter != null ? adapter.getData() : null;
	}
	
	@Override
	public void refreshTableItems() {
		super.refreshTableItems();
		
		if (adapter == null) {
			return;
		}

		SelfcodeTableData data = getTableData();
		if (data == null) {
			return;
		}

		int instanceId = -1;
		try {
			instanceId = InstanceRegistry.getInstanceId(this);
		} catch (RequestException e) {
			e.printStackTrace();
		}

		int firstVisibleRow = getFirstVisiblePosition();
		int lastVisibleRow = getLastVisiblePosition();

		// Example: with startRow 20 and rowCount 20, rows 20 to 39 are loaded, so a first visible
		// row of 15 or a last visible row of 40 triggers a new query.
		if (firstVisibleRow < data.startRow
				|| (lastVisibleRow >= data.startRow + data.rowCount && data.rowCount > 0)) {
			// Request again when the visible rows fall outside the loaded data

			RequestSender.sendRequest(2201, 1202, instanceId,
					buildQueryParams());
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		super.onScrollStateChanged(view, scrollState);
		
		// Only settled scroll positions are recorded.
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
			if (savedFirstPosition != getFirstVisiblePosition()) {
				savedFirstPosition = getFirstVisiblePosition();
			}
		}
	}

	// Accessors used by the handler, timer task and touch listener helpers
	public static void showPopup(SelfcodeTable table) {
		table.showPopup();
	}

	/**
	 * Returns the value that was passed in, not the previous one.
	 */
	public static boolean setRetVal(SelfcodeTable table, boolean retVal) {
		table.retVal = retVal;
		return retVal;
	}

	public static boolean getRetVal(SelfcodeTable table) {
		return table.retVal;
	}

	public static int[] getColumnIds() {
		return columnIds;
	}

	public static Handler getHandler(SelfcodeTable table) {
		return table.handler;
	}

	public static int getPopupGone(SelfcodeTable table) {
		return table.POPUP_GONE;
	}

	public static Timer getTimer(SelfcodeTable table) {
		return table.timer;
	}

	public static void dismissPopup(SelfcodeTable table) {
		table.dismissPopup();
	}

	public static PopupWindow getPopupWindow(SelfcodeTable table) {
		return table.popupWindow;
	}

	public static String getKeyTag(SelfcodeTable table) {
		return table.keyTag;
	}

	public static SelfcodeAdapter getSelfcodeAdapter(SelfcodeTable table) {
		return table.adapter;
	}


	/**
	 * 自选股表格数据：columnIds 中第 c 列对应 values/flags 的第 c 列，行号相对于 startRow。
	 */
	public static class SelfcodeTableData {
		public int[] columnIds;
		public int rowCount;
		public int columnCount;
		public String[][] values;
		public int[][] flags;
		public String[] headers;
		public int totalRowCount;
		public int startRow;

		public SelfcodeTableData(SelfcodeTable table) {
		}

		/**
		 * A linear search that returns -1 for an id not in columnIds.
		 */
		private int indexOf(int columnId) {
			if (columnIds != null) {
				for (int i = 0; i < columnIds.length; i++) {
					if (columnIds[i] == columnId) {
						return i;
					}
				}
			}
			return -1;
		}

		/**
		 * row is relative to startRow. An unknown column, missing values or a row out of range all
		 * give null, which callers show as "--".
		 */
		public String getValue(int row, int columnId) {
			int c = indexOf(columnId);
			if (c < 0 || values == null || row < 0 || row >= values.length) {
				return null;
			}
			return values[row][c];
		}

		/**
		 * Gives 0 in the same cases where getValue gives null.
		 */
		public int getFlag(int row, int columnId) {
			int c = indexOf(columnId);
			if (c < 0 || flags == null || row < 0 || row >= flags.length) {
				return 0;
			}
			return flags[row][c];
		}
	}

	/**
	 * 自选股列表适配器：列表长度取总行数，只有 startRow 起已加载的行有值；toggled 时显示涨跌(34821)，否则显示涨幅(34818)。
	 */
	public static class SelfcodeAdapter extends BaseAdapter {
		private final SelfcodeTable table;
		private SelfcodeTableData data;
		public boolean toggled = false;

		public SelfcodeAdapter(SelfcodeTable table) {
			this.table = table;
		}

		public SelfcodeTableData getData() {
			return data;
		}

		public void setData(SelfcodeTableData data) {
			this.data = data;
		}

		@Override
		public int getCount() {
			if (data == null) {
				return 0;
			}
			// The list is as long as the larger of the total row count and the end of the loaded
			// block. Example: with totalRowCount 0, startRow 0 and rowCount 15, the count is 15.
			return Math.max(data.totalRowCount, data.startRow + data.rowCount);
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Context context = table.getContext();
			View view = convertView != null ? convertView
					: View.inflate(context, R.layout.view_market_table_base_item, null);
			int row = data != null ? position - data.startRow : -1;
			// Rows outside the loaded block show "--" and are coloured from flag 0.
			boolean loaded = data != null && row >= 0 && row < data.rowCount;
			int zhangfuId = toggled ? 34821 : 34818;
			TextView name = (TextView) view.findViewById(R.id.name);
			if (name != null) {
				String text = loaded ? data.getValue(row, 55) : null;
				name.setText(text != null ? text : "--");
				name.setTextColor(ThemeManager.getColor(context, R.color.text_dark_color));
			}
			TextView price = (TextView) view.findViewById(R.id.new_price);
			if (price != null) {
				String text = loaded ? data.getValue(row, 10) : null;
				price.setText(text != null ? text : "--");
				price.setTextColor(HexinUtils.getTransformedColor(loaded ? data.getFlag(row, 10) : 0, context));
			}
			TextView zhangfu = (TextView) view.findViewById(R.id.zhangfu);
			if (zhangfu != null) {
				String text = loaded ? data.getValue(row, zhangfuId) : null;
				zhangfu.setText(text != null ? text : "--");
				zhangfu.setTextColor(HexinUtils.getTransformedColor(loaded ? data.getFlag(row, zhangfuId) : 0, context));
			}
			return view;
		}
	}

	/**
	 * 在主线程中把新数据交给适配器并刷新列表。
	 */
	private static class TableUpdateTask implements Runnable {
		private final SelfcodeTable table;
		private final SelfcodeTableData data;

		TableUpdateTask(SelfcodeTable table, SelfcodeTableData data) {
			this.table = table;
			this.data = data;
		}

		@Override
		public void run() {
			SelfcodeAdapter adapter = getSelfcodeAdapter(table);
			// The adapter is null after onRemove, so data that arrives late is dropped.
			if (adapter == null) {
				return;
			}
			adapter.setData(data);
			adapter.notifyDataSetChanged();
			if (table.tableCountListener != null) {
				table.tableCountListener.getTableCounts(data.totalRowCount);
			}
		}
	}

	/**
	 * 提示浮层的显示与隐藏：显示后 POPUP_GONE 毫秒自动隐藏。
	 */
	private static class MessageHandler extends Handler {
		private final SelfcodeTable table;

		MessageHandler(SelfcodeTable table) {
			this.table = table;
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_POP_UP_NOTICE:
				showPopup(table);
				// The hide message is queued as soon as the popup is shown, so it closes on its
				// own after POPUP_GONE ms.
				sendEmptyMessageDelayed(DISMISS_POP_UP_NOTICE, getPopupGone(table));
				break;
			case DISMISS_POP_UP_NOTICE:
				dismissPopup(table);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 定时任务：通知主线程显示提示浮层。
	 */
	private static class PopupTask extends TimerTask {
		private final SelfcodeTable table;

		PopupTask(SelfcodeTable table) {
			this.table = table;
		}

		@Override
		public void run() {
			// This runs on the Timer's thread, so it only sends a message; the popup is built on
			// the thread whose Looper handler took when the table was constructed.
			getHandler(table).sendEmptyMessage(SHOW_POP_UP_NOTICE);
		}
	}

	/**
	 * 触摸提示浮层即隐藏。
	 */
	private static class PopupTouchListener implements View.OnTouchListener {
		private final SelfcodeTable table;

		PopupTouchListener(SelfcodeTable table) {
			this.table = table;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Only the first touch sends a dismiss. Returning true consumes every touch on the
			// popup content.
			if (!getRetVal(table)) {
				setRetVal(table, true);
				getHandler(table).sendEmptyMessage(DISMISS_POP_UP_NOTICE);
			}
			return true;
		}
	}

}
