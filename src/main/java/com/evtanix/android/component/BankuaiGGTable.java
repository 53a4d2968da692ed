/*
 * Shows a scrolling list of rows for the stock set through parseRuntimeParam, loading only a
 * window of rows and asking for more as the visible range moves. parseRuntimeParam stores the
 * stock and runs loadSortOrder, which fixes the sort lines and picks requestId from the market
 * preference; request sends nothing until a stock is set. receive copies the response columns into
 * a TableData, re-reads the sort id from preferences and posts a TableUpdateTask, which swaps the
 * adapter's data on the handler's thread. A saved page state can override the start row, and the
 * long-press position drives the context menu's title and item filter. onRemove drops the adapter,
 * after which pending update tasks do nothing.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.evtanix.android.view.SimpleTable;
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

public class BankuaiGGTable extends SimpleTable implements
    android.view.View.OnClickListener, AdapterView.OnItemClickListener,
    AdapterView.OnItemLongClickListener, PageLifecycle, DataReceiver,
    Component2 {
  /**
   * Columns copied by receive, in this order; an id's index here is its column index in
   * TableData.values and types, and ids not listed make getValue return null.
   */
  private static final int[] columnIds = new int[] {
    55,
    10,
    34818,
    34387,
    1110,
    34819,
    34307,
    34306,
    34305,
    34304,
    19,
    13,
    48,
    34311,
    49,
    34312,
    4
   };

  private String logTag = "BankuaiGGTable";
  private EQBasicStockInfo stockInfo;
  /**
   * Sort lines appended verbatim to every request; from preference "bankuaiGGOrder", or string 304
   * when none is stored.
   */
  private String sortOrder;
  private String defaultSortOrder;
  /**
   * Copied from preference "bankuai_order_by_id" in receive; it sets the sort direction and the
   * third cell's column.
   */
  private int sortId;
  private TableAdapter listAdapter;
  /**
   * Set by onItemLongClick and read when the context menu is built.
   */
  private int longPressPosition;
  private int lastFirstVisible;
  /**
   * Built by buildIdMapping and read only through peekIdMapping.
   */
  private HashMap idMapping;
  private TitleChangeListener titleChangeListener;
  private Handler handler = new Handler();
  /**
   * 1244 until loadSortOrder picks from the market preference.
   */
  private int requestId = 1244;

  /**
   * Only this constructor, the one layout inflation uses, calls initAdapter.
   */
  public BankuaiGGTable(Context context, AttributeSet attrs) {
    super(context, attrs);
    initAdapter();
  }

  public BankuaiGGTable(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  public BankuaiGGTable(Context context) {
    super(context);
  }

  /**
   * The default order is fetched before the fallback so sortOrder is never null afterwards.
   */
  private void initAdapter() {
    defaultSortOrder = RequestSender.getString("304");
    buildIdMapping();
    if (sortOrder == null) {
      sortOrder = defaultSortOrder;
    }
    listAdapter = new TableAdapter(this);
    this.setAdapter(listAdapter);
    this.setOnItemClickListener(this);
    this.setOnItemLongClickListener(this);
    // Descending for sort ids 10 and 34818, ascending otherwise; at construction sortId is still
    // 0, so the list starts ascending.
    if (sortId == 10 || sortId == 34818) { 
      listAdapter.ascending = false;
    }
    else {
      listAdapter.ascending = true;
    }
    
  }

  public static HashMap peekIdMapping(BankuaiGGTable table) {
    return table.idMapping;
  }

  private void loadSortOrder() {
    sortOrder = PrefUtil.getString(getContext(),
        "_sp_hexin_table",
        "bankuaiGGOrder");
    // A missing order is written back, so later reads find the default.
    if (sortOrder == null) {
      sortOrder = defaultSortOrder;
      PrefUtil.putString(getContext(), "_sp_hexin_table",
          "bankuaiGGOrder", sortOrder);
    }
    int agBKid = PrefUtil.getInt(getContext(),
        "_sp_hexin_table",
        "gg_bankuai_id",
        7);
    // 7 gives 1244, 8 gives 1341, and any other stored value gives 1244.
    switch (agBKid) {
      case 7 : {
        requestId = 1244;
        break;
      }
      case 8 : {
        requestId = 1341;
        break;
      }
      default: {
        requestId = 1244;
      }
    }
  }

  /**
   * Pairs the two resource arrays by index and builds the map only once; the sort id array must be
   * at least as long as the mapping array.
   */
  private void buildIdMapping() {
    int[] sortIds = getResources().getIntArray(R.array.bankuaiGGSortID);
    int[] mappingIds = getResources().getIntArray(R.array.mappingID);
    if (idMapping == null) {
      idMapping = new HashMap(mappingIds.length);
      for (int i = 0; i < mappingIds.length; i++) {
        idMapping.put(sortIds[i], mappingIds[i]);
      }
    }
  }

  /**
   * The window spans the visible range plus a larger margin in the gesture's direction. Example:
   * gesture 1, visible 30..45, count 200 gives startRow 25, endRow 55 and rowCount 31; with no
   * data yet it is rows 0..14 padded to 20. Other gesture values ask for 20 rows from row 0.
   */
  private String buildRequestParams() {
    StringBuilder sb = new StringBuilder();
    int endRow = 0;
    int startRow = 0;
    int currentFirstPosition = getFirstVisiblePosition();
    int currentLastPosition = getLastVisiblePosition();
    TableData td = null;
    if (listAdapter != null) {
      td = listAdapter.getData();
    }
    if (td != null && td.rowCount > 0 && listAdapter != null) {
      if (gesture == 0) {
        endRow = Math.min(currentLastPosition + 10,
            listAdapter.getCount() - 1);
      }
      else if (gesture == 2) {
        startRow = Math.max(currentFirstPosition - 10, 0);
        endRow = Math.min(currentLastPosition + 5, listAdapter.getCount() - 1);
      }
      else {
        if (gesture == 1) {
          startRow = Math.max(currentFirstPosition - 5, 0);
          endRow = Math.min(currentLastPosition + 10,
              listAdapter.getCount() - 1);
        }
      }
    }
    else {
      endRow = 14;
    }
    int rowCount = Math.max(endRow - startRow + 1, 20);
    // Needs stockInfo set; request and refreshTableItems check for it before calling.
    String stockCode = this.stockInfo.mStockCode;
    if (stockCode == null) {
      stockCode = "";
    }
    HexinApplication hexinApplication = ((HexinApplication) getContext()
        .getApplicationContext());
    // a saved page state overrides the computed start row
    PageState ps = hexinApplication.getPageState();
    if (ps != null && ps.firstPosition != -1) {
      // Only the start moves; rowCount stays as worked out above.
      startRow = ps.firstPosition;
    }
    // Order is stockcode, rowcount, startrow, then the sort lines, with no newline added after
    // them.
    sb.append("stockcode=").append(stockCode).append("\n")
        .append("rowcount=").append(rowCount).append("\n")
        .append("startrow=").append(startRow).append("\n").append(sortOrder);
    return sb.toString();
  }

  @Override
  public boolean finishCreateContextMenu(ContextMenu menu) {
    String code = getStockCode(longPressPosition);
    String name = getStockName(longPressPosition);
    // No code, or a position outside the loaded window, cancels the menu.
    if (code == null) {
      return false;
    }
    menu.setHeaderTitle(name);
    // 6029 and 6030 depend on UrlUtils.isTargetMarket; 6000 shows only when the stock is not a self stock, 6019
    // only when it is.
    boolean flag2 = UrlUtils.isTargetMarket(code);
    boolean flag = RequestSender.isSelfStock(code);
    // Walks from the last item so removals never shift items still to be checked.
    int index = menu.size() - 1;
    for (; index >= 0; index--) {
      boolean isShow = true;
      switch (menu.getItem(index).getItemId()) {
        case 6029 :
          isShow = flag2;
          break;
        case 6030 :
          isShow = flag2;
          break;
        case 6000 :
          isShow = !flag;
          break;
        case 6019 :
          isShow = flag;
          break;
		default:
		  break;
      }
      if (!isShow) {
        menu.removeItem(menu.getItem(index).getItemId());
      }
    }

    return true;
  }

  /**
   * null once onRemove has dropped the adapter or when the position is outside the loaded window,
   * and "" when no data has arrived.
   */
  @Override
  public String getStockCode(int index) {
	 
	  String key  = null;
	  if (listAdapter != null) {
	  
		  TableData data = listAdapter.getData();
		  key = "";
		  if (data != null) {
			  key = data.getValue(index - data.baseIndex,
					  4);
		  }
	  
	  }
    return key;
  }

  @Override
  public void refreshTableItems() {
	
    if(listAdapter != null){

    	
    	TableData data = listAdapter.getData();
    	// Unlike the other table, even the base refresh is skipped until data and a stock exist.
    	if (data != null && stockInfo != null) {
      
    		super.refreshTableItems();
      
    		int firstPosition = getFirstVisiblePosition();
    		int lastPosition = getLastVisiblePosition();
    		// && binds tighter than ||; with base 20 and rowCount 30, visible 40..55 requests
    		// again, since 55 >= 50.
    		if (firstPosition < data.baseIndex
    				|| lastPosition >= data.baseIndex + data.rowCount && data.rowCount > 0) {
    			RequestSender.sendTableCached(2221, requestId,
    					getInstanceId(), buildRequestParams());
    		}
    	}
    }
   
  }

  @Override
  public void deleteSelfcode(String code) {
    int instanceId = -1;
    try {
      instanceId = InstanceRegistry.idOf(this);
    } catch (RequestException e) {
      e.printStackTrace();
    }
    // The instance id is sent even when the lookup failed; failure shows string 316.
    boolean success = RequestSender.deleteSelfStock(
        2221, instanceId, code);
    if (!success)
      MessageToast.makeText(
          getContext(),
          RequestSender
              .getString("316"),
          2000, 0).show();
  }

  @Override
  public void addSelfcode(String code, String market) {
    int instanceId = -1;
    try {
      instanceId = InstanceRegistry.idOf(this);
    } catch (RequestException e) {
      e.printStackTrace();
    }
    // As in deleteSelfcode, but failure shows string 315.
    boolean success = RequestSender.addSelfStock(
        2221, instanceId, code, market);
    if (!success)
      MessageToast.makeText(
          getContext(),
          RequestSender
              .getString("315"),
          2000, 0).show();
  }

  @Override
  public String getStockName(int index) {
	  String key  = null;
	  if (listAdapter != null) {
	  
		  TableData data = listAdapter.getData();
		  key = "";
		  if (data != null) {
			  key = data.getValue(index - data.baseIndex,
					  55);
		  }
	  
	  }
	  return key;
   
  }

  /**
   * -1 when the lookup throws; the exception is printed and not rethrown.
   */
  public int getInstanceId() {
    int instanceId = -1;
    try {
      instanceId = InstanceRegistry.idOf(this);
    } catch (RequestException e) {
      e.printStackTrace();
    }
    return instanceId;
  }

  public EQBasicStockInfo getStockInfo() {
    return stockInfo;
  }

  public void lock() {
  }

  public void onActivity() {
  }

  public void onBackground() {
  }

  public void onClick(View view) {
    if (view != null) {
      // Only the flag flips and the list redraws; getView does not read it, so rows are neither
      // reordered nor requested again here.
      listAdapter.ascending = !listAdapter.ascending;
      listAdapter.notifyDataSetChanged();
      // The listener gets the stored sort id, default 34818, not the sortId field.
      int tid = PrefUtil.getInt(getContext(),
          "_sp_hexin_table",
          "bankuai_order_by_id",
          34818);
      if (titleChangeListener != null)
        titleChangeListener.titleChange(listAdapter.ascending, tid);
    }
  }

  @Override
  public void onFinishInflate() {
    super.onFinishInflate();
  }

  public void onForeground() {
    loadSortOrder();
  }

  public void onItemClick(AdapterView<?> parent, View view, int position,
      long id) {
	  if (listAdapter != null) {  
	  
	  TableData data = listAdapter.getData();
    // Only positions inside the loaded window act; the saved event holds every loaded row's name
    // and code plus the window-relative position.
    if (data != null && position >= data.baseIndex
        && position < data.baseIndex + data.rowCount) {
      String stockName = data.getValue(position - data.baseIndex,
          55);
      String stockCode = data.getValue(position - data.baseIndex,
          4);
      ItemClickEvent itemClickEvent = new ItemClickEvent();
      StringList stockNameList = new StringList();
      StringList stockCodeList = new StringList();
      for (int i = 0; i < data.rowCount; i++) {
        stockNameList.add(data.getValue(i, 55));
        stockCodeList.add(data.getValue(i, 4));
      }
      itemClickEvent.setPosition(position - data.baseIndex);
      itemClickEvent.setTitles(stockNameList);
      itemClickEvent.setValues(stockCodeList);
      RequestSender.saveItemClickEvent(itemClickEvent);

      ComponentRequest request = new ComponentRequest(
          1, 2205,
          (byte) 1);
      // This local shadows the field, so the table's stock is left as it was.
      EQBasicStockInfo stockInfo = new EQBasicStockInfo(stockName, stockCode);
      EQGotoParam param = new EQGotoParam(1,
          stockInfo);
      param.setUsedForAll();
      request.setParam(param);
      RequestSender.dispatch(request);
    }
	  }
  }

  public boolean onItemLongClick(AdapterView<?> parent, View view,
      int position, long id) {
    // Returning false leaves the long press unconsumed, so the context menu can still be built
    // from this position.
    longPressPosition = position;
    return false;
  }

  public void onPageFinishInflate() {
  }

  public void onRemove() {
    if (listAdapter != null) {
      // After this, peekAdapter returns null, so a TableUpdateTask still queued sets nothing.
      listAdapter = null;
    }
    InstanceRegistry.release(this);
  }

  @Override
  public void onScrollStateChanged(AbsListView view, int scrollState) {
    super.onScrollStateChanged(view, scrollState);

    if (scrollState == SCROLL_STATE_IDLE) {
      if (lastFirstVisible != getFirstVisiblePosition()) {
        lastFirstVisible = getFirstVisiblePosition();
      }
    }
  }

  public void parseRuntimeParam(RuntimeParam param) {
    // param must not be null; getType is called without a check.
    int type = param.getType();
    switch (type) {
      case 1 :
      case 21 : {
        stockInfo = (EQBasicStockInfo) param.getValue();
        break;
      }
    }
    // Loads the order and requestId as soon as a stock is known, so the first request uses them.
    if (stockInfo != null) {
      loadSortOrder();
    }
  }

  public void receive(StuffBaseStruct packet) {
    if (packet != null && packet instanceof TableResponse && columnIds != null) {
      TableResponse response = (TableResponse) packet;
      int rowCount = response.getRowCount();
      int total = response.getTotal();
      int columnCount = columnIds.length;
      int[][] types = new int[rowCount][columnCount];
      String[][] values = new String[rowCount][columnCount];
      String[] titles = response.getTitles();
      for (int column = 0; column < columnCount; column++) {
        if (column >= columnIds.length) {
          break;
        }
        int columnId = columnIds[column];
        String[] columnValues = response.getStrings(columnId);
        int[] columnTypes = response.getInts(columnId);
        if (columnValues == null || columnTypes == null) {
          continue;
        }
        for (int row = 0; row < rowCount; row++) {
          values[row][column] = columnValues[row];
          types[row][column] = columnTypes[row];
        }
      }
      TableData data = new TableData(this);
      data.columnIds = columnIds;
      if (values.length < rowCount) {
        data.rowCount = values.length;
      }
      else {
        data.rowCount = rowCount;
      }
      data.total = total;
      data.values = values;
      data.types = types;
      data.titles = titles;
      // the cursor fields are read only when their type bits mark them as integers
      if ((response.getFlags(34056) & 0x7000) == 8192) {
        Object anchor = response
            .getObject(34056);
        // anchor becomes the adapter's count; when it stays 0 the count is baseIndex + rowCount.
        data.anchor = anchor != null ? ((Integer) anchor).intValue() : 0;
      }
      if ((response.getFlags(34055) & 0x7000) == 8192) {
        Object baseIndex = response.getObject(34055);
        // Absolute position of values[0]; stays 0 when the flag test fails.
        data.baseIndex = baseIndex != null ? ((Integer) baseIndex).intValue()
            : 0;
      }
      // Re-read on every response; the direction is reset only when the id changes, so a direction
      // flipped in onClick survives responses for the same id. Example: stored 19 after 34818 sets
      // sortId 19 and ascending true.
      int tid = PrefUtil.getInt(getContext(),
          "_sp_hexin_table",
          "bankuai_order_by_id",
          34818);
      TableAdapter adapter = listAdapter;
      if (tid != sortId) {
        sortId = tid;
        if (adapter == null) {
          // no adapter to update
        }
        else if (sortId == 10 || sortId == 34818) { 
          adapter.ascending = false;
        }
        else {
          adapter.ascending = true;
        }
      }
      handler.post(new TableUpdateTask(this, data));
    }
  }

  public void request() {
    // Nothing is sent until a stock has been set.
    if (stockInfo != null) {
      RequestSender.sendTable(2221, requestId,
          getInstanceId(), buildRequestParams());
    }
  }

  @Override
  public void savePageState() {
    PageState ps = new PageState();
    ps.firstPosition = this.getFirstVisiblePosition();
    // Saved only when the list has rows, so an empty list keeps any earlier state.
    if (this.getCount() > 0) {
      ((HexinApplication) getContext().getApplicationContext()).setPageState(ps);
    }
  }

  /**
   * Unlike parseRuntimeParam, this does not reload the sort order or requestId.
   */
  public void setStockInfo(EQBasicStockInfo stockInfo) {
    this.stockInfo = stockInfo;
  }

  public void setTitleChangeListener(TitleChangeListener titleChangeListener) {
    this.titleChangeListener = titleChangeListener;
  }

  public void unlock() {
  }

  public int OnNotifyProcess(String packet) {
    return 0;
  }

  /**
   * Static accessors through which the nested adapter and update task reach private state.
   */
  public static TableAdapter peekAdapter(BankuaiGGTable table) {
    return table.listAdapter;
  }

  public static int peekSortId(BankuaiGGTable table) {
    return table.sortId;
  }

  /**
   * 一次应答的成分股行情: 已加载窗口(baseIndex起rowCount行)的各列文字和颜色, anchor为总行数
   */
  public static class TableData {
    public int[] columnIds;
    public int rowCount;
    public int total;
    public int anchor;
    public int baseIndex;
    public String[][] values;
    public int[][] types;
    public String[] titles;

    public TableData(BankuaiGGTable table) {
    }

    /**
     * Linear search; -1 when the id is not in columnIds.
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
      // Both rowCount and the array length bound the row, so an out-of-window row from the adapter
      // gives null, not an exception.
      if (values == null || c < 0 || row < 0 || row >= rowCount || row >= values.length) {
        return null;
      }
      return values[row][c];
    }

    /**
     * Returns the raw type value, which the adapter turns into a color; 0 when out of range.
     */
    public int getColor(int row, int id) {
      int c = columnIndex(id);
      if (types == null || c < 0 || row < 0 || row >= rowCount || row >= types.length) {
        return 0;
      }
      return types[row][c];
    }
  }

  /**
   * 成分股列表适配器: 行数为总行数, 每行显示名称、现价和当前排序列的值, 未加载的行显示"--";
   * ascending为当前排序方向, 由标题栏显示
   */
  public static class TableAdapter extends BaseAdapter {
    public boolean ascending;
    private final BankuaiGGTable table;
    private TableData data;

    public TableAdapter(BankuaiGGTable table) {
      this.table = table;
    }

    public TableData getData() {
      return data;
    }

    public void setData(TableData data) {
      this.data = data;
    }

    @Override
    public int getCount() {
      if (data == null) {
        return 0;
      }
      // With anchor 0, baseIndex 20 and rowCount 30 the count is 50.
      return data.anchor > 0 ? data.anchor : data.baseIndex + data.rowCount;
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
      LinearLayout row;
      // A reused row is assumed to hold the three TextViews built below; new rows get three
      // equal-weight cells with 10dp padding.
      if (convertView instanceof LinearLayout) {
        row = (LinearLayout) convertView;
      } else {
        Context context = table.getContext();
        row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
        row.setPadding(pad, pad, pad, pad);
        for (int i = 0; i < 3; i++) {
          TextView cell = new TextView(context);
          row.addView(cell, new LinearLayout.LayoutParams(0,
              ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
      }
      // r may be negative or past the window; getValue and getColor then give null and 0, shown as
      // "--".
      int r = data == null ? -1 : position - data.baseIndex;
      int sortColumn = peekSortId(table);
      // 55 and 10 already fill the first two cells, so those sort ids fall back to 34818, as do
      // ids that are not listed columns or the case of no data.
      if (data == null || sortColumn == 10 || sortColumn == 55 || data.columnIndex(sortColumn) < 0) {
        sortColumn = 34818;
      }
      int[] ids = {55, 10, sortColumn};
      for (int i = 0; i < ids.length; i++) {
        TextView cell = (TextView) row.getChildAt(i);
        String text = data == null ? null : data.getValue(r, ids[i]);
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
  public static class TableUpdateTask implements Runnable {
    private final BankuaiGGTable table;
    private final TableData data;

    public TableUpdateTask(BankuaiGGTable table, TableData data) {
      this.table = table;
      this.data = data;
    }

    @Override
    public void run() {
      TableAdapter adapter = peekAdapter(table);
      // With no adapter, as after onRemove, the data is dropped.
      if (adapter != null) {
        adapter.setData(data);
        adapter.notifyDataSetChanged();
      }
    }
  }
}
