/*
 * Shows a scrolling list of table rows of which only a window is loaded, and asks for more rows as
 * the visible range moves. request and refreshTableItems build a parameter string from the visible
 * positions, the inherited gesture value, the sort lines and the market id. receive copies the
 * response columns into a DDEData and posts a DDEUpdateTask, so the adapter's data is swapped and
 * redrawn on the handler's thread. The adapter's count comes from anchor, so rows outside the
 * window show "--". onForeground must run loadSortParams before the first request, or the text
 * null is sent in place of the sort lines.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import com.evtanix.android.view.SimpleTable;
import com.evtanix.util.HexinUtils;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import unnamed.ComponentRequest;
import unnamed.StuffBaseStruct;
import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.ItemClickEvent;
import unnamed.MessageToast;
import unnamed.PageLifecycle;
import unnamed.PrefUtil;
import unnamed.RequestException;
import com.evtanix.app.event.param.EQGotoParam;
import unnamed.RequestSender;
import unnamed.RuntimeParam;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import unnamed.StringList;
import unnamed.TableResponse;
import unnamed.TitleChangeListener;

public class BankuaiGGDDETable extends SimpleTable implements
    android.view.View.OnClickListener, AdapterView.OnItemClickListener,
    AdapterView.OnItemLongClickListener, PageLifecycle, DataReceiver {

  /**
   * Columns copied by receive, in this order; an id's index here is its column index in
   * DDEData.values and types, and ids not listed make getValue return null.
   */
  private static final int[] columnIds = new int[] {
      55,
      10,
      34313,
      34821,
      34370,
      34371,
      34372,
      34373,
      34374,
      34375,
      34311,
      34304,
      34305,
      34306,
      34307,
      34376,
      34377,
      4
  };

  /**
   * Set to 34370 on every receive; the adapter uses it to pick the third cell's column and onClick
   * passes it to the title listener.
   */
  private int sortId;
  private DDEAdapter listAdapter;
  /**
   * Sort lines appended to every request; null until onForeground has called loadSortParams.
   */
  private String sortParams;
  /**
   * Made with the view, so posted update tasks run on the looper of the thread that built the
   * table.
   */
  private Handler handler = new Handler();
  /**
   * Set by parseRuntimeParam; its code is sent as stockcode, and the text null is sent while it is
   * unset.
   */
  private EQBasicStockInfo stockInfo;
  private TitleChangeListener titleChangeListener;

  public BankuaiGGDDETable(Context context) {
    super(context);
  }

  public BankuaiGGDDETable(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  public BankuaiGGDDETable(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /**
   * Runs once from onFinishInflate, so a table that is never inflated has no adapter.
   */
  private void initAdapter() {
    listAdapter = new DDEAdapter(this);
    setAdapter(listAdapter);
    setOnItemClickListener(this);
    setOnItemLongClickListener(this);
  }

  /**
   * The sort column is fixed at 34370 and only the order comes from preferences, default 0; a
   * stored 1 gives "sortid=34370\nsortorder=1\n".
   */
  private void loadSortParams() {
    int sortIndex = PrefUtil.getInt(getContext(),
        "_sp_hexin_table",
        "gg_dde_group1_select_index",
        0);
    StringBuffer sb = new StringBuffer();
    sb.append("sortid=").append(34370).append("\n");
    sb.append("sortorder=").append(sortIndex).append("\n");
    sortParams = sb.toString();
  }

  /**
   * Returns -1 when the registry lookup throws; the exception is printed and not rethrown.
   */
  private int readInstanceId() {
    int instanceId = -1;
    try {
      instanceId = InstanceRegistry.idOf(this);
    }
    catch (RequestException e) {
      e.printStackTrace();
    }
    return instanceId;
  }

  /**
   * The row window spans the visible range plus a margin that is larger in the gesture's
   * direction. Example: gesture 2, visible 30..45, count 200 gives startRow 20, endRow 50 and
   * rowCount 31. With no data yet the window is rows 0..14, padded to 20. Gesture values other
   * than 0, 1 and 2 leave both ends at 0, so 20 rows from row 0 are asked for.
   */
  private String buildRequestParams() {
    StringBuilder sb = new StringBuilder();
    int endRow = 0;
    int startRow = 0;
    int currentFirstPosition = getFirstVisiblePosition();
    int currentLastPosition = getLastVisiblePosition();
    DDEData data = listAdapter.getData();
    if (data != null && data.rowCount > 0 && listAdapter != null) {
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
    // Never fewer than 20 rows per request.
    int rowCount = Math.max(endRow - startRow + 1, 20);
    sb.append("rowcount=").append(rowCount).append("\n")
        .append("startrow=").append(startRow).append("\n")
        .append(sortParams);
    String stockCode = stockInfo != null ? stockInfo.mStockCode : null;
    int marketId = readMarketId();
    sb.append("\nmarketid=").append(marketId).append("\nstockcode=")
        .append(stockCode);
    return sb.toString();
  }

  /**
   * Only 7 and 8 are kept; any other stored value, such as 3, becomes 7.
   */
  private int readMarketId() {
    int marketId = PrefUtil.getInt(getContext(),
        "_sp_hexin_table",
        "zjlx_gg_bankuai_id",
        7);
    if (marketId != 7
        && marketId != 8) {
      marketId = 7;
    }
    return marketId;
  }

  /**
   * Index is an absolute list position and baseIndex maps it into the loaded window; positions
   * outside it give null, and "" is returned only before any data arrives.
   */
  @Override
  public String getStockCode(int index) {
    String code = "";
    DDEData data = listAdapter.getData();
    if (data != null) {
      code = data.getValue(index - data.baseIndex,
          4);
    }
    return code;
  }

  @Override
  public void refreshTableItems() {
    super.refreshTableItems();
    if (listAdapter != null) {
      DDEData data = listAdapter.getData();
      if (data != null) {
        int firstPosition = getFirstVisiblePosition();
        int lastPosition = getLastVisiblePosition();
        // && binds tighter than ||, so this reads first < base || (last >= base + rowCount &&
        // rowCount > 0). With base 20 and rowCount 30, visible 15..25 requests again, and so does
        // 40..55, since 55 >= 50.
        if (firstPosition < data.baseIndex
            || lastPosition >= data.baseIndex + data.rowCount
            && data.rowCount > 0) {
          // Same request pair and parameters as request().
          RequestSender.sendTableCached(2246,
              1278, readInstanceId(),
              buildRequestParams());
        }
      }
    }
  }

  @Override
  public void deleteSelfcode(String code) {
    int instanceId = -1;
    try {
      instanceId = InstanceRegistry.idOf(this);
    }
    catch (RequestException e) {
      e.printStackTrace();
    }
    // The instance id is sent even when the lookup failed and left it at -1; failure shows string
    // 316.
    boolean success = RequestSender.deleteSelfStock(
        2203, instanceId, code);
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
    }
    catch (RequestException e) {
      e.printStackTrace();
    }
    // As in deleteSelfcode, but failure shows string 315.
    boolean success = RequestSender.addSelfStock(
        2203, instanceId, code, market);
    if (!success)
      MessageToast.makeText(
          getContext(),
          RequestSender
              .getString("315"),
          2000, 0).show();
  }

  @Override
  public String getStockName(int index) {
    String name = "";
    DDEData data = listAdapter.getData();
    if (data != null)
      name = data.getValue(index - data.baseIndex,
          55);
    return name;
  }

  /**
   * Arrays are sized by the response's row count; a listed column the response lacks is skipped,
   * leaving null text, which the cells show as "--", and type 0.
   */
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
        if (columnIds != null && column < columnIds.length) {
          int columnId = columnIds[column];
          String[] columnValues = response.getStrings(columnId);
          int[] columnTypes = response.getInts(columnId);
          if (columnValues == null || columnTypes == null)
            continue;
          for (int row = 0; row < rowCount; row++) {
            values[row][column] = columnValues[row];
            types[row][column] = columnTypes[row];
          }
        }
      }
      DDEData data = new DDEData(this);
      data.columnIds = columnIds;
      data.rowCount = rowCount;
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
      sortId = 34370;
      // The adapter is not touched here; the posted task swaps the data on the handler's thread.
      handler.post(new DDEUpdateTask(this, data));
    }
  }

  @Override
  public void onActivity() {
  }

  @Override
  public void onBackground() {
  }

  @Override
  public void onClick(View view) {
    if (view != null) {
      // Only the direction flag flips and the list redraws; getView does not read it, so rows are
      // neither reordered nor requested again here.
      listAdapter.ascending = !listAdapter.ascending;
      listAdapter.notifyDataSetChanged();
      if (titleChangeListener != null)
        titleChangeListener.titleChange(listAdapter.ascending, sortId);
    }
  }

  @Override
  public void onFinishInflate() {
    super.onFinishInflate();
    initAdapter();
  }

  @Override
  public void onForeground() {
    // Reloaded on every return to the front, so a changed sort preference reaches the next
    // request.
    loadSortParams();
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position,
      long id) {
    DDEData data = listAdapter.getData();
    // Only positions inside the loaded window act; the saved event holds every loaded row's name
    // and code plus the position relative to the window.
    if (data != null && data != null && position >= data.baseIndex
        && position < data.baseIndex + data.rowCount) {
      String stockName = data.getValue(position - data.baseIndex,
          55);
      String stockCode = data.getValue(position - data.baseIndex,
          4);
      ItemClickEvent itemClickEvent = new ItemClickEvent();
      StringList stockNameList = new StringList();
      StringList stockCodeList = new StringList();
      for (int i = 0; i < data.rowCount; i++) {
        stockNameList
            .add(data.getValue(i, 55));
        stockCodeList
            .add(data.getValue(i, 4));
      }
      itemClickEvent.setPosition(position - data.baseIndex);
      itemClickEvent.setTitles(stockNameList);
      itemClickEvent.setValues(stockCodeList);
      RequestSender.saveItemClickEvent(itemClickEvent);
      ComponentRequest request = new ComponentRequest(
          1, 2205,
          (byte) 1);
      // This local shadows the field, so the table's own stock is left as it was.
      EQBasicStockInfo stockInfo = new EQBasicStockInfo(stockName, stockCode);
      EQGotoParam param = new EQGotoParam(1, stockInfo);
      param.setUsedForAll();
      request.setParam(param);
      RequestSender.dispatch(request);
    }
  }

  @Override
  public boolean onItemLongClick(AdapterView<?> parent, View view,
      int position, long id) {
    // Stored in the inherited field; returning false leaves the long press unconsumed so it can
    // still be handled elsewhere.
    longClickItemPosition = position;
    return false;
  }

  @Override
  public void onPageFinishInflate() {
  }

  @Override
  public void onRemove() {
  }

  @Override
  public void parseRuntimeParam(RuntimeParam param) {
    if (param != null) {
      int paramType = param.getType();
      // Only types 1 and 21 carry the stock; other types change nothing.
      switch (paramType) {
        case 1:
        case 21:
          stockInfo = (EQBasicStockInfo) param.getValue();
          break;
      }
    }
  }

  public void request() {
    RequestSender.sendTable(2246,
        1278, readInstanceId(),
        buildRequestParams());
  }

  @Override
  public void lock() {
  }

  @Override
  public void unlock() {
  }

  public EQBasicStockInfo getStockInfo() {
    return stockInfo;
  }

  public TitleChangeListener getTitleChangeListener() {
    return titleChangeListener;
  }

  public void setTitleChangeListener(TitleChangeListener titleChangeListener) {
    this.titleChangeListener = titleChangeListener;
  }

  public int OnNotifyProcess(String packet) {
    return 0;
  }
  
  /**
   * Static accessors through which the nested adapter and update task reach private state.
   */
  public static int peekSortId(BankuaiGGDDETable table) {
    return table.sortId;
  }

  public static DDEAdapter peekAdapter(BankuaiGGDDETable table) {
    return table.listAdapter;
  }
  

  /**
   * 一次应答的成分股DDE数据: 已加载窗口(baseIndex起rowCount行)的各列文字和颜色, anchor为总行数
   */
  public static class DDEData {
    public int[] columnIds;
    public int rowCount;
    public int total;
    public int anchor;
    public int baseIndex;
    public String[][] values;
    public int[][] types;
    public String[] titles;

    public DDEData(BankuaiGGDDETable table) {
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
      // Both rowCount and the array length bound the row, so a negative or out-of-window row from
      // the adapter gives null, not an exception.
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
   * 成分股DDE列表适配器: 行数为总行数, 每行显示名称、现价和排序列的值, 未加载的行显示"--";
   * ascending为当前排序方向, 由标题栏显示
   */
  public static class DDEAdapter extends BaseAdapter {
    public boolean ascending;
    private final BankuaiGGDDETable table;
    private DDEData data;

    public DDEAdapter(BankuaiGGDDETable table) {
      this.table = table;
    }

    public DDEData getData() {
      return data;
    }

    public void setData(DDEData data) {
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
      // Falls back to 34370 when there is no data or the sort id is not a listed column.
      if (data == null || data.columnIndex(sortColumn) < 0) {
        sortColumn = 34370;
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
  public static class DDEUpdateTask implements Runnable {
    private final BankuaiGGDDETable table;
    private final DDEData data;

    public DDEUpdateTask(BankuaiGGDDETable table, DDEData data) {
      this.table = table;
      this.data = data;
    }

    @Override
    public void run() {
      DDEAdapter adapter = peekAdapter(table);
      // With no adapter the data is dropped.
      if (adapter != null) {
        adapter.setData(data);
        adapter.notifyDataSetChanged();
      }
    }
  }
}
