/*
 * Shows a market quote list that is paged from the server. request, onZjlxSelected and
 * refreshTableItems reload the sort preferences into marketOrderParams and send a row window built
 * by buildRequestParams. receive turns each TableResponse into a MarketPage indexed by columnIds,
 * then posts it through the handler to ResponseTask, which hands it to the adapter. Server text
 * messages go to MarketHandler as a dialog. The adapter reports the market's full row count, so
 * rows outside the loaded block show "--" until scrolling asks for them. onRemove drops the
 * adapter so late pages are ignored, and unregisters the instance.
 */
package com.evtanix.android.component;

import com.evtanix.middleware.data.mobile.StuffTextStruct;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.view.ViewGroup;
import com.evtanix.util.HexinUtils;

import com.evtanix.android.view.SimpleTable;
import com.evtanix.android.view.TitleByOnClickList;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.JianghaiSecurity.R;

import java.lang.reflect.Array;
import java.util.HashMap;

import unnamed.PageState;
import unnamed.DialogOkListener;
import unnamed.TitleChangeListener;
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
import unnamed.AppConstants;
import unnamed.StringList;
import unnamed.PrefUtil;
import unnamed.RequestException;
import unnamed.RequestSender;
import unnamed.InstanceRegistry;
import unnamed.StuffBaseStruct;
import unnamed.TableResponse;
import unnamed.Component2;

public class MarketTable extends SimpleTable implements
		android.view.View.OnClickListener, AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener, PageLifecycle, DataReceiver, TitleByOnClickList.OnZjlxSelectedListener,Component2 {
	/**
	 * The array position of each id is its column index in MarketPage's value arrays; getStockName
	 * reads id 55 and getStockCode reads id 4.
	 */
	private static final int[] columnIds = { 55, 10, 34818, 34387, 1110, 34819, 34307, 34306, 34305, 34304, 19,
			13, 48, 34311, 49, 34312, 4 };

	private MarketAdapter adapter;
	private Context context;
	private TitleChangeListener titleChangeListener;
	/**
	 * Compared with the saved sort id on each response, so showAlternate is reset only when the
	 * sort changed.
	 */
	private int lastSortId = -1;
	private int lastScrollPosition;
	/**
	 * Set by onItemLongClick and read in finishCreateContextMenu to pick the stock for the menu.
	 */
	private int longClickPosition;
	/**
	 * Market name of the last response; buildRequestParams keeps the scrolled window only while
	 * this matches the saved name.
	 */
	private String lastMarketName;
	private String tag = "MarketTable";
	private int sortId;
	private int sortOrder;
	private int marketId;
	/**
	 * Replaced by loadSortPrefs with the saved sort order, market and sort id.
	 */
	private String marketOrderParams = defaultParams;
	/**
	 * Built once from the paired sortID and mappingID resource arrays, and exposed through
	 * getSortIdMapping.
	 */
	private HashMap sortIdMapping;
	
	public MarketTable(Context context) {
		super(context);
		this.context = context;
		init();
	}
	public static MarketAdapter getAdapter(MarketTable t){
		return t.adapter;
	}
	
	/**
	 * Shows nothing when the message content is empty, and uses the system_info string when the
	 * caption is missing; the dialog is logged after it is shown.
	 */
	private void showMessageDialog(StuffTextStruct error) {
		 String title = error.getCaption();
		 String msg = error.getContent();
		 if (msg == null || msg.length() <= 0) {
		 return;
		 }

		 if (title == null || title.length() <= 0) {
		 title = getContext().getResources().getString(
		 R.string.system_info);
		 }

		 AlertDialog.Builder builder;
		 builder = new AlertDialog.Builder(getContext());
		 builder.setTitle(title);
		 builder.setMessage(msg);
		 String okStr = getContext().getResources().getString(
		 R.string.label_ok_key);
		 builder.setNegativeButton(okStr, new DialogOkListener(this));
		 builder.create().show();
		 Logger.log(2203, 1208,
		 error.getId(), 10,
		 "COMPONENT_SHOW_ENTILY");
	}
public static	void showMessage(MarketTable t,StuffTextStruct error){
	t.showMessageDialog(error);
	}

	private static String defaultParams = "sortorder=0" + "\n"
			+ "marketId=0" + "\n" + "sortid=34818";
	/**
	 * Binds to the looper of the constructing thread, so the runnables and messages from receive
	 * run there and not on the thread that delivered the data.
	 */
	private Handler handler = new MarketHandler(this);

	public MarketTable(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	public MarketTable(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}

	 public static int getSortId(MarketTable t){
    	return t.sortId;
    }
	/**
	 * lastSortId is copied before loadSortPrefs runs, so it holds 0 and the first response's saved
	 * sort id counts as a change, applying the same default choice again.
	 */
	private void init() {
		 lastSortId = sortId;
		 lastMarketName = loadMarketName();
		 loadSortPrefs();
		 loadIdMappings();
		if (marketOrderParams == null) {
			marketOrderParams = defaultParams;
		}

		adapter = new MarketAdapter(this);
		setAdapter(adapter);
		setOnItemClickListener(this);
		setOnItemLongClickListener(this);

		// With sort id 10 or 34818, that column is already on screen (price, or the default third
		// cell), so the third cell shows 34818. Any other sort id shows that sort's column there
		// instead.
		if (sortId == 10 || sortId == 34818) {
			adapter.showAlternate = false;
		} else {
			adapter.showAlternate = true;
		}
	}
	public static HashMap getSortIdMapping(MarketTable t){
		return t.sortIdMapping;
	}
	
	private MarketPage getCurrentPage() {
		return adapter != null ? adapter.getData() : null;
	}

	/**
	 * Builds the row window. For the same market with a loaded page, it pads around the visible
	 * rows by gesture; otherwise it asks for the default count and clears the old market's rows.
	 * For example, after a down gesture with rows 50 to 62 visible and 200 rows in all, startrow
	 * is 40 and rowcount is min(67, 199) - 40 + 1 = 28.
	 */
	private String buildRequestParams() {
		String marketName = loadMarketName();
		int rowcount = 14;
		int startrow = 0;
		StringBuilder buf = new StringBuilder();
		int currentFirstVisibleItem = getFirstVisiblePosition();
		int currentLastVisibleItem = getLastVisiblePosition();

		MarketPage lastPage = getCurrentPage();
		if (lastPage != null && lastPage.rowCount > 0 && adapter != null
				&& lastMarketName != null && lastMarketName.equals(marketName)) {
			if (gesture == GESTURE_NONE) {
				rowcount = Math.min(currentLastVisibleItem + 10,
						adapter.getCount() - 1);
			} else if (gesture == GESTURE_DOWN) {
				currentFirstVisibleItem -= 10;
				startrow = Math.max(currentFirstVisibleItem, 0);
				rowcount = Math.min(currentLastVisibleItem + 5,
						adapter.getCount() - 1);
			} else if (gesture == GESTURE_UP) {
				currentFirstVisibleItem -= 5;
				startrow = Math.max(currentFirstVisibleItem, 0);
				rowcount = Math.min(currentLastVisibleItem + 10,
						adapter.getCount() - 1);
			}
		} else {
			rowcount = 14;
			if (lastPage != null
					&& (lastMarketName == null || !lastMarketName
							.equals(marketName))) {
				adapter.setData(null);
				adapter.notifyDataSetChanged();
			}
		}

		rowcount = rowcount - startrow + 1;
		// Never asks for fewer than 20 rows; the first-load case gives 14 - 0 + 1 = 15, which
		// becomes 20.
		rowcount = Math.max(rowcount, 20);
		PageState pageState = ((HexinApplication) getContext()
				.getApplicationContext()).getPageState();

		// A saved page position overrides the computed start row once.
		if (pageState != null && pageState.startRow != -1) {
			startrow = pageState.startRow;
			pageState.startRow = -1;
		}
		// The result is newline-separated key=value pairs: the window first, followed by the sort,
		// market and order lines from marketOrderParams.
		buf.append("rowcount=").append(rowcount).append("\n").append(
				"startrow=").append(startrow).append("\n").append(
				marketOrderParams);
		return buf.toString();
	}

	 /**
	  * Missing values fall back to sort id 34818, order 0, and gg_market_id, then
	  * zjlx_gg_market_id, then marketIds[0][0]. The defaults for sort id and market are saved
	  * back. The result is kept both in marketOrderParams and under the "marketOrder" key.
	  */
	 private void loadSortPrefs() {
	 sortId = PrefUtil.getInt(context, "_sp_hexin_table",
	 "market_order_by_id", -1);
	
	 if (sortId == -1) {
	 sortId = 34818;
	 PrefUtil.putInt(context, "_sp_hexin_table",
	 "market_order_by_id", sortId);
	 }
	
	 sortOrder = PrefUtil.getInt(getContext(), "_sp_hexin_table",
	 "market_sort_order_id", 0);
	
	 marketId = PrefUtil.getInt(getContext(), "_sp_hexin_table",
	 "gg_market_id", -1);
	
	 if (marketId == -1) {
	 marketId = PrefUtil.getInt(getContext(), "_sp_hexin_table",
	 "zjlx_gg_market_id", -1);
	 if (marketId == -1) {
	 marketId = AppConstants.marketIds[0][0];
	 }
	 PrefUtil.putInt(getContext(), "_sp_hexin_table",
	 "gg_market_id", marketId);
	 }
	
	 StringBuffer sortBuf = new StringBuffer();
	 sortBuf.append("sortorder=").append(sortOrder).append("\n").append(
	 "marketid=").append(marketId).append("\n").append(
	 "sortid=").append(sortId);
	 marketOrderParams = sortBuf.toString();
	
	 PrefUtil.putString(context, "_sp_hexin_table",
	 "marketOrder", marketOrderParams);
	 }
	private void loadIdMappings() {
		int[] sortID = context.getResources()
		.getIntArray(R.array.sortID);
		int[] mappingId = context.getResources().getIntArray(R.array.mappingID);
		// Built only once per instance, and pairs the arrays by index, so sortID needs at least as
		// many entries as mappingID.
		if (sortIdMapping == null) {
			int len = mappingId.length;
			sortIdMapping =new HashMap(len);
			for (int i = 0; i < len; i++) {
				sortIdMapping.put(sortID[i], mappingId[i]);
			}
		}
	}
	/**
	 * An empty or missing saved name gives the default title, so the result is never null or empty
	 * when it is compared in buildRequestParams.
	 */
	private String loadMarketName() {
		String name = PrefUtil.getString(getContext(), "_sp_hexin_table",
				"market_name");
		if (name == null || name.length() == 0) {
			name = getContext()
					.getResources().getString(R.string.market_sort_default_title);
		}
		return name;
	}


	

	public int OnNotifyProcess(String message) {
		return 0;
	}

	@Override
	public String getStockCode(int position) {
		MarketPage page = getCurrentPage();
		// position is a list position and is turned into a row of the loaded block; the result is
		// "" with no page and null outside the block.
		return page == null ? "" : page.getCell(position - page.firstIndex,
				4);
	}

	@Override
	public void deleteSelfcode(String action) {
		// If registration throws, -1 is passed on as the instance id; a failed send shows the text
		// with key "316" for 2000 ms.
		int instanceId = -1;

		try {
			instanceId = InstanceRegistry.register(this);
		} catch (RequestException e) {

			e.printStackTrace();
		}
		if (!RequestSender.deleteSelfStock(2203, instanceId, action)) {
			MessageToast.makeText(getContext(),
					RequestSender.getText("316"), 2000, 0).show();
		}
	}

	@Override
	public void addSelfcode(String param, String operation) {
		int instanceId = -1;
		try {
			instanceId = InstanceRegistry.register(this);
		} catch (RequestException e) {
			e.printStackTrace();
		}
		// A failed send shows the text with key "315" for 2000 ms.
		if (!RequestSender.addSelfStock(2203, instanceId, param,
				operation)) {
			MessageToast.makeText(getContext(),
					RequestSender.getText("315"), 2000, 0).show();
		}
	}

	@Override
	public boolean finishCreateContextMenu(ContextMenu menu) {
		boolean flag = false;
		String newCode = getStockCode(longClickPosition);
		String newName = getStockName(longClickPosition);
		if (newCode != null) {
			menu.setHeaderTitle(newName);
			boolean addOption = UrlUtils.isTargetMarket(newCode);
			boolean delOption = RequestSender.checkFlag(newCode);
			for (int i = menu.size() - 1; i >= 0; i--) {
				boolean showOption = true;
				switch (menu.getItem(i).getItemId()) {
				case 6019:
					showOption = delOption;
					break;
				case 6000:
					showOption = !delOption;
					break;
				case 6029:
				case 6030:
					showOption = addOption;
					break;
				default:
					break;
				}
				if (!showOption) {
					menu.removeItem(menu.getItem(i).getItemId());
				}
			}
			flag = true;
		}
		return flag;
	}

	// Requests more rows once the visible rows leave the loaded range.
	@Override
	public void refreshTableItems() {
		// For example, a block with firstIndex 20 and rowCount 30 covers rows 20 to 49; a first
		// visible row of 15 or a last visible row of 50 sends an update.
		MarketPage page = getCurrentPage();
		if (page != null) {
			int currentFirstVisibleItem = getFirstVisiblePosition();
			int currentLastVisibleItem = getLastVisiblePosition();

			int firstVisibleIndex = page.firstIndex;
			if (currentFirstVisibleItem < firstVisibleIndex
					|| (currentLastVisibleItem >= firstVisibleIndex
							+ page.rowCount && page.rowCount > 0)) {
				RequestSender.requestUpdate(2203,
						1208, getInstanceId(),
						buildRequestParams());
			}
		}
	}

	@Override
	public String getStockName(int position) {
		MarketPage page = getCurrentPage();
		return page == null ? "" : page.getCell(position - page.firstIndex,
				55);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
	}

	public int getInstanceId() {
		int instanceId = -1;
		try {
			instanceId = InstanceRegistry.register(this);
		} catch (RequestException e) {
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
		if (v != null) {
			// Any non-null view flips the third column between 34818 and the sort column and
			// reports the new state to the title listener.
			adapter.showAlternate = !adapter.showAlternate;
			adapter.notifyDataSetChanged();

			if (titleChangeListener != null) {
				titleChangeListener.titleChange(adapter.showAlternate, sortId);
			}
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
	public void onItemClick(AdapterView arg0, View arg1, int position, long arg3) {
		MarketPage page = getCurrentPage();
		if (page != null && position >= page.firstIndex
				&& position < page.firstIndex + page.rowCount) {
			String name = page.getCell(position - page.firstIndex,
					55);
			String code = page.getCell(position - page.firstIndex, 4);

			{
				ItemClickEvent stockPickerParam = new ItemClickEvent();
				StringList names = new StringList();
				StringList codes = new StringList();
				for (int i = 0; i < page.rowCount; i++) {
					names.add(page.getCell(i, 55));
					codes.add(page.getCell(i, 4));
				}
				stockPickerParam.setPosition(position - page.firstIndex);
				stockPickerParam.setNames(names);
				stockPickerParam.setCodes(codes);
				RequestSender.setItemClickEvent(stockPickerParam);

				ComponentRequest cr = new ComponentRequest(1,
						2205, (byte) 1);
				EQBasicStockInfo cbse = new EQBasicStockInfo(name, code);
				EQGotoParam p = new EQGotoParam(1, cbse);
				p.setUsedForAll();
				cr.setParam(p);
				RequestSender.send(cr);
			}
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView arg0, View arg1, int position,
			long arg3) {
		// Returning false leaves the long press unhandled, so the list goes on to its context
		// menu, which finishCreateContextMenu then filters.
		longClickPosition = position;
		return false;
	}

	@Override
	public void onPageFinishInflate() {

	}

	@Override
	public void onRemove() {
		// With the adapter gone, ResponseTask drops pages that arrive later.
		if (adapter != null) {
			adapter = null;
		}
		InstanceRegistry.unregister(this);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		super.onScrollStateChanged(view, scrollState);

		// Only idle states record the position, so the many positions reported during a fling are
		// ignored.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& lastScrollPosition != getFirstVisiblePosition()) {
			lastScrollPosition = getFirstVisiblePosition();
		}
	}

	@Override
	public void parseRuntimeParam(RuntimeParam param) {

	}

	@Override
	public void receive(StuffBaseStruct data) {
		// Fills a row-by-column grid in columnIds order. A column that lacks either string or int
		// values stays null and 0, so its cells show "--". Each returned column needs at least
		// rowCount entries.
		if (data instanceof TableResponse && columnIds != null) {
			TableResponse response = (TableResponse) data;
			MarketPage page = null;
			int rowCount = response.getRowCount();
			int totalCount = response.getTotalCount();
			int colCount = columnIds.length;

			int[][] columnIntValues = new int[rowCount][colCount];
			String[][] columnStringValues = new String[rowCount][colCount];
			String[] headers = response.getHeaders();
			for (int j = 0; j < colCount && j < columnIds.length; j++) {
				int id = columnIds[j];
				String[] sv = response.getColumnValues(id);
				int[] iv = response.getColumnIntValues(id);
				if (sv != null && iv != null) {
					for (int i = 0; i < rowCount; i++) {
						columnStringValues[i][j] = sv[i];
						columnIntValues[i][j] = iv[i];
					}
				}
			}

			page = new MarketPage(this);
			page.columnIds = columnIds;
			page.rowCount = rowCount;
			page.total = totalCount;
			page.stringValues = columnStringValues;
			page.intValues = columnIntValues;
			page.headers = headers;
			// The value is cast to Integer only when the type bits under mask 0x7000 equal 8192; a
			// missing value gives 0.
			if ((response.getType(34056) & 0x7000) == 8192) {
				Object obj = response.getValue(34056);
				page.startRow = obj != null ? ((Integer) obj).intValue() : 0;
			}

			if ((response.getType(34055) & 0x7000) == 8192) {
				Object obj = response.getValue(34055);
				page.firstIndex = obj != null ? ((Integer) obj).intValue() : 0;
			}
			// The default column set is reset only when the sort id changed since the last
			// response, so a manual toggle survives refreshes. It runs on the handler's thread,
			// like the header tap that toggles it.
			handler.post(new Runnable() {
				@Override
				public void run() {
					sortId = PrefUtil.getInt(context, "_sp_hexin_table",
							"market_order_by_id", 34818);
					if (lastSortId != sortId && adapter != null) {
						if (sortId == 10 || sortId == 34818) {
							adapter.showAlternate = false;
						} else {
							adapter.showAlternate = true;
						}
					}
					lastSortId = sortId;
				}
			});
			// Set at once on the receiving thread, so the next buildRequestParams sees the market
			// as unchanged even before the page is shown.
			lastMarketName = loadMarketName();
			// Posted after the sort-id runnable on the same handler, so showAlternate is settled
			// before the adapter redraws with the new page.
			handler.post(new ResponseTask(this, page));
			Logger.log(2203, 1208,
					data.getId(), 10,
					"COMPONENT_SHOW_ENTILY");
		} else if (data instanceof StuffTextStruct) {
			// Text structs go to MarketHandler as what 0, which shows them as a dialog.
			Message msg = new Message();
			msg.what = 0;
			msg.obj = data;
			handler.sendMessage(msg);
		}
	}

	@Override
	public void request() {
		// Prefs are reloaded first, so a sort or market chosen elsewhere is in marketOrderParams
		// before the window is built.
		loadSortPrefs();
		RequestSender.request(2203,
				1208, getInstanceId(),
				buildRequestParams());
	}

	@Override
	public void onZjlxSelected(int sortId, int operationCode) {
		 loadSortPrefs();
		RequestSender.requestUpdate(2203,
				1208, getInstanceId(),
				buildRequestParams());
	}

	@Override
	public void savePageState() {
		 // The first visible row is saved only when the list has rows; buildRequestParams uses it
		 // once as the start row and then resets it to -1.
		 loadSortPrefs();
		PageState s = new PageState();
		s.startRow = getFirstVisiblePosition();
		if (getCount() > 0) {
			((HexinApplication) getContext().getApplicationContext())
					.setPageState(s);
		}
	}

	public void setTitleChangeListener(TitleChangeListener l) {
		this.titleChangeListener = l;
	}

	@Override
	public void unlock() {

	}

	/**
	 * One block of market rows from a TableResponse: rows firstIndex to firstIndex + rowCount - 1.
	 */
	public static class MarketPage {
		public MarketTable table;
		public int[] columnIds;
		public int rowCount;
		public int total;
		public String[][] stringValues;
		public int[][] intValues;
		public String[] headers;
		public int startRow;
		public int firstIndex;

		public MarketPage(MarketTable table) {
			this.table = table;
		}

		/**
		 * Linear search over columnIds; -1 when the id is not a column of this page.
		 */
		private int columnOf(int id) {
			if (columnIds != null) {
				for (int i = 0; i < columnIds.length; i++) {
					if (columnIds[i] == id) {
						return i;
					}
				}
			}
			return -1;
		}

		/** Text of column id in the block row; null when the row or column is not loaded. */
		public String getCell(int row, int id) {
			int col = columnOf(id);
			if (row < 0 || row >= rowCount || col < 0) {
				return null;
			}
			return stringValues[row][col];
		}

		/** Server colour of column id in the block row (opaque), white when not loaded. */
		public int getColor(int row, int id) {
			int col = columnOf(id);
			if (row < 0 || row >= rowCount || col < 0) {
				return 0xffffffff;
			}
			// Adds full alpha to the server's RGB: 0x00ff0000 becomes 0xffff0000. A column that
			// arrived without values holds 0 and so gives opaque black.
			return 0xff << 24 | intValues[row][col];
		}
	}

	/**
	 * Lists the whole market (total rows); rows of the loaded page show name, price and either
	 * the zhangfu column or, with showAlternate, the column of the current sort id.
	 */
	public class MarketAdapter extends BaseAdapter {
		public boolean showAlternate;
		private MarketPage data;

		public MarketAdapter(MarketTable table) {
		}

		public MarketPage getData() {
			return data;
		}

		public void setData(MarketPage data) {
			this.data = data;
		}

		@Override
		public int getCount() {
			if (data == null) {
				return 0;
			}
			// Counts the whole market: with total 500, firstIndex 480 and rowCount 30 it returns
			// 510.
			return Math.max(data.total, data.firstIndex + data.rowCount);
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
			View view = convertView != null ? convertView
					: View.inflate(getContext(), com.evtanix.plat.android.R.layout.view_market_table_base_item, null);
			// With no data the row is -1, so every cell gets "--".
			int row = data != null ? position - data.firstIndex : -1;
			setCell(view, com.evtanix.plat.android.R.id.name, row, 55);
			setCell(view, com.evtanix.plat.android.R.id.new_price, row, 10);
			setCell(view, com.evtanix.plat.android.R.id.zhangfu, row, showAlternate ? sortId : 34818);
			return view;
		}

		private void setCell(View view, int viewId, int row, int fieldId) {
			TextView text = (TextView) view.findViewById(viewId);
			if (text == null) {
				return;
			}
			String value = data != null ? data.getCell(row, fieldId) : null;
			text.setText(value != null ? value : "--");
			// The name cell keeps its layout colour; the other cells use the server colour passed
			// through getTransformedColor.
			if (data != null && fieldId != 55) {
				text.setTextColor(HexinUtils.getTransformedColor(data.getColor(row, fieldId), getContext()));
			}
		}
	}

	/** Shows a server text message (what 0) as a dialog on the UI thread. */
	public static class MarketHandler extends Handler {
		private final MarketTable table;

		public MarketHandler(MarketTable table) {
			this.table = table;
		}

		@Override
		public void handleMessage(Message msg) {
			// Other message codes, or objects of another type, are ignored.
			if (msg.what == 0 && msg.obj instanceof StuffTextStruct) {
				showMessage(table, (StuffTextStruct) msg.obj);
			}
		}
	}

	/** Hands a page parsed off the UI thread to the adapter. */
	public static class ResponseTask implements Runnable {
		private final MarketTable table;
		private final MarketPage page;

		public ResponseTask(MarketTable table, MarketPage page) {
			this.table = table;
			this.page = page;
		}

		@Override
		public void run() {
			// After onRemove the adapter is gone and the late page is dropped.
			MarketAdapter adapter = getAdapter(table);
			if (adapter != null) {
				adapter.setData(page);
				adapter.notifyDataSetChanged();
			}
		}
	}
}
