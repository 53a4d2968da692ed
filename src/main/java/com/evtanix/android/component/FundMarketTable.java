/*
 * Shows a paged, sortable fund quote list. It reads the sort column, sort direction and market
 * from shared preferences, asks for a window of rows around the visible ones, and turns each table
 * reply into a TableAdapterData that TableAdapter4 draws. Replies reach receive and are posted to
 * the view's own Handler, which first re-reads the saved sort id and then swaps the adapter's
 * data, so list changes happen on that handler's thread in posting order. Text replies become a
 * dialog through the same handler. Scrolling past the loaded window, a title-list selection or a
 * call to request sends a new request, and row clicks and long-press menus read name and code from
 * the loaded window.
 */
package com.evtanix.android.component;

import com.evtanix.middleware.data.mobile.StuffTextStruct;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.evtanix.android.view.SimpleTable;
import com.evtanix.android.view.TitleByOnClickList;
import com.evtanix.util.HexinUtils;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.JianghaiSecurity.R;

import java.util.HashMap;

import unnamed.PageState;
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
import unnamed.StringList;
import unnamed.PrefUtil;
import unnamed.RequestException;
import unnamed.RequestSender;
import unnamed.InstanceRegistry;
import unnamed.StuffBaseStruct;
import unnamed.TableResponse;
import unnamed.Component2;
import unnamed.DialogDismissListener;

/**
 * Sort id, sort order and market id live both in fields and in the _sp_hexin_table preferences;
 * loadSortSettings must run before buildRequestString so that requestParams matches the saved
 * choice.
 */
public class FundMarketTable extends SimpleTable implements
		AdapterView.OnItemClickListener, PageLifecycle, DataReceiver, View.OnClickListener,
		TitleByOnClickList.OnZjlxSelectedListener, Component2, AdapterView.OnItemLongClickListener {

	private String tableName = "FundMarketTable";

	/**
	 * Holds DEFAULT_CONFIG until loadSortSettings replaces it; the static field is set when the
	 * class loads, before any instance exists, so the forward reference already has its value
	 * here.
	 */
	private String requestParams = DEFAULT_CONFIG;

	/**
	 * Columns asked of every reply, in array order; receive stores the column with index j at slot
	 * j of each row, and TableAdapterData.columnIndex maps an id back to that slot. Id 55 is read
	 * as the name and id 4 as the code elsewhere in this class.
	 */
	private static final int[] columnIds = { 55, 10, 34818, 34387, 1110,
			34819, 34307, 34306, 34305, 34304, 19, 13, 48, 34311, 49, 34312, 4 };

	/**
	 * Sort order 0, market 61 and sort id 34818 match the defaults that loadSortSettings writes
	 * when preferences are empty.
	 */
	private static String DEFAULT_CONFIG = "sortorder=0\nmarketId=61\nsortid=34818";

	private int sortId;
	private int sortOrder;
	private int marketId;
	/**
	 * Set by onItemLongClick and read when the context menu is filled, because
	 * finishCreateContextMenu receives no position of its own.
	 */
	private int longClickPosition;
	private TableAdapter4 adapter;
	private TitleChangeListener titleChangeListener;
	private HashMap sortIdMapping;
	private Context context;
	private String marketName;
	/**
	 * The sortId seen by the last applySavedSortId; sortFlag is reset only when the saved id
	 * differs from it.
	 */
	private int lastSortId = -1;
	private int lastScrollPosition;
	/**
	 * Bound to the looper of the thread that builds the view; receive posts all its work here, so
	 * adapter and dialog changes run in posting order.
	 */
	private Handler handler = new UpdateHandler(this);

	/**
	 * Only the two-argument constructor, the one used by layout inflation, stores context and
	 * calls initialize; with the other two constructors adapter stays null and getCurrentData
	 * returns null.
	 */
	public FundMarketTable(Context context) {
		super(context);
	}

	public FundMarketTable(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initialize();
	}

	public FundMarketTable(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Shows nothing when the reply has no content, and an empty caption falls back to the
	 * system_info string. The dialog has only a negative button, wired to DialogDismissListener,
	 * and the component log entry is written after show.
	 */
	private void showResultDialog(StuffTextStruct errorResponse) {
		String title = errorResponse.getCaption();
		String message = errorResponse.getContent();

		if ((message != null) && (message.length() > 0)) {
			if ((title == null) || (title.length() <= 0))
				title = getContext().getResources().getString(
						R.string.system_info);

			Dialog dialog = new AlertDialog.Builder(getContext())
					.setTitle(title)
					.setMessage(message)
					.setNegativeButton(
							getContext().getResources().getString(
									R.string.label_ok_key),
							new DialogDismissListener(this)).create();
			dialog.show();
			Logger.log(2203, 1208, errorResponse.getInstanceId(), 10,
					"COMPONENT_SHOW_ENTILY");
		}
	}

	/**
	 * 初始化需要的数据
	 * 
	 */
	private void initialize() {
		// Runs before loadSortSettings, so lastSortId takes the field's starting value 0 rather
		// than the saved id; the first applySavedSortId after a reply therefore sees a change,
		// unless the saved id is 0.
		lastSortId = sortId;
		// Remembered so that buildRequestString can tell when another market has been chosen.
		marketName = loadMarketName();
		loadSortSettings();
		loadSortMapping();
		if (requestParams == null) {
			requestParams = DEFAULT_CONFIG;
		}
		adapter = new TableAdapter4(this);
		setAdapter(adapter);
		setOnItemClickListener(this);
		setOnItemLongClickListener(this);
		// sortFlag starts false when sorting by id 10 or by the default 34818, and true for any
		// other sort id; applySavedSortId and onClick change it later.
		if (sortId != 10 && sortId != 34818) {
			adapter.sortFlag = true;
		} else {
			adapter.sortFlag = false;
		}
	}

	/**
	 * Null before initialize builds the adapter and after onRemove; the adapter's own data is null
	 * until the first reply arrives.
	 */
	private TableAdapterData getCurrentData() {
		return adapter != null ? adapter.getData() : null;
	}

	@Override
	public void deleteSelfcode(String instanceIds) {
		// Stays -1 when the registry lookup throws, and the delete request is still sent with it;
		// a failed send shows RequestSender's message 316 as a toast.
		int instanceId = -1;
		try {
			instanceId = InstanceRegistry.getInstanceId(this);
		} catch (RequestException e) {
			e.printStackTrace();
		}
		if (!RequestSender.deleteSelfStock(2203, instanceId, instanceIds)) {
			MessageToast mt = MessageToast
					.make(getContext(), RequestSender.getMessage("316"),
							2000, 0);
			mt.show();
		}
	}

	@Override
	public void addSelfcode(String instanceId, String keycode) {
		// Same pattern as deleteSelfcode: -1 on a failed lookup, and message 315 as a toast when
		// the add fails.
		int instanceids = -1;
		try {
			instanceids = InstanceRegistry.getInstanceId(this);
		} catch (RequestException e) {
			e.printStackTrace();
		}
		if (!RequestSender.addSelfStock(2203, instanceids, instanceId, keycode)) {
			MessageToast mt = MessageToast
					.make(getContext(), RequestSender.getMessage("315"),
							2000, 0);
			mt.show();
		}
	}

	@Override
	public boolean finishCreateContextMenu(ContextMenu menu) {
		// Both lookups return null when the long-pressed row lies outside the loaded window and an
		// empty string when there is no data, so only the first case stops the menu.
		String stockCode = getStockCode(longClickPosition);
		String stockName = getStockName(longClickPosition);
		if (stockCode == null) {
			return false;
		}

		menu.setHeaderTitle(stockName);

		boolean isExistAfterPrices = UrlUtils.isTargetMarket(stockCode);
		boolean noUserPlateFile = RequestSender.isInSelfList(stockCode);

		// Walks from the last item down because removeItem shifts the later items; a forward loop
		// would skip the item after each removal.
		for (int i = menu.size() - 1; i >= 0; i--) {
			boolean isPermitted = true;
			int itemId = menu.getItem(i).getItemId();

			// Item 6000 is kept only when the code is not in the self list and 6019 only when it
			// is; 6029 and 6030 need UrlUtils.isTargetMarket; any other id stays.
			switch (itemId) {
			case 6000:
				isPermitted = !noUserPlateFile;
				break;
			case 6029:
				isPermitted = isExistAfterPrices;
				break;
			case 6030:
				isPermitted = isExistAfterPrices;
				break;
			case 6019:
				isPermitted = noUserPlateFile;
				break;
			}

			if (!isPermitted) {
				menu.removeItem(menu.getItem(i).getItemId());
			}
		}
		return true;
	}

	@Override
	public String getStockCode(int position) {
		// position is a list index, and subtracting startIndex gives the row inside the loaded
		// window: position 25 with startIndex 20 reads row 5 of column 4.
		TableAdapterData data = getCurrentData();
		return (data == null) ? "" : data.getValue(position - data.startIndex,
				4);
	}

	@Override
	public String getStockName(int position) {
		TableAdapterData data = getCurrentData();
		return (data == null) ? "" : data.getValue(position - data.startIndex,
				55);
	}

	/**
	 * 可见行超出已加载的数据范围时重新请求
	 */
	@Override
	public void refreshTableItems() {
		// The loaded window covers positions startIndex to startIndex+rowCount-1. With startIndex
		// 20 and rowCount 26 that is 20..45, so a first visible row of 19 or a last visible row of
		// 46 triggers requestClassic. When rowCount is 0, only the first-row test applies.
		TableAdapterData data = getCurrentData();
		if (data != null) {
			int first = getFirstVisiblePosition();
			int last = getLastVisiblePosition();
			int startIndex = data.startIndex;
			if ((first < startIndex)
					|| (last >= startIndex + data.rowCount && data.rowCount > 0)) {
				RequestSender.requestClassic(2203, 1208, getInstanceId(),
						buildRequestString());
			}
		}
	}

	/**
	 * 组成请求的字符串
	 * 
	 * @return String 请求的字符串
	 */
	private String buildRequestString() {
		int start = 0;
		int end;
		// Compared with the marketName recorded at the last reply; a different name means the
		// loaded rows belong to another market.
		String tmpName = loadMarketName();
		StringBuilder sb = new StringBuilder();
		int first = getFirstVisiblePosition();
		int last = getLastVisiblePosition();
		TableAdapterData data = getCurrentData();
		// The row range follows the visible rows only when there is data for the same market;
		// gesture is inherited from SimpleTable.
		if (data != null && data.rowCount > 0 && adapter != null && marketName != null
				&& marketName.equals(tmpName)) {
			// Gesture 0 asks from row 0 to ten past the last visible row, 2 from ten before to
			// five after, and 1 from five before to ten after; any other value leaves end at 0.
			// Each end is capped at adapter.getCount()-1.
			if (gesture == 0) {
				end = Math.min(last + 10, adapter.getCount() - 1);
			} else if (gesture == 2) {
				start = Math.max(first - 10, 0);
				end = Math.min(last + 5, adapter.getCount() - 1);
			} else if (gesture == 1) {
				start = Math.max(first - 5, 0);
				end = Math.min(last + 10, adapter.getCount() - 1);
			} else {
				end = 0;
			}
		} else {
			// Without usable data the first 15 rows are the target, and a market change empties
			// the list until the new reply arrives.
			end = 14;
			if (data != null && (marketName == null || !marketName.equals(tmpName))) {
				adapter.setData(null);
				adapter.notifyDataSetChanged();
			}
		}
		// At least 20 rows are always asked for. With first 30, last 40, gesture 2 and 200 rows,
		// start is 20 and end is 45, so rowcount is 26; the fallback case gives max(15, 20) = 20.
		int rows = Math.max(end - start + 1, 20);
		PageState pageState = ((HexinApplication) getContext()
				.getApplicationContext()).getPageState();
		// A saved page position overrides the computed start row once.
		int startRow = (pageState != null && pageState.firstVisiblePosition != -1)
				? pageState.firstVisiblePosition : start;
		if (pageState != null) {
			pageState.firstVisiblePosition = -1;
		}
		// rowcount and startrow come first and requestParams last, each entry on its own line.
		sb.append("rowcount=").append(rows).append("\n").append("startrow=")
				.append(startRow).append("\n").append(requestParams);
		return sb.toString();
	}

	/**
	 * 读取排序ID、排序方式和市场ID
	 */
	private void loadSortSettings() {
		// A missing sort id (-1) becomes 34818 and is written back, so later reads, including
		// applySavedSortId, agree with it; the sort order defaults to 0 without being saved.
		sortId = PrefUtil.getInt(context,
				"_sp_hexin_table", "fund_market_order_by_id",
				-1);
		if (sortId == -1) {
			sortId = 34818;
			PrefUtil.putInt(context,
					"_sp_hexin_table",
					"fund_market_order_by_id", 34818);
		}
		sortOrder = PrefUtil.getInt(getContext(),
				"_sp_hexin_table",
				"fund_market_sort_order_id", 0);
		// A missing market id (-1) likewise becomes 61 and is saved.
		marketId = PrefUtil.getInt(getContext(),
				"_sp_hexin_table", "fund_market_id", -1);
		if (marketId == -1) {
			marketId = 61;
			PrefUtil.putInt(getContext(),
					"_sp_hexin_table", "fund_market_id", marketId);
		}
		// The same three values become requestParams and are stored under fund_marketOrder, for
		// example sortorder=0, marketid=61 and sortid=34818 on separate lines.
		StringBuffer sb = new StringBuffer();
		sb.append("sortorder=").append(sortOrder).append("\n")
				.append("marketid=").append(marketId).append("\n")
				.append("sortid=").append(sortId);
		requestParams = sb.toString();
		PrefUtil.putString(context,
				"_sp_hexin_table", "fund_marketOrder",
				requestParams);
	}

	/**
	 * 建立排序ID到映射ID的对应表
	 */
	private void loadSortMapping() {
		// The two resource arrays are paired by index, so sortID needs at least as many entries as
		// mappingID; the map is built once and later calls leave it unchanged.
		int[] sortIdList = this.context.getResources().getIntArray(
				R.array.sortID);
		int[] mappingIDList = this.context.getResources().getIntArray(
				R.array.mappingID);
		if (sortIdMapping == null) {
			int len = mappingIDList.length;
			sortIdMapping = new HashMap(len);
			for (int i = 0; i < len; i++) {
				sortIdMapping.put(sortIdList[i], mappingIDList[i]);
			}
		}
	}

	/**
	 * 从SharedPreferences中获取板块名字,没有时使用默认标题
	 * 
	 * @return String 板块名字
	 */
	private String loadMarketName() {
		// A stored name of length 0 counts as missing, the same as null, and gives the default
		// title.
		String name = PrefUtil.getString(getContext(),
				"_sp_hexin_table", "fund_market_name");
		if (name == null || name.length() == 0) {
			name = getContext().getResources().getString(
					R.string.market_sort_default_title);
		}
		return name;
	}

	/**
	 * Always returns 0 and ignores its argument.
	 */
	public int OnNotifyProcess(String arg0) {
		return 0;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Returning false leaves the long press unhandled, so the list goes on to open its context
		// menu, which finishCreateContextMenu then trims for this row.
		longClickPosition = position;
		return false;
	}

	public void onPageFinishInflate() {
	}

	public void onFinishInflate() {
		super.onFinishInflate();
	}

	/**
	 * 解析表格数据并刷新
	 * 
	 * @param response
	 */
	public void receive(StuffBaseStruct response) {
		if (response instanceof TableResponse && columnIds != null) {
			TableResponse tr = (TableResponse) response;
			int row = tr.getRowCount();
			int totalRow = tr.getTotalRowCount();
			int col = columnIds.length;
			// The arrays are sized from the reply's row count, and each column array is read for
			// that many rows.
			int[][] intdata = new int[row][col];
			String[][] strdata = new String[row][col];
			String[] headers = tr.getHeaders();

			for (int j = 0; j < col && j < columnIds.length; j++) {
				int columnId = columnIds[j];
				String[] strCol = tr.getData(columnId);
				int[] intCol = tr.getColors(columnId);
				// A column whose text or colors are absent is skipped and keeps null text and
				// color 0, which getView shows as "--".
				if (strCol == null || intCol == null) {
					continue;
				}

				for (int i = 0; i < row; i++) {
					strdata[i][j] = strCol[i];
					intdata[i][j] = intCol[i];
				}
			}

			// The constructor ignores its table argument; every field is filled here.
			TableAdapterData data = new TableAdapterData(this);
			data.columnIds = columnIds;
			data.rowCount = row;
			data.totalRowCount = totalRow;
			data.values = strdata;
			data.colors = intdata;
			data.headers = headers;

			// 仅在字段为整型值时读取
			if ((tr.getValueType(34056) & 0x7000) == 8192) {
				Object offset = tr.getValue(34056);
				// A null value gives 0, and getCount then falls back to startIndex+rowCount
				// instead of this list length.
				data.offset = (offset == null) ? 0 : ((Integer) offset).intValue();
			}

			if ((tr.getValueType(34055) & 0x7000) == 8192) {
				Object start = tr.getValue(34055);
				// startIndex places the window in the list; left at 0, the rows map from position
				// 0.
				data.startIndex = (start == null) ? 0 : ((Integer) start).intValue();
			}

			// Posted before UpdateTask on the same handler, so sortFlag reflects the saved sort id
			// before the new rows are drawn.
			handler.post(new Runnable() {
				@Override
				public void run() {
					applySavedSortId();
				}
			});

			// Recorded here so the next buildRequestString keeps its row range instead of
			// resetting the list.
			marketName = loadMarketName();
			handler.post(new UpdateTask(this, data));
			Logger.log(2203, 1208, response.getInstanceId(), 10,
					"COMPONENT_SHOW_ENTILY");
		} else if (response instanceof StuffTextStruct) {
			// Text replies travel through the handler as what 0, so the dialog is built on the
			// handler's thread.
			Message msg = new Message();
			msg.what = 0;
			msg.obj = response;
			handler.sendMessage(msg);
		}
	}

	private void applySavedSortId() {
		// Defaults to 34818 when nothing is saved. sortFlag is recomputed only when the id has
		// changed since the last call, which keeps a direction toggled by onClick while the sort
		// column stays the same.
		sortId = PrefUtil.getInt(this.context,
				"_sp_hexin_table", "fund_market_order_by_id",
				34818);
		if (lastSortId != sortId && adapter != null) {
			if (sortId != 10 && sortId != 34818) {
				adapter.sortFlag = true;
			} else {
				adapter.sortFlag = false;
			}
		}
		lastSortId = sortId;
	}

	public void request() {
		// Re-reading settings first lets a sort or market stored elsewhere take effect in this
		// request.
		loadSortSettings();
		RequestSender.request(2203, 1208, getInstanceId(),
				buildRequestString());
	}

	@Override
	public void onZjlxSelected(int tag1, int tag2) {
		// The tags are ignored; the choice is read back from preferences and sent as a classic
		// request.
		loadSortSettings();
		RequestSender.requestClassic(2203, 1208, getInstanceId(),
				buildRequestString());
	}

	public void savePageState() {
		loadSortSettings();
		// Saved only when the list has rows; buildRequestString later uses firstVisiblePosition as
		// the start row of a single request and then clears it.
		PageState pageState = new PageState();
		pageState.firstVisiblePosition = getFirstVisiblePosition();
		if (getCount() > 0) {
			((HexinApplication) getContext().getApplicationContext())
					.setPageState(pageState);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
	}

	/**
	 * Returns -1 when the registry lookup throws.
	 */
	public int getInstanceId() {
		int instanceId = -1;
		try {
			instanceId = InstanceRegistry.getInstanceId(this);
		} catch (RequestException e) {
			e.printStackTrace();
		}
		return instanceId;
	}

	/**
	 * 点击时根据相应的stockCode，stockName跳转到个股界面
	 */
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		// Clicks on rows outside the loaded window do nothing, since no name or code is held for
		// them.
		TableAdapterData data = getCurrentData();
		if (data == null || position < data.startIndex
				|| position >= data.startIndex + data.rowCount) {
			return;
		}

		String stockName = data.getValue(position - data.startIndex,
				55);
		String stockCode = data.getValue(position - data.startIndex,
				4);

		ItemClickEvent itemClickEvent = new ItemClickEvent();
		StringList nameList = new StringList();
		StringList codeList = new StringList();
		// The name and code lists cover the whole loaded window and the index is relative to it,
		// so position 25 with startIndex 20 saves index 5.
		for (int i = 0; i < data.rowCount; i++) {
			nameList.add(data.getValue(i, 55));
			codeList.add(data.getValue(i, 4));
		}
		itemClickEvent.setIndex(position - data.startIndex);
		itemClickEvent.setNames(nameList);
		itemClickEvent.setCodes(codeList);
		RequestSender.saveItemClickEvent(itemClickEvent);

		// Opens component 2205, passing the clicked stock's name and code as a parameter marked
		// with setUsedForAll.
		ComponentRequest request = new ComponentRequest(1,
				2205, (byte) 1);
		EQBasicStockInfo stockInfo = new EQBasicStockInfo(stockName, stockCode);

		EQGotoParam stockInfoParam = new EQGotoParam(
				1, stockInfo);
		stockInfoParam.setUsedForAll();
		request.setParam(stockInfoParam); // 添加个股信息参数
		RequestSender.execute(request);
	}

	public void onClick(View v) {
		if (v != null) {
			// Flips the direction, redraws the rows and passes the new flag with the current
			// sortId to the title listener, which the container sets to the table header.
			adapter.sortFlag = !adapter.sortFlag;
			adapter.notifyDataSetChanged();
			if (this.titleChangeListener != null) {
				this.titleChangeListener.titleChange(adapter.sortFlag, sortId);
			}
		}
	}

	public void lock() {
	}

	public void unlock() {
	}

	public void onActivity() {
	}

	public void onBackground() {
	}

	public void onForeground() {
	}

	public void onRemove() {
		// Clearing adapter makes any pending UpdateTask skip its update and makes getCurrentData
		// return null.
		if (adapter != null) {
			adapter = null;
		}
		InstanceRegistry.removeInstance(this);
	}

	public void parseRuntimeParam(RuntimeParam param) {
	}

	public void onScrollStateChanged(AbsListView arg0, int scrollState) {
		super.onScrollStateChanged(arg0, scrollState);
		// Records the first visible row only once scrolling has stopped.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			if (lastScrollPosition != getFirstVisiblePosition()) {
				lastScrollPosition = getFirstVisiblePosition();
			}
		}
	}

	public void setTitleChangeListener(TitleChangeListener titleChangeListener) {
		this.titleChangeListener = titleChangeListener;
	}

	/**
	 * These static accessors let the nested static classes reach this table's private state.
	 */
	public static TableAdapter4 getAdapter(FundMarketTable market) {
		return market.adapter;
	}

	public static void showResultDialogOf(FundMarketTable table,
			StuffTextStruct errorResponse) {
		table.showResultDialog(errorResponse);
	}

	public static int getSortId(FundMarketTable table) {
		return table.sortId;
	}

	public static HashMap getSortIdMapping(FundMarketTable table) {
		return table.sortIdMapping;
	}

	/**
	 * 一次应答的基金行情: 已加载窗口(startIndex起rowCount行)的各列文字和颜色, offset为总行数
	 */
	public static class TableAdapterData {
		/**
		 * Column ids in the same order as the second index of values and colors.
		 */
		public int[] columnIds;
		public int rowCount;
		public int totalRowCount;
		/**
		 * Read from reply field 34056; when positive, it is the list length that getCount reports.
		 */
		public int offset;
		/**
		 * List position of row 0 of values, read from reply field 34055.
		 */
		public int startIndex;
		public String[][] values;
		public int[][] colors;
		public String[] headers;

		public TableAdapterData(FundMarketTable table) {
		}

		/**
		 * A linear search returning the array slot of a column id, or -1 when the id is absent or
		 * columnIds is null.
		 */
		private int columnIndex(int id) {
			if (columnIds != null) {
				for (int c = 0; c < columnIds.length; c++) {
					if (columnIds[c] == id) {
						return c;
					}
				}
			}
			return -1;
		}

		/** row为已加载窗口内的行号, 越界或无此列时返回null */
		public String getValue(int row, int id) {
			int c = columnIndex(id);
			if (values == null || c < 0 || row < 0 || row >= rowCount || row >= values.length) {
				return null;
			}
			return values[row][c];
		}

		public int getColor(int row, int id) {
			int c = columnIndex(id);
			// Uses the same bounds as getValue, but an out-of-range cell yields color 0.
			if (colors == null || c < 0 || row < 0 || row >= rowCount || row >= colors.length) {
				return 0;
			}
			return colors[row][c];
		}
	}

	/**
	 * 基金行情列表适配器: 行数为总行数, 每行显示名称、现价和排序列的值, 未加载的行显示"--";
	 * sortFlag为当前排序方向, 由标题栏显示
	 */
	public static class TableAdapter4 extends BaseAdapter {
		/**
		 * Direction flag toggled by onClick and reset from the sort id by initialize and
		 * applySavedSortId; getView does not read it.
		 */
		public boolean sortFlag;
		private final FundMarketTable table;
		/**
		 * Replaced whole by UpdateTask or cleared by buildRequestString; it is never edited in
		 * place.
		 */
		private TableAdapterData data;

		public TableAdapter4(FundMarketTable table) {
			this.table = table;
		}

		public TableAdapterData getData() {
			return data;
		}

		public void setData(TableAdapterData data) {
			this.data = data;
		}

		@Override
		public int getCount() {
			if (data == null) {
				return 0;
			}
			// A positive offset gives the full list length so that unloaded rows still scroll;
			// otherwise the count ends at the loaded window, so startIndex 20 and rowCount 26 give
			// 46.
			return data.offset > 0 ? data.offset : data.startIndex + data.rowCount;
		}

		@Override
		public Object getItem(int position) {
			// Rows are drawn straight from data, so no item object is returned.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LinearLayout row;
			// Any recycled row is a LinearLayout built below with three TextViews, so it is reused
			// as is.
			if (convertView instanceof LinearLayout) {
				row = (LinearLayout) convertView;
			} else {
				Context context = table.getContext();
				row = new LinearLayout(context);
				row.setOrientation(LinearLayout.HORIZONTAL);
				// Ten density-independent pixels of padding, converted with the screen density.
				int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
				row.setPadding(pad, pad, pad, pad);
				for (int i = 0; i < 3; i++) {
					TextView cell = new TextView(context);
					// Width 0 with weight 1 splits the row into three equal cells.
					row.addView(cell, new LinearLayout.LayoutParams(0,
							ViewGroup.LayoutParams.WRAP_CONTENT, 1));
				}
			}
			// r is the row inside the window; with no data it is -1, so every lookup returns the
			// placeholder.
			int r = data == null ? -1 : position - data.startIndex;
			int sortColumn = getSortId(table);
			// The third cell shows the sort column unless that would repeat the name (55) or
			// column 10, or the sort id is not a fetched column; then it falls back to 34818. Sort
			// id 19 shows column 19, and sort id 10 shows 34818.
			if (data == null || sortColumn == 10 || sortColumn == 55 || data.columnIndex(sortColumn) < 0) {
				sortColumn = 34818;
			}
			int[] ids = {55, 10, sortColumn};
			for (int i = 0; i < ids.length; i++) {
				TextView cell = (TextView) row.getChildAt(i);
				String text = data == null ? null : data.getValue(r, ids[i]);
				// Unloaded or absent values appear as "--", and color 0 still passes through
				// HexinUtils.getTransformedColor.
				cell.setText(text == null ? "--" : text);
				int color = data == null ? 0 : data.getColor(r, ids[i]);
				cell.setTextColor(HexinUtils.getTransformedColor(color, table.getContext()));
			}
			return row;
		}
	}

	/**
	 * 在界面线程把应答数据交给适配器并刷新列表
	 */
	public static class UpdateTask implements Runnable {
		private final FundMarketTable table;
		private final TableAdapterData data;

		public UpdateTask(FundMarketTable table, TableAdapterData data) {
			this.table = table;
			this.data = data;
		}

		@Override
		public void run() {
			// The adapter is null after onRemove, so late replies are dropped.
			TableAdapter4 adapter = getAdapter(table);
			if (adapter != null) {
				adapter.setData(data);
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * 界面线程的消息处理: what为0时弹出服务器返回的提示信息
	 */
	public static class UpdateHandler extends Handler {
		private final FundMarketTable table;

		public UpdateHandler(FundMarketTable table) {
			this.table = table;
		}

		@Override
		public void handleMessage(Message msg) {
			// Only what 0 carrying a StuffTextStruct is handled; all other messages are ignored.
			if (msg.what == 0 && msg.obj instanceof StuffTextStruct) {
				showResultDialogOf(table, (StuffTextStruct) msg.obj);
			}
		}
	}
}
